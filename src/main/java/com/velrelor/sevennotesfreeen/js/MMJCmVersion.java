/*
 * Defines, in a Rhino scope, a JavaScript version type with major and minor parts, using one Java
 * class whose instances each act as a different script function chosen by functionId. Id 0 is the
 * top-level script. Its runScript binds the global MMJCmVersion constructor (id 1), attaches
 * parseVersion and getProductName to that constructor, and puts toString, compareVersion and
 * isInRange on its prototype, each as a new instance with its own id. Every invocation enters
 * call(), which dispatches on functionId to a static body. The script must run before any of these
 * functions is called. getProductName also needs PRODUCT_NAME to be set on the constructor.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJCmVersion extends NativeFunction implements Script
{


/**
 * Radix given to both parseInt and Number.toString, so parsing and formatting agree on decimal.
 */
private static Integer RADIX = new Integer(10);

/**
 * Digit count the minor part is zero-padded to by toVersionString, so minor 5 formats as "005".
 */
private static Integer MINOR_WIDTH = new Integer(3);

/**
 * Set by runScript to the top-level script instance that created this function.
 */
private MMJCmVersion enclosing;

private Object[] regexps;

/**
 * Selects which script body call() runs and which metadata the getParam methods report; 0 is the
 * top-level script.
 */
private int functionId;

/**
 * Builds the top-level script instance (id 0), as main uses it; it does no scope setup itself,
 * which runScript does through ScriptRuntime.initScript.
 */
public MMJCmVersion()
{
    this.functionId = 0;
}

/**
 * Builds one script function bound to scope. Every initFunctionN does the same initScriptFunction
 * setup, so only functionId differs between cases, and ids with no case, including 1, take the
 * default branch.
 */
public MMJCmVersion(Scriptable scope, Context cx, int id)
{
    this.functionId = id;
    switch(id) {
    case 2 : 
        initFunction2(cx, scope);
        break;

    case 3 : 
        initFunction3(cx, scope);
        break;

    case 4 : 
        initFunction4(cx, scope);
        break;

    case 5 : 
        initFunction5(cx, scope);
        break;

    case 6 : 
        initFunction6(cx, scope);
        break;

    default : 
        initFunction1(cx, scope);
        break;
    }
}

private final void initFunction1(Context cx, Scriptable scope)
{
    initScriptFunction(cx, scope);
}

/**
 * Constructor body: stores the first two arguments on the new object as major and minor without
 * conversion. Missing arguments are padded with undefined, so new MMJCmVersion(1) gets minor
 * undefined.
 */
private static Object initVersion(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    if (args.length < 2)
        args = ScriptRuntime.padArguments(args, 2);
    Object major = args[0];
    Object minor = args[1];
    ScriptRuntime.setObjectProp((Object) thisObj, "major", major, cx);
    ScriptRuntime.setObjectProp((Object) thisObj, "minor", minor, cx);
    return Undefined.instance;
}

private final void initFunction2(Context cx, Scriptable scope)
{
    initScriptFunction(cx, scope);
}

/**
 * Parses "major.minor" at the first dot with parseInt in base 10 and returns a new MMJCmVersion,
 * or null when the argument is null, undefined or has no dot. Example: "2.015" gives dot index 1,
 * major parseInt("2") = 2 and minor parseInt("015") = 15. Because parseInt stops at a second dot,
 * "1.2.3" yields minor 2.
 */
private static Object parseVersion(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    // Globals such as parseInt and MMJCmVersion are looked up in the scope this function was
    // created in, not in the caller's scope.
    Scriptable scope2 = st.getParentScope();
    Scriptable version = null;
    if (args.length < 1)
        args = ScriptRuntime.padArguments(args, 1);
    Object versionString = args[0];
    Object dotIndex = Undefined.instance;
    Object major = Undefined.instance;
    Object minor = Undefined.instance;
    if (versionString != null && versionString != Undefined.instance)
    {
        dotIndex = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(versionString, "indexOf", cx, scope2), ScriptRuntime.lastStoredScriptable(cx), ".", cx, scope2);
        // A negative indexOf result means there is no dot, and version stays null.
        if (!(ScriptRuntime.cmp_LT(dotIndex, OptRuntime.zeroObj)))
        {
            args = new Object[2];
            major = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(versionString, "substring", cx, scope2), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, dotIndex, cx, scope2);
            args[0] = major;
            args[1] = RADIX;
            major = OptRuntime.callName(args, "parseInt", cx, scope2);
            args = new Object[2];
            // Starts just past the dot; with a trailing dot, as in "3.", the substring is empty
            // and parseInt gives NaN.
            minor = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(versionString, "substring", cx, scope2), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(dotIndex, OptRuntime.oneObj, cx), cx, scope2);
            args[0] = minor;
            args[1] = RADIX;
            minor = OptRuntime.callName(args, "parseInt", cx, scope2);
            args = new Object[2];
            args[0] = major;
            args[1] = minor;
            // Constructs through whatever the global MMJCmVersion name holds at call time.
            version = ScriptRuntime.newObject(ScriptRuntime.name(cx, scope2, "MMJCmVersion"), cx, scope2, args);
        }
    }
    return version;
}

private final void initFunction3(Context cx, Scriptable scope)
{
    initScriptFunction(cx, scope);
}

/**
 * Top-level script body: initialises this script in scope, then installs the constructor and its
 * members. The constructor is bound to the global name first, because every later step reads
 * MMJCmVersion or its prototype back from scope.
 */
private static Object runScript(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    ScriptRuntime.initScript(st, thisObj, cx, scope, false);
    // bind finds the scope object that holds the MMJCmVersion name, so setName below writes into
    // that object.
    Object target = ScriptRuntime.bind(cx, scope, "MMJCmVersion");
    Object function = new MMJCmVersion(scope, cx, 0x1);
    ((MMJCmVersion) function).enclosing = st;
    ScriptRuntime.setName((Scriptable) target, function, cx, scope, "MMJCmVersion");
    target = ScriptRuntime.name(cx, scope, "MMJCmVersion");
    function = new MMJCmVersion(scope, cx, 0x2);
    ((MMJCmVersion) function).enclosing = st;
    ScriptRuntime.setObjectProp(target, "parseVersion", function, cx);
    target = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "prototype", cx, scope);
    function = new MMJCmVersion(scope, cx, 0x3);
    ((MMJCmVersion) function).enclosing = st;
    ScriptRuntime.setObjectProp(target, "toString", function, cx);
    target = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "prototype", cx, scope);
    function = new MMJCmVersion(scope, cx, 0x4);
    ((MMJCmVersion) function).enclosing = st;
    ScriptRuntime.setObjectProp(target, "compareVersion", function, cx);
    target = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "prototype", cx, scope);
    function = new MMJCmVersion(scope, cx, 0x5);
    ((MMJCmVersion) function).enclosing = st;
    ScriptRuntime.setObjectProp(target, "isInRange", function, cx);
    target = ScriptRuntime.name(cx, scope, "MMJCmVersion");
    function = new MMJCmVersion(scope, cx, 0x6);
    ((MMJCmVersion) function).enclosing = st;
    // The value of this last assignment is the script's result.
    return ScriptRuntime.setObjectProp(target, "getProductName", function, cx);
}

/**
 * Formats the version as major + "." + minor, converting both with toString(10) and padding minor
 * with leading zeros to MINOR_WIDTH digits. Example: minor 5 gives "5" of length 1, and
 * "000".substring(0, 2) adds "00", so major 1 yields "1.005". A minor of 1234 is longer than
 * MINOR_WIDTH and is not cut, giving "1.1234". Both parts need a toString method.
 */
private static Object toVersionString(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    Scriptable scope2 = st.getParentScope();
    Object majorString = ScriptRuntime.getObjectProp(thisObj, "major", cx);
    majorString = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(majorString, "toString", cx, scope2), ScriptRuntime.lastStoredScriptable(cx), RADIX, cx, scope2);
    Object minorString = ScriptRuntime.getObjectProp(thisObj, "minor", cx);
    minorString = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(minorString, "toString", cx, scope2), ScriptRuntime.lastStoredScriptable(cx), RADIX, cx, scope2);
    Object paddedMinor = !ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(minorString, "length", cx, scope2), MINOR_WIDTH) ? minorString : ScriptRuntime.add(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis("000", "substring", cx, scope2), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, OptRuntime.wrapDouble(ScriptRuntime.toNumber(MINOR_WIDTH) - ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(minorString, "length", cx, scope2))), cx, scope2), minorString, cx);
    return ScriptRuntime.add(ScriptRuntime.add(majorString, "."), paddedMinor, cx);
}

private final void initFunction4(Context cx, Scriptable scope)
{
    initScriptFunction(cx, scope);
}

/**
 * Returns -1, 0 or 1 as this version is below, equal to or above other. It compares major first,
 * and compares minor only when neither major is less than the other. Example: 1.5 against 1.12 has
 * equal majors, then 5 < 12 gives -1. other must be an object carrying major and minor.
 */
private static Object compareVersion(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    Scriptable scope2 = st.getParentScope();
    if (args.length < 1)
        args = ScriptRuntime.padArguments(args, 1);
    Object other = args[0];
    return !ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(thisObj, "major", cx), ScriptRuntime.getObjectProp(other, "major", cx, scope2)) ? ((!ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(other, "major", cx, scope2), ScriptRuntime.getObjectProp(thisObj, "major", cx))) ? ((!ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(thisObj, "minor", cx), ScriptRuntime.getObjectProp(other, "minor", cx, scope2))) ? ((!ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(other, "minor", cx, scope2), ScriptRuntime.getObjectProp(thisObj, "minor", cx))) ? OptRuntime.zeroObj : OptRuntime.oneObj) : OptRuntime.minusOneObj) : OptRuntime.oneObj) : OptRuntime.minusOneObj;
}

private final void initFunction5(Context cx, Scriptable scope)
{
    initScriptFunction(cx, scope);
}

/**
 * True when minVersion <= this <= maxVersion, with both ends inclusive, using this object's
 * compareVersion looked up at call time. The upper check runs only when the lower one passes.
 * Example: 1.5 against 1.0 gives 1, and 0 <= 1 holds; against 2.0 it gives -1, and -1 <= 0 keeps
 * the result true.
 */
private static Object isInRange(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    Scriptable scope2 = st.getParentScope();
    if (args.length < 2)
        args = ScriptRuntime.padArguments(args, 2);
    Object minVersion = args[0];
    Object maxVersion = args[1];
    Callable compareFunction = ScriptRuntime.getPropFunctionAndThis(thisObj, "compareVersion", cx, scope2);
    Object result = OptRuntime.call1(compareFunction, ScriptRuntime.lastStoredScriptable(cx), minVersion, cx, scope2);
    result = !ScriptRuntime.cmp_LE(OptRuntime.zeroObj, result) ? Boolean.FALSE : Boolean.TRUE;
    if (ScriptRuntime.toBoolean(result))
    {
        compareFunction = ScriptRuntime.getPropFunctionAndThis(thisObj, "compareVersion", cx, scope2);
        result = OptRuntime.call1(compareFunction, ScriptRuntime.lastStoredScriptable(cx), maxVersion, cx, scope2);
        result = !ScriptRuntime.cmp_LE(result, OptRuntime.zeroObj) ? Boolean.FALSE : Boolean.TRUE;
    }
    return result;
}

private final void initFunction6(Context cx, Scriptable scope)
{
    initScriptFunction(cx, scope);
}

/**
 * Reads PRODUCT_NAME from the global MMJCmVersion on each call, so the result is undefined until
 * that property is set.
 */
private static Object getProductName(MMJCmVersion st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    Scriptable scope2 = st.getParentScope();
    return ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope2, "MMJCmVersion"), "PRODUCT_NAME", cx, scope2);
}

/**
 * Hands a top-level script instance (id 0) and the command-line arguments to TiScriptRunner.
 */
public static void main(String args[])
{
    TiScriptRunner.main(new MMJCmVersion(), args);
}

/**
 * Entry point for every invocation. Without an active top call on the context, doTopCall sets one
 * up and calls back in, so the switch below runs inside one. Id 0 and any id without a case run
 * the script body.
 */
public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    Object object = null;
    if (!ScriptRuntime.hasTopCall(cx)) {
		return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
	}
	switch (this.functionId) {
		case 1:
			object = initVersion(this, cx, scope, thisObj, args);
			break;
		case 2:
			object = parseVersion(this, cx, scope, thisObj, args);
			break;
		case 3:
			object = toVersionString(this, cx, scope, thisObj, args);
			break;
		case 4:
			object = compareVersion(this, cx, scope, thisObj, args);
			break;
		case 5:
			object = isInRange(this, cx, scope, thisObj, args);
			break;
		case 6:
			object = getProductName(this, cx, scope, thisObj, args);
			break;
		default:
			object = runScript(this, cx, scope, thisObj, args);
			break;
	}
	return object;
}

/**
 * Runs the top-level script with scope as both the lookup scope and this, passing no arguments.
 */
public final Object exec(Context cx, Scriptable scope)
{
    return call(cx, scope, scope, null);
}

/**
 * Every id reports an empty function name.
 */
public String getFunctionName()
{
    switch(functionId) {
    default : 
        return "";
    }
}

public int getLanguageVersion()
{
    return 0;
}

/**
 * Parameters plus locals per id, indexed as in getParamOrVarName; for example, id 2 has
 * versionString, major, minor and sepIx. Ids 0 and 4 fall to the default of 1.
 */
public int getParamAndVarCount()
{
    switch(functionId) {
    case 1 : 
        return 2;

    case 2 : 
        return 4;

    case 5 : 
        return 2;

    case 6 : 
        return 0;

    case 3 : 
        return 2;

    default : 
        return 1;
    }
}

/**
 * Leading slots filled from call arguments; ids 0, 3 and 6 take none.
 */
public int getParamCount()
{
    switch(functionId) {
    case 1 : 
        return 2;

    case 2 : 
        return 1;

    case 5 : 
        return 2;

    case 4 : 
        return 1;

    default : 
        return 0;
    }
}

/**
 * No parameter or variable of any id is marked constant.
 */
public boolean getParamOrVarConst(int index)
{
    switch(functionId) {
    case 1 : 
        switch(index) {
        default : 
            return false;
        }

    case 2 : 
        switch(index) {
        default : 
            return false;
        }

    case 5 : 
        switch(index) {
        default : 
            return false;
        }

    case 3 : 
        switch(index) {
        default : 
            return false;
        }
    }
    return false;
}

/**
 * Parameters come first, then locals. Id 0 falls out of the switch and reports MMJCmVersion as its
 * single variable; id 6 has none and returns null.
 */
public String getParamOrVarName(int index)
{
    switch(functionId) {
    case 1 : 
        switch(index) {
        case 1 : 
            return "minor";

        default : 
            return "major";
        }

    case 2 : 
        switch(index) {
        case 1 : 
            return "major";

        case 2 : 
            return "minor";

        case 3 : 
            return "sepIx";

        default : 
            return "versionString";
        }

    case 5 : 
        switch(index) {
        case 1 : 
            return "maxVersion";

        default : 
            return "minVersion";
        }

    case 6 : 
        return null;

    case 3 : 
        switch(index) {
        case 1 : 
            return "minorString";

        default : 
            return "majorString";
        }

    case 4 : 
        return "other";
    }
    return "MMJCmVersion";
}
}
