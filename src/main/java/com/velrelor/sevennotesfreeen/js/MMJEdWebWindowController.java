/*
 * Implements a JavaScript web-window controller as one Rhino NativeFunction class whose functionId
 * picks the behaviour: 1 is the constructor, 2 openWindow, 3 createWindow, 4 the close handler,
 * and 0 or any other id runs the script body. The script body defines the constructor in scope,
 * links its prototype to MMJCmWindowController's through MMJCmUtils.extend, then puts openWindow
 * and createWindow on it. createWindow builds a window holding a custom web view and registers a
 * close handler whose parent scope is createWindow's activation, so the handler reaches win,
 * webview and eventListenerStore there. Every JavaScript call enters through call, which
 * dispatches on functionId.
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

public class MMJEdWebWindowController extends NativeFunction implements Script
{
	/**
	 * Script instance that created this function; runScript sets it on ids 1 to 3 and createWindow
	 * copies it onto the id 4 handler.
	 */
	private MMJEdWebWindowController parentController;
	/**
	 * Selects the behaviour in call and the answers of the metadata getters; the no-argument
	 * constructor leaves it at 0, the script body.
	 */
	private int functionId;
	private Object[] constants;

	private static Object initController (
		MMJEdWebWindowController ctrl,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args)
	{
		// Names are resolved against the function's parent scope, the scope it was created in, not
		// against the scope argument passed by the caller.
		Scriptable parentScope = ctrl.getParentScope ();
		
		// Missing arguments are padded with undefined: new MMJEdWebWindowController("Notes") gives
		// args of length 2 with url undefined.
		if (args.length < 2)
			args = ScriptRuntime.padArguments (args, 2);
		Object title = args[0];
		Object url = args[1];
	
		// Function.prototype.call on the base constructor with thisObj as its sole argument runs
		// MMJCmWindowController on this object with no arguments; it runs before the three
		// properties below are set, so those values replace any same-named ones the base sets.
		Callable baseCall = ScriptRuntime.getPropFunctionAndThis (
			ScriptRuntime.name (cx, parentScope, "MMJCmWindowController"),
			"call",
			cx, parentScope);
		OptRuntime.call1 (
			baseCall,
			ScriptRuntime.lastStoredScriptable (cx),
			thisObj,
			cx, parentScope);
			
		// closeFunc starts as null; handleClose tests for null or undefined before calling it.
		ScriptRuntime.setObjectProp (thisObj, "closeFunc", null, cx);
		ScriptRuntime.setObjectProp (thisObj, "title", title, cx);
		ScriptRuntime.setObjectProp (thisObj, "url", url, cx);
		
		return Undefined.instance;
	}


	private static Object openWindow (
		MMJEdWebWindowController ctrl,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args)
	{
		Scriptable parentScope = ctrl.getParentScope ();

		// Calling openWindow() with no argument stores undefined as closeFunc, which handleClose
		// then skips.
		if (args.length < 1)
			args = ScriptRuntime.padArguments (args, 1);
		Object func = args[0];
		
		// Replaces any callback from an earlier openWindow call, so only the latest one is kept.
		ScriptRuntime.setObjectProp (thisObj, "closeFunc", func, cx);
		
		// Looks up MMJCmWindowController.prototype.openWindow and invokes it through call with
		// this set to thisObj and no arguments, so the base never sees the callback.
		Callable baseOpenWindowCall = ScriptRuntime.getPropFunctionAndThis (
			ScriptRuntime.getObjectProp (
				ScriptRuntime.getObjectProp (
					ScriptRuntime.name (cx, parentScope, "MMJCmWindowController"),
					"prototype",
					cx, parentScope),
				"openWindow",
				cx, parentScope),
			"call",
			cx, parentScope);
		OptRuntime.call1 (
			baseOpenWindowCall,
			ScriptRuntime.lastStoredScriptable (cx),
			thisObj,
			cx, parentScope);
		
		return Undefined.instance;
	}

	private static Object createWindow (
		MMJEdWebWindowController ctrl,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args)
	{
		Scriptable parentScope = ctrl.getParentScope ();		

		// The locals eventListenerStore, win, webview and handleClose live on this activation
		// object; entering it here and leaving it in the finally keeps the context's activation
		// chain balanced even when a step throws.
		Scriptable anonActivation = ScriptRuntime.createFunctionActivation (ctrl, parentScope, args);
		ScriptRuntime.enterActivationFunction (cx, anonActivation);
		try
		{
			Object[] noArgs = ScriptRuntime.emptyArgs;
			// A fresh MMJCmListenerStore per window, built with no arguments; handleClose later
			// empties it with removeAllEventListeners.
			ScriptRuntime.setName (
			    ScriptRuntime.bind (cx, anonActivation, "eventListenerStore"),
			    ScriptRuntime.newObject (ScriptRuntime.name (cx, anonActivation, "MMJCmListenerStore"), cx, anonActivation, noArgs),
				cx,
				anonActivation,
				"eventListenerStore");
		
			Callable baseCreateWindowCall = ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.getObjectProp (
					ScriptRuntime.getObjectProp (
						ScriptRuntime.name (cx, anonActivation, "MMJCmWindowController"),
						"prototype",
						cx, anonActivation),
					"createWindow",
					cx, anonActivation),
				"call",
				cx, anonActivation);
			// The base createWindow's return value becomes win; the steps below then set its title
			// and colour and add the web view to it.
			Object createdWindow = OptRuntime.call1 (
				baseCreateWindowCall,
				ScriptRuntime.lastStoredScriptable (cx),
				thisObj,
				cx, anonActivation);
				
			ScriptRuntime.setName (
				ScriptRuntime.bind (cx, anonActivation, "win"),
				createdWindow,
				cx,
				anonActivation,
				"win");

			ScriptRuntime.setObjectProp (
				ScriptRuntime.name (cx, anonActivation, "win"),
				"title",
				ScriptRuntime.getObjectProp (thisObj, "title", cx),
				cx);
	
			ScriptRuntime.setObjectProp (
				ScriptRuntime.name (cx, anonActivation, "win"),
				"backgroundColor",
				"#000000",
				cx);
	
			Callable createCustomWebView = ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (cx, anonActivation, "editorModule"),
				"createCustomWebView",
				cx,
				anonActivation);

			// properties, values and getters are parallel arrays: index 0 pairs url with the url
			// stored by the constructor, and index 1 pairs scalesPageToFit with false.
			Object[] properties = {
				"url", "scalesPageToFit", "top", "left", "right", "bottom" };
			// All four edges are 0dp, so the webview fills the window; getters is all zeros
			// because every entry is a plain value.
			Object[] values = {
				ScriptRuntime.getObjectProp (thisObj, "url", cx), Boolean.FALSE, "0dp", "0dp", "0dp", "0dp" };
			int[] getters = { 0, 0, 0, 0, 0, 0 };
						
			Object createdWebView = OptRuntime.call1 (
				createCustomWebView,
				ScriptRuntime.lastStoredScriptable (cx),
				ScriptRuntime.newObjectLiteral (properties, values, getters, cx, anonActivation),
				cx, anonActivation);
				
			ScriptRuntime.setName (
				ScriptRuntime.bind (cx, anonActivation, "webview"),
				createdWebView,
				cx,
				anonActivation,
				"webview");

			// win.add(webview) puts the view inside the window before the close handler is set up.
			Callable winAdd = ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (cx, anonActivation, "win"),
				"add",
				cx,
				anonActivation);
			OptRuntime.call1 (
				winAdd,
				ScriptRuntime.lastStoredScriptable (cx),
				ScriptRuntime.name (cx, anonActivation, "webview"),
				cx, anonActivation);
				
			Callable proxy = ScriptRuntime.getPropFunctionAndThis (
				ScriptRuntime.name (cx, anonActivation, "MMJCmUtils"),
				"proxy",
				cx,
				anonActivation);

			// The close handler is built on the activation rather than the outer scope;
			// handleClose resolves win, webview and eventListenerStore through getParentScope,
			// so a different scope would not find them.
			MMJEdWebWindowController closeHandler = new MMJEdWebWindowController (anonActivation, cx, 4);
			// The handler keeps the same parentController as the createWindow function that builds
			// it.
			closeHandler.parentController = ctrl.parentController;

			// MMJCmUtils.proxy receives the handler and the controller, and its result, not the
			// raw handler, is what gets stored as handleClose and registered.
			Object proxiedCloseHandler = OptRuntime.call2 (
				proxy,
				ScriptRuntime.lastStoredScriptable (cx),
				closeHandler,
				thisObj,
				cx, anonActivation);
				
			ScriptRuntime.setName (
				ScriptRuntime.bind (cx, anonActivation, "handleClose"),
				proxiedCloseHandler,
				cx,
				anonActivation,
				"handleClose");
		
			// setCloseHandler is looked up on the controller itself, so the base class or an
			// override found on its prototype chain supplies it.
			Callable setCloseHandler = ScriptRuntime.getPropFunctionAndThis (
				thisObj,
				"setCloseHandler",
				cx,
				anonActivation);
			OptRuntime.call1 (
				setCloseHandler,
				ScriptRuntime.lastStoredScriptable (cx),
				ScriptRuntime.name (cx, anonActivation, "handleClose"),
				cx, anonActivation);
		
			// Returns win as looked up on the activation, the same object the base createWindow
			// returned.
			return ScriptRuntime.name (cx, anonActivation, "win");				
		}
		finally
		{
			ScriptRuntime.exitActivationFunction (cx);
		}
	}

	private static Object handleClose (
		MMJEdWebWindowController ctrl,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args)
	{
		Scriptable parentScope = ctrl.getParentScope ();

		// Listeners are removed first, before the callback runs and before win and webview are
		// cleared.
		OptRuntime.callProp0 (
			ScriptRuntime.name (cx, parentScope, "eventListenerStore"),
			"removeAllEventListeners",
			cx, parentScope);
			
		Object closeFunc = ScriptRuntime.getObjectProp (thisObj, "closeFunc", cx);
		// callProp0 invokes the callback as a method of the this value, with no arguments.
		if (closeFunc != null && closeFunc != Undefined.instance)
			OptRuntime.callProp0 (thisObj, "closeFunc", cx, parentScope);
			
		// win.remove(webview) detaches the view; both names are then set to null on the
		// activation, dropping the references held there.
		Callable winRemove = ScriptRuntime.getPropFunctionAndThis (
			ScriptRuntime.name (cx, parentScope, "win"),
			"remove",
			cx, parentScope);
		OptRuntime.call1 (
			winRemove,
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.name (cx, parentScope, "webview"),
			cx, parentScope);
		
		ScriptRuntime.setName (
			ScriptRuntime.bind (cx, parentScope, "webview"),
			null,
			cx,
			parentScope,
			"webview");

		ScriptRuntime.setName (
			ScriptRuntime.bind (cx, parentScope, "win"),
			null,
			cx,
			parentScope,
			"win");

		// Returns true to whoever invokes the close handler.
		return Boolean.TRUE;
	}

	private static Object runScript (
		MMJEdWebWindowController ctrl,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args)
	{
		// Declares the script's top-level variables in scope; false marks this as a normal script
		// rather than an eval.
		ScriptRuntime.initScript (ctrl, thisObj, cx, scope, false);
		
		// bind finds the scope object that holds the name, and setName assigns the id 1
		// constructor there.
		Scriptable constructorScope = ScriptRuntime.bind (cx, scope, "MMJEdWebWindowController");
		MMJEdWebWindowController constructorFunction = new MMJEdWebWindowController (scope, cx, 1);
		constructorFunction.parentController = ctrl;

		ScriptRuntime.setName (
			constructorScope,
			constructorFunction,
			cx,
			scope,
			"MMJEdWebWindowController");
		
		Callable extend = ScriptRuntime.getPropFunctionAndThis (
			ScriptRuntime.name (cx, scope, "MMJCmUtils"),
			"extend",
			cx, scope);
		
		// extend gets the new prototype first and the base prototype second, and it runs before
		// openWindow and createWindow are assigned, so those later assignments take effect over
		// anything extend places under the same names.
		OptRuntime.call2 (
			extend,
			ScriptRuntime.lastStoredScriptable (cx),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.name (cx, scope, "MMJEdWebWindowController"),
				"prototype",
				cx, scope),
			ScriptRuntime.getObjectProp (
				ScriptRuntime.name (cx, scope, "MMJCmWindowController"),
				"prototype",
				cx, scope),
			cx,
			scope);
	
		Object prototype = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, scope, "MMJEdWebWindowController"),
			"prototype",
			cx, scope);
		
		MMJEdWebWindowController openWindowFunction = new MMJEdWebWindowController (scope, cx, 2);
		
		openWindowFunction.parentController = ctrl;
		
		ScriptRuntime.setObjectProp (prototype, "openWindow", openWindowFunction, cx);
			
					
		// The prototype is read again through the bound name; nothing reassigns it in between, so
		// it is the same object as before.
		Object prototype2 = ScriptRuntime.getObjectProp (
			ScriptRuntime.name (cx, scope, "MMJEdWebWindowController"),
			"prototype",
			cx, scope);
		
		MMJEdWebWindowController createWindowFunction = new MMJEdWebWindowController (scope, cx, 3);
		createWindowFunction.parentController = ctrl;
		
		// The script's result is the value of this final assignment, the id 3 function.
		return ScriptRuntime.setObjectProp (prototype2, "createWindow", createWindowFunction, cx);
	}

	/**
	 * Script-body instance, the form used by main.
	 */
	public MMJEdWebWindowController ()
	{
    	    functionId = 0;
	}

	/**
	 * Every branch, the default included, calls initScriptFunction with scope, so every instance
	 * gets scope as its parent scope whatever its id.
	 */
	public MMJEdWebWindowController (Scriptable scope, Context cx, int id)
	{
		functionId = id;
		switch (functionId)
		{
			case 1:
				initFunction1 (cx, scope);
				break;
			case 2:
				initFunction2 (cx, scope);
				break;
			case 3:
				initFunction3 (cx, scope);
				break;
			case 4:
				initFunction4 (cx, scope);
				break;
			default:
				initFunction1 (cx, scope);
				break;
		}
	}

	private final void initFunction1 (Context cx, Scriptable scope)
	{
		initScriptFunction (cx, scope);
	}
	
	private final void initFunction2 (Context cx, Scriptable scope)
	{
		initScriptFunction (cx, scope);
	}	

	private final void initFunction3 (Context cx, Scriptable scope)
	{
		initScriptFunction (cx, scope);
	}
	
	private final void initFunction4 (Context cx, Scriptable scope)
	{
		initScriptFunction (cx, scope);
	}	

	public static void main (String args[])
	{
		// Hands a fresh script-body instance and the command-line arguments to TiScriptRunner.
		TiScriptRunner.main (new MMJEdWebWindowController (), args);
	}

	public final Object call (Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// With no top call active, doTopCall sets one up and calls back into this method, so the
		// dispatch below always runs inside a top call.
		if (!ScriptRuntime.hasTopCall (cx))
			return ScriptRuntime.doTopCall (this, cx, scope, thisObj, args);
		else
		{
			Object result;
			switch (functionId)
			{
				case 1:
					result = initController (this, cx, scope, thisObj, args);
					break;
				case 2:
					result = openWindow (this, cx, scope, thisObj, args);
					break;
				case 3:
					result = createWindow (this, cx, scope, thisObj, args);
					break;
				case 4:
					result = handleClose (this, cx, scope, thisObj, args);
					break;
				default:
					result = runScript (this, cx, scope, thisObj, args);
					break;
			}
			return result;
		}
	}

    public final Object exec (Context cx, Scriptable scope)
    {
		// exec runs call with scope as both scope and this and a null args array; for the script
		// body this is safe because runScript never reads args.
		return call (cx, scope, scope, null);
	}

	public String getFunctionName (
	)
	{
		// The switch has no cases, so the name is empty for every id.
		String result = "";
		switch (functionId)
		{
		}
		return result;
	}

  public int getLanguageVersion ()
  {
    // 0 matches Context.VERSION_DEFAULT.
    return 0;
  }

    public int getParamAndVarCount()
    {
        // Counts per id: 0 and 2 keep the default 1 (the constructor name or closeFunc), 1 has
        // title and url, 3 has its four locals and 4 has none.
        int result = 1;

        switch (functionId)
        {
            case 1:
                result = 2;
                break;
            case 3:
                result = 4;
                break;
            case 4:
                result = 0;
                break;
        }
        return result;
    }

    public int getParamCount()
    {
        // Only ids 1 and 2 take parameters (title and url, or closeFunc); createWindow's four
        // names are variables, not parameters.
        int result = 0;
        switch (functionId)
        {
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
        }
        return result;
    }

    public String getParamOrVarName(int index)
    {
        // index is matched within each id: for id 3, index 0 falls to the default
        // eventListenerStore, then 1 is win, 2 webview and 3 handleClose, the same order that
        // getParamAndVarCount counts.
        String result = "";
        switch (functionId)
        {
            default:
                result = "MMJEdWebWindowController";
                break;

            case 1:
                switch (index)
                {
                    default:
                        result = "title";
                        break;
                    case 1:
                        result = "url";
                        break;
                }

                break;

            case 2:
                result = "closeFunc";
                break;

            case 3:
                switch (index)
                {
                    default:
                        result = "eventListenerStore";
                        break;
                    case 1:
                        result = "win";
                        break;
                    case 2:
                        result = "webview";
                        break;
                    case 3:
                        result = "handleClose";
                        break;
                }

                break;

            case 4:
                result = null;
                break;
        }

        return result;
    }

	public boolean getParamOrVarConst (
		int index)
	{
		// Both inner switches are empty, so no parameter or variable is ever reported as constant.
		boolean result = false;
		switch (functionId)
		{
			case 1:
				switch (index)
				{
				}
				break;
			case 3:
				switch (index)
				{
				}
				break;
		}
		return result;
	}
}
