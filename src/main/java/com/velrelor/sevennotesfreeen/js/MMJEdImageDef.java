/*
 * Builds a global MMJEdImageDef object that holds image paths for the editor's check-box buttons
 * and a blank colour-palette image. The button folder prefix depends on the screen density that
 * the editor module reports. Running the script through main, exec or call sets two globals,
 * MMJEdImageDef and path. The path is chosen once per run, so all four check images share one
 * prefix, while the palette path is fixed.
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

public class MMJEdImageDef
    extends NativeFunction
    implements Script
{

    /**
     * Sets up the globals and fills MMJEdImageDef. initScript must run first so that the declared
     * names exist in scope before setName binds them. editorModule must already be defined in
     * scope, or the name lookup throws before any image path is set. shallowEq is strict equality,
     * so only the exact strings "xxhigh" and "xhigh" pick a prefix; any other density falls back
     * to the plain folder. For example, "xhigh" makes IMAGE_CHECK_ON equal to
     * "images/button/xh_check_on.png".
     */
    private static Object runScript(MMJEdImageDef script, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        ScriptRuntime.initScript(script, thisObj, context, scope, false);
        Object undefinedValue = Undefined.instance;
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "MMJEdImageDef"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, scope), context, scope, "MMJEdImageDef");
        // path starts as an empty string, but every branch of the density test below overwrites
        // it.
        ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "path"), "", context, scope, "path");
        Object densityType = OptRuntime.callProp0(ScriptRuntime.name(context, scope, "editorModule"), "getDensityType", context, scope);
        // Button images are picked by the screen density reported by the editor module
        if(ScriptRuntime.shallowEq("xxhigh", densityType))
            ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "path"), "images/button/xxh_", context, scope, "path");
        else
        if(ScriptRuntime.shallowEq("xhigh", densityType))
            ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "path"), "images/button/xh_", context, scope, "path");
        else
            ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "path"), "images/button/", context, scope, "path");
        // ScriptRuntime.add does JavaScript +, so the prefix and file name are joined as strings.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImageDef"), "IMAGE_CHECK_ON", ScriptRuntime.add(ScriptRuntime.name(context, scope, "path"), "check_on.png"), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImageDef"), "IMAGE_CHECK_OFF", ScriptRuntime.add(ScriptRuntime.name(context, scope, "path"), "check_off.png"), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImageDef"), "IMAGE_CHECK", ScriptRuntime.add(ScriptRuntime.name(context, scope, "path"), "check.png"), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImageDef"), "IMAGE_CHECK_NONE", ScriptRuntime.add(ScriptRuntime.name(context, scope, "path"), "check_none.png"), context);
        // The script's result is the value of this last assignment, the palette path string.
        return ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImageDef"), "IMAGE_COLOR_NONE", "images/colorpalette/color_palette_blank.png", context);
    }

    public static void main(String args[])
    {
        TiScriptRunner.main(new MMJEdImageDef(), args);
    }

    public MMJEdImageDef()
    {
        functionId = 0;
    }

    private MMJEdImageDef parentFunction;
    private Object regExps[];
    private int functionId;

    /**
     * When no top-level call is active, doTopCall sets one up and re-enters call, so runScript
     * always runs inside a top call.
     */
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        if(!ScriptRuntime.hasTopCall(context))
            return ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
        else
            return runScript(this, context, scope, thisObj, args);
    }

    public final Object exec(Context context, Scriptable scope)
    {
        // The scope serves as both the scope and this, and args is null, which is harmless because
        // runScript never reads args.
        return call(context, scope, scope, null);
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
        return 2;
    }

    public int getParamCount()
    {
        return 0;
    }

    /**
     * Index 1 names path and every other index names MMJEdImageDef, which matches the two
     * variables counted by getParamAndVarCount.
     */
    public String getParamOrVarName(int i)
    {
        switch(i)
        {
        case 1:
            return "path";
        }
        return "MMJEdImageDef";
    }

    public boolean getParamOrVarConst(int i)
    {
        switch(i)
        {
        }
        return false;
    }
}
