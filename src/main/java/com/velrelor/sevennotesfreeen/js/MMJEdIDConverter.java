/*
 * Defines, inside one Rhino NativeFunction class, a script that creates an MMJEdIDConverter
 * constructor and the prototype methods that replace unit and document IDs inside an
 * intermediate-data object. Running the script body (functionId 0) binds the constructor (id 1) in
 * the scope and attaches generate, createUnitID, convertUnitID, createDocID and renumberIDs (ids
 * 2–6) to its prototype. call() then routes each function object to its body by functionId. The
 * constructor gives each object a null documentID and an empty convertUnitIDMap. convertUnitID
 * fills that map lazily, and renumberIDs walks a sheet and sends every unit reference through
 * convertUnitID, so one old ID gets one new ID within a converter.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdIDConverter extends NativeFunction implements Script {

  /**
   * Upper bound of both fx loops in renumberIDs. It is set to 3 in the static block, so indices 0,
   * 1 and 2 are visited in the layout and in each alignment.
   */
  private static Integer LIMIT;

  private Object[] scratch;
  /**
   * Is 0 for the script body made by the no-argument constructor and 1–6 for the functions made in
   * runScript. call(), getParamAndVarCount, getParamOrVarName and getParamCount all switch on it.
   */
  private int functionId;
  private MMJEdIDConverter parentFunction;

  /**
   * Constructor body (id 1). It clears documentID to null and builds a new empty object literal as
   * convertUnitIDMap on every call, so two converters never share ID mappings.
   */
  private static Object resetDocument(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();
    ScriptRuntime.setObjectProp((Object) thisObj,
        "documentID",
        null,
        ctx);
    ScriptRuntime.setObjectProp((Object) thisObj,
        "convertUnitIDMap",
        ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
            ScriptRuntime.emptyArgs,
            new int[] {
        }, ctx, parentScope),
        ctx);

    return Undefined.instance;
  }

  /**
   * generate (id 2). It resolves g_tempIDGenerator by name in the scope where this function was
   * defined and returns whatever its generate() returns. MMJEdIDConverterForExport puts its own
   * generate on its prototype instead.
   */
  private static Object generateTempID(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();
    return OptRuntime.callProp0(ScriptRuntime.name(ctx,
        parentScope,
        "g_tempIDGenerator"), "generate", ctx, parentScope);
  }

  /**
   * Script body, reached through exec. Each prototype method is a new instance whose functionId
   * selects its body. The prototype is looked up again by name before each assignment, so all five
   * methods land on the prototype of the constructor bound here. Returns the result of the last
   * property assignment.
   */
  private static Object runScript(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    // Declares the script's top-level names in the scope before any of them is assigned, so the
    // bind and name lookups below find MMJEdIDConverter.
    ScriptRuntime.initScript(p, thisObj, ctx, scope, false);

    Object initial = Undefined.instance;
    Scriptable binding = ScriptRuntime.bind(ctx, scope, "MMJEdIDConverter");

    // With id 1, call() runs resetDocument when script code calls or constructs MMJEdIDConverter.
    MMJEdIDConverter constructor = new MMJEdIDConverter(scope, ctx, 1);
    constructor.parentFunction = p;

    ScriptRuntime.setName(binding,
        constructor,
        ctx,
        scope,
        "MMJEdIDConverter");
    Object generatePrototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverter"), "prototype", ctx, scope);

    MMJEdIDConverter generateFunction = new MMJEdIDConverter(scope, ctx, 2);
    generateFunction.parentFunction = p;

    ScriptRuntime.setObjectProp(generatePrototype,
        "generate",
        generateFunction,
        ctx);
    Object createUnitIDPrototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverter"), "prototype", ctx, scope);

    MMJEdIDConverter createUnitIDFunction = new MMJEdIDConverter(scope, ctx, 3);
    createUnitIDFunction.parentFunction = p;

    ScriptRuntime.setObjectProp(createUnitIDPrototype,
        "createUnitID",
        createUnitIDFunction,
        ctx);
    Object convertUnitIDPrototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverter"), "prototype", ctx, scope);

    MMJEdIDConverter convertUnitIDFunction = new MMJEdIDConverter(scope, ctx, 4);
    convertUnitIDFunction.parentFunction = p;

    ScriptRuntime.setObjectProp(convertUnitIDPrototype,
        "convertUnitID",
        convertUnitIDFunction,
        ctx);
    Object createDocIDPrototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverter"), "prototype", ctx, scope);

    MMJEdIDConverter createDocIDFunction = new MMJEdIDConverter(scope, ctx, 5);
    createDocIDFunction.parentFunction = p;

    ScriptRuntime.setObjectProp(createDocIDPrototype,
        "createDocID",
        createDocIDFunction,
        ctx);
    Object renumberIDsPrototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
        scope,
        "MMJEdIDConverter"), "prototype", ctx, scope);

    MMJEdIDConverter renumberIDsFunction = new MMJEdIDConverter(scope, ctx, 6);
    renumberIDsFunction.parentFunction = p;

    return ScriptRuntime.setObjectProp(renumberIDsPrototype,
        "renumberIDs",
        renumberIDsFunction,
        ctx);
  }

  /**
   * createUnitID (id 3). It prefixes "U" to this.generate(), so the ID comes from whichever
   * generate the receiver's prototype chain supplies. For example, a generate returning "7" yields
   * "U7".
   */
  private static Object createUnitIDValue(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();
    return ScriptRuntime.add("U", OptRuntime.callProp0(thisObj, "generate", ctx, parentScope));
  }

  /**
   * convertUnitID (id 4). It looks up the old ID as a property key of this.convertUnitIDMap. Keys
   * are converted to strings, so 5 and "5" share one entry. A missing argument is padded to
   * undefined and then acts as the key "undefined".
   */
  private static Object convertUnitID(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();

    Object unitID;
    unitID = (args.length > 0 ? args[0] : ScriptRuntime.padArguments(args, 1)[0]);

    Object initial = Undefined.instance;
    Object newUnitID = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj,
        "convertUnitIDMap",
        ctx), unitID, ctx, parentScope);

    // Unknown IDs get a fresh one, remembered for later lookups
    if (newUnitID == null || newUnitID == Undefined.instance) {
      newUnitID = OptRuntime.callProp0(thisObj,
          "createUnitID",
          ctx,
          parentScope);
      // Storing the new ID makes a later call with the same old ID return it instead of generating
      // another, which keeps every reference to one unit consistent.
      ScriptRuntime.setObjectElem(ScriptRuntime.getObjectProp(thisObj,
          "convertUnitIDMap",
          ctx), unitID, newUnitID, ctx);
    }

    return newUnitID;
  }

  /**
   * createDocID (id 5). It stores a fresh this.generate() value as documentID and returns it by
   * reading the property back.
   */
  private static Object createDocID(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();
    ScriptRuntime.setObjectProp((Object) thisObj,
        "documentID",
        OptRuntime.callProp0(thisObj,
            "generate",
            ctx,
            parentScope),
        ctx);

    return ScriptRuntime.getObjectProp(thisObj, "documentID", ctx);
  }

  /**
   * renumberIDs (id 6) rewrites intermediateData in place. It checks the version and removes
   * docID. It then converts unit IDs in the layout, the alignments, unitTemplates, deletedUnits
   * and the editor focus, and finally re-keys the unit map. Every conversion goes through
   * convertUnitID on the same receiver, so a unit keeps one new ID across all these places.
   * Returns undefined.
   */
  private static Object renumberIDs(
      MMJEdIDConverter p,
      Context ctx,
      Scriptable scope,
      Scriptable thisObj,
      Object[] args)
  {
    Scriptable parentScope = p.getParentScope();

    Object intermediateData;
    intermediateData = (args.length > 0 ? args[0] : ScriptRuntime.padArguments(args, 1)[0]);

    Object initial = Undefined.instance;
    // Calls MMJCmVersion.parseVersion on sheet.productVersion. lastStoredScriptable supplies the
    // receiver that getPropFunctionAndThis has just resolved.
    Object productVersion = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(ctx,
        parentScope,
        "MMJCmVersion"),
        "parseVersion",
        ctx,
        parentScope), ScriptRuntime.lastStoredScriptable(ctx),
        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(intermediateData, "sheet", ctx, parentScope),
            "productVersion", ctx, parentScope),
        ctx,
        parentScope);

    // Rejects the data before anything is modified when the version fails to parse or lies outside
    // PRODUCT_VERSION_1_000 to PRODUCT_VERSION_CURRENT, as judged by isInRange. A rejected input
    // is therefore left untouched.
    if (productVersion == null || productVersion == Undefined.instance
        || !ScriptRuntime.toBoolean(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(productVersion,
            "isInRange",
            ctx,
            parentScope), ScriptRuntime.lastStoredScriptable(ctx), ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
            parentScope,
            "MMJCmVersion"), "PRODUCT_VERSION_1_000", ctx, parentScope), ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx,
            parentScope,
            "MMJCmVersion"),
            "PRODUCT_VERSION_CURRENT",
            ctx,
            parentScope), ctx, parentScope))) {
      // The error message appends the parsed version value to a fixed prefix.
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(ctx,
          parentScope,
          "MMJEdUnsupportedVersionError"),
          ctx,
          parentScope,
          new Object[] {
              ScriptRuntime.add("MMJEdTFSLayoutTask version ", productVersion) });
      String filename = "/Users/developer/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdIDConverter.js";

      throw new JavaScriptException(error, filename, 125);
    }

    Object sheetData = ScriptRuntime.getObjectProp(intermediateData, "sheet", ctx, parentScope);
    // docID is deleted, not converted, so the sheet holds no document ID after renumbering.
    ScriptRuntime.delete(sheetData, "docID", ctx);

    // Visits layout[0] to layout[2]. Each entry must be array-like and hold objects with a unitID
    // property. The counters are boxed Doubles because they carry JavaScript numbers.
    for (Double fx = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(fx, LIMIT);
        fx = OptRuntime.wrapDouble(ScriptRuntime.toNumber(fx) + 1.0)) {
      Object fieldLayout = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheetData, "layout", ctx, parentScope),
          fx, ctx, parentScope);

      for (Double ux = OptRuntime.zeroObj;
          ScriptRuntime.cmp_LT(ux, ScriptRuntime.getObjectProp(fieldLayout, "length", ctx, parentScope));
          ux = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ux) + 1.0)) {
        Object unitLayout = ScriptRuntime.getObjectElem(fieldLayout, ux, ctx, parentScope);
        ScriptRuntime.setObjectProp(unitLayout, "unitID",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj,
                "convertUnitID",
                ctx,
                parentScope), ScriptRuntime.lastStoredScriptable(ctx),
                ScriptRuntime.getObjectProp(unitLayout, "unitID", ctx, parentScope), ctx, parentScope),
            ctx);
      }
    }

    // Each alignment is indexed 0–2 like the layout, but only its filled slots are converted.
    for (Double ix = OptRuntime.zeroObj;
        ScriptRuntime.cmp_LT(ix, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheetData,
            "alignments",
            ctx,
            parentScope), "length", ctx, parentScope));
        ix = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ix) + 1.0)) {
      Object alignment = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheetData, "alignments", ctx, parentScope),
          ix, ctx, parentScope);

      for (Double fx = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(fx, LIMIT);
          fx = OptRuntime.wrapDouble(ScriptRuntime.toNumber(fx) + 1.0)) {
        Object alignedUnitID = ScriptRuntime.getObjectElem(alignment, fx, ctx, parentScope);

        // Skipping null and undefined slots keeps empty alignment positions empty. It also stops
        // them from being entered in the map under the key "null" or "undefined".
        if (alignedUnitID != null && alignedUnitID != Undefined.instance) {
          ScriptRuntime.setObjectElem(alignment, fx,
              OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj,
                  "convertUnitID",
                  ctx,
                  parentScope), ScriptRuntime.lastStoredScriptable(ctx), ScriptRuntime.getObjectElem(alignment,
                  fx,
                  ctx,
                  parentScope), ctx, parentScope),
              ctx);
        }
      }
    }

    Object unitTemplates = ScriptRuntime.getObjectProp(sheetData, "unitTemplates", ctx, parentScope);

    // Each template's templateUnitId goes through the same map, so a template that names a layout
    // unit ends up with that unit's new ID.
    for (Double ni = OptRuntime.zeroObj;
        ScriptRuntime.cmp_LT(ni, ScriptRuntime.getObjectProp(unitTemplates, "length", ctx, parentScope));
        ni = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ni) + 1.0)) {
      ScriptRuntime.setObjectProp(ScriptRuntime.getObjectElem(unitTemplates, ni, ctx, parentScope),
          "templateUnitId",
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj,
              "convertUnitID",
              ctx,
              parentScope), ScriptRuntime.lastStoredScriptable(ctx),
              ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(unitTemplates, ni, ctx, parentScope),
                  "templateUnitId", ctx, parentScope), ctx, parentScope),
          ctx);
    }

    Object deletedUnits = ScriptRuntime.getObjectProp(sheetData, "deletedUnits", ctx, parentScope);

    // Entries of deletedUnits are replaced in place, in index order.
    for (Double ni = OptRuntime.zeroObj;
        ScriptRuntime.cmp_LT(ni, ScriptRuntime.getObjectProp(deletedUnits, "length", ctx, parentScope));
        ni = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ni) + 1.0)) {
      ScriptRuntime.setObjectElem(deletedUnits, ni,
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj,
              "convertUnitID",
              ctx,
              parentScope), ScriptRuntime.lastStoredScriptable(ctx), ScriptRuntime.getObjectElem(deletedUnits,
              ni,
              ctx,
              parentScope), ctx, parentScope),
          ctx);
    }

    Object editorStatus = ScriptRuntime.getObjectProp(sheetData, "editorStatus", ctx, parentScope);
    // The editor's focused unit is converted through the same map, so it follows its unit to the
    // new ID.
    ScriptRuntime.setObjectProp(editorStatus, "focusUnitID",
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj,
            "convertUnitID",
            ctx,
            parentScope), ScriptRuntime.lastStoredScriptable(ctx),
            ScriptRuntime.getObjectProp(editorStatus, "focusUnitID", ctx, parentScope), ctx, parentScope),
        ctx);

    // The converted keys are collected in a separate object, which replaces intermediateData.unit
    // only after the enumeration ends. No old key therefore remains beside its new one.
    Scriptable units = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
        ScriptRuntime.emptyArgs,
        new int[] {
    }, ctx, parentScope);
    // Enumeration type 0 walks property names, as a for-in loop does.
    Object iterator = ScriptRuntime.enumInit(ScriptRuntime.getObjectProp(intermediateData, "unit", ctx, parentScope),
        ctx, 0);

    // Re-key every unit by its converted ID
    while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(iterator))) {
      Object unitID = ScriptRuntime.enumId(iterator, ctx);
      ScriptRuntime.setObjectElem((Object) units,
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj,
              "convertUnitID",
              ctx,
              parentScope), ScriptRuntime.lastStoredScriptable(ctx), unitID, ctx, parentScope),
          ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(intermediateData, "unit", ctx, parentScope),
              unitID, ctx, parentScope),
          ctx);
    }

    ScriptRuntime.setObjectProp(intermediateData, "unit", units, ctx);

    return Undefined.instance;
  }

  // MMJEdIDConverter initializations
  private final void initFunction1(Context cx, Scriptable scope) {
    // Each initFunction only registers this function object with the scope. They differ only in
    // which id selects them.
    initScriptFunction(cx, scope);
  }

  private final void initFunction2(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initFunction3(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initFunction4(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initFunction5(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initFunction6(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  public MMJEdIDConverter() {
    functionId = 0;
  }

  /**
   * Ids other than 2–6, including 1, fall through to initFunction1.
   */
  public MMJEdIDConverter(Scriptable scope, Context cx, int id) {
    functionId = id;
    switch(id) {
      case 2: 
        initFunction2(cx, scope);
      break;
      case 3: 
        initFunction3(cx, scope);
      break;
      case 4: 
        initFunction4(cx, scope);
      break;
      case 5: 
        initFunction5(cx, scope);
      break;
      case 6: 
        initFunction6(cx, scope);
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
    // Without an active top-level call, doTopCall sets one up and calls back into this method,
    // which then reaches the switch below.
    if (!ScriptRuntime.hasTopCall(cx)) {
      return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
    }
    else {
      // Each id selects one compiled function; any other id runs the script body
      switch (functionId) {
        case 1:
        {
          return resetDocument(this, cx, scope, thisObj, args);
        }
        case 2:
        {
          return generateTempID(this, cx, scope, thisObj, args);
        }
        case 3:
        {
          return createUnitIDValue(this, cx, scope, thisObj, args);
        }
        case 4:
        {
          return convertUnitID(this, cx, scope, thisObj, args);
        }
        case 5:
        {
          return createDocID(this, cx, scope, thisObj, args);
        }
        case 6:
        {
          return renumberIDs(this, cx, scope, thisObj, args);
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
    // Runs the script body with the scope as this and no arguments. This relies on functionId
    // being 0, as it is on the no-argument instance.
    return call(cx, scope, scope, null);
  }

  @Override
  public  int getLanguageVersion() {
    return 0;
  }

  @Override
  public int getParamAndVarCount() {
    // Counts parameters plus locals. convertUnitID has unitID and newUnitID, renumberIDs has
    // intermediateData and 14 locals, and the script body reports 1.
    switch(functionId) {
      case 1:
      case 2:
      case 3:
      case 5:
      return 0;
      case 4:
      return 2;
      case 6:
      return 15;
    }
    return 1;
  }

  @Override
  public boolean getParamOrVarConst(int index) {
    return false;
  }

  @Override
  public String getParamOrVarName(int index) {
    // For ids 4 and 6, index 0 is the parameter name and higher indices name the locals. Other ids
    // fall back to "MMJEdIDConverter".
    switch(functionId) {
      case 1:
      case 2:
      case 3:
      case 5:
      return null;
      case 4:
      switch(index) {
        case 1:
        return "newUnitID";
        default:
        return "unitID";
      }
      case 6:
      switch(index) {
        case 1:
        return "ix";
        case 2:
        return "fx";
        case 3:
        return "ux";
        case 4:
        return "productVersion";
        case 5:
        return "sheetData";
        case 6:
        return "fieldLayout";
        case 7:
        return "unitLayout";
        case 8:
        return "alignment";
        case 9:
        return "unitTemplates";
        case 10:
        return "ni";
        case 11:
        return "deletedUnits";
        case 12:
        return "editorStatus";
        case 13:
        return "units";
        case 14:
        return "unitID";
        default:
        return "intermediateData";
      }
    }
    return "MMJEdIDConverter";
  }

  @Override
  public int getParamCount() {
    // Only convertUnitID and renumberIDs take a parameter.
    switch(functionId) {
      case 4:
      return 1;
      case 6:
      return 1;
    }
    return 0;
  }

  @Override
  public String getFunctionName() {
    return "";
  }

  public static void main(String[] args) {
    // Hands a new script-body instance, with functionId 0, to TiScriptRunner.
    TiScriptRunner.main(new MMJEdIDConverter(), args);
  }

  static {
    LIMIT = Integer.valueOf(3);
  }
}
