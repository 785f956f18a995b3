/*
 * Defines, on Rhino's JavaScript runtime, an undoable editor task that changes a document's title,
 * mark, alarm flag and alarm date, and can put them back. One class serves both as the top-level
 * script and as each of its functions, and the functionId chosen at construction selects which
 * static body `call` runs. Running the script (id 0) binds the constructor (id 1) globally and
 * links its prototype to MMJEdUndoableTask's. It then attaches createInstance and the prototype
 * methods. Each instance keeps old and new values in its own undoData object: execute fills it and
 * applies the new values through redo, undo restores the old ones, and save and load hand undoData
 * out and back in.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdChangeDocumentInfoTask extends NativeFunction implements Script
{
	private MMJEdChangeDocumentInfoTask owner;
	private Object[] regExps;
	/**
	 * Selects the behavior of this instance in call and in the metadata getters: 0 is the script
	 * body, 1 the constructor, 2 createInstance, and 3 to 8 getFactoryString, save, load, execute,
	 * undo and redo.
	 */
	private int functionId;
	
	/**
	 * Body of the JavaScript constructor (id 1), where thisObj is the object being built by new.
	 * It runs the base constructor on that object, then gives it a fresh undoData holding default
	 * values.
	 */
	private static Object initTask (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// The parent scope set by initScriptFunction at construction, used for every global name
		// lookup in this body.
		Scriptable global = owner.getParentScope (); 
		
		// Equivalent to MMJEdUndoableTask.call(this). getPropFunctionAndThis resolves the call
		// method and stores its receiver, which lastStoredScriptable must read back at once,
		// before any other lookup replaces it.
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (cx, global, "MMJEdUndoableTask"),
				"call",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			thisObj,
			cx,
			global);
		// Each instance gets its own undoData object, so tasks never share recorded values.
		// Titles, dates and docID start as empty strings, marks as null and flags as false. The
		// zero array marks every entry as a plain value property rather than a getter or setter.
		ScriptRuntime.setObjectProp (
			(Object) thisObj,
			"undoData",
			ScriptRuntime.newObjectLiteral (
				new Object [] { "oldTitle", "oldMark", "oldAlarmFlg", "oldAlarmDate", "newTitle", "newMark", "newAlarmFlg", "newAlarmDate", "docID" },
				new Object[] { "", null, Boolean.FALSE, "", "", null, Boolean.FALSE, "", "" },
				new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				cx,
				global),
			cx);
		return Undefined.instance;
	}

	/**
	 * Script body (id 0), which registers the class in the global scope. The constructor must be
	 * bound under its name first, because the extend call and every later step find the class by
	 * that global name.
	 */
	private static Object scriptBody (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable global, Scriptable thisObj, Object[] args)
	{
		// Sets up the script's top-level declarations in global before any binding is made.
		ScriptRuntime.initScript (owner, thisObj, cx, global, false);
		Object target;
		
		// bind and setName together perform the JavaScript assignment of the id 1 function to the
		// global name MMJEdChangeDocumentInfoTask.
		Scriptable binding = ScriptRuntime.bind (cx, global, "MMJEdChangeDocumentInfoTask");
		MMJEdChangeDocumentInfoTask function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			1);
		function.owner = owner;
		ScriptRuntime.setName (
			binding,
			function,
			cx,
			global,
			"MMJEdChangeDocumentInfoTask");
		// Calls MMJCmUtils.extend(MMJEdChangeDocumentInfoTask.prototype,
		// MMJEdUndoableTask.prototype); lastStoredScriptable again supplies MMJCmUtils as the
		// receiver.
		OptRuntime.call2 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (cx, global, "MMJCmUtils"),
				"extend",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
				"prototype",
				cx,
				global),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.name (cx, global, "MMJEdUndoableTask"),
				"prototype",
				cx,
				global),
			cx,
			global);
		target = ScriptRuntime.name (
			cx,
			global,
			"MMJEdChangeDocumentInfoTask");
		// createInstance goes on the constructor itself, as a static factory, not on the
		// prototype.
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			2);
		function.owner = owner;
		ScriptRuntime.setObjectProp (
			target,
			"createInstance",
			function,
			cx);
		// The remaining six functions go on the prototype, so every instance made through the
		// constructor shares them.
		target = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			"prototype",
			cx,
			global);
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			3);
		function.owner = owner;
		ScriptRuntime.setObjectProp (
			target,
			"getFactoryString",
			function,
			cx);
		target = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			"prototype",
			cx,
			global);
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			4);
		function.owner = owner;
		ScriptRuntime.setObjectProp (
			target,
			"save",
			function,
			cx);
		target = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			"prototype",
			cx,
			global);
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			5);
		function.owner = owner;
		ScriptRuntime.setObjectProp (
			target,
			"load",
			function,
			cx);
		target = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			"prototype",
			cx,
			global);
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			6);
		function.owner = owner;
		ScriptRuntime.setObjectProp (
			target,
			"execute",
			function,
			cx);
		target = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			"prototype",
			cx,
			global);
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			7);
		function.owner = owner;
		ScriptRuntime.setObjectProp (
			target,
			"undo",
			function,
			cx);
		target = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			"prototype",
			cx,
			global);
		function = new MMJEdChangeDocumentInfoTask (
			global,
			cx,
			8);
		function.owner = owner;
		// The script's result is the value of its last assignment, which is the redo function.
		return ScriptRuntime.setObjectProp (
			target,
			"redo",
			function,
			cx);
	}

	/**
	 * Runs new MMJEdChangeDocumentInfoTask() with no arguments, looking the constructor up by its
	 * global name at call time. Its own arguments are ignored.
	 */
	private static Object createInstance (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable global = owner.getParentScope ();
		
		return ScriptRuntime.newObject (
			ScriptRuntime.name (cx, global, "MMJEdChangeDocumentInfoTask"),
			cx, 
			global,
			ScriptRuntime.emptyArgs);
	}

	/**
	 * Returns the source text of a call to the createInstance factory registered by the script
	 * body; the receiver and arguments play no part.
	 */
	private static Object getFactoryString (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		return "MMJEdChangeDocumentInfoTask.createInstance()";
	}

	/**
	 * Returns the undoData object itself, not a copy, so later changes to the task show up in what
	 * was returned. It pairs with load, which takes such an object back as its data argument.
	 */
	private static Object save (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// padArguments fills missing positions with undefined, so args[0] exists even on a call
		// with no arguments.
		if (args.length < 1)
		{
			args = ScriptRuntime.padArguments (args, 1);
		}

		Object sheet = args[0];
		return ScriptRuntime.getObjectProp (
			thisObj,
			"undoData",
			cx);
	}

	/**
	 * Restores a task from saved data. It checks the version first, then replaces undoData
	 * wholesale with data, which is expected to carry the fields the constructor sets up.
	 */
	private static Object load (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable global = owner.getParentScope ();
		
		if (args.length < 3)
		{
			args = ScriptRuntime.padArguments (args, 3);
		}

		Object sheet = args[0];
		Object data = args[1];
		Object productVersion = args[2];
		
		// The check runs only for a productVersion that is neither null nor undefined, so a
		// missing version goes straight to restoring. A version is rejected when
		// productVersion.isInRange(PRODUCT_VERSION_1_000, PRODUCT_VERSION_CURRENT) is falsy.
		if (productVersion != null && productVersion != Undefined.instance &&
			ScriptRuntime.toBoolean (OptRuntime.call2 (
				ScriptRuntime.getPropFunctionAndThis (
					productVersion,
					"isInRange",
					cx,
					global),
				ScriptRuntime.lastStoredScriptable (cx),
				ScriptRuntime.getObjectProp (
					ScriptRuntime.name (
						cx,
						global,
						"MMJCmVersion"),
					"PRODUCT_VERSION_1_000",
					cx,
					global),
				ScriptRuntime.getObjectProp (
					ScriptRuntime.name (
						cx,
						global,
						"MMJCmVersion"),
					"PRODUCT_VERSION_CURRENT",
					cx,
					global),
				cx,
				global)) == false)
		{
			// Throws a JavaScript-level error object that script code can catch; undoData is left
			// untouched. Its message joins the prefix string and productVersion with the
			// JavaScript + operator.
			throw new JavaScriptException (
				ScriptRuntime.newObject (
					ScriptRuntime.name (
						cx,
						global,
						"MMJEdUnsupportedVersionError"),
					cx,
					global,
					new Object[] { ScriptRuntime.add ("MMJEdChangeDocumentInfoTask version ", productVersion) }),
				"/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdChangeDocumentInfoTask.js",
				113);
		}
		// Stores the reference as is, with no field copied or checked. A data object that lacks a
		// field yields undefined for it in undo and redo.
		ScriptRuntime.setObjectProp (
			(Object) thisObj,
			"undoData",
			data,
			cx);
		return Undefined.instance;
	}

	/**
	 * Records the document's current values as old and the arguments as new, and applies the
	 * change only if something differs. Returns true when redo ran and false when all four pairs
	 * match.
	 */
	private static Object execute (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable global = owner.getParentScope ();
		
		// With fewer than six arguments the missing new values become undefined, and they are then
		// stored and compared as such.
		if (args.length < 6)
		{
			args = ScriptRuntime.padArguments (args, 6);
		}

		Object sheet = args[0];
		Object docID = args[1];
		Object newTitle = args[2];
		Object newMark = args[3];
		Object newAlarmFlg = args[4];
		Object newAlarmDate = args[5];
		
		Object value;
		
		// docID is stored first so that undo and redo can address the document's alarm.
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"docID",
			docID,
			cx);
		// The old values must be read from sheet.windowController before redo runs, since redo
		// overwrites them. Each getter is called through callProp0 with the controller as its
		// receiver.
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"oldTitle",
			OptRuntime.callProp0 (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"getDocumentTitle",
				cx,
				global),
			cx);
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (thisObj, "undoData", cx),
			"oldMark",
			OptRuntime.callProp0 (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"getDocumentMark",
				cx,
				global),
			cx);
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"oldAlarmFlg",
			OptRuntime.callProp0 (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"getDocumentAlarmFlg",
				cx,
				global),
			cx);
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"oldAlarmDate",
			OptRuntime.callProp0 (
				ScriptRuntime.getObjectProp (
						sheet, "windowController", cx, global),
					"getDocumentAlarmDate",
					cx,
					global),
			cx);
		// The four new values are stored as given, with no conversion, and redo applies exactly
		// these.
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"newTitle",
			newTitle,
			cx);
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"newMark",
			newMark,
			cx);
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"newAlarmFlg",
			newAlarmFlg,
			cx);
		ScriptRuntime.setObjectProp (
			ScriptRuntime.getObjectProp (
				thisObj, "undoData", cx),
			"newAlarmDate",
			newAlarmDate,
			cx);
		// Uses JavaScript loose equality, so a null oldMark and an undefined newMark count as
		// equal, as do the number 1 and the string "1". Example: old ("Memo", null, false, "")
		// against new ("Memo", null, false, "") matches on all four fields, so execute returns
		// false and nothing is applied. Changing only the title to "Memo2" fails the first test
		// and triggers redo.
		if (ScriptRuntime.eq (
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"oldTitle",
					cx,
					global),
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"newTitle",
					cx,
					global)) == false ||
			ScriptRuntime.eq (
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"oldMark",
					cx,
					global),
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"newMark",
					cx,
					global)) == false ||
			ScriptRuntime.eq (
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"oldAlarmFlg",
					cx,
					global),
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"newAlarmFlg",
					cx,
					global)) == false ||
			ScriptRuntime.eq (
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"oldAlarmDate",
					cx,
					global),
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						thisObj, "undoData", cx),
					"newAlarmDate",
					cx,
					global)) == false)
		{
			// Applies the new values by calling this.redo(sheet) through a property lookup, so a
			// redo found earlier on the instance's prototype chain is the one that runs.
			OptRuntime.call1 (
				ScriptRuntime.getPropFunctionAndThis (
					thisObj,
					"redo",
					cx,
					global),
				ScriptRuntime.lastStoredScriptable (cx),
				sheet,
				cx,
				global);
			value = Boolean.TRUE;
		}
		else
		{
			value = Boolean.FALSE;
		}
		return value;
	}

	/**
	 * Restores the four old values on the sheet's window controller, then handles the alarm using
	 * the old flag and date. Each setter fetches windowController afresh from sheet.
	 */
	private static Object undo (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable global = owner.getParentScope ();
		
		if (args.length < 1)
		{
			args = ScriptRuntime.padArguments (args, 1);
		}

		Object sheet = args[0];
		
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentTitle",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"oldTitle",
				cx,
				global),
			cx,
			global);
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentMark",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"oldMark",
				cx,
				global),
			cx,
			global);
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentAlarmFlg",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"oldAlarmFlg",
				cx,
				global),
			cx,
			global);
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentAlarmDate",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"oldAlarmDate",
				cx,
				global),
			cx,
			global);
		// deleteAlarm is called for docID on every undo, before isAlarmDate decides whether
		// entryAlarm registers an alarm, so the delete always comes before any new entry.
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (
					cx,
					global,
					"MMJCmDocumentUtils"),
				"deleteAlarm",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx), ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"docID",
				cx,
				global),
			cx,
			global);
		// isAlarmDate(oldAlarmFlg, oldAlarmDate) decides whether an alarm is entered, and any
		// truthy result counts.
		if (ScriptRuntime.toBoolean (OptRuntime.call2 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (
					cx,
					global,
					"MMJCmDocumentUtils"),
				"isAlarmDate",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"oldAlarmFlg",
				cx,
				global),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"oldAlarmDate",
				cx,
				global),
			cx,
			global)) != false)
		{
			// entryAlarm receives docID, the old date and the old title, and the title has already
			// been restored on the controller above.
			OptRuntime.callN (
				ScriptRuntime.getPropFunctionAndThis (
					ScriptRuntime.name (cx, global, "MMJCmDocumentUtils"),
					"entryAlarm",
					cx,
					global),
				ScriptRuntime.lastStoredScriptable (cx),
				new Object[] {
					ScriptRuntime.getObjectProp (
						ScriptRuntime.getObjectProp (
							thisObj,
							"undoData",
							cx),
						"docID",
						cx,
						global),
					ScriptRuntime.getObjectProp (
						ScriptRuntime.getObjectProp (
							thisObj, "undoData", cx),
						"oldAlarmDate",
						cx,
						global),
					ScriptRuntime.getObjectProp (
						ScriptRuntime.getObjectProp (
							thisObj,
							"undoData",
							cx),
						"oldTitle",
						cx,
						global) },
				cx,
				global);
		}
		return Undefined.instance;
	}

	/**
	 * Mirror of undo using the new values. execute also calls it to apply a change for the first
	 * time, so it works from undoData alone and needs nothing else left behind by execute.
	 */
	private static Object redo (MMJEdChangeDocumentInfoTask owner, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable global = owner.getParentScope ();
		
		if (args.length < 1)
		{
			args = ScriptRuntime.padArguments (args, 1);
		}

		Object sheet = args[0];
		
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentTitle",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"newTitle",
				cx,
				global),
			cx,
			global);
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentMark",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"newMark",
				cx,
				global),
			cx,
			global);
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController",
					cx,
					global),
				"setDocumentAlarmFlg",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"newAlarmFlg",
				cx,
				global),
			cx,
			global);
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					sheet,
					"windowController", cx, global),
				"setDocumentAlarmDate",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"newAlarmDate",
				cx,
				global),
			cx,
			global);
		// Same delete-then-maybe-enter order as undo, here decided by newAlarmFlg and
		// newAlarmDate, and entryAlarm gets the new date and new title.
		OptRuntime.call1 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (
					cx,
					global,
					"MMJCmDocumentUtils"),
				"deleteAlarm",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"docID",
				cx,
				global),
			cx,
			global);
		if (ScriptRuntime.toBoolean (OptRuntime.call2 (
			ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (
					cx,
					global,
					"MMJCmDocumentUtils"),
				"isAlarmDate",
				cx,
				global),
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"newAlarmFlg",
				cx,
				global),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					thisObj,
					"undoData",
					cx),
				"newAlarmDate",
				cx,
				global),
			cx,
			global)) != false)
		{
			OptRuntime.callN (
				ScriptRuntime.getPropFunctionAndThis (
					ScriptRuntime.name (
						cx,
						global,
						"MMJCmDocumentUtils"),
					"entryAlarm",
					cx,
					global),
				ScriptRuntime.lastStoredScriptable (cx),
				new Object[] {
					ScriptRuntime.getObjectProp (
						ScriptRuntime.getObjectProp (
							thisObj,
							"undoData",
							cx),
						"docID",
						cx,
						global),
					ScriptRuntime.getObjectProp (
						ScriptRuntime.getObjectProp (
							thisObj,
							"undoData",
							cx),
						"newAlarmDate",
						cx,
						global),
					ScriptRuntime.getObjectProp (
						ScriptRuntime.getObjectProp (
							thisObj,
							"undoData",
							cx),
						"newTitle",
						cx,global) },
				cx,
				global);
		}
		return Undefined.instance;
	}
	
	/**
	 * The no-argument constructor gives functionId 0, the script body, as used by main. No scope
	 * is attached here; exec receives the scope when the script runs.
	 */
	public MMJEdChangeDocumentInfoTask ()
	{
		this.functionId = 0;
	}

	/**
	 * Creates one of the script's functions. functionId records which body call runs, and
	 * initScriptFunction sets global as the parent scope that the bodies later read back through
	 * getParentScope. Every id ends in the same initScriptFunction call, with id 1 taking the
	 * default branch.
	 */
	public MMJEdChangeDocumentInfoTask (Scriptable global, Context cx, int id)
	{
		this.functionId = id;
		
		switch (id)
		{
		default:
			init1 (cx, global);
			break;
		case 2:
			init2 (cx, global);
			break;
		case 3:
			init3 (cx, global);
			break;
		case 4:
			init4 (cx, global);
			break;
		case 5:
			init5 (cx, global);
			break;
		case 6:
			init6 (cx, global);
			break;
		case 7:
			init7 (cx, global);
			break;
		case 8:
			init8 (cx, global);
			break;
		}
	}

	private final void init1 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init2 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init3 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init4 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init5 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init6 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init7 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	private final void init8 (Context cx, Scriptable global)
	{
		super.initScriptFunction (cx, global);
	}

	/**
	 * Hands a script-body instance, together with the command-line arguments, to
	 * TiScriptRunner.main.
	 */
	public static void main (final String[] args)
	{
		TiScriptRunner.main (
			new MMJEdChangeDocumentInfoTask (),
			args);
	}

	/**
	 * Entry point for every JavaScript call of this object. Without an active top call, doTopCall
	 * sets one up and calls back into this method, which then passes the check and dispatches.
	 */
	@Override
	public final Object call (Context cx, Scriptable global, Scriptable thisObj, Object[] args)
	{
		if (! ScriptRuntime.hasTopCall (cx))
		{
			return ScriptRuntime.doTopCall (
				this,
				cx,
				global,
				thisObj,
				args);
		}  

		// Id 0 falls to default and runs the script body. Each static body receives this as owner,
		// so it can read this function's parent scope.
		switch (functionId)
		{
		default:
			return scriptBody (this, cx, global, thisObj, args);
		case 2:
			return createInstance (this, cx, global, thisObj, args);
		case 3:
			return getFactoryString (this, cx, global, thisObj, args);
		case 4:
			return save (this, cx, global, thisObj, args);
		case 5:
			return load (this, cx, global, thisObj, args);
		case 6:
			return execute (this, cx, global, thisObj, args);
		case 7:
			return undo (this, cx, global, thisObj, args);
		case 8:
			return redo (this, cx, global, thisObj, args);
		case 1:
			return initTask (this, cx, global, thisObj, args);
		}
	}

	/**
	 * Running the script uses scope as both the scope and this, with null arguments, which
	 * scriptBody never reads.
	 */
	@Override
	public final Object exec (Context cx, Scriptable scope)
	{
		return call (
			cx,
			scope,
			scope,
			null);
	}

	/**
	 * Every id reports an empty function name.
	 */
	@Override
	public String getFunctionName ()
	{
		switch (functionId)
		{
		default:
			return "";
		}
	}

	@Override
	public int getLanguageVersion ()
	{
		return 0;
	}

	/**
	 * Counts parameters plus local variables for each id. The default of 1 covers the script
	 * body's single declared name and the one-argument save, undo and redo; load has 3 and execute
	 * 6.
	 */
	@Override
	public int getParamAndVarCount ()
	{
		switch (functionId)
		{
		default:
			return 1;
		case 1:
			return 0;
		case 2:
			return 0;
		case 3:
			return 0;
		case 5:
			return 3;
		case 6:
			return 6;
		}
	}

	/**
	 * Only save, load, execute, undo and redo declare parameters; the script body, constructor,
	 * createInstance and getFactoryString report 0.
	 */
	@Override
	public int getParamCount ()
	{
		switch (functionId)
		{
		default:
			return 0;
		case 4:
			return 1;
		case 5:
			return 3;
		case 6:
			return 6;
		case 7:
			return 1;
		case 8:
			return 1;
		}
	}

	/**
	 * No parameter or variable of any id is const, and the nested switches on i all end in false.
	 */
	@Override
	public boolean getParamOrVarConst (int i)
	{
		boolean result;

		switch (functionId)
		{
		default:
			result = false;
			break;
		case 5:
			switch (i)
			{
			default:
				result = false;
				break;
			}
			break;
		case 6:
			switch (i)
			{
			default:
				result = false;
				break;
			}
			break;
		}
		return result;
	}

	/**
	 * Names are indexed in declaration order and match the args positions each body reads; for
	 * execute, for example, index 2 is newTitle and index 5 is newAlarmDate. The default name
	 * belongs to the script body's one variable, and ids 1 to 3 have no names.
	 */
	@Override
	public String getParamOrVarName (int index)
	{
		String value;

		switch (functionId)
		{
		default:
			value = "MMJEdChangeDocumentInfoTask";
			break;
		case 4:
			value = "sheet";
			break;
		case 7:
			value = "sheet";
			break;
		case 8:
			value = "sheet";
			break;
		case 5:
			switch (index)
			{
			default:
				value = "sheet";
				break;
			case 2:
				value = "productVersion";
				break;
			case 1:
				value = "data";
				break;
			}
			break;
		case 6:
			switch (index)
			{
			default:
				value = "sheet";
				break;
			case 1:
				value = "docID";
				break;
			case 5:
				value = "newAlarmDate";
				break;
			case 4:
				value = "newAlarmFlg";
				break;
			case 3:
				value = "newMark";
				break;
			case 2:
				value = "newTitle";
				break;
			}
			break;
		case 3:
			value = null;
			break;
		case 2:
			value = null;
			break;
		case 1:
			value = null;
			break;
		}
		return value;
	}
}
