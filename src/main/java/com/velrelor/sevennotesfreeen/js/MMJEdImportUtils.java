package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdImportUtils extends NativeFunction implements Script {
    private static Integer resultCodeFailForOpenFile = new Integer(2);
    private static Integer resultCodeFailForUnsupportedVersion = new Integer(3);
    private static Integer resultCodeFailForCheckSum = new Integer(4);
    private static Integer resultCodeSuccessWithLoss = new Integer(5);
    private static Integer resultCodeFailForMultipleUnits = new Integer(100);
    private static Integer resultCodeFailForNoTextUnit = new Integer(101);
    private static Integer resultCodeFailForReadonlyUnit = new Integer(102);
    private MMJEdImportUtils enclosingUtils;
    private Object[] constants;
    private int functionId;

    /**
     * Body for function id 1, installed as the global MMJEdImportUtils object; when called it
     * returns undefined and nothing else.
     */
    private static Object runAnonymous(MMJEdImportUtils utils, Context context, Scriptable scriptable,
            Scriptable scriptable1, Object[] os) {
        utils.getParentScope();
        return Undefined.instance;
    }

    // Script body: defines the MMJEdImportUtils object, its constants and its functions.
    private static Object runScript(MMJEdImportUtils utils, Context context, Scriptable scriptable,
            Scriptable scriptable1, Object[] os) {
        ScriptRuntime.initScript(utils, scriptable1, context, scriptable, false);
        Object instance = Undefined.instance;
        Scriptable scriptable2 = ScriptRuntime.bind(context, scriptable, "MMJEdImportUtils");
        // Each function object shares this class and is told apart only by the id passed here; ids
        // 2, 3, 4, 6, 7 and 8 follow, and 5 is never installed in this body.
        MMJEdImportUtils utils1 = new MMJEdImportUtils(scriptable, context, 1);
        // Every nested function keeps a link to the running script instance, so all of them
        // resolve through the same script's constants.
        utils1.enclosingUtils = utils;
        // The global name must be bound before the property writes below, because each of them
        // looks MMJEdImportUtils up again by name.
        ScriptRuntime.setName(scriptable2, utils1, context, scriptable, "MMJEdImportUtils");
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"), "IMPORT_DIR", "import",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"), "IMPORT_IN_DIR", "in",
                context);
        // Result codes visible to scripts: 0 success, 1 generic failure, 2 to 5 file and version
        // outcomes, 100 and up unit-selection failures.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"), "RESULT_CODE_SUCCESS",
                OptRuntime.zeroObj, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"), "RESULT_CODE_FAIL",
                OptRuntime.oneObj, context);
        // Codes of 2 and above come from the shared static boxed Integers, so every run reuses the
        // same objects.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_OPEN_FILE", resultCodeFailForOpenFile, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_UNSUPPORTED_VERSION", resultCodeFailForUnsupportedVersion, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_CHECK_SUM", resultCodeFailForCheckSum, context);
        // Code 5 is labelled success with loss, so it is not a plain failure even though it is
        // non-zero.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_SUCCESS_WITH_LOSS", resultCodeSuccessWithLoss, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_MULTIPLE_UNITS", resultCodeFailForMultipleUnits, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_NO_TEXT_UNIT", resultCodeFailForNoTextUnit, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_READONLY_UNIT", resultCodeFailForReadonlyUnit, context);
        Object o12 = ScriptRuntime.name(context, scriptable, "MMJEdImportUtils");
        MMJEdImportUtils utils2 = new MMJEdImportUtils(scriptable, context, 2);
        utils2.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(o12, "importFromFile", utils2, context);
        Object o14 = ScriptRuntime.name(context, scriptable, "MMJEdImportUtils");
        MMJEdImportUtils utils3 = new MMJEdImportUtils(scriptable, context, 3);
        utils3.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(o14, "createEmptyTextUnit", utils3, context);
        Object o16 = ScriptRuntime.name(context, scriptable, "MMJEdImportUtils");
        MMJEdImportUtils utils4 = new MMJEdImportUtils(scriptable, context, 4);
        utils4.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(o16, "convertUnitIntoJSON", utils4, context);
        Object o18 = ScriptRuntime.name(context, scriptable, "MMJEdImportUtils");
        MMJEdImportUtils utils5 = new MMJEdImportUtils(scriptable, context, 6);
        utils5.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(o18, "readManifest", utils5, context);
        Object o20 = ScriptRuntime.name(context, scriptable, "MMJEdImportUtils");
        MMJEdImportUtils utils6 = new MMJEdImportUtils(scriptable, context, 7);
        utils6.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(o20, "convertSheetIntoJSON", utils6, context);
        Object o22 = ScriptRuntime.name(context, scriptable, "MMJEdImportUtils");
        MMJEdImportUtils utils7 = new MMJEdImportUtils(scriptable, context, 8);
        utils7.enclosingUtils = utils;
        // The value of the last assignment becomes the script's result, matching how a script
        // evaluates to its final expression.
        return ScriptRuntime.setObjectProp(o22, "getAttribute", utils7, context);
    }
}
