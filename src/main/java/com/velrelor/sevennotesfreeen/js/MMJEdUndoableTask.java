/*
 * Implements a Rhino function object that acts as a top-level script and as seven JavaScript
 * functions, chosen by the functionId fixed at construction. Running the script instance (id 0,
 * through exec or main) calls scriptMain, which binds a constructor named MMJEdUndoableTask (id 1)
 * in scope and puts getFactoryString, save, load, execute, undo and redo (ids 2 to 7) on that
 * constructor's prototype. Every JavaScript call then enters call(), which switches on functionId
 * to the matching static body and passes the instance itself as parent. The metadata overrides
 * report parameter counts and names per id.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class MMJEdUndoableTask extends NativeFunction implements Script
{
	/**
	 * Set by scriptMain to the script instance that created this function object.
	 */
	private MMJEdUndoableTask parentScript;
	private Object[] extraData;
	/**
	 * Picks the body call() runs and the metadata the overrides report: 0 is the script, 1 the
	 * constructor, and 2 to 7 the prototype methods in the order scriptMain attaches them.
	 */
	private int functionId;
	
    /**
     * Body of the MMJEdUndoableTask constructor; it reads the parent scope and returns undefined,
     * so it sets no properties on the object.
     */
    private static Object initTask(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        return Undefined.instance;
    }

    /**
     * Returns JavaScript null whatever arguments are passed.
     */
    private static Object getFactoryString(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        return null;
    }

    private static Object save(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        // A call with no arguments would make args[0] throw ArrayIndexOutOfBoundsException, so
        // padArguments widens the array to one slot of undefined; save() thus sees sheet as
        // undefined.
        Object sheet = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        return null;
    }

    private static Object load(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        // Pads to the three declared parameters, e.g. load(s) becomes [s, undefined, undefined],
        // so the three reads below stay in range.
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object sheet = args[0];
        Object data = args[1];
        Object productVersion = args[2];
        return Undefined.instance;
    }

    /**
     * Returns Boolean.FALSE, which JavaScript callers see as false.
     */
    private static Object execute(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        // Same padding rule as load, here to two slots, e.g. execute() gives sheet and params both
        // undefined.
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object sheet = args[0];
        Object params = args[1];
        return Boolean.FALSE;
    }

    private static Object undo(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        // Uses the same one-slot padding as save, so undo() with no argument still reads index 0.
        Object sheet = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        return Undefined.instance;
    }

    private static Object redo(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {
        Scriptable parentScope = parent.getParentScope();
        // Uses the same one-slot padding as undo and save.
        Object sheet = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        return Undefined.instance;
    }

    // Defines the MMJEdUndoableTask constructor and attaches its prototype methods.
    private static Object scriptMain(MMJEdUndoableTask parent, Context cx, Scriptable scope, 
    		Scriptable thisObj, Object[] args) {

        // Declares the script's top-level names in scope before any statement runs; false marks
        // this as a script run rather than an eval.
        ScriptRuntime.initScript(parent, thisObj, cx, scope, false);
        Object result = Undefined.instance;

        {
            MMJEdUndoableTask newFunction;
            Object prototype;
            // Finds the scope that setName will store the constructor name in.
            Scriptable fnScope = ScriptRuntime.bind(cx, scope, "MMJEdUndoableTask");

            // The constructor must be named in scope before the prototype lookups below, since
            // they read it back by name.
            newFunction = new MMJEdUndoableTask(scope, cx, 1);
            newFunction.parentScript = parent;
            ScriptRuntime.setName(fnScope, newFunction, cx, scope, "MMJEdUndoableTask");

            // The prototype is read from whatever MMJEdUndoableTask names in scope right now, so
            // each method goes onto the prototype of the constructor just stored.
            prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUndoableTask"), "prototype", cx, scope);
            newFunction = new MMJEdUndoableTask(scope, cx, 2);
            newFunction.parentScript = parent;
            ScriptRuntime.setObjectProp(prototype, "getFactoryString", newFunction, cx);

            prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUndoableTask"), "prototype", cx, scope);
            newFunction = new MMJEdUndoableTask(scope, cx, 3);
            newFunction.parentScript = parent;
            ScriptRuntime.setObjectProp(prototype, "save", newFunction, cx);

            prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUndoableTask"), "prototype", cx, scope);
            newFunction = new MMJEdUndoableTask(scope, cx, 4);
            newFunction.parentScript = parent;
            ScriptRuntime.setObjectProp(prototype, "load", newFunction, cx);

            prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUndoableTask"), "prototype", cx, scope);
            newFunction = new MMJEdUndoableTask(scope, cx, 5);
            newFunction.parentScript = parent;
            ScriptRuntime.setObjectProp(prototype, "execute", newFunction, cx);

            prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUndoableTask"), "prototype", cx, scope);
            newFunction = new MMJEdUndoableTask(scope, cx, 6);
            newFunction.parentScript = parent;
            ScriptRuntime.setObjectProp(prototype, "undo", newFunction, cx);

            prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUndoableTask"), "prototype", cx, scope);
            newFunction = new MMJEdUndoableTask(scope, cx, 7);
            newFunction.parentScript = parent;
            // The value of this last assignment becomes the script's result.
            result = ScriptRuntime.setObjectProp(prototype, "redo", newFunction, cx);
            return result;
        }
    }

    public static void main(String args[]) {
        // Hands a new script instance (id 0) and the command-line arguments to
        // TiScriptRunner.main.
        TiScriptRunner.main(new MMJEdUndoableTask(), args);
    }


	@Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // If no top-level call is active on this Context, doTopCall sets one up and comes back
        // into call(), so the switch below runs inside a top call.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this,cx,scope,thisObj,args);
        }
        // Any id outside 1 to 7, including the script's 0, runs scriptMain.
        switch (functionId) {
           case 1: return initTask(this,cx,scope,thisObj,args);
           case 2: return getFactoryString(this,cx,scope,thisObj,args);
           case 3: return save(this,cx,scope,thisObj,args);
           case 4: return load(this,cx,scope,thisObj,args);
           case 5: return execute(this,cx,scope,thisObj,args);
           case 6: return undo(this,cx,scope,thisObj,args);
           case 7: return redo(this,cx,scope,thisObj,args);
           default: return scriptMain(this,cx,scope,thisObj,args);
        }
    }

	@Override
    public final Object exec(Context cx, Scriptable scope) {
		// Runs the script with scope as both scope and this, and with null arguments.
		return call(cx,scope,scope,null);
	}

	@Override
	public int getLanguageVersion() {
		return 0;
	}

	@Override
    public int getParamAndVarCount() {
        // Counts parameters plus locals per id; ids 0, 3, 6 and 7 fall through to 1, e.g. id 0
        // reports its single name MMJEdUndoableTask.
        switch (functionId) {
           case 1: return 0;
           case 2: return 0;
           case 4: return 3;
           case 5: return 2;
        }
        return 1;
    }

	@Override
    public int getParamCount() {
        // Reports declared parameters only; ids 0, 1 and 2 take none and fall through to 0.
        switch (functionId) {
           case 3: return 1;
           case 4: return 3;
           case 5: return 2;
           case 6: return 1;
           case 7: return 1;
        }
        return 0;
    }

	@Override
    public boolean getParamOrVarConst(int paramOrVarIndex) {
        return false;
    }

	@Override
    public String getParamOrVarName(int paramOrVarIndex) {
        // Index 0 and any index not listed resolve to "sheet", e.g. load index 2 gives
        // productVersion, but index 5 gives sheet.
        switch (functionId) {
           case 1:
           case 2: return null;
           case 3: return "sheet";
           case 4: {
            switch (paramOrVarIndex) {
               case 1: return "data";
               case 2: return "productVersion";
               default: return "sheet";
            }
           }
           case 5: {
            switch (paramOrVarIndex) {
               case 1: return "params";
               default: return "sheet";
            }
           }
           case 6: return "sheet";
           case 7: return "sheet";
           default: return "MMJEdUndoableTask";
        }
    }

	@Override
    public String getFunctionName() {
        // Every id reports an empty function name.
        return "";
    }


	/**
	 * Script instance with id 0; it skips initScriptFunction, so it gets no parent scope from a
	 * factory scope.
	 */
	public MMJEdUndoableTask()
	{
        functionId = 0;
	}

    public MMJEdUndoableTask(Scriptable factoryScope, Context cx, int functionId) {
        super();
        this.functionId = functionId;
        // Every id runs the same initScriptFunction setup on factoryScope; only the helper name
        // differs.
        switch (functionId) {
           case 2: init2(cx,factoryScope); break;
           case 3: init3(cx,factoryScope); break;
           case 4: init4(cx,factoryScope); break;
           case 5: init5(cx,factoryScope); break;
           case 6: init6(cx,factoryScope); break;
           case 7: init7(cx,factoryScope); break;
           // Covers id 1 and any other id not listed.
           default: init1(cx,factoryScope); break;
        }
    }

    /**
     * initScriptFunction ties the new function to factoryScope; init2 to init7 below do the same.
     */
    private final void init1(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

    private final void init2(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

    private final void init3(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

    private final void init4(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

    private final void init5(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

    private final void init6(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

    private final void init7(Context cx, Scriptable factoryScope) {
        initScriptFunction(cx,factoryScope);
    }

}
