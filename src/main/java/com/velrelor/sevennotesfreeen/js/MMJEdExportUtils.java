package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdExportUtils extends NativeFunction implements Script {

    /**
     * The boxed values are created once and shared across runs; changing one changes the exported
     * constant it feeds.
     */
    private static Integer fileFormatMinor = new Integer(20);

    private static Integer unitTypeImageId = new Integer(2);

    /**
     * This supplies the value 3 for UNIT_TYPE_URL, not a count, so changing it changes that unit
     * type.
     */
    private static Integer FIELD_COUNT = new Integer(3);

    private static Integer unitTypeMapId = new Integer(4);

    private static Integer decimalRadix = new Integer(10);

    private static Object cachedFirst = null;

    private static Object cachedSecond = null;

    private static boolean initDone = false;

    private MMJEdExportUtils outerUtils;
    private Object[] reservedValues;
    private int functionId;

    private static Object scriptBody(MMJEdExportUtils utils, Context context, Scriptable scriptable, Scriptable scriptable1, Object[] os) {
        // The script must be initialized before the name is bound or set, so that its declared
        // names exist in the scope when the lookups below run.
        ScriptRuntime.initScript(utils, scriptable1, context, scriptable, false);
        Object instance = Undefined.instance;
        // If no scope holds the name yet, this yields null and setName below creates the name.
        Scriptable nameScope = ScriptRuntime.bind(context, scriptable, "MMJEdExportUtils");
        // Function id 1 makes this instance act as the constructor object; the constants and
        // functions below hang off it.
        MMJEdExportUtils exportUtils = new MMJEdExportUtils(scriptable, context, 1);
        exportUtils.outerUtils = utils;
        // Every later property is read back through a name lookup, so this binding must come
        // before all of them. Moving it down would make those lookups fail.
        ScriptRuntime.setName(nameScope, exportUtils, context, scriptable, "MMJEdExportUtils");
        // Version constants built as MMJCmVersion(major, minor)
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "MANIFEST_VERSION",
                ScriptRuntime.newObject(ScriptRuntime.name(context, scriptable, "MMJCmVersion"), context, scriptable,
                new Object[]{OptRuntime.oneObj, OptRuntime.zeroObj}), context);
        // With major 1 and fileFormatMinor 20, this builds MMJCmVersion(1, 20).
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "FILE_FORMAT_VERSION",
                ScriptRuntime.newObject(ScriptRuntime.name(context, scriptable, "MMJCmVersion"), context, scriptable,
                new Object[]{OptRuntime.oneObj, fileFormatMinor}), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"),
                "CREATE_MODULE_VERSION",
                ScriptRuntime.newObject(ScriptRuntime.name(context, scriptable, "MMJCmVersion"), context, scriptable,
                new Object[]{OptRuntime.oneObj, OptRuntime.zeroObj}), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "EXPORT_DIR", "export",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "EXPORT_IN_DIR", "in",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "EXPORT_OUT_DIR",
                "out", context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_PX", "px",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_MM", "mm",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_EM", "em",
                context);
        // The unit type ids are 1 for text, 2 for image, 3 for URL and 4 for map. Stored data may
        // depend on them, so they must stay distinct and unchanged.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_TYPE_TEXT",
                OptRuntime.oneObj, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_TYPE_IMAGE", unitTypeImageId,
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_TYPE_URL", FIELD_COUNT,
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"), "UNIT_TYPE_MAP", unitTypeMapId,
                context);
        // Stroke archives are marked by this prefix, trailing comma included; anything matching on
        // it needs the exact text.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scriptable, "MMJEdExportUtils"),
                "STROKE_ARCHIVE_JSON_PREFIX", "data:stroke/strk;json,", context);
        // Each exported function is a new instance selected by its function id
        Object exportToFileTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        // Each function gets its own instance whose id picks its behaviour: 2, 3, 5, 6, 7, 8 and 9
        // here. Id 4 is not assigned in this script, so reusing or renumbering ids changes which
        // body runs.
        MMJEdExportUtils exportToFileFunction = new MMJEdExportUtils(scriptable, context, 2);
        // Each function instance keeps a link to the script instance, so this assignment is
        // repeated for every function.
        exportToFileFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(exportToFileTarget, "exportToFile", exportToFileFunction, context);
        Object generateFileNameTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        MMJEdExportUtils generateFileNameFunction = new MMJEdExportUtils(scriptable, context, 3);
        generateFileNameFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(generateFileNameTarget, "generateFileName", generateFileNameFunction, context);
        Object makeManifestTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        MMJEdExportUtils makeManifestFunction = new MMJEdExportUtils(scriptable, context, 5);
        makeManifestFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(makeManifestTarget, "makeManifest", makeManifestFunction, context);
        Object convertUnitTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        MMJEdExportUtils convertUnitFunction = new MMJEdExportUtils(scriptable, context, 6);
        convertUnitFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(convertUnitTarget, "convertUnitIntoXML", convertUnitFunction, context);
        Object convertSheetTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        MMJEdExportUtils convertSheetFunction = new MMJEdExportUtils(scriptable, context, 7);
        convertSheetFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(convertSheetTarget, "convertSheetIntoXML", convertSheetFunction, context);
        Object removeCharsTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        MMJEdExportUtils removeCharsFunction = new MMJEdExportUtils(scriptable, context, 8);
        removeCharsFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(removeCharsTarget, "removeDangerousCharsForFilename", removeCharsFunction, context);
        Object deleteFolderTarget = ScriptRuntime.name(context, scriptable, "MMJEdExportUtils");
        MMJEdExportUtils deleteFolderFunction = new MMJEdExportUtils(scriptable, context, 9);
        deleteFolderFunction.outerUtils = utils;
        // The result of this last property set becomes the script's return value.
        return ScriptRuntime.setObjectProp(deleteFolderTarget, "deleteExportFolder", deleteFolderFunction, context);
      }

    private static Object anonymousBody(MMJEdExportUtils utils, Context context, Scriptable scriptable, Scriptable scriptable1, Object[] os) {
        // The returned scope is not used, and the call always yields undefined.
        utils.getParentScope();
        return Undefined.instance;
      }

}
