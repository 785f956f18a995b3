/*
 * Provides a Rhino script object and five script functions that read and write app settings. The
 * settings are kept as JSON strings in Titanium.App.Properties, under keys taken from the scope's
 * MMJCmSystemOptionKey object. One class fills every role: the id field picks which static body
 * call runs, with id 0 running runScript and ids 1 to 5 running getMailOptions,
 * getInputViewSettings, setInputViewSettings, setSearchMarkInfo and getSearchMarkInfo. runScript
 * must run first, because it binds MMJCmSystemOptionUtils in the scope to a new object and
 * attaches the five function instances to it. Readers treat a null, undefined or zero-length
 * stored string as absent and fall back to defaults, while writers store JSON.stringify of their
 * first argument.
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

/**
 * Serves as both the top-level Script, through exec, and a NativeFunction callable from script.
 * The id fixed at construction decides whether a call runs module setup or one of the five setting
 * accessors, and it also decides what the parameter and variable metadata methods report.
 */
public class MMJCmSystemOptionUtils extends NativeFunction implements Script
{

    /**
     * Builds {to, cc, bcc, subject, body} from five stored strings. Each string is fetched with
     * Titanium.App.Properties.getString and is JSON-parsed only if it is neither null nor
     * undefined and its length is above zero. Otherwise to, cc, bcc and subject stay null and body
     * stays the empty string. A stored string that is not valid JSON makes JSON.parse throw, and
     * the error leaves this method before any object is built. The method ignores args, scope and
     * thisObj.
     */
    private static Object getMailOptions(MMJCmSystemOptionUtils that, Context cx, Scriptable scope,
        Scriptable thisObj, Object[] args)
    {
        // Globals are resolved in the scope this function object was created in, which
        // initScriptFunction set, not in the caller's scope. The function therefore sees the same
        // Titanium, JSON and MMJCmSystemOptionKey wherever it is called from.
        Scriptable _this = that.getParentScope();

        // read the stored 'to' value, which is kept as JSON
        Object mailToStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                .getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"),
                        "App", cx, _this), "Properties", cx, _this), "getString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime
                        .name(cx, _this, "MMJCmSystemOptionKey"), "KEY_EMAIL_TO", cx, _this), cx,
                _this);

        // default setting for 'to' is null
        Object mailTo = null;
        // Both checks are needed because getString may give null or undefined for a key that was
        // never written. Reading length from either would throw a TypeError.
        if(mailToStr != null && mailToStr != Undefined.instance)
        {
            // check length of mailToStr
            Object length = ScriptRuntime.getObjectProp(mailToStr, "length", cx, _this);
            // cmp_LT(0, length) is the script test 0 < length. An empty string gives 0 < 0, which
            // is false, so the null default is kept. A value with no length property gives
            // undefined, which compares as NaN, so it is also false.
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                mailTo = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                        .name(cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), mailToStr, cx, _this);
            }
        }

        // read the stored 'cc' value, which is kept as JSON
        Object mailCcStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                .getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"),
                        "App", cx, _this), "Properties", cx, _this), "getString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime
                        .name(cx, _this, "MMJCmSystemOptionKey"), "KEY_EMAIL_CC", cx, _this), cx,
                _this);

        // default setting for 'cc' is null
        Object mailCc = null;
        // Uses the same guard as for 'to': cc keeps null unless a non-empty string was stored.
        if(mailCcStr != null && mailCcStr != Undefined.instance)
        {
            // check length of mailCcStr
            Object length = ScriptRuntime.getObjectProp(mailCcStr, "length", cx, _this);
            // Example: a stored string of two characters has length 2, so 0 < 2 holds and the
            // string is parsed.
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                mailCc = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(
                        cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), mailCcStr, cx, _this);
            }
        }

        // read the stored 'bcc' value, which is kept as JSON
        Object mailBccStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                .getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"),
                        "App", cx, _this), "Properties", cx, _this), "getString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime
                        .name(cx, _this, "MMJCmSystemOptionKey"), "KEY_EMAIL_BCC", cx, _this), cx,
                _this);

        // default setting for 'bcc' is null
        Object mailBcc = null;
        // Uses the same null/undefined and empty-length guard as the fields above, here for bcc.
        if(mailBccStr != null && mailBccStr != Undefined.instance)
        {
            // check length of mailBccStr
            Object length = ScriptRuntime.getObjectProp(mailBccStr, "length", cx, _this);
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                mailBcc = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                        .name(cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), mailBccStr, cx, _this);
            }
        }

        // read the stored 'subject' value, which is kept as JSON
        Object mailSubjectStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                        _this, "Titanium"), "App", cx, _this), "Properties", cx, _this),
                "getString", cx, _this), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime
                .getObjectProp(ScriptRuntime.name(cx, _this, "MMJCmSystemOptionKey"),
                        "KEY_EMAIL_SUBJECT", cx, _this), cx, _this);

        // default setting for 'subject' is null
        Object mailSubject = null;
        // Uses the same guard for subject, which also falls back to null.
        if(mailSubjectStr != null && mailSubjectStr != Undefined.instance)
        {
            // check length of mailSubjectStr
            Object length = ScriptRuntime.getObjectProp(mailSubjectStr, "length", cx, _this);
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                mailSubject = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                        .name(cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), mailSubjectStr, cx, _this);
            }
        }

        // read the stored 'body' value, which is kept as JSON
        Object mailBodyStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                .getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"),
                        "App", cx, _this), "Properties", cx, _this), "getString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime
                        .name(cx, _this, "MMJCmSystemOptionKey"), "KEY_EMAIL_BODY", cx, _this), cx,
                _this);

        // default setting for 'body' is ''
        Object mailBody = "";
        // Unlike the other four fields, body falls back to '' instead of null. A missing or empty
        // stored body therefore still yields a string.
        if(mailBodyStr != null && mailBodyStr != Undefined.instance)
        {
            // check length of mailBodyStr
            Object length = ScriptRuntime.getObjectProp(mailBodyStr, "length", cx, _this);
            // When the check passes, body holds whatever JSON.parse returns, which need not be a
            // string. For example, a stored '42' gives the number 42.
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                mailBody = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                        .name(cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), mailBodyStr, cx, _this);
            }
        }

        // create mail object
        Object mailOptions = ScriptRuntime.newObjectLiteral(new Object[] { "to", "cc", "bcc", "subject", "body" },
                new Object[] { mailTo, mailCc, mailBcc, mailSubject, mailBody }, new int[] { 0, 0,
                        0, 0, 0 }, cx, _this);
        // Each of the five flags in the int array is 0, so every key is a plain data property
        // holding the value gathered above.
        return mailOptions;
    }

    /**
     * Runs the module body. It creates the MMJCmSystemOptionUtils object in scope and exports five
     * function instances on it, each built with a distinct id so call dispatches it to its own
     * body. It returns the result of the last property assignment.
     */
    private static Object runScript(MMJCmSystemOptionUtils that, Context cx, Scriptable scope,
        Scriptable thisObj, Object[] args)
    {
        // initScript has to come before the bind and setName below. It declares this script's
        // top-level variables, named by getParamOrVarName for id 0, in scope, so bind can find
        // MMJCmSystemOptionUtils there.
        ScriptRuntime.initScript(that, thisObj, cx, scope, false);
        // eTmp holds the result of each export assignment, so the last one becomes the return
        // value. It starts as undefined.
        Object eTmp;
        eTmp = Undefined.instance;

        // create the module object
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "MMJCmSystemOptionUtils"), ScriptRuntime
                .newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx,
                        scope), cx, scope, "MMJCmSystemOptionUtils");

        // add to exports
        Object exports = ScriptRuntime.name(cx, scope, "MMJCmSystemOptionUtils");
        // id 1 makes call dispatch to getMailOptions. The constructor runs initScriptFunction with
        // this scope, and that scope is what getParentScope returns inside the body later.
        MMJCmSystemOptionUtils getMailOptionsFunction = new MMJCmSystemOptionUtils(scope, cx, 1);
        // Links the new function back to the script instance that is running this setup.
        getMailOptionsFunction.parentScript = that;
        // Stores the function under getMailOptions on the module object resolved by name just
        // above.
        eTmp = ScriptRuntime.setObjectProp(exports, "getMailOptions", getMailOptionsFunction, cx);

        // add to exports
        exports = ScriptRuntime.name(cx, scope, "MMJCmSystemOptionUtils");
        // id 2 dispatches to getInputViewSettings. The module object is looked up by name again
        // before each export, so each function lands on whatever MMJCmSystemOptionUtils names in
        // scope at that moment.
        MMJCmSystemOptionUtils getInputViewSettingsFunction = new MMJCmSystemOptionUtils(scope, cx, 2);
        getInputViewSettingsFunction.parentScript = that;
        eTmp = ScriptRuntime.setObjectProp(exports, "getInputViewSettings",
                getInputViewSettingsFunction, cx);

        // add to exports
        exports = ScriptRuntime.name(cx, scope, "MMJCmSystemOptionUtils");
        // id 3 dispatches to setInputViewSettings, the first of the two exports for which
        // getParamCount reports a parameter.
        MMJCmSystemOptionUtils setInputViewSettingsFunction = new MMJCmSystemOptionUtils(scope, cx, 3);
        setInputViewSettingsFunction.parentScript = that;
        eTmp = ScriptRuntime.setObjectProp(exports, "setInputViewSettings",
                setInputViewSettingsFunction, cx);

        // add to exports
        exports = ScriptRuntime.name(cx, scope, "MMJCmSystemOptionUtils");
        // id 4 dispatches to setSearchMarkInfo, which also takes one parameter.
        MMJCmSystemOptionUtils setSearchMarkInfoFunction = new MMJCmSystemOptionUtils(scope, cx, 4);
        setSearchMarkInfoFunction.parentScript = that;
        eTmp = ScriptRuntime.setObjectProp(exports, "setSearchMarkInfo", setSearchMarkInfoFunction,
                cx);

        // add to exports
        exports = ScriptRuntime.name(cx, scope, "MMJCmSystemOptionUtils");
        // id 5 dispatches to getSearchMarkInfo, the reader for what setSearchMarkInfo stores.
        MMJCmSystemOptionUtils getSearchMarkInfoFunction = new MMJCmSystemOptionUtils(scope, cx, 5);
        getSearchMarkInfoFunction.parentScript = that;
        eTmp = ScriptRuntime.setObjectProp(exports, "getSearchMarkInfo", getSearchMarkInfoFunction,
                cx);

        // This is the value returned by the getSearchMarkInfo assignment, the last of the five.
        return eTmp;
    }

    /**
     * Returns the stored input view settings and fills in any of the eleven MMJWorkSettings keys
     * that are missing. A non-empty stored string is parsed; otherwise an empty object is used. A
     * falsy parse result is replaced by a full default object, while a truthy object keeps its
     * stored values and gains only the keys it lacks. Nothing is written back, so defaults are
     * applied again on every call.
     */
    private static Object getInputViewSettings(MMJCmSystemOptionUtils that, Context cx,
        Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable _this = that.getParentScope();
        // eTmp is scratch space for the property reads in the fill-in conditions and the results
        // of the assignments.
        Object eTmp;
        eTmp = Undefined.instance;

        // read the stored input view settings, which are kept as JSON
        Object inputViewSettingsStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                        _this, "Titanium"), "App", cx, _this), "Properties", cx, _this),
                "getString", cx, _this), ScriptRuntime.lastStoredScriptable(cx),
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "MMJCmSystemOptionKey"),
                        "KEY_TEXTEDITOR_INPUTVIEW_SETTINGS", cx, _this), cx, _this);

        // Ends up as either the parsed value or a fresh empty object. The empty object is truthy,
        // so it goes through the fill-in branch, where all eleven keys get their defaults.
        Object inputViewSettings;
        // Uses the same null/undefined guard as the mail fields. Here the fallback is an empty
        // object, not null.
        if(inputViewSettingsStr != null && inputViewSettingsStr != Undefined.instance)
        {
            // check length of inputViewSettingsStr
            Object length = ScriptRuntime.getObjectProp(inputViewSettingsStr, "length", cx, _this);
            // 0 < length as in getMailOptions. An empty stored string takes the else branch and
            // gives {}.
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                inputViewSettings = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.name(cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), inputViewSettingsStr, cx, _this);
            }
            else
            {
                // default value
                inputViewSettings = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
                        ScriptRuntime.emptyArgs, new int[0], cx, _this);
            }
        }
        else
        {
            // default value
            inputViewSettings = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
                    ScriptRuntime.emptyArgs, new int[0], cx, _this);
        }

        // default for auto insert mode
        Boolean autoModeDefault = Boolean.FALSE;
        // Only a falsy parse result reaches the true branch, because both empty-object fallbacks
        // are truthy. Example: a stored 'null' parses to null, toBoolean gives false, and this
        // default object replaces it. Its eleven values mirror the per-key defaults in the else
        // branch, so change both places together.
        if(!ScriptRuntime.toBoolean(inputViewSettings))
        {
            // default InputView settings
            inputViewSettings = ScriptRuntime.newObjectLiteral(new Object[] {
                    "MMJWorkSettingsGranularityType", "MMJWorkSettingsAutoInsert",
                    "MMJWorkSettingsAutoInsertDelayInterval", "MMJWorkSettingsInputMode",
                    "MMJWorkSettingsHandwritingPanelType", "MMJWorkSettingsStrokeColor",
                    "MMJWorkSettingsStrokeWidthType", "MMJWorkSettingsRecognitionFilter",
                    "MMJWorkSettingsWordSplitSpaceRatio", "MMJWorkSettingsAutoScroll",
                    "MMJWorkSettingsAutoScrollDelayInterval" }, new Object[] {
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                            "MAZEC_GRANULARITY_FDI_HIGH", cx, _this), autoModeDefault,
                    DEFAULT_AUTO_INSERT_DELAY_INTERVAL,
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                            "INPUTMODE_TEXT", cx, _this),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                            "MAZEC_PANEL_SINGLE_ON_PORTRAIT", cx, _this),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            _this, "MMJEdTextStyleUtils"), "getColorArray", cx, _this),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this,
                                    "MMJCmColorKey"), "KEY_BLACK", cx, _this), cx, _this),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                            "MAZEC_LINEWIDTHTYPE_NORMAL", cx, _this),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                            "MAZEC_RF_ALL", cx, _this), DEFAULT_WORD_SPLIT_SPACE_RATIO, Boolean.TRUE
                            ,
                    DEFAULT_AUTO_SCROLL_DELAY_INTERVAL }, new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0 }, cx, _this);
        }
        else
        {
            // fill in every missing setting with its default value
            Object forScopeTmp = inputViewSettings;

            // setting of edit granularity
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsGranularityType", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsGranularityType", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // The test uses loose equality with the global undefined, so a key that is
                // missing, undefined or null gets its default. Stored false, 0 or '' are kept.
                // Example: stored {"MMJWorkSettingsAutoScroll":false} keeps false, and only the
                // other ten keys are filled.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp, "MMJWorkSettingsGranularityType",
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                                "MAZEC_GRANULARITY_FDI_HIGH", cx, _this), cx);
            }

            // setting of auto insert mode
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsAutoInsert", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsAutoInsert", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Uses the same false default as the full default object, through autoModeDefault.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp, "MMJWorkSettingsAutoInsert",
                        autoModeDefault, cx);
            }

            // setting of auto insert delay interval
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsAutoInsertDelayInterval", cx, _this), ScriptRuntime.name(cx,
                    _this, "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsAutoInsertDelayInterval", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Uses DEFAULT_AUTO_INSERT_DELAY_INTERVAL, 600, which is also shared with the full
                // default object.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp,
                        "MMJWorkSettingsAutoInsertDelayInterval", DEFAULT_AUTO_INSERT_DELAY_INTERVAL,
                        cx);
            }

            // setting of inputView
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp, "MMJWorkSettingsInputMode"
                    , cx, _this), ScriptRuntime.name(cx, _this, "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsInputMode", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // editorModule is resolved by name on every call. If it is not defined in the
                // parent scope, the lookup throws a ReferenceError instead of returning undefined.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp, "MMJWorkSettingsInputMode",
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                                "INPUTMODE_TEXT", cx, _this), cx);
            }

            // setting of panel layout type
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsHandwritingPanelType", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsHandwritingPanelType", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Default panel type is editorModule's MAZEC_PANEL_SINGLE_ON_PORTRAIT, the same
                // value the full default object uses.
                eTmp = ScriptRuntime
                        .setObjectProp(forScopeTmp, "MMJWorkSettingsHandwritingPanelType",
                                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this,
                                        "editorModule"), "MAZEC_PANEL_SINGLE_ON_PORTRAIT", cx,
                                        _this), cx);
            }

            // setting of stroke color
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsStrokeColor", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsStrokeColor", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // black
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp, "MMJWorkSettingsStrokeColor",
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(
                                cx, _this, "MMJEdTextStyleUtils"), "getColorArray", cx, _this),
                                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime
                                .getObjectProp(ScriptRuntime.name(cx, _this, "MMJCmColorKey"),
                                        "KEY_BLACK", cx, _this), cx, _this), cx);
            }

            // setting of stroke width type
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsStrokeWidthType", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsStrokeWidthType", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Default stroke width type is editorModule's MAZEC_LINEWIDTHTYPE_NORMAL.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp, "MMJWorkSettingsStrokeWidthType",
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "editorModule"),
                                "MAZEC_LINEWIDTHTYPE_NORMAL", cx, _this), cx);
            }

            // setting of recognition filter
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsRecognitionFilter", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsRecognitionFilter", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Default recognition filter is editorModule's MAZEC_RF_ALL.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp,
                        "MMJWorkSettingsRecognitionFilter", ScriptRuntime.getObjectProp(ScriptRuntime
                                .name(cx, _this, "editorModule"), "MAZEC_RF_ALL", cx, _this), cx);
            }

            // setting of word split space ratio
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsWordSplitSpaceRatio", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsWordSplitSpaceRatio", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Uses DEFAULT_WORD_SPLIT_SPACE_RATIO, 0.3, which is also shared with the full
                // default object.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp,
                        "MMJWorkSettingsWordSplitSpaceRatio", DEFAULT_WORD_SPLIT_SPACE_RATIO, cx);
            }

            // setting of auto scroll
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsAutoScroll", cx, _this), ScriptRuntime.name(cx, _this,
                    "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsAutoScroll", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Auto scroll defaults to true, unlike auto insert, which defaults to false.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp, "MMJWorkSettingsAutoScroll",
                        Boolean.TRUE, cx);
            }

            // setting of auto scroll delay interval
            if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(forScopeTmp,
                    "MMJWorkSettingsAutoScrollDelayInterval", cx, _this), ScriptRuntime.name(cx,
                    _this, "undefined"))
                    || ((eTmp = ScriptRuntime.getObjectProp(forScopeTmp,
                            "MMJWorkSettingsAutoScrollDelayInterval", cx, _this)) == null || eTmp == Undefined.instance))
            {
                // Uses DEFAULT_AUTO_SCROLL_DELAY_INTERVAL, 0.5, which is also shared with the full
                // default object.
                eTmp = ScriptRuntime.setObjectProp(forScopeTmp,
                        "MMJWorkSettingsAutoScrollDelayInterval", DEFAULT_AUTO_SCROLL_DELAY_INTERVAL,
                        cx);
            }
        } // end if

        // Returns either the parsed object, now carrying the added defaults, or the new full
        // default object.
        return inputViewSettings;
    }

    // auto insert delay interval
    private static Integer DEFAULT_AUTO_INSERT_DELAY_INTERVAL = new Integer(600);

    // word split space ratio
    private static Double DEFAULT_WORD_SPLIT_SPACE_RATIO = OptRuntime.wrapDouble(0.3);

    // auto scroll delay interval
    private static Double DEFAULT_AUTO_SCROLL_DELAY_INTERVAL = OptRuntime.wrapDouble(0.5);

    /**
     * Replaces the whole stored settings with JSON.stringify of the first argument. Nothing is
     * merged with the stored value or the defaults here, since getInputViewSettings fills gaps on
     * read. The write comes before the mmjinputViewWorkSettingsDidChange event, fired on
     * Titanium.App with an empty payload, so listeners that read the settings see the new value.
     */
    private static Object setInputViewSettings(MMJCmSystemOptionUtils that, Context cx,
        Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable _this = that.getParentScope();
        // A missing argument is padded to undefined instead of indexing past the array. Any extra
        // arguments are ignored.
        Object settings = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];

        // store the settings as JSON
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"), "App", cx,
                        _this), "Properties", cx, _this), "setString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(
                        ScriptRuntime.name(cx, _this, "MMJCmSystemOptionKey"),
                        "KEY_TEXTEDITOR_INPUTVIEW_SETTINGS", cx, _this), OptRuntime.call1(
                        ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _this, "JSON"),
                                "stringify", cx, _this),
                        ScriptRuntime.lastStoredScriptable(cx), settings, cx, _this), cx, _this);

        // notify that the input view settings have changed
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                ScriptRuntime.name(cx, _this, "Titanium"), "App", cx, _this), "fireEvent", cx, _this)
                , ScriptRuntime.lastStoredScriptable(cx), "mmjinputViewWorkSettingsDidChange",
                ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
                        new int[0], cx, _this), cx, _this);

        // Returns undefined to script callers.
        return Undefined.instance;
    }

    /**
     * Stores JSON.stringify of the first argument under KEY_SEARCH_MARKINFO, overwriting any
     * earlier value. Unlike setInputViewSettings, it fires no change event.
     */
    private static Object setSearchMarkInfo(MMJCmSystemOptionUtils that, Context cx,
        Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable _this = that.getParentScope();
        // A missing argument is padded to undefined, the same way as in setInputViewSettings.
        Object params = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];

        // store the mark info as JSON
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"), "App", cx,
                        _this), "Properties", cx, _this), "setString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(
                        ScriptRuntime.name(cx, _this, "MMJCmSystemOptionKey"), "KEY_SEARCH_MARKINFO"
                        , cx, _this), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.name(cx, _this, "JSON"), "stringify", cx, _this),
                        ScriptRuntime.lastStoredScriptable(cx), params, cx, _this), cx, _this);

        // Returns undefined to script callers.
        return Undefined.instance;
    }

    /**
     * Returns the stored object, or null when no non-empty string is stored, after turning its
     * filterMark into a number with parseInt(value, 10). Example: stored {"filterMark":"12"} gives
     * filterMark 12, '12abc' gives 12, and 'abc' gives NaN. A number such as 7 passes through as
     * 7, and other properties are returned as parsed.
     */
    private static Object getSearchMarkInfo(MMJCmSystemOptionUtils that, Context cx,
        Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable _this = that.getParentScope();
        // filterMark starts as undefined and is reassigned only inside the inner check.
        Object filterMark;
        filterMark = Undefined.instance;

        // read the stored mark info, which is kept as JSON
        Object paramsStr = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime
                .getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _this, "Titanium"),
                        "App", cx, _this), "Properties", cx, _this), "getString", cx, _this),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime
                        .name(cx, _this, "MMJCmSystemOptionKey"), "KEY_SEARCH_MARKINFO", cx, _this),
                cx, _this);

        // default setting for 'params' is null
        Object params = null;
        // Uses the same null/undefined guard as the other readers. params stays null when nothing
        // usable is stored.
        if(paramsStr != null && paramsStr != Undefined.instance)
        {
            // check length of paramsStr
            Object length = ScriptRuntime.getObjectProp(paramsStr, "length", cx, _this);
            // Example: a zero-length stored string fails 0 < 0, so params is returned as null.
            if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length))
            {
                // parse the stored property data
                params = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(
                        cx, _this, "JSON"), "parse", cx, _this), ScriptRuntime
                        .lastStoredScriptable(cx), paramsStr, cx, _this);

                // valid check
                if(params != null && params != Undefined.instance
                        && !ScriptRuntime.eq(params, ScriptRuntime.name(cx, _this, "undefined"))
                        && !ScriptRuntime.eq(ScriptRuntime.getObjectProp(params, "filterMark", cx,
                                _this), ScriptRuntime.name(cx, _this, "undefined")))
                {
                    // This is reached only when params is non-null and its filterMark is not
                    // loosely equal to undefined. A null or missing filterMark is therefore left
                    // untouched. The value is read again here and written back converted, so the
                    // returned object is changed in place.
                    if((filterMark = ScriptRuntime.getObjectProp(params, "filterMark", cx, _this)) != null
                            && filterMark != Undefined.instance)
                    {
                        // convert String to Number by parseInt
                        ScriptRuntime.setObjectProp(params, "filterMark",
                                OptRuntime.callName(new Object[] { ScriptRuntime.getObjectProp(params,
                                        "filterMark", cx, _this), PARSE_RADIX }, "parseInt", cx, _this),
                                cx);
                    }
                } // end if
            }
        } // end if

        // Returns null, the parsed value unchanged, or the parsed object with filterMark
        // converted.
        return params;
    }

    // parse radix
    private static Integer PARSE_RADIX = new Integer(10);

    /**
     * Passes a new id 0 instance and the command-line arguments to TiScriptRunner.main.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmSystemOptionUtils(), args);
    }

    /**
     * Creates the top-level script instance. With id 0, call dispatches to runScript, which works
     * with the scope passed to call rather than getParentScope.
     */
    public MMJCmSystemOptionUtils()
    {
        id = 0;
    }

    /**
     * Creates one exported function for the given id. Every case, including id 1 through the
     * default branch, ends in initScriptFunction, which takes the function's parent scope and
     * prototype from scope.
     */
    public MMJCmSystemOptionUtils(Scriptable scope, Context cx, int id)
    {
        this.id = id;
        // The default branch handles id 1, and any id not listed below, as getMailOptions.
        switch(id)
        {
            default:
            {
                initGetMailOptions(cx, scope);
                break;
            }
            case 2:
            {
                initGetInputViewSettings(cx, scope);
                break;
            }
            case 3:
            {
                initSetInputViewSettings(cx, scope);
                break;
            }
            case 4:
            {
                initSetSearchMarkInfo(cx, scope);
                break;
            }
            case 5:
            {
                initGetSearchMarkInfo(cx, scope);
                break;
            }
        } // end switch(id)
    }

    /**
     * All five init methods do the same thing: initScriptFunction with the given scope and
     * Context.
     */
    private final void initGetMailOptions(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initGetInputViewSettings(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initSetInputViewSettings(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initSetSearchMarkInfo(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initGetSearchMarkInfo(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Serves as the Rhino entry point for both exec and calls from script. When this Context has
     * no top-level call yet, doTopCall sets one up and calls back into this method, so the body
     * below always runs under a top call. The id then picks the body; id 0 and any unlisted id run
     * runScript.
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        if(!ScriptRuntime.hasTopCall(cx))
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        switch(id)
        {
            default:
            {
                return runScript(this, cx, scope, thisObj, args);
            }
            case 1:
            {
                return getMailOptions(this, cx, scope, thisObj, args);
            }
            case 2:
            {
                return getInputViewSettings(this, cx, scope, thisObj, args);
            }
            case 3:
            {
                return setInputViewSettings(this, cx, scope, thisObj, args);
            }
            case 4:
            {
                return setSearchMarkInfo(this, cx, scope, thisObj, args);
            }
            case 5:
            {
                return getSearchMarkInfo(this, cx, scope, thisObj, args);
            }
        } // end switch(id)
    }

    @Override
    public final Object exec(Context cx, Scriptable scope)
    {
        // Uses scope as both the scope and this. With id 0, this reaches runScript, which does not
        // read args, so null is passed.
        return call(cx, scope, scope, null);
    }

    @Override
    public String getFunctionName()
    {
        // Every id reports an empty name, so the exported functions are reached only through the
        // properties that runScript sets.
        switch(id)
        {
            default:
            {
                return "";
            }
        } // end switch(id)
    }

    @Override
    public int getLanguageVersion()
    {
        // 0 is Rhino's Context.VERSION_DEFAULT language version.
        return 0;
    }

    @Override
    public int getParamAndVarCount()
    {
        // These counts must match getParamOrVarName. Id 1 has ten locals, id 2 three and id 5 two.
        // The default of 1 covers id 0 (the module name), id 3 (settings) and id 4 (params).
        switch(id)
        {
            default:
            {
                return 1;
            }
            case 1:
            {
                return 10;
            }
            case 2:
            {
                return 3;
            }
            case 5:
            {
                return 2;
            }
        }
    }

    @Override
    public int getParamCount()
    {
        // Only ids 3 and 4 take a parameter, which is the first name getParamOrVarName reports for
        // them. Every other entry counted by getParamAndVarCount is a local.
        switch(id)
        {
            default:
            {
                return 0;
            }
            case 3:
            {
                return 1;
            }
            case 4:
            {
                return 1;
            }
        }
    }

    @Override
    public String getParamOrVarName(int index)
    {
        // Index 0 falls to each inner default, so the first local is named there, and names follow
        // declaration order. Example: id 1 with index 3 gives mailCc, and id 2 with index 2 gives
        // autoModeDefault.
        switch(id)
        {
            default:
            {
                return "MMJCmSystemOptionUtils";
            }
            case 1:
            {
                switch(index)
                {
                    default:
                    {
                        return "mailToStr";
                    }
                    case 1:
                    {
                        return "mailTo";
                    }
                    case 2:
                    {
                        return "mailCcStr";
                    }
                    case 3:
                    {
                        return "mailCc";
                    }
                    case 4:
                    {
                        return "mailBccStr";
                    }
                    case 5:
                    {
                        return "mailBcc";
                    }
                    case 6:
                    {
                        return "mailSubjectStr";
                    }
                    case 7:
                    {
                        return "mailSubject";
                    }
                    case 8:
                    {
                        return "mailBodyStr";
                    }
                    case 9:
                    {
                        return "mailBody";
                    }
                } // end switch(index)
            }
            case 2:
            {
                switch(index)
                {
                    default:
                    {
                        return "inputViewSettingsStr";
                    }
                    case 1:
                    {
                        return "inputViewSettings";
                    }
                    case 2:
                    {
                        return "autoModeDefault";
                    }
                } // end switch(index)
            }
            case 3:
            {
                return "settings";
            }
            case 4:
            {
                return "params";
            }
            case 5:
            {
                switch(index)
                {
                    default:
                    {
                        return "paramsStr";
                    }
                    case 1:
                    {
                        return "params";
                    }
                } // end switch(index)
            }
        } // end switch(id)
    }

    @Override
    public boolean getParamOrVarConst(int index)
    {
        // No parameter or local is declared const for any id or index.
        switch(id)
        {
            default:
            {
                return false;
            }
            case 1:
            {
                switch(index)
                {
                    default:
                    {
                        return false;
                    }
                } // end switch(index)
            }
            case 2:
            {
                switch(index)
                {
                    default:
                    {
                        return false;
                    }
                } // end switch(index)
            }
            case 5:
            {
                switch(index)
                {
                    default:
                    {
                        return false;
                    }
                } // end switch(index)
            }
        } // end switch(id)
    }

    // the script object that created this function
    private MMJCmSystemOptionUtils parentScript;

    /**
     * Fixed at construction and never reassigned afterwards. 0 marks the script and 1 to 5 mark
     * the exported functions, and every switch in this class is keyed on it.
     */
    private int id;
}
