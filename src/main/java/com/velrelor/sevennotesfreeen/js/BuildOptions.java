/*
 * Compiled Rhino form of a script that binds seventeen build-configuration names as variables of
 * the scope it runs in: product name and type, logging and stroke-debug flags, service URL bases,
 * a version string, and device and market labels. exec runs it with the scope as this. call enters
 * through Rhino's top-call path when no top call is active. runScript performs the assignments in
 * source order. The metadata getters describe the same seventeen names by index to the Rhino
 * runtime.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class BuildOptions extends NativeFunction
                                     implements Script
{
    private BuildOptions delegate;
    private Object[] regexps;
    private int id;

    public BuildOptions()
    {
        id = 0;
    }

    /**
     * Returns undefined, so the variable assignments are the script's only effect.
     */
    private static Object runScript(BuildOptions _c, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // initScript prepares the scope for this script's variables using the count and name
        // getters below, so it must run before any assignment.
        ScriptRuntime.initScript(_c, thisObj, cx, scope, false);
        Object _rt = Undefined.instance;
        // bind locates the scope object holding the name, and setName writes the value there.
        // Every assignment below repeats this pattern.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "BUILD_PRODUCT_NAME"), "AndroidS-Edit-E-F", cx, scope, "BUILD_PRODUCT_NAME");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "PRODUCT_7NOTES_MINI"), Boolean.valueOf(true), cx, scope, "PRODUCT_7NOTES_MINI");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "ENABLE_LOGGING"), Boolean.valueOf(false), cx, scope, "ENABLE_LOGGING");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DISPLAY_STROKE_POINT"), Boolean.valueOf(false), cx, scope, "DISPLAY_STROKE_POINT");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "COUNT_STROKE_POINT"), Boolean.valueOf(false), cx, scope, "COUNT_STROKE_POINT");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DISPLAY_STROKE_RECT"), Boolean.valueOf(false), cx, scope, "DISPLAY_STROKE_RECT");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DEFINE_MAINTENANCE_CHECK_URL_BASE"), "https://service.example/", cx, scope, "DEFINE_MAINTENANCE_CHECK_URL_BASE");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DEFINE_REST_URL_BASE"), "https://service.example/", cx, scope, "DEFINE_REST_URL_BASE");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "VALID_ENGLISH_MODE"), Boolean.valueOf(true), cx, scope, "VALID_ENGLISH_MODE");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "BUILD_FILE_VERSION"), "dev7notesMini-20110518-1", cx, scope, "BUILD_FILE_VERSION");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DEVELOP_MODE"), Boolean.valueOf(false), cx, scope, "DEVELOP_MODE");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "PRODUCT_TYPE"), "free", cx, scope, "PRODUCT_TYPE");
        // Derived rather than literal: it reads PRODUCT_TYPE back from the scope and compares it
        // to "trial" with JavaScript loose equality, so it must stay after the PRODUCT_TYPE line.
        // With PRODUCT_TYPE set to "free" just above, eq is false and FREE_MODE becomes false.
        // Only a value equal to "trial" would yield true.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "FREE_MODE"), !ScriptRuntime.eq("trial", ScriptRuntime.name(cx, scope, "PRODUCT_TYPE")) ? ((Object) (Boolean.valueOf(false))) : ((Object) (Boolean.valueOf(true))), cx, scope, "FREE_MODE");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DEVICE_TYPE"), "sp", cx, scope, "DEVICE_TYPE");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DEVICE_VENDOR"), "none", cx, scope, "DEVICE_VENDOR");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "DEVICE_NAME"), "none", cx, scope, "DEVICE_NAME");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "MARKET_TYPE"), "none", cx, scope, "MARKET_TYPE");
        return _rt;
    }

    /**
     * Command-line entry that passes a fresh instance to TiScriptRunner.
     */
    public static void main(String args[])
    {
        TiScriptRunner.main(new BuildOptions(), args);
    }

    /**
     * With no active top call, doTopCall sets one up and calls back into call, which then reaches
     * runScript. runScript never reads args.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        return !ScriptRuntime.hasTopCall(cx) ? ScriptRuntime.doTopCall(this, cx, scope, thisObj, args) : runScript(this, cx, scope, thisObj, args);
    }

    /**
     * Runs as a top-level script: the scope doubles as this, and no arguments are passed.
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
     * Must equal the number of names getParamOrVarName serves, seventeen, for indices 0 to 16.
     */
    public int getParamAndVarCount()
    {
        return 17;
    }

    public int getParamCount()
    {
        return 0;
    }

    /**
     * The switch has only a default branch, so every index is reported as non-constant.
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
     * Index 0 has no case and falls to default, as does any index outside 1 to 16. For example,
     * both -1 and 17 return BUILD_PRODUCT_NAME.
     */
    public String getParamOrVarName(int index)
    {
        String _name = null;
        switch(index)
        {
        default:
            _name = "BUILD_PRODUCT_NAME";
            break;

        case 1:
            _name = "PRODUCT_7NOTES_MINI";
            break;

        case 2:
            _name = "ENABLE_LOGGING";
            break;

        case 3:
            _name = "DISPLAY_STROKE_POINT";
            break;

        case 4:
            _name = "COUNT_STROKE_POINT";
            break;

        case 5:
            _name = "DISPLAY_STROKE_RECT";
            break;

        case 6:
            _name = "DEFINE_MAINTENANCE_CHECK_URL_BASE";
            break;

        case 7:
            _name = "DEFINE_REST_URL_BASE";
            break;

        case 8:
            _name = "VALID_ENGLISH_MODE";
            break;

        case 9:
            _name = "BUILD_FILE_VERSION";
            break;

        case 10:
            _name = "DEVELOP_MODE";
            break;

        case 11:
            _name = "PRODUCT_TYPE";
            break;

        case 12:
            _name = "FREE_MODE";
            break;

        case 13:
            _name = "DEVICE_TYPE";
            break;

        case 14:
            _name = "DEVICE_VENDOR";
            break;

        case 15:
            _name = "DEVICE_NAME";
            break;

        case 16:
            _name = "MARKET_TYPE";
            break;
        }
        return _name;
    }
}
