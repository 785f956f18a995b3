/*
 * Builds one global object of constants when the script runs, and each property holds the string
 * key for one setting. Running goes through call, which first makes sure a Rhino top-level call is
 * active. runScript then declares the global, creates an empty object, assigns it to the global
 * and fills it one property at a time. The metadata getters report one top-level variable so that
 * initScript can declare it before anything is assigned. The script's result is the value of the
 * last property set.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Acts as both a Rhino function and a Script, so it can be started through exec, through call or
 * from main.
 */
public class MMJCmSystemOptionKey extends NativeFunction implements Script
{
	private MMJCmSystemOptionKey outer;
	private Object[] extraArgs;
	/**
	 * Always 0 in this class, so every switch below falls to its default branch and call always
	 * runs the top-level script.
	 */
	private int functionId = 0;

    /**
     * Returns the last value assigned, "KeyPrivacyPolicyAgreement", which becomes the script's
     * completion value.
     */
    private static Object runScript(MMJCmSystemOptionKey self, Context cx, Scriptable ___scope,
            Scriptable thisObj, Object[] args){
        // Declares the variables reported by getParamAndVarCount and getParamOrVarName, here just
        // the one global name, as non-constant and before anything is assigned.
        ScriptRuntime.initScript(self, thisObj, cx, ___scope, false);
Object undef = Undefined.instance;
// Finds the scope object that holds the global name, so the following setName writes the variable
// there rather than creating it somewhere else.
Scriptable binding = ScriptRuntime.bind(cx, ___scope, "MMJCmSystemOptionKey");
// An object literal with no properties and no getters or setters, the same as {} in script.
Object keyTable = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, ___scope);
ScriptRuntime.setName(binding, keyTable, cx, ___scope, "MMJCmSystemOptionKey");
// The global is looked up again before every assignment, so each property lands on whatever object
// the name refers to at that moment. Replacing the object partway through the run would split the
// keys across two objects.
Object ___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
// The property name is the constant and the value is the string key it stands for. Changing a
// value changes the key that every reader of this constant uses. Adding a constant needs another
// lookup-and-set pair in this same pattern.
ScriptRuntime.setObjectProp(___lhs_1, "KEY_TEXTEDITOR_INPUTVIEW_SETTINGS", "TextEditorInputViewSettings", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EMAIL_TO", "SysOpEmailTo", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EMAIL_CC", "SysOpEmailCc", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EMAIL_BCC", "SysOpEmailBcc", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EMAIL_SUBJECT", "SysOpEmailSubject", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EMAIL_BODY", "SysOpEmailBody", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_PDF_BACKGROUND", "SysOpPDFBackground", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_PDF_LINE", "SysOpPDFLine", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_LANGUAGE_LIST", "SysOpLanguageList", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_STROKE_SETTING", "SysOpStrokeSetting", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_INPUTMODE", "MMJWorkSettingsInputMode", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_FILTER", "MMJWorkSettingsRecognitionFilter", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_WIDTH", "MMJWorkSettingsStrokeWidthType", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_COLOR", "MMJWorkSettingsStrokeColor", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_HANDWRITING_PANEL_TYPE", "MMJWorkSettingsHandwritingPanelType", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_CANDIDATE_LISTING_TYPE", "MMJWorkSettingsCandidateListingType", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_AUTO_INSERT", "MMJWorkSettingsAutoInsert", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_AUTO_INSERT_DELAY_INTERVAL", "MMJWorkSettingsAutoInsertDelayInterval", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_MAZEC_GRANULARITY_TYPE", "MMJWorkSettingsGranularityType", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_TWITTER_ACCOUNT", "SysOpTwitterAccount", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_TWITTER_PASSWORD_LENGTH", "SysOpTwitterPassLen", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_TWITTER_ACCESS_TOKEN", "SysOpTwitterAccessToken", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_TWITTER_ACCESS_TOKEN_SECRET", "SysOpTwitterAccessTokenSecret", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_DEFAULT_DOCUMENTSTYLE", "KeyDefaultDocumentStyle", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_SEARCH_MARKINFO", "KeySearchMarkInfo", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_GYALLERY_SHOW", "KeyGalleryShow", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_HIDE_MAZEC_INSTALL_GUIDE", "KeyHideMazecInstallGuide", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_DEFAULT_NOTEBOOK", "SysOpEvernoteDefaultNotebook", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_DEFAULT_JPEG", "SysOpEvernoteDefaultJpeg", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_DEFAULT_7DOC", "SysOpEvernoteDefault7Doc", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_SHOT_NOTEBOOK", "SysOpEvernoteShotNotebook", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_SHOT_TAG", "SysOpEvernoteShotTag", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_SHOT_JPEG", "SysOpEvernoteShotJpeg", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_SHOT_7DOC", "SysOpEvernoteShot7Doc", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
ScriptRuntime.setObjectProp(___lhs_1, "KEY_EVERNOTE_SORT_NOTEBOOK", "SysOpEvernoteSortNotebook", cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmSystemOptionKey");
// setObjectProp returns the value it stored, which is why the last assignment also serves as the
// return statement.
return ScriptRuntime.setObjectProp(___lhs_1, "KEY_PRIVACY_POLICY_AGREEMENT", "KeyPrivacyPolicyAgreement", cx);
    }

    public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
                             Object[] args)
    {
        // Without an active top call, doTopCall sets one up and calls back into this method, which
        // then takes the runScript branch.
        return ScriptRuntime.hasTopCall(cx)
            ? runScript(this, cx, scope, thisObj, args)
            : ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
    }

    /**
     * The empty name marks the script body as anonymous.
     */
    public String getFunctionName() { return ""; }

    /**
     * Lets the script be launched on its own through the platform's runner.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmSystemOptionKey(), args);
    }

	/**
	 * The script body takes no parameters.
	 */
	public int getParamCount() {
	    switch (functionId) {
	        default:
	            return 0;
	    }
	}

	/**
	 * One slot, the global variable declared by initScript.
	 */
	public int getParamAndVarCount() {
	    switch (functionId) {
	        default:
	            return 1;
	    }
	}

	/**
	 * Every index maps to the single declared name, since only index 0 exists.
	 */
	public String getParamOrVarName(int index) {
	    switch (functionId) {
	        default:
	            return "MMJCmSystemOptionKey";
	    }
	}

	/**
	 * Zero is the default language version, which leaves the Context's own setting in effect.
	 */
	public int getLanguageVersion() {
	    return 0;
	}

	/**
	 * The declared global is writable, which runScript relies on when setName assigns it.
	 */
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
