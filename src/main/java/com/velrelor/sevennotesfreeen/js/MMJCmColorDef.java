/*
 * Compiled Rhino script that defines colour tables in the scope it runs in. It builds eight
 * four-element arrays of red, green, blue and alpha fractions between 0 and 1. It also builds two
 * object literals keyed by KEY_ names: one maps each key to a colour word and the other to a
 * #rrggbb string. The fraction arrays and the hex strings describe the same colours; for example,
 * gray is 128/255 per channel and #808080. exec and call lead into runScript the same way as in
 * the build-options script, and the name getters list the ten variables by index.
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

public class MMJCmColorDef extends NativeFunction
                                     implements Script
{
    /**
     * 128/255, the fraction form of hex 80, which keeps color_gray matching the #808080 entry in
     * MMJCmColorRGB. These boxes are created once at class load and reused on every run.
     */
    private static Double grayComponent = OptRuntime.wrapDouble(0.50196078431372548D);
    /**
     * 204/255 and 170/255, yellow's red and green channels, matching the cc and aa of #ccaa00.
     */
    private static Double yellowRed = OptRuntime.wrapDouble(0.80000000000000004D);
    private static Double yellowGreen = OptRuntime.wrapDouble(0.66666666666666663D);
    /**
     * 37/255 and 187/255, pink's green and blue channels, matching the 25 and bb of #ff25bb.
     */
    private static Double pinkGreen = OptRuntime.wrapDouble(0.14509803921568629D);
    private static Double pinkBlue = OptRuntime.wrapDouble(0.73333333333333328D);
    private MMJCmColorDef delegate;
    private Object[] regexps;
    private int id;

    public MMJCmColorDef()
    {
        id = 0;
    }

    /**
     * Unlike BuildOptions, this returns the value of its final property assignment rather than
     * undefined.
     */
    private static Object runScript(MMJCmColorDef _c, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Must run first so the ten variables named by the getters below are prepared in the scope
        // before they are assigned.
        ScriptRuntime.initScript(_c, thisObj, cx, scope, false);
        Object _rt = Undefined.instance;
        // Each run builds a new JavaScript array [r, g, b, a]. zeroObj and oneObj are Rhino's
        // shared boxed 0 and 1, and every colour here has alpha 1.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_black"), OptRuntime.newArrayLiteral(new Object[] {
    OptRuntime.zeroObj, OptRuntime.zeroObj, OptRuntime.zeroObj, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_black");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_gray"), OptRuntime.newArrayLiteral(new Object[] {
    grayComponent, grayComponent, grayComponent, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_gray");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_red"), OptRuntime.newArrayLiteral(new Object[] {
    OptRuntime.oneObj, OptRuntime.zeroObj, OptRuntime.zeroObj, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_red");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_blue"), OptRuntime.newArrayLiteral(new Object[] {
    OptRuntime.zeroObj, OptRuntime.zeroObj, OptRuntime.oneObj, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_blue");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_green"), OptRuntime.newArrayLiteral(new Object[] {
    OptRuntime.zeroObj, OptRuntime.oneObj, OptRuntime.zeroObj, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_green");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_yellow"), OptRuntime.newArrayLiteral(new Object[] {
    yellowRed, yellowGreen, OptRuntime.zeroObj, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_yellow");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_white"), OptRuntime.newArrayLiteral(new Object[] {
    OptRuntime.oneObj, OptRuntime.oneObj, OptRuntime.oneObj, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_white");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "color_pink"), OptRuntime.newArrayLiteral(new Object[] {
    OptRuntime.oneObj, pinkGreen, pinkBlue, OptRuntime.oneObj
}, null, 0, cx, scope), cx, scope, "color_pink");
        // Both lookup objects start empty and must be bound before the setObjectProp calls, which
        // fetch them back from the scope by name.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "MMJCmColorKey"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, scope), cx, scope, "MMJCmColorKey");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "MMJCmColorRGB"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, scope), cx, scope, "MMJCmColorRGB");
        // Written in Key/RGB pairs so that each KEY_ name refers to the same colour in both
        // tables. Adding a colour means adding both entries plus a matching array above.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_BLACK", "black", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_BLACK", "#000000", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_GRAY", "gray", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_GRAY", "#808080", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_RED", "red", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_RED", "#ff0000", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_BLUE", "blue", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_BLUE", "#0000ff", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_GREEN", "green", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_GREEN", "#00ff00", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_YELLOW", "yellow", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_YELLOW", "#ccaa00", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_WHITE", "white", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_WHITE", "#ffffff", cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorKey"), "KEY_PINK", "pink", cx);
        // setObjectProp returns the value it stored, so "#ff25bb" becomes the script's result.
        return ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJCmColorRGB"), "KEY_PINK", "#ff25bb", cx);
    }

    public static void main(String args[])
    {
        TiScriptRunner.main(new MMJCmColorDef(), args);
    }

    /**
     * Same dispatch as in BuildOptions: outside a top call, doTopCall sets one up and re-enters
     * call, which then runs runScript.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        return !ScriptRuntime.hasTopCall(cx) ? ScriptRuntime.doTopCall(this, cx, scope, thisObj, args) : runScript(this, cx, scope, thisObj, args);
    }

    /**
     * Runs as a top-level script with the scope as this and no arguments.
     */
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

    /**
     * Ten names, indices 0 to 9, matching the ten variables bound in runScript.
     */
    public int getParamAndVarCount()
    {
        return 10;
    }

    public int getParamCount()
    {
        return 0;
    }

    /**
     * Only a default branch, so every index is reported as non-constant.
     */
    public boolean getParamOrVarConst(int index)
    {
        boolean _const = false;
        switch(index)
        {
        default:
            break;
        }
        return _const;
    }

    /**
     * Index 0 and any index outside 1 to 9 fall to default and return color_black.
     */
    public String getParamOrVarName(int index)
    {
        String _name = null;
        switch(index)
        {
        default:
            _name = "color_black";
            break;

        case 1:
            _name = "color_gray";
            break;

        case 2:
            _name = "color_red";
            break;

        case 3:
            _name = "color_blue";
            break;

        case 4:
            _name = "color_green";
            break;

        case 5:
            _name = "color_yellow";
            break;

        case 6:
            _name = "color_white";
            break;

        case 7:
            _name = "color_pink";
            break;

        case 8:
            _name = "MMJCmColorKey";
            break;

        case 9:
            _name = "MMJCmColorRGB";
            break;
        }
        return _name;
    }
}
