/*
 * Implements a JavaScript window-controller type for a Titanium app as one Rhino NativeFunction
 * class, where functionId picks the body that call runs. Running the id-0 instance through main or
 * exec defines a global MMJCmWindowController constructor, a shared windows array on it, and
 * prototype methods, each a new instance of this class with its own id. Controllers lazily create
 * a Titanium window, push themselves onto the shared windows stack when opened, and leave it on
 * close or on activity destroy. closeWindow closes windows stacked above the caller first, and a
 * callback installed by setCloseHandler can veto a close.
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
 * Extends NativeFunction so instances can be called from script, and implements Script so the id-0
 * instance can be executed as the top-level program.
 */
public class MMJCmWindowController extends NativeFunction implements Script {
	/**
	 * Set to the instance that created this function object, in runScript or setCloseHandler, and
	 * copied onward from there.
	 */
	private MMJCmWindowController parentController;
	private Object[] regExps;
	// Selects which compiled script function this instance runs
	private int functionId;

	/**
	 * Body for id 1, which runScript installs as the MMJCmWindowController constructor. It resets
	 * window, onCloseProc and listeners to null and isClosing to false, so getOrCreateWindow and
	 * open later create the window and listener store lazily.
	 */
	private static Object clearState(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();
		ScriptRuntime.setObjectProp((Object) thisObj, "window", null, cx);
		ScriptRuntime.setObjectProp((Object) thisObj, "onCloseProc", null, cx);
		ScriptRuntime.setObjectProp((Object) thisObj, "isClosing", Boolean.valueOf(false), cx);
		ScriptRuntime.setObjectProp((Object) thisObj, "listeners", null, cx);
		return Undefined.instance;
	}


	/**
	 * Body for id 0, the top-level program. It defines the global constructor, then attaches one
	 * new function object per method to its prototype. Each of these shares this instance's scope
	 * and records this instance as parentController.
	 */
	private static Object runScript(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(_this, thisObj, cx, scope, false);
		Object evalThis = Undefined.instance;
		// Binds the global name first so the constructor object can be stored under it.
		Object bound = ScriptRuntime.bind(cx, scope, "MMJCmWindowController");
		Object constructorFunc = new MMJCmWindowController(scope, cx, 1);
		((MMJCmWindowController)constructorFunc).parentController = _this;
		bound = ScriptRuntime.setName((Scriptable)bound, constructorFunc, cx, scope, "MMJCmWindowController");
		Object windowsOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		// A single windows array hangs off the constructor and is shared by every controller as a
		// stack. open pushes onto it, closeWindow pops from it and onDestroy splices out of it, so
		// the last element is the topmost open controller.
		ScriptRuntime.setObjectProp(windowsOwner, "windows", OptRuntime.newArrayLiteral(new Object[0], null, 0, cx, scope), cx);
		Object createWindowOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		Object createWindowProto = ScriptRuntime.getObjectProp(createWindowOwner, "prototype", cx, scope);
		Object createWindowFunc = new MMJCmWindowController(scope, cx, 2);
		((MMJCmWindowController)createWindowFunc).parentController = _this;
		ScriptRuntime.setObjectProp(createWindowProto, "createWindow", createWindowFunc, cx);
		Object openWindowOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		Object openWindowProto = ScriptRuntime.getObjectProp(openWindowOwner, "prototype", cx, scope);
		Object openWindowFunc = new MMJCmWindowController(scope, cx, 3);
		((MMJCmWindowController)openWindowFunc).parentController = _this;
		ScriptRuntime.setObjectProp(openWindowProto, "openWindow", openWindowFunc, cx);
		Object closeWindowOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		Object closeWindowProto = ScriptRuntime.getObjectProp(closeWindowOwner, "prototype", cx, scope);
		Object closeWindowFunc = new MMJCmWindowController(scope, cx, 4);
		((MMJCmWindowController)closeWindowFunc).parentController = _this;
		ScriptRuntime.setObjectProp(closeWindowProto, "closeWindow", closeWindowFunc, cx);
		Object setCloseHandlerOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		Object setCloseHandlerProto = ScriptRuntime.getObjectProp(setCloseHandlerOwner, "prototype", cx, scope);
		Object setCloseHandlerFunc = new MMJCmWindowController(scope, cx, 5);
		((MMJCmWindowController)setCloseHandlerFunc).parentController = _this;
		ScriptRuntime.setObjectProp(setCloseHandlerProto, "setCloseHandler", setCloseHandlerFunc, cx);
		Object resetCloseHandlerOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		Object resetCloseHandlerProto = ScriptRuntime.getObjectProp(resetCloseHandlerOwner, "prototype", cx, scope);
		// Id 7 is resetCloseHandler; id 6 (backHandler) is not placed on the prototype and is only
		// created inside setCloseHandler.
		Object resetCloseHandlerFunc = new MMJCmWindowController(scope, cx, 7);
		((MMJCmWindowController)resetCloseHandlerFunc).parentController = _this;
		ScriptRuntime.setObjectProp(resetCloseHandlerProto, "resetCloseHandler", resetCloseHandlerFunc, cx);
		Object onDestroyOwner = ScriptRuntime.name(cx, scope, "MMJCmWindowController");
		Object onDestroyProto = ScriptRuntime.getObjectProp(onDestroyOwner, "prototype", cx, scope);
		Object onDestroyFunc = new MMJCmWindowController(scope, cx, 8);
		((MMJCmWindowController)onDestroyFunc).parentController = _this;
		// The value of this last property store is what the script run returns.
		return ScriptRuntime.setObjectProp(onDestroyProto, "onDestroy", onDestroyFunc, cx);
	}
	/**
	 * Body for id 2, installed as prototype.createWindow. It creates the listener store and the
	 * Titanium window only when they are null or undefined, so repeated calls return the same
	 * window object until closeWindow clears it.
	 */
	private static Object getOrCreateWindow(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();

		Object listeners = ScriptRuntime.getObjectProp(thisObj, "listeners", cx);
		if(listeners == null || listeners == Undefined.instance)
		{
			ScriptRuntime.setObjectProp((Object) thisObj, "listeners", ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "MMJCmListenerStore"), cx, parentScope, ScriptRuntime.emptyArgs), cx);
		}

		Object window = ScriptRuntime.getObjectProp(thisObj, "window", cx);
		// The new window fills its parent (all four edges 0) with a white background and
		// navBarHidden false.
		if (window == null || window == Undefined.instance) {
			ScriptRuntime.setObjectProp(
				(Object) thisObj,
				"window",
				OptRuntime.call1(
					ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, parentScope, "Titanium"),
							"UI",
							cx,
							parentScope
						),
						"createWindow",
						cx,
						parentScope
					),
					ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.newObjectLiteral(
						new Object[] {
							"top",
							"left",
							"backgroundColor",
							"bottom",
							"right",
							"navBarHidden"
						},
						new Object[] {
							OptRuntime.zeroObj,
							OptRuntime.zeroObj,
							"#fff",
							OptRuntime.zeroObj,
							OptRuntime.zeroObj,
							Boolean.valueOf(false)
						},
						new int[] {
							0,
							0,
							0,
							0,
							0,
							0
						},
						cx,
						parentScope
					),
					cx,
					parentScope
				),
				cx
			);
		}
		return ScriptRuntime.getObjectProp(thisObj, "window", cx);
	}
	/**
	 * Body for id 3, installed as prototype.openWindow. It takes one optional animate argument,
	 * gets the window through this.createWindow, makes the first opened window the app root, and
	 * registers a destroy listener. It pushes the controller onto the shared stack and then opens
	 * the window. If createWindow yields null or undefined, nothing happens.
	 */
	private static Object open(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();
		// Pads missing arguments with undefined, so open() behaves like open(undefined).
		if (args.length < 1)
			args = ScriptRuntime.padArguments(args, 1);
		Object animate = args[0];
		Object animation = Undefined.instance;

		Object listeners = ScriptRuntime.getObjectProp(thisObj, "listeners", cx);
		if(listeners == null || listeners == Undefined.instance)
		{
			ScriptRuntime.setObjectProp((Object) thisObj, "listeners", ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "MMJCmListenerStore"), cx, parentScope, ScriptRuntime.emptyArgs), cx);
		}

		// Goes through the createWindow property, which runScript sets to getOrCreateWindow.
		Object window = OptRuntime.callProp0(thisObj, "createWindow", cx, parentScope);
		if (window != null && window != Undefined.instance) {
			Object rootWindow = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "MMJCmWindowController"), "rootWindow", cx, parentScope);
			// Only the first controller opened while rootWindow is unset becomes root, and only
			// its window gets exitOnClose true.
			if (rootWindow == null || rootWindow == Undefined.instance) {
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, parentScope, "MMJCmWindowController"), "rootWindow", window, cx);
				ScriptRuntime.setObjectProp(window, "exitOnClose", Boolean.valueOf(true), cx);
			}

			// Uses loose equality. false, 0 or "" give {animated:false}. true or 1 give a
			// Titanium.UI.createAnimation() result. undefined or any other value leaves animation
			// undefined, so the window opens with Titanium's default.
			if (!ScriptRuntime.shallowEq(Boolean.valueOf(false), animate)) {
				if (ScriptRuntime.shallowEq(Boolean.valueOf(true), animate)) {
					animation = OptRuntime.callProp0(
						ScriptRuntime.getObjectProp(
							ScriptRuntime.name(cx, parentScope, "Titanium"),
							"UI",
							cx,
							parentScope
						),
						"createAnimation",
						cx,
						parentScope
					);
				}
			} else {
				animation = ScriptRuntime.newObjectLiteral(new Object[] { "animated" }, new Object[] { Boolean.valueOf(false) }, new int[] { 0 }, cx, parentScope);
			}

			// Registers this.onDestroy, passed through MMJCmUtils.proxy with this controller, on
			// the window's activity destroy event via the listener store, so onDestroy can later
			// remove every listener at once.
			OptRuntime.callN(
				ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(thisObj, "listeners", cx),
					"addEventListener",
					cx,
					parentScope
				),
				ScriptRuntime.lastStoredScriptable(cx),
				new Object[] {
					ScriptRuntime.getObjectProp(window, "activity", cx, parentScope),
					"destroy",
					OptRuntime.call2(
						ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.name(cx, parentScope, "MMJCmUtils"),
							"proxy",
							cx,
							parentScope
						),
						ScriptRuntime.lastStoredScriptable(cx),
						ScriptRuntime.getObjectProp(thisObj, "onDestroy", cx),
						thisObj,
						cx,
						parentScope
					)
				},
				cx,
				parentScope
			);
			// The controller is pushed before the window opens, so it is already the top of the
			// stack when the open call runs.
			OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(
						ScriptRuntime.name(cx, parentScope, "MMJCmWindowController"),
						"windows",
						cx,
						parentScope
					),
					"push",
					cx,
					parentScope
				),
				ScriptRuntime.lastStoredScriptable(cx), 
				thisObj,
				cx,
				parentScope
			);

			OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(
					window,
					"open",
					cx,
					parentScope
				),
				ScriptRuntime.lastStoredScriptable(cx), 
				animation,
				cx,
				parentScope
			);
		}
		return Undefined.instance;
	}
	/**
	 * Body for id 4, installed as prototype.closeWindow. It returns true if there is no window or
	 * the close went through, and otherwise returns the veto value from a close handler.
	 * Controllers above this one in the stack are closed first, each by its own closeWindow.
	 */
	private static Object closeWindow(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();
		Object close = Boolean.valueOf(true);
		Object window = ScriptRuntime.getObjectProp(thisObj, "window", cx);
		if (window == null || window == Undefined.instance)
			return close;
		Object windows = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "MMJCmWindowController"), "windows", cx, parentScope);
		Object thisIdx = OptRuntime.zeroObj;
		// Linear search for this controller by loose equality. If it is absent, thisIdx ends equal
		// to windows.length.
		for (; ScriptRuntime.cmp_LT(thisIdx, ScriptRuntime.getObjectProp(windows, "length", cx, parentScope)) && !ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(windows, thisIdx, cx, parentScope), thisObj);
		thisIdx = OptRuntime.wrapDouble(1.0D + ScriptRuntime.toNumber(thisIdx)));
		// Windows stacked above this one are closed first; stop if one of them refuses
		do {
			// Closes this window only once it is at or past the last index. Example: stack [A,B,C]
			// and A.closeWindow(). thisIdx is 0 and 0 < 2, so the while condition closes C,
			// leaving [A,B]. Then 0 < 1, so B is closed, leaving [A]. Then 0 < 0 is false, so A
			// itself closes.
			if (!ScriptRuntime.cmp_LT(thisIdx, OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(windows, "length", cx, parentScope)) - ScriptRuntime.toNumber(OptRuntime.oneObj)))) {
				Object onCloseProc = ScriptRuntime.getObjectProp(thisObj, "onCloseProc", cx);
				if (onCloseProc != null && onCloseProc != Undefined.instance)
					close = OptRuntime.callProp0(thisObj, "onCloseProc", cx, parentScope);
				// A handler result other than true or undefined vetoes the close and is returned
				// unchanged.
				if (!ScriptRuntime.shallowEq(Boolean.valueOf(true), close) && !ScriptRuntime.shallowEq(ScriptRuntime.name(cx, parentScope, "undefined"), close))
					return close;
				close = Boolean.valueOf(true);
				window = ScriptRuntime.getObjectProp(thisObj, "window", cx);
				if (window != null && window != Undefined.instance) {
					// The back handler is removed before the window closes, so it cannot fire
					// again during the close.
					OptRuntime.callProp0(thisObj, "resetCloseHandler", cx, parentScope);
					OptRuntime.callProp0(ScriptRuntime.getObjectProp(thisObj, "window", cx), "close", cx, parentScope);
					// Clearing activity and window lets a later getOrCreateWindow build a fresh
					// window.
					ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(thisObj, "window", cx), "activity", null, cx);
					ScriptRuntime.setObjectProp((Object) thisObj, "window", null, cx);
					// Pop only when this controller is the top entry of the windows array, which the
					// loop above sets up before this branch runs when the controller was found.
					if (ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(windows, OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(windows, "length", cx, parentScope)) - 1.0D), cx, parentScope), thisObj))
						OptRuntime.callProp0(windows, "pop", cx, parentScope);
				}
				return close;
			}
		} while (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.getObjectElem(windows, OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(windows, "length", cx, parentScope)) - ScriptRuntime.toNumber(OptRuntime.oneObj)), cx, parentScope), "closeWindow", cx, parentScope)));
		return Boolean.valueOf(false);
	}
	/**
	 * Body for id 5, installed as prototype.setCloseHandler(callback). It runs in its own
	 * activation scope so that the id-6 backHandler created here, with this activation as its
	 * scope, can later find the callback by the name proc. this.window must already exist, because
	 * the handler is added to it. A null or undefined callback returns without changes.
	 */
	private static Object setCloseHandler(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable activation = ScriptRuntime.createFunctionActivation(_this, _this.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try {
			Object callback = ScriptRuntime.name(cx, activation, "callback");
			if (callback == null || callback == Undefined.instance)
				return Undefined.instance;
			Object proc = ScriptRuntime.bind(cx, activation, "proc");
			proc = ScriptRuntime.setName((Scriptable)proc, ScriptRuntime.name(cx, activation, "callback"), cx, activation, "proc");
			Object proxyFunc = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJCmUtils"), "proxy", cx, activation);
			Scriptable proxyThis = ScriptRuntime.lastStoredScriptable(cx);
			Object backHandlerFunc = new MMJCmWindowController(activation, cx, 6);
			((MMJCmWindowController)backHandlerFunc).parentController = _this.parentController;
			// Stores the value MMJCmUtils.proxy returns for backHandler and this controller. The
			// same stored value is added as the android:back listener and later passed to
			// removeEventListener, so both must refer to the same object.
			ScriptRuntime.setObjectProp((Object) thisObj, "onCloseProc", OptRuntime.call2((org.mozilla.javascript.Callable)proxyFunc, proxyThis, backHandlerFunc, thisObj, cx, activation), cx);
			OptRuntime.call2(
				ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(thisObj, "window", cx),
					"addEventListener",
					cx,
					activation
				),
				ScriptRuntime.lastStoredScriptable(cx), 
				"android:back",
				ScriptRuntime.getObjectProp(thisObj, "onCloseProc", cx),
				cx,
				activation
			);
			return Undefined.instance;
		} finally {
			// Exits the activation on every path, including the early return and exceptions.
			ScriptRuntime.exitActivationFunction(cx);
		}
	}
	/**
	 * Body for id 6. It calls the callback saved as proc and, if the callback does not veto,
	 * closes this controller. The controller is closed when the result is true or undefined.
	 */
	private static Object backHandler(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();
		if (args.length < 1)
			args = ScriptRuntime.padArguments(args, 1);
		Object ev = args[0];
		Object close = Undefined.instance;

		// Once isClosing is set, later back events are ignored, so one close is not started twice.
		if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(thisObj, "isClosing", cx)))
		{
			close = OptRuntime.callName(
				new Object[] {
					ScriptRuntime.newObjectLiteral(
						new Object[] { "closeByBackButton" },
						new Object[] { ScriptRuntime.shallowEq(ScriptRuntime.name(cx, parentScope, "undefined"), ev) ? Boolean.valueOf(false) : Boolean.valueOf(true) },
						new int[] { 0 },
						cx,
						parentScope
					)
				},
				"proc",
				cx,
				parentScope
			);

			if (ScriptRuntime.shallowEq(Boolean.valueOf(true), close) || ScriptRuntime.shallowEq(ScriptRuntime.name(cx, parentScope, "undefined"), close)) {
				ScriptRuntime.setObjectProp((Object) thisObj, "isClosing", Boolean.valueOf(true), cx);
				
				// Removing the handler first means closeWindow finds onCloseProc null and does not
				// ask the callback a second time.
				OptRuntime.callProp0(thisObj, "resetCloseHandler", cx, parentScope);
				OptRuntime.callProp0(thisObj, "closeWindow", cx, parentScope);
			}

		}
		return Undefined.instance;
	}
	/**
	 * Body for id 7. If onCloseProc is set, it removes that handler from the window's android:back
	 * event, sets onCloseProc to null and returns the removed handler. If onCloseProc is null or
	 * undefined, it returns null. When onCloseProc is set, the window must still exist.
	 */
	private static Object resetCloseHandler(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();
		Object ret = Undefined.instance;

		Object onCloseProc = ScriptRuntime.getObjectProp(thisObj, "onCloseProc", cx);

		ret = null;

		if (onCloseProc == null)
			onCloseProc = null;
		else if (onCloseProc == Undefined.instance) {
			onCloseProc = null;
		} else {
			OptRuntime.call2(
				ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(
						thisObj, "window", cx
					),
						"removeEventListener",
					cx,
					parentScope
				),
				ScriptRuntime.lastStoredScriptable(cx), 
				"android:back",
				ScriptRuntime.getObjectProp(thisObj, "onCloseProc", cx),
				cx,
				parentScope
			);
			onCloseProc = ScriptRuntime.getObjectProp(thisObj, "onCloseProc", cx);
			ret = onCloseProc;

			ScriptRuntime.setObjectProp((Object) thisObj, "onCloseProc", null, cx);
		}
		return ret;
	}
	/**
	 * Body for id 8, run from the activity destroy listener that open registers. It logs, drops
	 * every listener registered through the store, then removes this controller from the shared
	 * stack wherever it sits, not only from the top.
	 */
	private static Object onDestroy(MMJCmWindowController _this, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = _this.getParentScope();

		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
				ScriptRuntime.name(cx, parentScope, "MMJCmLog"),
				"info",
				cx,
				parentScope
			),
			ScriptRuntime.lastStoredScriptable(cx), 
			">>>>>>>>>>> WindowController.onDestroy()",
			cx,
			parentScope
		);

		Object listeners = ScriptRuntime.getObjectProp(thisObj, "listeners", cx);
		// Skipped when the store was already cleared, so a second destroy does not call into null.
		if(listeners != null && listeners != Undefined.instance)
		{
			OptRuntime.callProp0(ScriptRuntime.getObjectProp(thisObj, "listeners", cx), "removeAllEventListeners", cx, parentScope);
			ScriptRuntime.setObjectProp((Object) thisObj, "listeners", null, cx);
		}

		Object windows = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "MMJCmWindowController"), "windows", cx, parentScope);
		Object thisIdx = OptRuntime.minusOneObj;

		// The loop index is kept as a scope variable named idx, which is read and incremented
		// through name lookups.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "idx"), OptRuntime.zeroObj, cx, parentScope, "idx");
		for (; ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "idx"), ScriptRuntime.getObjectProp(windows, "length", cx, parentScope));ScriptRuntime.nameIncrDecr(parentScope,"idx",cx, 2)) {
			if (ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(windows, ScriptRuntime.name(cx, parentScope, "idx"), cx, parentScope), thisObj)) {
				thisIdx = ScriptRuntime.name(cx, parentScope, "idx");
				break;
			}
		}
		// thisIdx stays -1 when the controller is not on the stack, in which case nothing is
		// spliced.
		if (ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, thisIdx)) {
			OptRuntime.call2(
				ScriptRuntime.getPropFunctionAndThis(
					windows,
					"splice",
					cx,
					parentScope
				),
				ScriptRuntime.lastStoredScriptable(cx),
				thisIdx,
				OptRuntime.oneObj,
				cx,
				parentScope
			);
		}
		return Undefined.instance;
	}

	/**
	 * Id 0: the top-level program instance used by main and exec, whose call runs runScript.
	 */
	public MMJCmWindowController() {
		functionId = 0;
	}

	/**
	 * Stores the id first so call dispatches on it. An id outside 1 to 8 is initialised like id 1
	 * but keeps its value, so call sends it to the default branch, runScript.
	 */
	public MMJCmWindowController(Scriptable scope, Context cx, int id) {
		functionId = id;
		switch(id) {
			case 1:
				initCase1(cx, scope);
				return;
			case 2:
				initCase2(cx, scope);
				return;
			case 3:
				initCase3(cx, scope);
				return;
			case 4:
				initCase4(cx, scope);
				return;
			case 5:
				initCase5(cx, scope);
				return;
			case 6:
				initCase6(cx, scope);
				return;
			case 7:
				initCase7(cx, scope);
				return;
			case 8:
				initCase8(cx, scope);
				return;
		}
		initCase1(cx, scope);
		return;
	}
	/**
	 * Every initCaseN does the same thing: it sets this function's scope and prototype links
	 * through initScriptFunction.
	 */
	private final void initCase1(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase2(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase3(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase4(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase5(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase6(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase7(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	private final void initCase8(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
	/**
	 * Runs the top-level program through Titanium's script runner.
	 */
	public static void main(String[] args) {
		TiScriptRunner.main(new MMJCmWindowController(), args);
	}
	@Override
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Object result = Undefined.instance;
		// Without an active top call, the call is re-entered through doTopCall, so every body runs
		// inside one.
		if (!ScriptRuntime.hasTopCall(cx))
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		switch(functionId) {
			case 1:
				result = clearState(this, cx, scope, thisObj, args);
				break;
			case 2:
				result = getOrCreateWindow(this, cx, scope, thisObj, args);
				break;
			case 3:
				result = open(this, cx, scope, thisObj, args);
				break;
			case 4:
				result = closeWindow(this, cx, scope, thisObj, args);
				break;
			case 5:
				result = setCloseHandler(this, cx, scope, thisObj, args);
				break;
			case 6:
				result = backHandler(this, cx, scope, thisObj, args);
				break;
			case 7:
				result = resetCloseHandler(this, cx, scope, thisObj, args);
				break;
			case 8:
				result = onDestroy(this, cx, scope, thisObj, args);
				break;
			default:
				result = runScript(this, cx, scope, thisObj, args);
				break;
		}
		return result;
	}
	@Override
	public final Object exec(Context cx, Scriptable scope) {
		return call(cx, scope, scope, null);
	}
	@Override
	public String getFunctionName() {
		String result = "";
		switch(functionId) {
			default:
		}
		return result;
	}
	@Override
	public int getLanguageVersion() {
		return 0;
	}
	@Override
	public int getParamAndVarCount() {
		int result = 1;
		switch(functionId) {
			case 1:
				result = 0;
				break;
			case 2:
				result = 0;
				break;
			case 3:
				result = 3;
				break;
			case 4:
				result = 4;
				break;
			case 5:
				result = 2;
				break;
			case 6:
				result = 2;
				break;
			case 7:
				result = 1;
				break;
			case 8:
				result = 2;
				break;
			default:
		}
		return result;
	}
	@Override
	public int getParamCount() {
		int result = 0;
		switch(functionId) {
			case 3:
				result = 1;
				break;
			case 5:
				result = 1;
				break;
			case 6:
				result = 1;
				break;
			default:
		}
		return result;
	}
	@Override
	public boolean getParamOrVarConst(int index) {
		boolean result = false;
		switch(functionId) {
			case 3:
				switch(index) {
					case 0:
						break;
					default:
				}
				break;
			case 4:
				switch(index) {
					case 0:
						break;
					default:
				}
				break;
			case 5:
				switch(index) {
					case 0:
						break;
					default:
				}
				break;
			case 6:
				switch(index) {
					case 0:
						break;
					default:
				}
				break;
			case 7:
				switch(index) {
					case 0:
						break;
					default:
				}
				break;
			case 8:
				switch(index) {
					case 0:
						break;
					default:
				}
				break;
			default:
		}
		return result;
	}
	@Override
	public String getParamOrVarName(int index) {
		String result = null;
		switch(functionId) {
			case 1:
				return result;
			case 2:
				return result;
			case 3:
				switch(index) {
					case 0:
						result = "animate";
						break;
					case 1:
						result = "window";
						break;
					case 2:
						result = "option";
						break;
					default:
						result = "animate";
				}
				return result;
			case 4:
				switch(index) {
					case 0:
						result = "close";
						break;
					case 1:
						result = "windows";
						break;
					case 2:
						result = "idx";
						break;
					case 3:
						result = "window";
						break;
					default:
						result = "close";
				}
				return result;
			case 5:
				switch(index) {
					case 0:
						result = "callback";
						break;
					case 1:
						result = "proc";
						break;
					default:
						result = "callback";
				}
				return result;
			case 6:
				switch(index) {
					case 0:
						result = "ev";
						break;
					case 1:
						result = "close";
						break;
					default:
						result = "ev";
				}
				return result;
			case 7:
				result = "ret";
				return result;
			case 8:
				switch(index) {
					case 0:
						result = "windows";
						break;
					case 1:
						result = "thisIdx";
						break;
					default:
						result = "windows";
				}
				return result;
			default:
				result = "MMJCmWindowController";
		}
		return result;
	}
}
