/*
 * Keeps a persistent counter of negative temporary IDs, stored as base-10 text in a file in the
 * application data directory. Running the script defines a global constructor and attaches
 * generate to its prototype. Constructing an instance resets nextID to -1, opens the file and, if
 * it holds a negative number, resumes from it. Each generate call returns the current ID as a
 * string, moves nextID one step lower, wraps it to -1 past the lower bound and writes the new
 * value back, so a later instance continues where the last one stopped. generate needs the file
 * property that the constructor sets on the same object.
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

public class MMJCmTempIDGenerator extends NativeFunction implements Script
{

    private static Integer RADIX = new Integer(10);
    /**
     * The lowest ID ever issued, -9999999999; a decrement below it wraps back to -1.
     */
    private static Double MIN_ID = OptRuntime.wrapDouble(-9.999999999E9);
    private MMJCmTempIDGenerator outer;
    private Object[] extraArgs;
    /**
     * Selects what call does: 0 runs the script body, 1 runs the constructor logic and 2 runs
     * generate.
     */
    private int functionId;

    /**
     * The constructor body, run with thisObj as the new instance; its undefined return lets new
     * yield that instance.
     */
    private static Object loadNextId(MMJCmTempIDGenerator self,
            Context cx, Scriptable ___scope,
            Scriptable thisObj, Object[] args)
    {
        // Global names such as Titanium resolve in the scope where the function was defined, not
        // in the scope passed by the caller.
        Scriptable ___parent = self.getParentScope();
        Object undef = Undefined.instance;
        // Default used when the file is missing or unreadable, so generate always has a number to
        // start from.
        ScriptRuntime.setObjectProp(thisObj, "nextID", OptRuntime.minusOneObj, cx);
        Object titanium = ScriptRuntime.name(cx, ___parent, "Titanium");
        Object fileSystem = ScriptRuntime.getObjectProp(titanium, "Filesystem", cx, ___parent);
        Callable getFile = ScriptRuntime.getPropFunctionAndThis(fileSystem, "getFile", cx, ___parent);
        // Must be read straight after getPropFunctionAndThis, which stores the receiver only until
        // the next such lookup.
        Scriptable getFileThis = ScriptRuntime.lastStoredScriptable(cx);
        Object file = OptRuntime.call2(
            getFile, getFileThis,
            ScriptRuntime.getObjectProp(
                ScriptRuntime.getObjectProp(
                    ScriptRuntime.name(cx, ___parent, "Titanium"),
                    "Filesystem",
                    cx, ___parent
                    ),
                "applicationDataDirectory",
                cx, ___parent
                ),
            "tempid.dat",
            cx, ___parent
        );
        // Kept on the instance so that generate later writes to the same file.
        ScriptRuntime.setObjectProp(thisObj, "file", file, cx);
        Object blob = null;
        if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.getObjectProp(thisObj, "file", cx), "exists", cx, ___parent))) {
            blob = OptRuntime.callProp0(ScriptRuntime.getObjectProp(thisObj, "file", cx), "read", cx, ___parent);
        }
        // A missing file leaves blob null, so nextID keeps -1.
        if (blob != null && blob != undef) {
            Object text = ScriptRuntime.getObjectProp(blob, "text", cx, ___parent);
            // parseInt with radix 10, so text such as "-42" gives -42. Unparsable text gives NaN,
            // which is not below zero, so nextID restarts at -1.
            Object parsed = OptRuntime.callName(
                new Object[] { text, RADIX },
                "parseInt",
                cx, ___parent);
            ScriptRuntime.setObjectProp(thisObj, "nextID", parsed, cx);
            Object storedId = ScriptRuntime.getObjectProp(thisObj, "nextID", cx);
            // Temporary IDs are negative; a stored non-negative or non-numeric value restarts them at -1.
            if (!ScriptRuntime.cmp_LT(storedId, OptRuntime.zeroObj)) {
                ScriptRuntime.setObjectProp(thisObj, "nextID", OptRuntime.minusOneObj, cx);
            }
        }
        return Undefined.instance;
    }

    /**
     * Example: with nextID at -5 it returns "-5", leaves nextID at -6 and writes "-6" to the file.
     */
    private static Object generateNextId(MMJCmTempIDGenerator self,
            Context cx, Scriptable ___scope,
            Scriptable thisObj, Object[] args)
    {
        Scriptable ___parent = self.getParentScope();
        Object undef = Undefined.instance;
        Object currentId = ScriptRuntime.getObjectProp(thisObj, "nextID", cx);
        Callable toStringFn = ScriptRuntime.getPropFunctionAndThis(currentId, "toString", cx, ___parent);
        Scriptable toStringThis = ScriptRuntime.lastStoredScriptable(cx);
        // The ID handed out is the value before the decrement, and it is returned as text rather
        // than as a number.
        Object id = OptRuntime.call1(toStringFn, toStringThis, RADIX, cx, ___parent);
        // Mask 1 decrements nextID; it wraps back to -1 past the lower bound.
        ScriptRuntime.propIncrDecr(thisObj, "nextID", cx, 1);
        // Example: issuing -9999999999 decrements to -10000000000, which is below MIN_ID, so
        // nextID becomes -1 and the next ID is "-1" again.
        if (ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(thisObj, "nextID", cx), MIN_ID)) {
            ScriptRuntime.setObjectProp(thisObj, "nextID", OptRuntime.minusOneObj, cx);
        }
        Object file = ScriptRuntime.getObjectProp(thisObj, "file", cx);
        Callable writeFn = ScriptRuntime.getPropFunctionAndThis(file, "write", cx, ___parent);
        Scriptable writeThis = ScriptRuntime.lastStoredScriptable(cx);
        Object updatedId = ScriptRuntime.getObjectProp(thisObj, "nextID", cx);
        Callable updatedToStringFn = ScriptRuntime.getPropFunctionAndThis(updatedId, "toString", cx, ___parent);
        Scriptable updatedToStringThis = ScriptRuntime.lastStoredScriptable(cx);
        Object updatedText = OptRuntime.call1(updatedToStringFn, updatedToStringThis, RADIX, cx, ___parent);
        // Writes the value the next call will issue, so a new instance that loads the file resumes
        // at that value.
        OptRuntime.call1(writeFn, writeThis, updatedText, cx, ___parent);
        return id;
    }

    private static Object runScript(MMJCmTempIDGenerator self, Context cx, Scriptable scope,
            Scriptable thisObj, Object[] args){
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
Object undef = Undefined.instance;
Scriptable binding = ScriptRuntime.bind(cx, scope, "MMJCmTempIDGenerator");
// Function 1 becomes the constructor, and its prototype object receives generate below.
MMJCmTempIDGenerator constructor = new MMJCmTempIDGenerator(scope, cx, 1);
constructor.outer = self;
ScriptRuntime.setName(binding, constructor, cx, scope, "MMJCmTempIDGenerator");
Object generatorConstructor = ScriptRuntime.name(cx, scope, "MMJCmTempIDGenerator");
Object prototype = ScriptRuntime.getObjectProp(generatorConstructor, "prototype", cx, scope);
MMJCmTempIDGenerator generateFunction = new MMJCmTempIDGenerator(scope, cx, 2);
generateFunction.outer = self;
// The script's result is the generate function just attached.
return ScriptRuntime.setObjectProp(prototype, "generate", generateFunction, cx);
    }

    public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
                             Object[] args)
    {
        // When no top call is active, doTopCall sets one up and re-enters call, which then
        // dispatches on functionId.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        switch (functionId) {
            case 1:
                return loadNextId(this, cx, scope, thisObj, args);
            case 2:
                return generateNextId(this, cx, scope, thisObj, args);
            default:
                return runScript(this, cx, scope, thisObj, args);
        }
    }

    public String getFunctionName() { return ""; }

    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmTempIDGenerator(), args);
    }

	/**
	 * Used for the top-level script, so functionId 0 selects runScript.
	 */
	public MMJCmTempIDGenerator()
	{
	    functionId = 0;
	}

	/**
	 * Ids 1 and 2, and any other id, all end in initScriptFunction, which sets the parent scope
	 * that getParentScope returns later.
	 */
	public MMJCmTempIDGenerator(Scriptable scope, Context cx, int id)
	{
	    functionId = id;
	    switch (id) {
	        case 1: {
	            initFirst(cx, scope);
	            break;
	        }
	        case 2: {
	            initSecond(cx, scope);
	            break;
	        }
	        default: initFirst(cx, scope);
	    }
	}

	private final void initFirst(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void initSecond(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	public int getParamCount() {
	    switch (functionId) {
	        default:
	            return 0;
	    }
	}

	/**
	 * The constructor declares two local names, while generate and the script body report one
	 * each.
	 */
	public int getParamAndVarCount() {
	    switch (functionId) {
	        case 1: {
	            return 2;
	        }
	        default:
	            return 1;
	    }
	}

	/**
	 * For the constructor, index 1 is "dataString" and every other index is "blob". generate's
	 * only local is "id", and the script body's is the global constructor name.
	 */
	public String getParamOrVarName(int index) {
	    switch (functionId) {
	        case 1: {
	            switch(index) {
	                case 1: return "dataString";
	            }
	            return "blob";
	        }
	        case 2: {
	            return "id";
	        }
	        default:
	            return "MMJCmTempIDGenerator";
	    }
	}

	public int getLanguageVersion() {
	    return 0;
	}

	public boolean getParamOrVarConst(int index) {
	    switch (functionId) {
	        default:
	            return false;
	    }
	}

	/**
	 * Runs the script with the scope also serving as this and with no arguments.
	 */
	public final Object exec(Context cx, Scriptable scope)
	{
	    return call(cx, scope, scope, null);
	}

}
