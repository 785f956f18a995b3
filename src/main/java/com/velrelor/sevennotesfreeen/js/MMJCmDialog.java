/*
 * Builds a script-level MMJCmDialog object whose functions wrap the Titanium UI API: a button
 * dialog, an option list dialog, an alert with per-button callbacks, table rows, row labels and an
 * activity indicator. One NativeFunction class carries every body, and the id field picks which
 * one call runs. Running the script (id 0) binds an empty object to MMJCmDialog and attaches
 * instances with ids 1, 3, 5, 6, 7 and 8. A dialog function creates an activation scope for its
 * parameters and locals, then a click handler (id 2, 4 or 9) whose parent scope is that
 * activation. The handler therefore reads dlg, buttons, the flags and the callbacks of the call
 * that showed its dialog.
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

/**
 * Compiled form of the MMJCmDialog script. The id selects either the script body (0)
 * or one of the functions it defines.
 */
public class MMJCmDialog extends NativeFunction implements Script
{

/**
 * Set on every function instance created here. Script-level functions get the script instance, and
 * click handlers copy the value from their creating function, so both point at the same script
 * instance.
 */
private MMJCmDialog outer;
private Object[] savedArgs;
/**
 * Picks the body run by call and the parameter and variable layout reported to Rhino. Ids 1 to 9
 * are script functions, and any other value falls to the script body in call.
 */
private int id;
	
/**
 * JS signature (title, content, okFunc, cancelFunc). Shows an option dialog whose body is the
 * content view, with OK and Cancel buttons present only when their callbacks are given, and
 * returns the dialog.
 */
private static Object showDialogCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	// The activation holds the 4 parameters plus 5 locals, which is the 9 slots reported by
	// getParamAndVarCount for id 1. Entering it must be matched by the exit in finally, so the
	// context's activation stack stays balanced even when a Titanium call throws.
	Scriptable activation = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), ARGS);
	ScriptRuntime.enterActivationFunction(cx, activation);
	try
	{
		final Object[] emptyArgs = ScriptRuntime.emptyArgs;
		// The listener store is kept in the activation rather than in a Java local, because the
		// click handler looks it up by name through its parent scope to remove all listeners.
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"eventListenerStore"),ScriptRuntime.newObject(ScriptRuntime.name(cx,activation,"MMJCmListenerStore"),cx, activation,emptyArgs),cx,activation,"eventListenerStore");
		Object dialogObject = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,"Titanium"),"UI",cx, activation),"createOptionDialog",cx, activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"androidView"},new Object[]{ScriptRuntime.name(cx,activation,"content")},new int[]{0},cx, activation),cx, activation);
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"dlg"),dialogObject,cx,activation,"dlg");
		// shallowEq is a strict comparison against undefined, so a null title still gets assigned
		// to dlg.title. Only an undefined title leaves the dialog untitled.
		if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"title")))
		{
			if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"title")))
			{
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"title",ScriptRuntime.name(cx,activation,"title"),cx);
			};
		};
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"buttons"),OptRuntime.newArrayLiteral(emptyArgs,null,0,cx,activation),cx,activation,"buttons");
		Boolean flag;
		// useOK becomes true only when okFunc is neither undefined nor null, in the same two-step
		// way as `okFunc !== undefined && okFunc != null`.
		if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"okFunc")))
		{
			flag = Boolean.FALSE;
		}else{
			flag = Boolean.TRUE;
		};
		if(ScriptRuntime.toBoolean(flag))
		{
			if(ScriptRuntime.name(cx,activation,"okFunc")==null)
			{
				flag = Boolean.FALSE;
			}else{
				flag = Boolean.TRUE;
			};
		};
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"useOK"),flag,cx,activation,"useOK");
		if(ScriptRuntime.toBoolean(ScriptRuntime.name(cx,activation,"useOK")))
		{
			// OK is pushed first, so when it exists it has index 0. Its label comes from UISTR
			// with a fixed key.
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"buttons"),"push",cx, activation),ScriptRuntime.lastStoredScriptable(cx),OptRuntime.callName(new Object[]{"alert.okButton.title"},"UISTR",cx,activation),cx, activation);
		};
		// useCancel is derived from cancelFunc by the same undefined-then-null test as useOK.
		if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"cancelFunc")))
		{
			flag = Boolean.FALSE;
		}else{
			flag = Boolean.TRUE;
		};
		if(ScriptRuntime.toBoolean(flag))
		{
			if(ScriptRuntime.name(cx,activation,"cancelFunc")==null)
			{
				flag = Boolean.FALSE;
			}else{
				flag = Boolean.TRUE;
			};
		};
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"useCancel"),flag,cx,activation,"useCancel");
		// When there is no usable cancelFunc, dlg.cancel is -1 and no button is pushed for it.
		if(!ScriptRuntime.toBoolean(ScriptRuntime.name(cx,activation,"useCancel")))
		{
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"cancel",OptRuntime.minusOneObj,cx);
		}else{
			// Cancel is pushed after OK, so it is the last button. dlg.cancel is then set to
			// buttons.length measured after the push. For example, with both callbacks the buttons
			// are [OK, Cancel] and cancel is 2, and with only cancelFunc they are [Cancel] and
			// cancel is 1.
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"buttons"),"push",cx, activation),ScriptRuntime.lastStoredScriptable(cx),OptRuntime.callName(new Object[]{"alert.cancelButton.title"},"UISTR",cx,activation),cx, activation);
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"cancel",ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"buttons"),"length",cx,activation),cx);
		};
		// Assigned only after every push, so the dialog receives the final list.
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"buttonNames",ScriptRuntime.name(cx,activation,"buttons"),cx);
		final Object[] listenerArgs = new Object[3];
		listenerArgs[0] = ScriptRuntime.name(cx,activation,"dlg");
		listenerArgs[1] = "click";
		// Each showDialog call gets its own id-2 handler scoped to this activation. Several open
		// dialogs therefore keep separate dlg, buttons and flag values.
		MMJCmDialog clickHandler = new MMJCmDialog(activation,cx,2);
		clickHandler.outer = f.outer;
		listenerArgs[2] = clickHandler;
		// The handler is registered through eventListenerStore.addEventListener(dlg, "click",
		// handler), not directly on dlg. This lets the handler later drop every listener with one
		// removeAllEventListeners call.
		Callable func = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"eventListenerStore"), "addEventListener", cx,activation);
		Scriptable funcThis = ScriptRuntime.lastStoredScriptable(cx);
		OptRuntime.callN(func,funcThis,listenerArgs,cx, activation);
		// The click listener is registered before show is called.
		OptRuntime.callProp0(ScriptRuntime.name(cx,activation,"dlg"), "show", cx,activation);
		return ScriptRuntime.name(cx,activation,"dlg");
	}finally{
		ScriptRuntime.exitActivationFunction(cx);
	}
}

/**
 * Script body. It creates the MMJCmDialog namespace object in the given scope and attaches six
 * function instances to it. The completion value is the value of the last assignment, which is the
 * showAlertDialog function.
 */
private static Object runScript(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	// Declares the script's top-level names in the scope before any of them is assigned.
	ScriptRuntime.initScript(f, thisObj, cx, scope, false);
	Scriptable s = scope;
	Object result = Undefined.instance;
	ScriptRuntime.setName(ScriptRuntime.bind(cx,s,"MMJCmDialog"),ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,ScriptRuntime.emptyArgs,new int[0],cx, s),cx,s,"MMJCmDialog");
	Object showDialogTarget = ScriptRuntime.name(cx,s,"MMJCmDialog");
	MMJCmDialog showDialogFunc;
	// Each function instance gets the script scope as its parent. Free names inside the functions,
	// such as Titanium, UISTR, MMJCmUIConsts, editorModule and MMJCmUtils, are therefore looked up
	// from that scope at call time.
	showDialogFunc = new MMJCmDialog(s,cx,1);
	showDialogFunc.outer = f;
	ScriptRuntime.setObjectProp(showDialogTarget,"showDialog",showDialogFunc,cx);
	Object showOptionDialogTarget = ScriptRuntime.name(cx,s,"MMJCmDialog");
	MMJCmDialog showOptionDialogFunc;
	showOptionDialogFunc = new MMJCmDialog(s,cx,3);
	showOptionDialogFunc.outer = f;
	ScriptRuntime.setObjectProp(showOptionDialogTarget,"showOptionDialog",showOptionDialogFunc,cx);
	Object createTableViewRowTarget = ScriptRuntime.name(cx,s,"MMJCmDialog");
	MMJCmDialog createTableViewRowFunc;
	createTableViewRowFunc = new MMJCmDialog(s,cx,5);
	createTableViewRowFunc.outer = f;
	ScriptRuntime.setObjectProp(createTableViewRowTarget,"createTableViewRow",createTableViewRowFunc,cx);
	Object createLabelTarget = ScriptRuntime.name(cx,s,"MMJCmDialog");
	MMJCmDialog createLabelFunc;
	createLabelFunc = new MMJCmDialog(s,cx,6);
	createLabelFunc.outer = f;
	ScriptRuntime.setObjectProp(createLabelTarget,"createLabelOnTableViewRow",createLabelFunc,cx);
	Object createIndicatorTarget = ScriptRuntime.name(cx,s,"MMJCmDialog");
	MMJCmDialog createIndicatorFunc;
	createIndicatorFunc = new MMJCmDialog(s,cx,7);
	createIndicatorFunc.outer = f;
	ScriptRuntime.setObjectProp(createIndicatorTarget,"createIndicator",createIndicatorFunc,cx);
	Object showAlertDialogTarget = ScriptRuntime.name(cx,s,"MMJCmDialog");
	MMJCmDialog showAlertDialogFunc;
	showAlertDialogFunc = new MMJCmDialog(s,cx,8);
	showAlertDialogFunc.outer = f;
	result = ScriptRuntime.setObjectProp(showAlertDialogTarget,"showAlertDialog",showAlertDialogFunc,cx);
	return result;
}

/**
 * Click handler for showDialog, JS signature (e). It has no activation of its own: e comes
 * straight from the arguments, and all other names come from the showDialog activation that is its
 * parent scope.
 */
private static Object dismissDialogCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable parentScope = f.getParentScope();
	Object[] args = ARGS;
	// Pads a call made with no arguments so that e is undefined instead of the array being indexed
	// out of range.
	if(args.length<1)
	{
		args = ScriptRuntime.padArguments(args,1);
	};
	Object e = args[0];
	// All listeners are removed before a callback runs, so one dialog fires at most one of okFunc
	// and cancelFunc.
	OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"eventListenerStore"),"removeAllEventListeners",cx,parentScope);
	// the cancel button is always the last one
	if(ScriptRuntime.eq(OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"buttons"),"length",cx,parentScope) )-ScriptRuntime.toNumber(OptRuntime.oneObj)),ScriptRuntime.getObjectProp(e,"index",cx,parentScope))&&ScriptRuntime.toBoolean(ScriptRuntime.name(cx,parentScope,"useCancel"))||ScriptRuntime.shallowEq(Boolean.TRUE,ScriptRuntime.getObjectProp(e,"cancel",cx,parentScope)))
	{
		// Reached when the clicked index equals buttons.length - 1 (loose equality) while
		// useCancel is set, or when e.cancel is strictly true. For example, with buttons [OK,
		// Cancel], index 1 gives 2 - 1 = 1, so cancelFunc runs.
		OptRuntime.callName0("cancelFunc",cx,parentScope);
	}else{
		// Every other click runs okFunc if useOK is set, and otherwise calls nothing. With buttons
		// [OK] only, index 0 equals 1 - 1 but useCancel is false, so okFunc runs.
		if(ScriptRuntime.toBoolean(ScriptRuntime.name(cx,parentScope,"useOK")))
		{
			OptRuntime.callName0("okFunc",cx,parentScope);
		};
	};
	return Undefined.instance;
}

/**
 * JS signature (title, options, selIndex, selFunc, cancelFunc). Shows a single-choice list
 * starting at selIndex, with an optional Cancel button, and returns the dialog.
 */
private static Object showOptionDialogCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable activation = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), ARGS);
	ScriptRuntime.enterActivationFunction(cx, activation);
	try
	{
		final Object[] emptyArgs = ScriptRuntime.emptyArgs;
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"eventListenerStore"),ScriptRuntime.newObject(ScriptRuntime.name(cx,activation,"MMJCmListenerStore"),cx, activation,emptyArgs),cx,activation,"eventListenerStore");
		// The list items and the initial selection go straight into the dialog's creation
		// properties.
		Object dialogObject = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,"Titanium"),"UI",cx, activation),"createOptionDialog",cx, activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"options","selectedIndex"},new Object[]{ScriptRuntime.name(cx,activation,"options"),ScriptRuntime.name(cx,activation,"selIndex")},new int[]{0,0},cx, activation),cx, activation);
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"dlg"),dialogObject,cx,activation,"dlg");
		if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"title")))
		{
			if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"title")))
			{
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"title",ScriptRuntime.name(cx,activation,"title"),cx);
			};
		};
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"buttons"),OptRuntime.newArrayLiteral(emptyArgs,null,0,cx,activation),cx,activation,"buttons");
		Boolean flag;
		// useCancel is true only when cancelFunc is neither undefined nor null. No OK button
		// exists in this dialog.
		if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,activation,"undefined"),ScriptRuntime.name(cx,activation,"cancelFunc")))
		{
			flag = Boolean.FALSE;
		}else{
			flag = Boolean.TRUE;
		};
		if(ScriptRuntime.toBoolean(flag))
		{
			if(ScriptRuntime.name(cx,activation,"cancelFunc")==null)
			{
				flag = Boolean.FALSE;
			}else{
				flag = Boolean.TRUE;
			};
		};
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"useCancel"),flag,cx,activation,"useCancel");
		if(!ScriptRuntime.toBoolean(ScriptRuntime.name(cx,activation,"useCancel")))
		{
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"cancel",OptRuntime.minusOneObj,cx);
		}else{
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"buttons"),"push",cx, activation),ScriptRuntime.lastStoredScriptable(cx),OptRuntime.callName(new Object[]{"alert.cancelButton.title"},"UISTR",cx,activation),cx, activation);
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"cancel",ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"options"),"length",cx,activation),cx);
		};
		ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,activation,"dlg"),"buttonNames",ScriptRuntime.name(cx,activation,"buttons"),cx);
		final Object[] listenerArgs = new Object[3];
		listenerArgs[0] = ScriptRuntime.name(cx,activation,"dlg");
		listenerArgs[1] = "click";
		// Each showOptionDialog call gets its own id-4 handler bound to this activation's dlg,
		// eventListenerStore and callbacks.
		MMJCmDialog clickHandler = new MMJCmDialog(activation,cx,4);
		clickHandler.outer = f.outer;
		listenerArgs[2] = clickHandler;
		Callable func = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"eventListenerStore"), "addEventListener", cx,activation);
		Scriptable funcThis = ScriptRuntime.lastStoredScriptable(cx);
		OptRuntime.callN(func,funcThis,listenerArgs,cx, activation);
		OptRuntime.callProp0(ScriptRuntime.name(cx,activation,"dlg"), "show", cx,activation);
		return ScriptRuntime.name(cx,activation,"dlg");
	}finally{
		ScriptRuntime.exitActivationFunction(cx);
	}
}

/**
 * Click handler for showOptionDialog, JS signature (e). It reads selFunc and cancelFunc from the
 * activation of the call that created it.
 */
private static Object dismissOptionDialogCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable parentScope = f.getParentScope();
	Object[] args = ARGS;
	if(args.length<1)
	{
		args = ScriptRuntime.padArguments(args,1);
	};
	Object e = args[0];
	// Listeners are cleared first, so the dialog delivers at most one selection or cancel.
	OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"eventListenerStore"),"removeAllEventListeners",cx,parentScope);
	// A click that is neither a button press nor has cancel strictly true counts as a list pick.
	// selFunc then receives e.index, so picking the third option calls selFunc(2).
	if(!ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(e,"button",cx,parentScope))&&!ScriptRuntime.shallowEq(Boolean.TRUE,ScriptRuntime.getObjectProp(e,"cancel",cx,parentScope)))
	{
		OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(e,"index",cx,parentScope)},"selFunc",cx,parentScope);
	}else{
		// Button presses and cancels call cancelFunc only when it is neither null nor undefined.
		// Otherwise nothing is called.
		if(ScriptRuntime.name(cx,parentScope,"cancelFunc")!=null&&!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),ScriptRuntime.name(cx,parentScope,"cancelFunc")))
		{
			OptRuntime.callName0("cancelFunc",cx,parentScope);
		};
	};
	return Undefined.instance;
}

/**
 * JS signature (options). Creates a Titanium table row from options at a fixed row height. When
 * needed, it draws the title as a separate label and the child marker as an image, then returns
 * the row.
 */
private static Object createTableViewRowCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable parentScope = f.getParentScope();
	Object[] args = ARGS;
	if(args.length<1)
	{
		args = ScriptRuntime.padArguments(args,1);
	};
	Object options = args[0];
	Object title = Undefined.instance;
	if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),options)||options==null)
	{
		options = "";
	};
	// Any height passed in options is overwritten by the shared row-height constant.
	ScriptRuntime.setObjectProp(options,"height",ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"MMJCmUIConsts"),"TABLE_VIEW_ROW_HEIGHT",cx,parentScope),cx);
	Object fontSize = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"MMJCmUIConsts"),"TABLE_VIEW_ROW_FONT_SIZE",cx,parentScope);
	// The density type returned by editorModule decides below whether the custom submenu icon is
	// used.
	Object density = OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"editorModule"), "getDensityType", cx,parentScope);
	// rows with children get a submenu icon on xhigh and denser screens and on tv
	Boolean addSubmenuIcon;
	// Only hasChild strictly equal to true counts. A truthy non-boolean value leaves
	// addSubmenuIcon false.
	if(!ScriptRuntime.shallowEq(Boolean.TRUE,ScriptRuntime.getObjectProp(options,"hasChild",cx,parentScope)))
	{
		addSubmenuIcon = Boolean.FALSE;
	}else{
		addSubmenuIcon = Boolean.TRUE;
	};
	if(ScriptRuntime.toBoolean(addSubmenuIcon))
	{
		// Each density is compared with loose equality, and the next one is tried only while no
		// match has been found.
		if(!ScriptRuntime.eq("xhigh",density))
		{
			addSubmenuIcon = Boolean.FALSE;
		}else{
			addSubmenuIcon = Boolean.TRUE;
		};
		if(!ScriptRuntime.toBoolean(addSubmenuIcon))
		{
			if(!ScriptRuntime.eq("xxhigh",density))
			{
				addSubmenuIcon = Boolean.FALSE;
			}else{
				addSubmenuIcon = Boolean.TRUE;
			};
			if(!ScriptRuntime.toBoolean(addSubmenuIcon))
			{
				if(!ScriptRuntime.eq("xxxhigh",density))
				{
					addSubmenuIcon = Boolean.FALSE;
				}else{
					addSubmenuIcon = Boolean.TRUE;
				};
				if(!ScriptRuntime.toBoolean(addSubmenuIcon))
				{
					if(!ScriptRuntime.eq("tv",density))
					{
						addSubmenuIcon = Boolean.FALSE;
					}else{
						addSubmenuIcon = Boolean.TRUE;
					};
				};
			};
		};
	};
	// the title is drawn by a separate label when a font size, a left image or a submenu icon is used
	Boolean addLabel;
	// A font-size constant counts only when it is neither null nor undefined. A left image counts
	// whenever options.leftImage is not undefined. Failing both, addLabel copies addSubmenuIcon.
	// For example, hasChild true on an "xhigh" device with neither gives addLabel true.
	if(fontSize==null)
	{
		addLabel = Boolean.FALSE;
	}else{
		addLabel = Boolean.TRUE;
	};
	if(ScriptRuntime.toBoolean(addLabel))
	{
		if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),fontSize))
		{
			addLabel = Boolean.FALSE;
		}else{
			addLabel = Boolean.TRUE;
		};
	};
	if(!ScriptRuntime.toBoolean(addLabel))
	{
		if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),ScriptRuntime.getObjectProp(options,"leftImage",cx,parentScope)))
		{
			addLabel = Boolean.FALSE;
		}else{
			addLabel = Boolean.TRUE;
		};
		if(!ScriptRuntime.toBoolean(addLabel))
		{
			addLabel = addSubmenuIcon;
		};
	};
	// The title is taken out of options before the row is built, so the row does not also receive
	// it; the label added below shows it instead.
	if(ScriptRuntime.toBoolean(addLabel))
	{
		title = ScriptRuntime.getObjectProp(options,"title",cx,parentScope);
		ScriptRuntime.delete(options,"title",cx);
	};
	// hasChild is removed, so the row is built without it and the image added below marks the
	// child row.
	if(ScriptRuntime.toBoolean(addSubmenuIcon))
	{
		ScriptRuntime.delete(options,"hasChild",cx);
	};
	// The row is built from the options object as modified above.
	Object ret = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,"Titanium"),"UI",cx, parentScope),"createTableViewRow",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),options,cx, parentScope);
	if(ScriptRuntime.toBoolean(addLabel))
	{
		ScriptRuntime.setObjectProp(options,"title",title,cx);
		// No label is added when the title was undefined, even though addLabel is set.
		if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),title))
		{
			final Object[] labelValues = new Object[6];
			labelValues[0] = title;
			labelValues[1] = "left";
			// Text starts at the normal horizontal margin, or at the left-image margin when a left
			// image is present so the text sits beside it.
			if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"), ScriptRuntime.getObjectProp(options,"leftImage",cx,parentScope) ))
			{
				labelValues[2] = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"MMJCmUIConsts"),"TABLE_VIEW_ROW_HORZ_MARGIN",cx,parentScope);
			}else{
				labelValues[2] = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"MMJCmUIConsts"),"TABLE_VIEW_ROW_LEFT_IMAGE_MARGIN",cx,parentScope);
			};
			labelValues[3] = "auto";
			labelValues[4] = "auto";
			// The label has touchEnabled false, so it does not receive touch events itself.
			labelValues[5] = Boolean.FALSE;
		    Scriptable labelOptions = ScriptRuntime.newObjectLiteral(new Object[]{"text","textAlign","left","width","height","touchEnabled"},labelValues,new int[]{0,0,0,0,0,0},cx, parentScope);
		    // The font is set only when the font-size constant is defined and non-null.
		    if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),fontSize)&&fontSize!=null)
		    {
		        ScriptRuntime.setObjectProp(labelOptions,"font",ScriptRuntime.newObjectLiteral(new Object[]{"fontSize"},new Object[]{fontSize},new int[]{0},cx, parentScope),cx);
		    };
		    Object label = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,"Titanium"),"UI",cx, parentScope),"createLabel",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),labelOptions,cx, parentScope);
		    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ret,"add",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),label,cx, parentScope);
		};
	};
	if(ScriptRuntime.toBoolean(addSubmenuIcon))
	{
		// A 20dp square, non-touchable icon is placed 4dp from the row's right edge.
		Object submenuIcon = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,"Titanium"),"UI",cx, parentScope),"createImageView",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"image","width","height","right","touchEnabled"},new Object[]{"images/icon/xh_submenu.png","20dp","20dp","4dp",Boolean.FALSE},new int[]{0,0,0,0,0},cx, parentScope),cx, parentScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ret,"add",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),submenuIcon,cx, parentScope);
	};
	// The caller's options object gets title and hasChild back, so after the call it again carries
	// the values that were removed above.
	if(ScriptRuntime.toBoolean(addLabel))
	{
		ScriptRuntime.setObjectProp(options,"title",title,cx);
	};
	if(ScriptRuntime.toBoolean(addSubmenuIcon))
	{
		ScriptRuntime.setObjectProp(options,"hasChild",Boolean.TRUE,cx);
	};
  	return ret;
}

/**
 * JS signature (options). Fills in label defaults from the shared font-size constant, then returns
 * Titanium.UI.createLabel(options).
 */
private static Object createLabelOnTableViewRowCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable parentScope = f.getParentScope();
	Object[] args = ARGS;
	if(args.length<1)
	{
		args = ScriptRuntime.padArguments(args,1);
	};
	Object options = args[0];
	if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),options)||options==null)
	{
		options = "";
	};
	// When the constant is null or undefined, options pass to createLabel unchanged.
	Object fontSize = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"MMJCmUIConsts"),"TABLE_VIEW_ROW_FONT_SIZE",cx,parentScope);
	if(fontSize!=null)
	{
		if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),fontSize))
		{
			Object font = ScriptRuntime.getObjectProp(options,"font",cx,parentScope);
			if(!ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"),font))
			{
				// An existing font object is modified in place, so a font object shared between
				// calls gets the constant size.
				ScriptRuntime.setObjectProp(font,"fontSize",fontSize,cx);
			}else{
				ScriptRuntime.setObjectProp(options,"font",ScriptRuntime.newObjectLiteral(new Object[]{"fontSize"},new Object[]{fontSize},new int[]{0},cx, parentScope),cx);
			};
			// Width and height are forced to auto, but wordWrap and ellipsize are set only when
			// the caller left them undefined.
			ScriptRuntime.setObjectProp(options,"width","auto",cx);
			ScriptRuntime.setObjectProp(options,"height","auto",cx);
			if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"), ScriptRuntime.getObjectProp(options,"wordWrap",cx,parentScope) ))
			{
				ScriptRuntime.setObjectProp(options,"wordWrap",Boolean.FALSE,cx);
			};
			if(ScriptRuntime.shallowEq(ScriptRuntime.name(cx,parentScope,"undefined"), ScriptRuntime.getObjectProp(options,"ellipsize",cx,parentScope) ))
			{
				ScriptRuntime.setObjectProp(options,"ellipsize",Boolean.TRUE,cx);
			};
		};
	};
	return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,"Titanium"),"UI",cx, parentScope),"createLabel",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),options,cx, parentScope);
}

/**
 * Takes no parameters. It returns a new activity indicator (50dp high, 10dp wide, dark style,
 * black centered text) without showing it. The message is the UISTR string for a fixed key.
 */
private static Object createIndicatorCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable parentScope = f.getParentScope();
	final Object[] indicatorValues = new Object[6];
	indicatorValues[0] = "50dp";
	indicatorValues[1] = "10dp";
	indicatorValues[2] = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,"Titanium"),"UI",cx, parentScope),"iPhone",cx, parentScope),"ActivityIndicatorStyle",cx, parentScope),"DARK",cx,parentScope);
	indicatorValues[3] = OptRuntime.callName(new Object[]{"evernote.processing"},"UISTR",cx,parentScope);
	indicatorValues[4] = "#000000";
	indicatorValues[5] = "center";
	return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,"Titanium"),"UI",cx, parentScope),"createActivityIndicator",cx, parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"height","width","style","message","color","textAlign"},indicatorValues,new int[]{0,0,0,0,0,0},cx, parentScope),cx, parentScope);
}

/**
 * JS signature (title, message, buttonNames, callbacks, cancelIdx). Shows an alert whose button
 * presses call the matching entry of callbacks, and returns undefined, not the dialog.
 */
private static Object showAlertDialogCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable activation = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), ARGS);
	ScriptRuntime.enterActivationFunction(cx, activation);
	try
	{
		final Object[] dialogValues = new Object[4];
		dialogValues[0] = ScriptRuntime.name(cx,activation,"title");
		dialogValues[1] = ScriptRuntime.name(cx,activation,"message");
		dialogValues[2] = ScriptRuntime.name(cx,activation,"buttonNames");
		dialogValues[3] = ScriptRuntime.name(cx,activation,"cancelIdx");
		Object dlg = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,"Titanium"),"UI",cx, activation),"createAlertDialog",cx, activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"title","message","buttonNames","cancel"},dialogValues,new int[]{0,0,0,0},cx, activation),cx, activation);
		// alertDialog is stored in the activation so the id-9 handler can reach it through its
		// parent scope.
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"alertDialog"),dlg,cx,activation,"alertDialog");
		Callable func = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"alertDialog"), "addEventListener", cx,activation);
		Scriptable funcThis = ScriptRuntime.lastStoredScriptable(cx);
		Callable proxy = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"MMJCmUtils"), "proxy", cx,activation);
		Scriptable proxyThis = ScriptRuntime.lastStoredScriptable(cx);
		// The handler's parent scope is this activation, so it sees this call's callbacks and
		// cancelIdx.
		MMJCmDialog clickHandler = new MMJCmDialog(activation,cx,9);
		clickHandler.outer = f.outer;
		// the click handler is bound to the caller's this through MMJCmUtils.proxy
		OptRuntime.call2(func,funcThis,"click",OptRuntime.call2(proxy,proxyThis,clickHandler,thisObj,cx, activation),cx, activation);
		OptRuntime.callProp0(ScriptRuntime.name(cx,activation,"alertDialog"), "show", cx,activation);
		return Undefined.instance;
	}finally{
		ScriptRuntime.exitActivationFunction(cx);
	}
}

/**
 * Click handler for showAlertDialog, JS signature (ev), with local idx. It picks the callback for
 * the pressed button and calls it with no arguments.
 */
private static Object alertDialogClickCall(MMJCmDialog f, Context cx, Scriptable scope, Scriptable thisObj, Object[] ARGS)
{
	Scriptable activation = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), ARGS);
	ScriptRuntime.enterActivationFunction(cx, activation);
	try
	{
		OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"alertDialog"),"removeEventListener", cx,activation),ScriptRuntime.lastStoredScriptable(cx),"click",ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"arguments"),"callee",cx,activation),cx, activation);
		// idx starts as the pressed button index. A cancel event such as the back key replaces it
		// with cancelIdx. For example, with callbacks [onYes, onNo] and cancelIdx 1, a cancel
		// calls onNo.
		ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"idx"),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"ev"),"index",cx,activation),cx,activation,"idx");
		// The no-warning lookup lets an ev without a cancel property read as undefined, which is
		// falsy here.
		if(ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.name(cx,activation,"ev"),"cancel",cx)))
		{
			ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"idx"),ScriptRuntime.name(cx,activation,"cancelIdx"),cx,activation,"idx");
		};
		// callbacks[idx] is looked up as a function and called with no arguments.
		OptRuntime.call0(ScriptRuntime.getElemFunctionAndThis(ScriptRuntime.name(cx,activation,"callbacks"),ScriptRuntime.name(cx,activation,"idx"),cx),ScriptRuntime.lastStoredScriptable(cx),cx, activation);
		return Undefined.instance;
	}finally{
		ScriptRuntime.exitActivationFunction(cx);
	}
}

/**
 * Script-body instance (id 0). It is not given a parent scope here; exec supplies the scope when
 * the script runs.
 */
public MMJCmDialog()
{
	id = 0;
}

/**
 * Creates a function instance with s as its parent scope. Ids 2 to 9 use their matching init
 * method, and any other id, including 1, goes to init1.
 */
public MMJCmDialog(Scriptable s, Context cx, int id)
{
    this.id = id;
    switch(id)
    {
    case 2:
        this.init2(cx,s);
        break;
    case 3:
        this.init3(cx,s);
        break;
    case 4:
        this.init4(cx,s);
        break;
    case 5:
        this.init5(cx,s);
        break;
    case 6:
        this.init6(cx,s);
        break;
    case 7:
        this.init7(cx,s);
        break;
    case 8:
        this.init8(cx,s);
        break;
    case 9:
        this.init9(cx,s);
        break;
    default:
        this.init1(cx,s);
        break;
    }
}

/**
 * Every initN makes the same initScriptFunction(cx, s) call, which sets up this instance as a
 * script function with s as its parent scope.
 */
private final void init1(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init2(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init3(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init4(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init5(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init6(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init7(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init8(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

private final void init9(Context cx, Scriptable s)
{
	initScriptFunction(cx,s);
}

public static void main(String args[])
{
	// Passes a new script-body instance and the command-line arguments to TiScriptRunner.main.
	TiScriptRunner.main(new MMJCmDialog(),args);
}

public final Object call(Context __cx__, Scriptable __scope__, Scriptable thisObj, Object[] __args___)
{
	Object __result__ = null;
	// Without a top-level call in progress, doTopCall sets one up and calls this method again.
	// That second pass sees hasTopCall true and takes the id switch.
	if(!ScriptRuntime.hasTopCall(__cx__))
	{
		__result__ = ScriptRuntime.doTopCall(this, __cx__, __scope__, thisObj, __args___);
	}else{
		switch (id) {
		case 9:
			__result__ = alertDialogClickCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 8:
			__result__ = showAlertDialogCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 7:
			__result__ = createIndicatorCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 6:
			__result__ = createLabelOnTableViewRowCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 5:
			__result__ = createTableViewRowCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 4:
			__result__ = dismissOptionDialogCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 3:
			__result__ = showOptionDialogCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 2:
			__result__ = dismissDialogCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		case 1:
			__result__ = showDialogCall(this, __cx__, __scope__, thisObj, __args___);
			break;
		default:
			__result__ = runScript(this, __cx__, __scope__, thisObj, __args___);
			break;
		}
	};
	return __result__;
}

public final Object exec(Context __cx__, Scriptable __scope__)
{
	// The scope doubles as this and no arguments are passed. The script body reads none.
	return call(__cx__,__scope__,__scope__,null);
}

public String getFunctionName()
{
	switch(id)
	{
	default:
		return "";
	}
}

public int getLanguageVersion(){
	// 0 is Rhino's default language version.
	return 0;
}

/**
 * Total slots, parameters plus locals, in the activation Rhino builds for each id, and must match
 * getParamOrVarName. For example, id 5 has options plus nine locals for 10, and ids 0, 2 and 4
 * take the default 1.
 */
public int getParamAndVarCount(){
	switch(id)
	{
	case 1:
		return 9;
    case 3:
        return 9;
    case 5:
        return 10;
    case 6:
    	return 3;
    case 7:
    	return 0;
    case 8:
        return 6;
    case 9:
        return 2;
    default:
    	return 1;
    }
}

/**
 * Leading parameter count per id. For example, id 8 has 5 (title, message, buttonNames, callbacks,
 * cancelIdx) and its sixth slot, alertDialog, is a local. Ids 0 and 7 have none.
 */
public int getParamCount(){
	switch(id)
	{
	case 1:
		return 4;
    case 2:
        return 1;
    case 3:
        return 5;
    case 4:
        return 1;
    case 5:
        return 1;
    case 6:
        return 1;
    case 8:
        return 5;
    case 9:
    	return 1;
	default:
		return 0;
	}
}

/**
 * Every branch breaks out to the final return, so no parameter or variable of any id is reported
 * as const.
 */
public boolean getParamOrVarConst(int i){
	switch(id)
	{
	case 9:
		switch(i){
		default:
			break;
		};
		break;
	case 8:
		switch(i){
		default:
			break;
		};
		break;
	case 6:
		switch(i){
		default:
			break;
		};
		break;
	case 5:
		switch(i){
		default:
			break;
		};
		break;
	case 3:
		switch(i){
		default:
			break;
		};
		break;
	case 1:
		switch(i){
		default:
			break;
		};
		break;
	};
	return false;
}

/**
 * Names slots in declaration order, with index 0 taking each inner default, so id 1 slot 0 is
 * title. Id 7 has no slots and returns null. Ids 2 and 4 name their single parameter e whatever
 * the index.
 */
public String getParamOrVarName(int i){
	switch(id)
	{
	case 9:
		switch(i){
		case 1: return "idx";
		default: return "ev";
		}
	case 8:
		switch(i){
		case 1: return "message";
		case 2: return "buttonNames";
		case 3: return "callbacks";
		case 4: return "cancelIdx";
		case 5: return "alertDialog";
		default: return "title";
		}
	case 6:
		switch(i){
		case 1: return "fontSize";
		case 2: return "font";
		default: return "options";
		}
	case 7:
		return null;
	case 5:
		switch(i){
		case 1: return "ret";
		case 2: return "title";
		case 3: return "fontSize";
		case 4: return "density";
		case 5: return "addSubmenuIcon";
		case 6: return "addLabel";
		case 7: return "labelOptions";
		case 8: return "label";
		case 9: return "submenuIcon";
		default: return "options";
		}
	case 4:
		return "e";
	case 3:
		switch(i){
		case 1: return "options";
		case 2: return "selIndex";
		case 3: return "selFunc";
		case 4: return "cancelFunc";
		case 5: return "eventListenerStore";
		case 6: return "dlg";
		case 7: return "buttons";
		case 8: return "useCancel";
		default: return "title";
		}
	case 2:
		return "e";
	case 1:
		switch(i){
		case 1: return "content";
		case 2: return "okFunc";
		case 3: return "cancelFunc";
		case 4: return "eventListenerStore";
		case 5: return "dlg";
		case 6: return "buttons";
		case 7: return "useOK";
		case 8: return "useCancel";
		default: return "title";
		}
	default:
		return "MMJCmDialog";
	}
}
}
