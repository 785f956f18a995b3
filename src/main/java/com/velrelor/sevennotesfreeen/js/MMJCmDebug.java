/*
 * Defines a global JavaScript function, TDBGL(message), that passes its one argument to
 * MMJCmLog.info. One Java class plays two roles, chosen by functionId. An instance with id 0 is
 * the script body, and running it creates a second instance with id 1 and declares that instance
 * as TDBGL in the top-level scope. call() then routes each invocation by functionId. MMJCmLog is
 * looked up by name only when TDBGL runs, so it must exist in that scope by then.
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
 * Namespace to help with debug reporting
 */

public class MMJCmDebug
    extends NativeFunction
    implements Script
{
    /**
     * Body of TDBGL. Names resolve in the function's parent scope, which is the scope it was
     * created in, not in the caller's scope. The result of info is discarded and undefined is
     * returned.
     */
    private static Object callTDBGL(MMJCmDebug fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        // Pads the array to one element, so a call to TDBGL() with no arguments passes undefined
        // instead of indexing past the array.
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        Object message = args[0];

        // MMJCmLog.info(message)
        Object log = ScriptRuntime.name(cx, fhandleScope, "MMJCmLog");
        Callable infoFunction = ScriptRuntime.getPropFunctionAndThis(log, "info", cx, fhandleScope);
        Callable callee = infoFunction;
        Object argument = message;
        // lastStoredScriptable returns the object that getPropFunctionAndThis just stored, so info
        // runs with MMJCmLog as this. It must be read straight after that lookup.
        OptRuntime.call1(callee, ScriptRuntime.lastStoredScriptable(cx), argument, cx, fhandleScope);
        return Undefined.instance;

    }

    private static Object callScript(MMJCmDebug fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        // Sets up the script's top-level declarations in the scope before the function object is
        // created and bound.
        ScriptRuntime.initScript(fhandle, fs, cx, ts, false);
        
        // generate function
        MMJCmDebug tdbglFunction = new MMJCmDebug(ts, cx, 1);
        tdbglFunction.enclosing = fhandle;
        
        // declares TDBGL in the script scope
        OptRuntime.initFunction(tdbglFunction, 1, ts, cx);
        return Undefined.instance;

    }

    
    /**
     * Reports arity: TDBGL takes one parameter and the script body takes none.
     */
    @Override
    public int getParamCount()
    {
        switch(this.functionId)
        {
             case 1: return 1;
             default: return 0;
        }
    }

    
    @Override
    public int getParamAndVarCount()
    {
        switch(this.functionId)
        {
             
         default: return 1;
  
        }
    }

    
    /**
     * Each body has exactly one slot, so index is never checked. The slot is message for TDBGL and
     * the TDBGL declaration for the script.
     */
    @Override
    public String getParamOrVarName(int index)
    {
        switch(this.functionId)
        {
             case 1: return "message";
             default: return "TDBGL";
        }
    }

    
    @Override
    public boolean getParamOrVarConst(int index)
    {
        switch(this.functionId)
        {
             case 1:
                switch(index)
                { 
                    
                default: return false;
  
                }
             case 0:
                switch(index)
                { 
                    
                default: return false;
  
                }
             default: return false;
        }
    }

    
    /**
     * TDBGL is the name initFunction uses when it declares the function. The script body stays
     * anonymous.
     */
    @Override
    public String getFunctionName()
    {
        switch(this.functionId)
        {
             case 1: return "TDBGL";
             default: return "";
        }
    }

    
    @Override
    public int getLanguageVersion()
    {
        return 0;
    }

    // selects which compiled function body this instance runs (0 is the script itself)
    private int functionId;
    private MMJCmDebug enclosing;
    private Object[] extra;
    
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmDebug(), args);
    }
    
    public MMJCmDebug()
    {
       this.functionId = 0;
    }

    
    /**
     * initScriptFunction gives the new function ts as its parent scope, which callTDBGL later
     * reads through getParentScope.
     */
    public MMJCmDebug(Scriptable ts, Context cx, int fid)
    {
       this.functionId = fid;
       initFunction1(cx, ts);
    }

    
    private final void initFunction1(Context cx, Scriptable ts)
    {
        initScriptFunction(cx, ts);

    }

    
    @Override
    public final Object call(Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        // With no top call active, Rhino's doTopCall sets one up and re-enters call(), so the
        // switch runs only inside an active top call.
        if (!ScriptRuntime.hasTopCall(cx)) return ScriptRuntime.doTopCall(this, cx, ts, fs, args);
        switch(this.functionId)
        {
             
             case 1: return callTDBGL(this, cx, ts, fs, args);
             default: return callScript(this, cx, ts, fs, args);
        }
    }
    
    
    @Override
    public final Object exec(Context cx, Scriptable ts)
    {
        // Runs the script with ts as both scope and this. The null args are never read by the
        // script body.
        return call(cx, ts, ts, null);
    }    
}
