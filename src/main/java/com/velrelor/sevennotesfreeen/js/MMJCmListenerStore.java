/*
 * Defines a JavaScript constructor, MMJCmListenerStore. Each instance keeps a listeners array of
 * {obj, eventName, fn} records, so listeners registered through the store can be detached later,
 * either by object and event name or all at once. Running the script (id 0) binds the constructor
 * (id 1) as a global and puts addEventListener (2), removeEventListeners (3) and
 * removeAllEventListeners (4) on its prototype; call() dispatches on functionId. All three methods
 * read this.listeners, so an instance must have been built through the constructor before they are
 * used. Both removal methods walk the array from the last index down to 0.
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
 * MMJCmListenerStore helps manage/remove listeners
 */

public class MMJCmListenerStore
    extends NativeFunction
    implements Script
{
    /**
     * Constructor body, where fs is the new instance. Each instance gets its own empty array, set
     * directly on fs.
     */
    private static Object callConstructor(MMJCmListenerStore fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();

         // set listeners []
        ScriptRuntime.setObjectProp((Object) fs, "listeners", OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, fhandleScope), cx);
          return Undefined.instance;

    }

    private static Object callAddEventListener(MMJCmListenerStore fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        // Missing arguments are padded with undefined, so a record is still pushed, with undefined
        // fields.
        if (args.length < 3) args = ScriptRuntime.padArguments(args, 3);
        Object obj = args[0];
        Object eventName = args[1];
        Object fn = args[2];

        // listeners.push({ obj, eventName, fn })
        Object listeners = ScriptRuntime.getObjectProp(fs, "listeners", cx);
        String pushName = "push";
                Callable pushLookup = ScriptRuntime.getPropFunctionAndThis(listeners, pushName, cx, fhandleScope);
         Callable pushFunction = pushLookup;
        Scriptable pushThis = ScriptRuntime.lastStoredScriptable(cx);
        // Builds the {obj, eventName, fn} object literal. The zero flags mark all three as plain
        // data properties, not getters or setters.
        Object record = ScriptRuntime.newObjectLiteral(new Object[] { "obj", "eventName", "fn" }, new Object[] { obj, eventName, fn }, new int[] { 0, 0, 0 }, cx, fhandleScope);
        OptRuntime.call1(pushFunction, pushThis, record, cx, fhandleScope);
        // obj.addEventListener(eventName, fn)
        Object target = obj;
        String addName = "addEventListener";
                Callable addLookup = ScriptRuntime.getPropFunctionAndThis(target, addName, cx, fhandleScope);
         Callable addFunction = addLookup;
        Object nameArg = eventName;
        Object fnVal = fn;
        // Registers fn on obj, with obj as this, taken from lastStoredScriptable straight after
        // the lookup.
        OptRuntime.call2(addFunction, ScriptRuntime.lastStoredScriptable(cx), nameArg, fnVal, cx, fhandleScope);
          return Undefined.instance;

    }

    /**
     * Detaches and removes every record whose obj is the same object as the argument and whose
     * eventName loosely equals the argument. Example: for [A(o,'click'), B(p,'click'),
     * C(o,'click')] and (o,'click'), ix 2 removes C, ix 1 skips B, and ix 0 removes A, leaving
     * [B].
     */
    private static Object callRemoveEventListeners(MMJCmListenerStore fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();
        if (args.length < 2) args = ScriptRuntime.padArguments(args, 2);
        Object obj = args[0];
        Object eventName = args[1];

        Object ix = Undefined.instance;
        // walk the records from the end so splicing does not shift the ones still to visit

        Object listeners = ScriptRuntime.getObjectProp(fs, "listeners", cx);
        Object length = ScriptRuntime.getObjectProp(listeners, "length", cx, fhandleScope);
        // The start index is length minus one. Length 3 gives ix 2, 1, then 0. An empty list gives
        // -1, and the loop body never runs.
        Object len = OptRuntime.wrapDouble(ScriptRuntime.toNumber(length) - ScriptRuntime.toNumber(OptRuntime.oneObj));
        ix = len;
while (ScriptRuntime.cmp_LE(OptRuntime.zeroObj, ix))
{
    // listeners is read again on every pass because the splice below shortens it.
    Object currentListeners = ScriptRuntime.getObjectProp(fs, "listeners", cx);
    Object parent = currentListeners;
    Object index = ix;
    Object item = ScriptRuntime.getObjectElem(parent, index, cx, fhandleScope);
    // item.obj === obj && item.eventName == eventName
    Object recordForObj = item;
    Object recordObj = ScriptRuntime.getObjectProp(recordForObj, "obj", cx, fhandleScope);
    Object left = recordObj;
    Object right = obj;
    // obj is compared with strict equality. eventName is compared only when obj matches.
    boolean check = ScriptRuntime.shallowEq(left, right);
    boolean matches = check;
    if (check)
    {
        Object recordForName = item;
        Object recordEventName = ScriptRuntime.getObjectProp(recordForName, "eventName", cx, fhandleScope);
        Object nameLeft = recordEventName;
        Object nameRight = eventName;
        // Loose equality, so a stored eventName of '1' matches an argument of 1.
        check = ScriptRuntime.eq(nameLeft, nameRight);
        matches = check;
    }
    if (matches)
    {
        // obj.removeEventListener(eventName, item.fn)
        Object target = obj;
        String removeName = "removeEventListener";
                Callable removeLookup = ScriptRuntime.getPropFunctionAndThis(target, removeName, cx, fhandleScope);
         Callable removeFunction = removeLookup;
        Scriptable removeThis = ScriptRuntime.lastStoredScriptable(cx);
        Object nameArg = eventName;
        Object recordForFn = item;
        Object recordFn = ScriptRuntime.getObjectProp(recordForFn, "fn", cx, fhandleScope);
        Object fnVal = recordFn;
        // Passes the eventName argument and the stored fn, so the exact function given to
        // addEventListener is the one removed from obj.
        OptRuntime.call2(removeFunction, removeThis, nameArg, fnVal, cx, fhandleScope);
        // listeners.splice(ix, 1)
        Scriptable owner = fs;
        Object spliceListeners = ScriptRuntime.getObjectProp(owner, "listeners", cx);
        Object listHolder = spliceListeners;
        Callable spliceLookup = ScriptRuntime.getPropFunctionAndThis(listHolder, "splice", cx, fhandleScope);
        Callable spliceFunction = spliceLookup;
        Scriptable spliceThis = ScriptRuntime.lastStoredScriptable(cx);
        Object spliceIndex = ix;
        Object deleteCount = OptRuntime.oneObj;
        // Deletes one element at ix. Elements below ix keep their indices, so the next pass still
        // finds the right record.
        OptRuntime.call2(spliceFunction, spliceThis, spliceIndex, deleteCount, cx, fhandleScope);
    }
    // ix drops by one on every pass, whether or not a record was removed.
    ix = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ix) - 1d);
}

          return Undefined.instance;

    }

    /**
     * Detaches every stored listener from its own obj, last record first, then swaps in a new
     * empty array in one step instead of splicing records out one at a time.
     */
    private static Object callRemoveAllEventListeners(MMJCmListenerStore fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        Scriptable fhandleScope = fhandle.getParentScope();

        Object ix = Undefined.instance;
        // walk the records from the end and detach each listener

        Object listeners = ScriptRuntime.getObjectProp(fs, "listeners", cx);
        Object length = ScriptRuntime.getObjectProp(listeners, "length", cx, fhandleScope);
        Object len = OptRuntime.wrapDouble(ScriptRuntime.toNumber(length) - ScriptRuntime.toNumber(OptRuntime.oneObj));
        ix = len;
while (ScriptRuntime.cmp_LE(OptRuntime.zeroObj, ix))
{
    // item.obj.removeEventListener(item.eventName, item.fn)
    Object currentListeners = ScriptRuntime.getObjectProp(fs, "listeners", cx);
    Object parent = currentListeners;
    Object index = ix;
    Object item = ScriptRuntime.getObjectElem(parent, index, cx, fhandleScope);
    Object recordForObj = item;
    Object recordObj = ScriptRuntime.getObjectProp(recordForObj, "obj", cx, fhandleScope);
    Object target = recordObj;
    String removeName = "removeEventListener";
                Callable removeLookup = ScriptRuntime.getPropFunctionAndThis(target, removeName, cx, fhandleScope);
         Callable removeFunction = removeLookup;
    Scriptable removeThis = ScriptRuntime.lastStoredScriptable(cx);
    Object recordForName = item;
    Object recordEventName = ScriptRuntime.getObjectProp(recordForName, "eventName", cx, fhandleScope);
    Object nameArg = recordEventName;
    Object recordForFn = item;
    Object recordFn = ScriptRuntime.getObjectProp(recordForFn, "fn", cx, fhandleScope);
    Object fnVal = recordFn;
    // Each record supplies its own obj, eventName and fn, so one store can hold listeners on many
    // different objects.
    OptRuntime.call2(removeFunction, removeThis, nameArg, fnVal, cx, fhandleScope);
    ix = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ix) - 1d);
}

         // set listeners []
        ScriptRuntime.setObjectProp((Object) fs, "listeners", OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, fhandleScope), cx);
          return Undefined.instance;

    }

    
    /**
     * Arity per body: addEventListener takes 3 and removeEventListeners takes 2. The script, the
     * constructor and removeAllEventListeners take 0.
     */
    @Override
    public int getParamCount()
    {
        switch(this.functionId)
        {
             case 2: return 3;
             case 3: return 2;
             default: return 0;
        }
    }

    
    /**
     * Slot counts include locals. removeEventListeners has obj and eventName plus ix and item, for
     * 4. removeAllEventListeners has only ix and item. The constructor has none.
     */
    @Override
    public int getParamAndVarCount()
    {
        switch(this.functionId)
        {
             case 1: return 0;
             case 3: return 4;
             case 2: return 3;
             case 4: return 2;
         default: return 1;
  
        }
    }

    
    /**
     * Slots run parameters first, then locals. The script body's only slot is its
     * MMJCmListenerStore declaration.
     */
    @Override
    public String getParamOrVarName(int index)
    {
        switch(this.functionId)
        {
             case 1: return null;
             case 2:
                switch(index)
                { 
                    case 1: return "eventName";
                    case 2: return "fn";
                    default: return "obj";
                }
             case 3:
                switch(index)
                { 
                    case 1: return "eventName";
                    case 2: return "ix";
                    case 3: return "item";
                    default: return "obj";
                }
             case 4:
                switch(index)
                { 
                    case 1: return "item";
                    default: return "ix";
                }
             default: return "MMJCmListenerStore";
        }
    }

    
    @Override
    public boolean getParamOrVarConst(int index)
    {
        switch(this.functionId)
        {
             case 2:
                switch(index)
                { 
                    
                default: return false;
  
                }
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
             default: return false;
        }
    }

    
    /**
     * Every body is anonymous. The constructor is reached through the global binding made in
     * callScript, not through a function name.
     */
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
    private MMJCmListenerStore enclosing;
    private Object[] extra;
    
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmListenerStore(), args);
    }
    
    public MMJCmListenerStore()
    {
       this.functionId = 0;
    }

    
    /**
     * Each id has its own init helper, and every helper calls initScriptFunction with ts, so all
     * bodies get ts as their parent scope.
     */
    public MMJCmListenerStore(Scriptable ts, Context cx, int fid)
    {
       this.functionId = fid;
      switch(this.functionId)
      {
          
          case 2:
           { 
          initFunction2(cx, ts);
          break; }
          case 3: 
          {
          initFunction3(cx, ts);
          break; }
          case 4: 
          {
          initFunction4(cx, ts);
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
     * Script body. It binds the global constructor first, then attaches the three methods to
     * MMJCmListenerStore.prototype, looking the global up by name each time. The binding must
     * therefore come first.
     */
    private static Object callScript(MMJCmListenerStore fhandle, Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        ScriptRuntime.initScript(fhandle, fs, cx, ts, false);
        
        Object undefinedValue = Undefined.instance;
        // bind finds the scope object that holds the name MMJCmListenerStore, and setName below
        // writes the constructor into it.
        Scriptable storeBinding = ScriptRuntime.bind(cx, ts, "MMJCmListenerStore");
        
        // generate function
        MMJCmListenerStore constructorFunction = new MMJCmListenerStore(ts, cx, 1);
        constructorFunction.enclosing = fhandle;
        ScriptRuntime.setName(storeBinding, constructorFunction, cx, ts, "MMJCmListenerStore");
        
        // generate function
        MMJCmListenerStore addFunction = new MMJCmListenerStore(ts, cx, 2);
        addFunction.enclosing = fhandle;
        Object value = addFunction;
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, ts, "MMJCmListenerStore"), "prototype", cx, ts), "addEventListener", value, cx);
        
        // generate function
        MMJCmListenerStore removeFunction = new MMJCmListenerStore(ts, cx, 3);
        removeFunction.enclosing = fhandle;
        Object removeValue = removeFunction;
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, ts, "MMJCmListenerStore"), "prototype", cx, ts), "removeEventListeners", removeValue, cx);
        
        // generate function
        MMJCmListenerStore removeAllFunction = new MMJCmListenerStore(ts, cx, 4);
        removeAllFunction.enclosing = fhandle;
        Object removeAllValue = removeAllFunction;
        // Returns the value of the last assignment, the removeAllEventListeners function, as the
        // script's result.
        return ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, ts, "MMJCmListenerStore"), "prototype", cx, ts), "removeAllEventListeners", removeAllValue, cx);

    }

    
    @Override
    public final Object call(Context cx, Scriptable ts, Scriptable fs, Object[] args)
    {
        // Outside an active top call, doTopCall sets one up and re-enters call(), after which the
        // switch picks a body by functionId.
        if (!ScriptRuntime.hasTopCall(cx)) return ScriptRuntime.doTopCall(this, cx, ts, fs, args);
        switch(this.functionId)
        {
             case 1: return callConstructor(this, cx, ts, fs, args);
             case 2: return callAddEventListener(this, cx, ts, fs, args);
             case 3: return callRemoveEventListeners(this, cx, ts, fs, args);
             case 4: return callRemoveAllEventListeners(this, cx, ts, fs, args);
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
