/*
 * Defines MMJEdIDConverterForExport, a subclass of MMJEdIDConverter whose generate yields
 * sequential decimal IDs instead of calling the global temp-ID generator. The script body
 * (functionId 0) binds the constructor (id 1), links it to MMJEdIDConverter through
 * MMJCmUtils.extendClass and then sets generate (id 2) on the new prototype. This requires
 * MMJEdIDConverter to be defined in the scope when the body runs. Each instance keeps its own
 * nextID counter, which is started by the constructor and advanced by each generate call.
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

public class MMJEdIDConverterForExport extends NativeFunction implements Script {

  /**
   * Radix passed to nextID.toString. It is set to 10 in the static block, so IDs are plain decimal
   * strings.
   */
  private static Integer RADIX;

  private Object[] scratch;
  private int functionId;
  private MMJEdIDConverterForExport parentFunction;

  /**
   * Constructor body (id 1). It first applies MMJEdIDConverter with this object as receiver, which
   * gives it its own documentID and convertUnitIDMap. It then starts nextID at -1.
   */
  private static Object initInstance(
      MMJEdIDConverterForExport p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();
    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(ctx,
        parentScope,
        "MMJEdIDConverter"), "call", ctx, parentScope), ScriptRuntime.lastStoredScriptable(ctx), thisObj, ctx,
        parentScope);
    ScriptRuntime.setObjectProp((Object) thisObj,
        "nextID",
        OptRuntime.minusOneObj,
        ctx);

    return Undefined.instance;
  }

  private static Object runScript(
      MMJEdIDConverterForExport p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    ScriptRuntime.initScript(p, thisObj, ctx, scope, false);

    Object initial = Undefined.instance;
    Scriptable binding = ScriptRuntime.bind(ctx, scope, "MMJEdIDConverterForExport");

    MMJEdIDConverterForExport constructor = new MMJEdIDConverterForExport(scope, ctx, 1);
    constructor.parentFunction = p;

    ScriptRuntime.setName(binding,
        constructor,
        ctx,
        scope,
        "MMJEdIDConverterForExport");
    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(ctx, scope, "MMJCmUtils"),
        "extendClass",
        ctx,
        scope), ScriptRuntime.lastStoredScriptable(ctx), ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverterForExport"),
        ScriptRuntime.name(ctx,
            scope,
            "MMJEdIDConverter"),
        ctx,
        scope);
    // The prototype is read only after extendClass has run, so generate is set on the prototype
    // the class has once it is linked.
    Object prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverterForExport"), "prototype", ctx, scope);

    MMJEdIDConverterForExport generateFunction = new MMJEdIDConverterForExport(scope, ctx, 2);
    generateFunction.parentFunction = p;

    return ScriptRuntime.setObjectProp(prototype,
        "generate",
        generateFunction,
        ctx);
  }

  /**
   * generate (id 2). It converts the current nextID to a string first and increments afterwards,
   * so each call returns the value from before the increment. Starting from -1, the calls return
   * "-1", "0", "1" and so on, and createUnitID turns the first into "U-1".
   */
  private static Object generateId(
      MMJEdIDConverterForExport p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();
    Object initial = Undefined.instance;
    Object id = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(thisObj,
        "nextID",
        ctx),
        "toString",
        ctx,
        parentScope), ScriptRuntime.lastStoredScriptable(ctx), RADIX, ctx, parentScope);
    // Flag 2 makes this a post-increment of this.nextID. Its result is discarded, because id
    // already holds the old value.
    ScriptRuntime.propIncrDecr(thisObj, "nextID", ctx, 2);

    return id;
  }

  // MMJEdIDConverterForExport initializations
  private final void initFunction1(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initFunction2(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  public MMJEdIDConverterForExport() {
    functionId = 0;
  }

  public MMJEdIDConverterForExport(Scriptable scope, Context cx, int id) {
    functionId = id;
    switch(id) {
      case 2: 
        initFunction2(cx, scope);
      break;
      default: 
        initFunction1(cx, scope);
      break;
    }
  }

  //
  // Generic NativeFunction logic
  // 
  @Override
  public final  Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
    if (!ScriptRuntime.hasTopCall(cx)) {
      return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
    }
    else {
      // Each id selects one compiled function; any other id runs the script body
      switch (functionId) {
        case 1:
        {
          return initInstance(this, cx, scope, thisObj, args);
        }
        case 2:
        {
          return generateId(this, cx, scope, thisObj, args);
        }
        default:
        {
          return runScript(this, cx, scope, thisObj, args);
        }
      }
    }
  }

  @Override
  public final Object exec(final Context cx, final Scriptable scope) {
    // Runs the script body with the scope as this, which defines and links the subclass.
    return call(cx, scope, scope, null);
  }

  @Override
  public  int getLanguageVersion() {
    return 0;
  }

  @Override
  public int getParamAndVarCount() {
    // Only generate has a local variable, id.
    switch(functionId) {
      case 2:
      return 1;
    }
    return 0;
  }

  @Override
  public boolean getParamOrVarConst(int index) {
    return false;
  }

  @Override
  public String getParamOrVarName(int index) {
    switch(functionId) {
      case 2:
      return "id";
    }
    return null;
  }

  @Override
  public int getParamCount() {
    return 0;
  }

  @Override
  public String getFunctionName() {
    return "";
  }

  public static void main(String[] args) {
    // Hands a new script-body instance, with functionId 0, to TiScriptRunner.
    TiScriptRunner.main(new MMJEdIDConverterForExport(), args);
  }

  static {
    RADIX = Integer.valueOf(10);
  }
}
