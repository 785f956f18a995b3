/*
 * Defines a JavaScript constructor, MMJCmMenuController, whose instances store a window and hook
 * that window's activity option-menu callbacks to their own createMenu and prepareMenu methods.
 * One Java class plays six functions chosen by functionId: 0 the script body, 1 the constructor, 2
 * and 3 the onCreateOptionsMenu and onPrepareOptionsMenu handlers, 4 and 5 the default createMenu
 * and prepareMenu placed on the prototype. Running the script defines the constructor and
 * prototype methods. The constructor passes each handler and the new instance to MMJCmUtils.proxy
 * and stores what it returns on the activity. Each handler forwards its first argument to the
 * matching method looked up on its this.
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

public class MMJCmMenuController
    extends NativeFunction
    implements Script
{
    /**
     * Script instance that owns the function; the handlers copy it from the constructor's own
     * parent.
     */
    private MMJCmMenuController parent;
    private Object[] frameArgs;
    /**
     * Fixed when the object is built and read by call and every metadata getter to pick the
     * function's behaviour.
     */
    private int functionId;
    
    // Constructor function: stores the window and hooks the activity's option menu callbacks.
    private static Object
        initActivityBody(MMJCmMenuController thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
{

        // The activation scope makes the name window resolve to the constructor's first argument,
        // which is undefined if none was passed; the finally block leaves the activation even if a
        // step throws.
        Scriptable fscope1 = ScriptRuntime.createFunctionActivation(thiz, thiz.getParentScope(), fargs);
        ScriptRuntime.enterActivationFunction(fscx, fscope1);
        try {
            
            // The argument is stored on the instance first, and the activity is then read back
            // through this.window rather than from the argument.
            ScriptRuntime.setObjectProp((Object) fthat, "window", ScriptRuntime.name(fscx, fscope1, "window"), fscx);
            Object activity1 = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(fthat, "window", fscx), "activity", fscx, fscope1);
            // getPropFunctionAndThis records MMJCmUtils as the this value, which
            // lastStoredScriptable fetches on the next line, so no other runtime call may come
            // between the two.
            Callable onCreateProxy = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(fscx, fscope1, "MMJCmUtils"), "proxy", fscx, fscope1);
            Scriptable onCreateProxyThis = ScriptRuntime.lastStoredScriptable(fscx);
            // The handler with id 2 is scoped to the activation; its parent is the script
            // instance, not the constructor.
            MMJCmMenuController onCreateWrapper = new MMJCmMenuController(fscope1, fscx, 2);
            onCreateWrapper.parent = thiz.parent;
            // activity.onCreateOptionsMenu receives whatever MMJCmUtils.proxy returns when given
            // the handler and the instance.
            ScriptRuntime.setObjectProp(activity1, "onCreateOptionsMenu", OptRuntime.call2(onCreateProxy, onCreateProxyThis, onCreateWrapper, fthat, fscx, fscope1), fscx);
            // Same sequence for onPrepareOptionsMenu with handler id 3; the activity is read again
            // from this.window rather than reused.
            Object activity2 = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(fthat, "window", fscx), "activity", fscx, fscope1);
            Callable onPrepareProxy = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(fscx, fscope1, "MMJCmUtils"), "proxy", fscx, fscope1);
            Scriptable onPrepareProxyThis = ScriptRuntime.lastStoredScriptable(fscx);
            MMJCmMenuController onPrepareWrapper = new MMJCmMenuController(fscope1, fscx, 3);
            onPrepareWrapper.parent = thiz.parent;
            ScriptRuntime.setObjectProp(activity2, "onPrepareOptionsMenu", OptRuntime.call2(onPrepareProxy, onPrepareProxyThis, onPrepareWrapper, fthat, fscx, fscope1), fscx);
            // Returning undefined lets a new expression yield the constructed instance.
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(fscx);
        }
        }
    }
    
    private static Object
        onCreateOptionsMenuBody(MMJCmMenuController thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        
        {
            // Name lookups use the handler's parent scope, the activation in which the constructor
            // created it.
            Scriptable fscope1 = thiz.getParentScope();
            Object[] object1 = fargs;
            
            // Pads missing arguments with undefined so index 0 can be read; a call with no
            // arguments passes undefined on to createMenu.
            if(object1.length < 1) {
                object1 = ScriptRuntime.padArguments(object1, 1);
            }
            
            // createMenu is looked up on this at call time, so a version set on the instance or
            // prototype after construction is the one run; its result is dropped and the handler
            // returns undefined.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fthat, "createMenu", fscx, fscope1), ScriptRuntime.lastStoredScriptable(fscx), object1[0], fscx, fscope1);
        }
        return Undefined.instance;
    }
    
    private static Object
        onPrepareOptionsMenuBody(MMJCmMenuController thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        
        {
            Scriptable fscope1 = thiz.getParentScope();
            Object[] object1 = fargs;
            
            if(object1.length < 1) {
                object1 = ScriptRuntime.padArguments(object1, 1);
            }
            
            // Same forwarding as the create handler, here to prepareMenu, also looked up at call
            // time.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fthat, "prepareMenu", fscx, fscope1), ScriptRuntime.lastStoredScriptable(fscx), object1[0], fscx, fscope1);
        }
        return Undefined.instance;
    }
    
    // Default createMenu(e): does nothing.
    private static Object
        createMenuBody(MMJCmMenuController thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        {
            Object[] object1 = fargs;
            
            // Pads a call with no arguments so reading index 0 stays in bounds.
            if(object1.length < 1) {
                object1 = ScriptRuntime.padArguments(object1, 1);
            }
            Object e = object1[0];
        }
return Undefined.instance;
    }
    
    // Top-level script: defines MMJCmMenuController and its prototype methods.
    private static Object
        scriptBody0(MMJCmMenuController thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        // Rhino's script setup for the scope, done before any statement of the body runs.
        ScriptRuntime.initScript(thiz, fthat, fscx, fscope, false);
        Object result = Undefined.instance;
        {
            Scriptable nameScope = ScriptRuntime.bind(fscx, fscope, "MMJCmMenuController");
            // Creates the constructor with id 1; calling it runs initActivityBody.
            MMJCmMenuController constructor = new MMJCmMenuController(fscope, fscx, 1);
            constructor.parent = thiz;
            ScriptRuntime.setName(nameScope, constructor, fscx, fscope, "MMJCmMenuController");
            // Methods go on the constructor's prototype, so every instance shares them unless it
            // defines its own.
            Object prototype1 = ScriptRuntime.getObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMenuController"), "prototype", fscx, fscope);
            MMJCmMenuController createMenu = new MMJCmMenuController(fscope, fscx, 4);
            createMenu.parent = thiz;
            ScriptRuntime.setObjectProp(prototype1, "createMenu", createMenu, fscx);
            Object prototype2 = ScriptRuntime.getObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMenuController"), "prototype", fscx, fscope);
            MMJCmMenuController prepareMenu = new MMJCmMenuController(fscope, fscx, 5);
            prepareMenu.parent = thiz;
            // The value of this last assignment, the prepareMenu function, becomes the result of
            // the script.
            return ScriptRuntime.setObjectProp(prototype2, "prepareMenu", prepareMenu, fscx);
        }
    }
    
    // Default prepareMenu(e): does nothing.
    private static Object
        prepareMenuBody(MMJCmMenuController thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        {
            Object[] object1 = fargs;
            
            if(object1.length < 1) {
                object1 = ScriptRuntime.padArguments(object1, 1);
            }
            Object e = object1[0];
        }
return Undefined.instance;
    }
    
    public MMJCmMenuController() {
        this.functionId = 0;
    }
    
    /**
     * Each id from 2 to 5 has its own init method and any other id uses initFunction1; all of them
     * call initScriptFunction with the given scope.
     */
    public MMJCmMenuController(Scriptable scope, Context context, int i) {
        this.functionId = i;
        switch(i) {
            
            default:
            initFunction1(context, scope);
            return;
            case 2:
            initFunction2(context, scope);
            return;
            case 3:
            initFunction3(context, scope);
            return;
            case 4:
            initFunction4(context, scope);
            return;
            case 5:
            initFunction5(context, scope);
            return;
        }
    }

    private final void
        initFunction1(Context fcx, Scriptable fscope)
    {
        {

            initScriptFunction(fcx, fscope);
        }
    }

    private final void
        initFunction2(Context fcx, Scriptable fscope)
    {
        
        {

            initScriptFunction(fcx, fscope);
        }
	}
    
    private final void
        initFunction3(Context fcx, Scriptable fscope)
    {
        {

            initScriptFunction(fcx, fscope);
        }
    }
    
            private final void
        initFunction4(Context fcx, Scriptable fscope)
    {
        {

            initScriptFunction(fcx, fscope);
        }
    }
    
    private final void initFunction5(Context fcx, Scriptable fscope)
    {
        {

            initScriptFunction(fcx, fscope);
        }
    }
    
    public static void main(String args[]) {
        // Passes a new script-body instance (functionId 0) and the arguments to
        // TiScriptRunner.main.
        TiScriptRunner.main(new MMJCmMenuController(), args);
    }

    @Override
    public final Object 
        call(final Context fcx, final Scriptable fscope, final Scriptable fthat, final Object[] args)
    {
        Object result;
        
        // Without an active top call, doTopCall sets one up and calls back into this method, so
        // the switch then runs with hasTopCall true.
        if(ScriptRuntime.hasTopCall(fcx)) {
            switch(functionId) {
                // Any id outside 1 to 5, including 0, runs the script body.
                default:
                    result = scriptBody0(this, fcx, fscope, fthat, args);
                    break;
                case 2:
                    result = onCreateOptionsMenuBody(this, fcx, fscope, fthat, args);
                    break;
                case 3:
                    result = onPrepareOptionsMenuBody(this, fcx, fscope, fthat, args);
                    break;
                case 4:
                    result = createMenuBody(this, fcx, fscope, fthat, args);
                    break;
                case 5:
                    result = prepareMenuBody(this, fcx, fscope, fthat, args);
                    break;
                case 1:
                    result = initActivityBody(this, fcx, fscope, fthat, args);
                    break;
            }
            
            return result;
        } else {
            result = ScriptRuntime.doTopCall(this, fcx, fscope, fthat, args);
            return result;
        }
        
    }
    @Override
    public final Object 
        exec(Context fcx, Scriptable fscope)
    {
        {
        
            // Runs the script with the scope as both scope and this; args is null, and scriptBody0
            // never reads its arguments.
            return call(fcx, fscope, fscope, null);
        }
    }
    @Override
    public String
        getFunctionName()
    {
        // Every id reports an empty function name.
        switch(functionId) {
            
            default:
            return "";
        }
    }

    @Override
    public int 
        getLanguageVersion()
    {
        {
            return 0;
        }
    }

    @Override
    public int 
        getParamAndVarCount()
    {
        {
            
            // Every id reports one slot: window for the constructor, e for the handlers and menu
            // methods, MMJCmMenuController for the script body.
            switch(functionId) {
                
                default:
                	return 1;
            }
        }
    }

    @Override
    public int 
        getParamCount()
    {
        {
            
            int result;
            
            // Ids 1 through 5 each declare one parameter; the script body declares none.
            switch(functionId) {
                
                default:
                result = 0;
                break;
                case 4:
                case 5:
                case 2:
                case 3:
                case 1:
                result = 1;
                break;
            }
            
            return result;
        }
    }

    @Override
    public boolean 
        getParamOrVarConst(int i)
    {
        {
            
            switch(functionId) {
                
                default:
                return false;
            }
        }
    }

    @Override
    public String 
        getParamOrVarName(int i)
    {
            
            // Names match the slots counted by getParamAndVarCount, so the constructor's
            // activation binds its first argument to window.
            switch(functionId) {
                
                default:
                return "MMJCmMenuController";
                case 1:
                return "window";
                case 2:
                return "e";
                case 3:
                return "e";
                case 4:
                return "e";
                case 5:
                return "e";
            }
    }
}
