/*
 * Builds a global MMJCmLog object with four functions, error, warn, info and debug. Each one
 * passes its single argument to the Titanium.API method of the same name. Running the script (id
 * 0) creates MMJCmLog as an empty object literal and attaches function instances with ids 1 to 4,
 * and call() maps each id to its body. Every logging call first reads the global ENABLE_LOGGING
 * and returns undefined when it is falsy, so logging can be switched on or off at run time without
 * rebinding anything. TDBGL in MMJCmDebug goes through MMJCmLog.info.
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
 * MMJCmLog forwards messages to Titanium.API while ENABLE_LOGGING is set.
 */

public class MMJCmLog
    extends NativeFunction
    implements Script
{
    /**
     * Body of error. ENABLE_LOGGING is checked before Titanium is touched, so with logging off
     * Titanium.API is never looked up.
     */
    private static Object callError(MMJCmLog fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        Object message = args[0];

        // Looked up by name on every call. If the name is not defined at all, the lookup throws a
        // ReferenceError instead of returning undefined.
        Object loggingEnabled = ScriptRuntime.name(cx, fhandleScope, "ENABLE_LOGGING");
        // Any falsy value, such as false, 0, '', null or undefined, skips the call.
        if (!ScriptRuntime.toBoolean(loggingEnabled)) { return Undefined.instance; }

        // Titanium.API.error(message)
        Object api = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, fhandleScope, "Titanium"), "API", cx, fhandleScope);
        String methodName = "error";
                Callable methodLookup = ScriptRuntime.getPropFunctionAndThis(api, methodName, cx, fhandleScope);
         Callable callee = methodLookup;
        Object argument = message;
        // The method runs with Titanium.API as this, read through lastStoredScriptable straight
        // after the lookup. Its result is discarded.
        OptRuntime.call1(callee, ScriptRuntime.lastStoredScriptable(cx), argument, cx, fhandleScope);
        return Undefined.instance;

    }

    /**
     * Body of warn. It follows the same steps as error and differs only in the Titanium.API method
     * it calls.
     */
    private static Object callWarn(MMJCmLog fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        Object message = args[0];

        Object loggingEnabled = ScriptRuntime.name(cx, fhandleScope, "ENABLE_LOGGING");
        if (!ScriptRuntime.toBoolean(loggingEnabled)) { return Undefined.instance; }

        // Titanium.API.warn(message)
        Object api = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, fhandleScope, "Titanium"), "API", cx, fhandleScope);
        String methodName = "warn";
                Callable methodLookup = ScriptRuntime.getPropFunctionAndThis(api, methodName, cx, fhandleScope);
         Callable callee = methodLookup;
        Object argument = message;
        OptRuntime.call1(callee, ScriptRuntime.lastStoredScriptable(cx), argument, cx, fhandleScope);
        return Undefined.instance;

    }

    /**
     * Body of info, which is the path TDBGL uses. The steps match error apart from the method
     * name.
     */
    private static Object callInfo(MMJCmLog fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        Object message = args[0];

        Object loggingEnabled = ScriptRuntime.name(cx, fhandleScope, "ENABLE_LOGGING");
        if (!ScriptRuntime.toBoolean(loggingEnabled)) { return Undefined.instance; }

        // Titanium.API.info(message)
        Object api = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, fhandleScope, "Titanium"), "API", cx, fhandleScope);
        String methodName = "info";
                Callable methodLookup = ScriptRuntime.getPropFunctionAndThis(api, methodName, cx, fhandleScope);
         Callable callee = methodLookup;
        Object argument = message;
        OptRuntime.call1(callee, ScriptRuntime.lastStoredScriptable(cx), argument, cx, fhandleScope);
        return Undefined.instance;

    }

    /**
     * Body of debug. The steps match error apart from the method name.
     */
    private static Object callDebug(MMJCmLog fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        Object message = args[0];

        Object loggingEnabled = ScriptRuntime.name(cx, fhandleScope, "ENABLE_LOGGING");
        if (!ScriptRuntime.toBoolean(loggingEnabled)) { return Undefined.instance; }

        // Titanium.API.debug(message)
        Object api = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, fhandleScope, "Titanium"), "API", cx, fhandleScope);
        String methodName = "debug";
                Callable methodLookup = ScriptRuntime.getPropFunctionAndThis(api, methodName, cx, fhandleScope);
         Callable callee = methodLookup;
        Object argument = message;
        OptRuntime.call1(callee, ScriptRuntime.lastStoredScriptable(cx), argument, cx, fhandleScope);
        return Undefined.instance;

    }

    
    /**
     * Each of the four logging functions takes one parameter. The script body takes none.
     */
    @Override
    public int getParamCount()
    {
        switch(this.functionId)
        {
             case 3:
             case 4:
             case 1:
             case 2: return 1;
             default: return 0;
        }
    }

    
    /**
     * Every body has exactly one slot: message for the four functions, and the MMJCmLog
     * declaration for the script.
     */
    @Override
    public int getParamAndVarCount()
    {
        switch(this.functionId)
        {
             
         default: return 1;
  
        }
    }

    
    /**
     * index is never checked because each body has a single slot.
     */
    @Override
    public String getParamOrVarName(int index)
    {
        switch(this.functionId)
        {
             case 3:
             case 4:
             case 1:
             case 2: return "message";
             default: return "MMJCmLog";
        }
    }

    
    @Override
    public boolean getParamOrVarConst(int index)
    {
        switch(this.functionId)
        {
             case 3:
                switch(index)
                { 
                    
                default: return false;
  
                }
             case 4:
                switch(index)
                { 
                    
                default: return false;
  
                }
             case 1:
                switch(index)
                { 
                    
                default: return false;
  
                }
             case 2:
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

    
    @Override
    public String getFunctionName()
    {
        switch(this.functionId)
        {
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
    private MMJCmLog enclosing;
    private Object[] extra;
    
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmLog(), args);
    }
    
    public MMJCmLog()
    {
       this.functionId = 0;
    }

    
    /**
     * Id 1 and any id not listed share initFunction1. Every helper calls initScriptFunction with
     * ts, which becomes the scope that the bodies search for ENABLE_LOGGING and Titanium.
     */
    public MMJCmLog(Scriptable ts, Context cx, int fid)
    {
       this.functionId = fid;
      switch(this.functionId)
      {
          
          case 3:
           { 
          initFunction3(cx, ts);
          break; }
          case 4: 
          {
          initFunction4(cx, ts);
          break; }
          case 2: 
          {
          initFunction2(cx, ts);
          break; }
          default:
           { 
          initFunction1(cx, ts);
          break; }
      }
    }

    
    private final void initFunction1(Context cx, Scriptable ts)
    {
        initScriptFunction(cx, ts);

    }

    
    private final void initFunction2(Context cx, Scriptable ts)
    {
        initScriptFunction(cx, ts);

    }

    
    private final void initFunction3(Context cx, Scriptable ts)
    {
        initScriptFunction(cx, ts);

    }

    
    private final void initFunction4(Context cx, Scriptable ts)
    {
        initScriptFunction(cx, ts);

    }

    
    /**
     * Order matters: MMJCmLog must be assigned before the setObjectProp calls below, which look
     * the name up each time.
     */
    private static Object callScript(MMJCmLog fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        ScriptRuntime.initScript(fhandle, fs, cx, ts, false);
        
        Object undefinedValue = Undefined.instance;
        // MMJCmLog = {}
        ScriptRuntime.setName(ScriptRuntime.bind(cx, ts, "MMJCmLog"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[] { }, cx, ts), cx, ts, "MMJCmLog");
        
        // generate function
        MMJCmLog errorFunction = new MMJCmLog(ts, cx, 1);
        errorFunction.enclosing = fhandle;
        Object value = errorFunction;
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, ts, "MMJCmLog"), "error", value, cx);
        
        // generate function
        MMJCmLog warnFunction = new MMJCmLog(ts, cx, 2);
        warnFunction.enclosing = fhandle;
        Object warnValue = warnFunction;
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, ts, "MMJCmLog"), "warn", warnValue, cx);
        
        // generate function
        MMJCmLog infoFunction = new MMJCmLog(ts, cx, 3);
        infoFunction.enclosing = fhandle;
        Object infoValue = infoFunction;
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, ts, "MMJCmLog"), "info", infoValue, cx);
        
        // generate function
        MMJCmLog debugFunction = new MMJCmLog(ts, cx, 4);
        debugFunction.enclosing = fhandle;
        Object debugValue = debugFunction;
        // Returns the last assigned value, the debug function, as the script's result.
        return ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, ts, "MMJCmLog"), "debug", debugValue, cx);

    }

    
    @Override
    public final Object call(Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        // Outside an active top call, doTopCall sets one up and re-enters call(), after which the
        // switch picks a body by functionId.
        if (!ScriptRuntime.hasTopCall(cx)) return ScriptRuntime.doTopCall(this, cx, ts, fs, args);
        switch(this.functionId)
        {
             case 1: return callError(this, cx, ts, fs, args);
             case 2: return callWarn(this, cx, ts, fs, args);
             case 3: return callInfo(this, cx, ts, fs, args);
             case 4: return callDebug(this, cx, ts, fs, args);
             default: return callScript(this, cx, ts, fs, args);
        }
    }
    
    
    @Override
    public final Object exec(Context cx, Scriptable ts)
    {
        // Runs the script body with ts as both scope and this. The null args are never read there.
        return call(cx, ts, ts, null);
    }    
}
