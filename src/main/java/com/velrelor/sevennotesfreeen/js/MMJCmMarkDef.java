/*
 * Defines a JavaScript constructor named MMJCmMarkDef in the given scope and attaches numeric
 * MARK_KEY_* properties to it. One Java class plays two JavaScript functions, chosen by
 * functionId: 0 is the top-level script body and 1 is the empty constructor that the body creates.
 * call dispatches on functionId, exec and main start the script body, and the metadata getters
 * answer the runtime's questions about each function. The properties exist only after scriptBody0
 * has run, so code that reads MMJCmMarkDef.MARK_KEY_* depends on the script having been executed
 * in that scope first.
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

public class MMJCmMarkDef
    extends NativeFunction
    implements Script
{
    /**
     * Points the constructor object back to the script instance that created it, set in
     * scriptBody0 right after construction.
     */
    private MMJCmMarkDef parent;
    private Object[] frameArgs;
    /**
     * Fixed when the object is built: 0 (the no-arg constructor) selects the script body and 1 the
     * constructor function; call, getParamAndVarCount and getParamOrVarName all branch on it.
     */
    private int functionId;
    
    // Body of the MMJCmMarkDef constructor function; it does nothing.
    private static Object
        anonymousFunction1(MMJCmMarkDef thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        return Undefined.instance;
    }

    // Top-level script: defines MMJCmMarkDef and its MARK_KEY_* constants.
    private static Object
        scriptBody0(MMJCmMarkDef thiz, final Context fscx, final Scriptable fscope, final Scriptable fthat, final Object[] fargs)
    {
        // Rhino's script setup for the scope, done before any statement of the body runs.
        ScriptRuntime.initScript(thiz, fthat, fscx, fscope, false);
        Object result = Undefined.instance;
        {
            // Finds the scope object that holds the name, so that setName below assigns the
            // constructor there.
            Scriptable nameScope = ScriptRuntime.bind(fscx, fscope, "MMJCmMarkDef");
            // Creates the function object with id 1 in the script's scope, so calling or
            // constructing MMJCmMarkDef runs anonymousFunction1.
            MMJCmMarkDef constructor = new MMJCmMarkDef(fscope, fscx, 1);
            constructor.parent = thiz;
            ScriptRuntime.setName(nameScope, constructor, fscx, fscope, "MMJCmMarkDef");
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_A", OptRuntime.oneObj, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_B", VALUE_B, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_C", VALUE_C, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_D", VALUE_D, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_E", VALUE_E, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_F", VALUE_F, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_G", VALUE_G, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_H", VALUE_H, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_I", VALUE_I, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_ALARM", VALUE_ALARM, fscx);
            ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_NONE", OptRuntime.zeroObj, fscx);
            // The value of this last assignment, the boxed 999 stored as MARK_KEY_ALL, becomes the
            // result of the script.
            return ScriptRuntime.setObjectProp(ScriptRuntime.name(fscx, fscope, "MMJCmMarkDef"), "MARK_KEY_ALL", VALUE_ALL, fscx);
        }
    }

   /**
    * Boxed values for the properties, created once when the class loads and shared by every run of
    * the script.
    */
   private static Integer VALUE_B = new Integer(2);
   private static Integer VALUE_C = new Integer(3); 
   private static Integer VALUE_D = new Integer(4); 
   private static Integer VALUE_E = new Integer(5); 
   private static Integer VALUE_F = new Integer(6); 
   private static Integer VALUE_G = new Integer(7); 
   private static Integer VALUE_H = new Integer(8); 
   private static Integer VALUE_I = new Integer(9); 
   private static Integer VALUE_ALARM = new Integer(101); 
   private static Integer VALUE_ALL = new Integer(999); 

    /**
     * Gives functionId 0, the script body, which is what main hands to TiScriptRunner.
     */
    public MMJCmMarkDef() {
        this.functionId = 0;
    }
    
    /**
     * Builds the function object for id i and registers it with the scope through initFunction1.
     */
    public MMJCmMarkDef(Scriptable scope, Context context, int i) {
        this.functionId = i;
        initFunction1(context, scope);
        
    }
    
    private final void 
        initFunction1(Context fcx, Scriptable fscope)
    {
        {

            initScriptFunction(fcx, fscope);
        }
    }
    
    public static void
        main(String args[])
    {
        // Passes a new script-body instance and the command-line arguments to TiScriptRunner.main.
        TiScriptRunner.main(new MMJCmMarkDef(), args);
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
                // Any id other than 1, including 0, runs the script body.
                default:
                    result = scriptBody0(this, fcx, fscope, fthat, args);
                    break;
                case 1:
                    result = anonymousFunction1(this, fcx, fscope, fthat, args);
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
        int result;
        
        // The script body reports one slot, which getParamOrVarName names MMJCmMarkDef; the
        // constructor reports none, and for it getParamOrVarName returns null.
        switch(functionId) {
            
            default:
            result = 1;
            break;
            case 1:
            result = 0;
            break;
        }
        return result;
    }

    @Override
    public int 
        getParamCount()
    {
        {
            
            // Neither the script body nor the constructor declares parameters.
            switch(functionId) {
                
                default:
                return 0;
            }
        }
    }

    @Override
    public boolean 
        getParamOrVarConst(int i)
    {
        switch(functionId) {
            
            default:
            return false;
        }
    }

    @Override
    public String 
        getParamOrVarName(int i)
    {
        String result;
            
        switch(functionId) {
            
            default:
            result = "MMJCmMarkDef";
            break;
            case 1:
            result = null;
            break;
        }
        return result;
    }
}
