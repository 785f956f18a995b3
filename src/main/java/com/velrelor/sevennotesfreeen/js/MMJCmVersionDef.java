/*
 * Top-level script that fills in static constants on the global MMJCmVersion constructor, so the
 * MMJCmVersion script must have defined that global first. It copies the global BUILD_PRODUCT_NAME
 * into PRODUCT_NAME, which getProductName reads, and creates version 1.0 objects for the product
 * and cache versions. The class holds only this script body, so its metadata methods report no
 * name, parameters or variables.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJCmVersionDef extends NativeFunction implements Script


{

/**
 * Minor part of the 1.000 product version.
 */
private static Integer PRODUCT_MINOR_VERSION = new Integer(0);


private MMJCmVersionDef enclosing;

private Object[] regexps;

private int functionId = 0;

public MMJCmVersionDef()
{
}

/**
 * Each global is resolved by name in scope at the moment of assignment, so BUILD_PRODUCT_NAME must
 * exist before this runs.
 */
private static Object runScript(MMJCmVersionDef st, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    ScriptRuntime.initScript(st, thisObj, cx, scope, false);
    Object object = Undefined.instance;
    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "PRODUCT_NAME", ScriptRuntime.name(cx, scope, "BUILD_PRODUCT_NAME"), cx);
    // Version 1 with minor PRODUCT_MINOR_VERSION, which formats as "1.000".
    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "PRODUCT_VERSION_1_000", ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "MMJCmVersion"), cx, scope, new Object[] { OptRuntime.oneObj, PRODUCT_MINOR_VERSION }), cx);
    // PRODUCT_VERSION_CURRENT refers to the same object as PRODUCT_VERSION_1_000, so a change to
    // one's major or minor shows through the other.
    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "PRODUCT_VERSION_CURRENT", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "PRODUCT_VERSION_1_000", cx, scope), cx);
    // CACHE_VERSION_CURRENT is a separate 1.0 object, equal under compareVersion but not the same
    // object; this assignment's value is the script's result.
    return ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmVersion"), "CACHE_VERSION_CURRENT", ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "MMJCmVersion"), cx, scope, new Object[] { OptRuntime.oneObj, OptRuntime.zeroObj }), cx);
}

public static void main(String args[])
{
    TiScriptRunner.main(new MMJCmVersionDef(), args);
}

/**
 * Sets up a top call if none is active, then runs the script body.
 */
public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
{
    if (!ScriptRuntime.hasTopCall(cx)) {
		return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
	}
	return runScript(this, cx, scope, thisObj, args);
}

public final Object exec(Context cx, Scriptable scope)
{
    return call(cx, scope, scope, null);
}

public String getFunctionName()
{
    return "";
}

public int getLanguageVersion()
{
    return 0;
}

public int getParamAndVarCount()
{
    return 0;
}

public int getParamCount()
{
    return 0;
}

public boolean getParamOrVarConst(int index)
{
    return false;
}

public String getParamOrVarName(int index)
{
    return null;
}
}
