/*
 * Exports an editor document to a compressed file from Rhino script code. It is one NativeFunction
 * class whose int id chooses which script function an instance runs, and call dispatches on that
 * id to one static body per function. Running the script (id 0) builds a MMJEdExportUtils
 * namespace object, stores constants and version objects on it, and attaches one instance for each
 * exported function. exportToFile drives the rest: it prepares folders through
 * Titanium.Filesystem, then writes the sheet, every unit and a manifest as XML with MMJEdXmlWriter
 * by calling its sibling functions through the namespace, then compresses the working folder into
 * the output file and removes it. The metadata methods tell Rhino how to bind each function's
 * arguments and locals, and two static regular expressions are compiled once and wrapped per
 * instance for cleaning file names.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

// Compiled export script; each instance stands for one of its functions, selected by id.
public class MMJEdExportUtils extends NativeFunction implements Script {

    /**
     * Minor part of FILE_FORMAT_VERSION: runScript builds that version as MMJCmVersion(1, 20),
     * while MANIFEST_VERSION and CREATE_MODULE_VERSION use minor 0. writeMeta writes the result of
     * its toString into the file-format-version element, so changing this value changes every
     * exported manifest.
     */
    private static Integer fileFormatMinor = new Integer(20);

    /**
     * Code stored as UNIT_TYPE_IMAGE. writeUnit compares unit.type with that namespace property
     * using loose equality, so a type of 2 or "2" takes the image branch.
     */
    private static Integer unitTypeImageId = new Integer(2);

    /**
     * This supplies the value 3 for UNIT_TYPE_URL, and writeSheet's number of sheet fields (left,
     * main and right), so changing it changes both.
     */
    private static Integer FIELD_COUNT = new Integer(3);

    /**
     * Code stored as UNIT_TYPE_MAP. writeUnit has no branch for it, so a unit of type 4 reaches
     * the last branch, fails the UNIT_TYPE_URL test and raises "Unsupported unit type.".
     */
    private static Integer unitTypeMapId = new Integer(4);

    // Numbers below this get a leading "0" in two(); also the radix passed to
    // Number.prototype.toString when building the indent attribute
    private static Integer decimalRadix = new Integer(10);

    private static Object cachedFirst = null;

    private static Object cachedSecond = null;

    private static boolean initDone = false;

    /**
     * The script instance (id 0) that created this function object. runScript sets it on every
     * function it attaches, and formatTitleAndDate copies it to the nested two function it builds
     * on each call.
     */
    private MMJEdExportUtils outerUtils;
    private Object[] reservedValues;

    /**
     * Body of the top-level script (id 0). It declares the MMJEdExportUtils variable, makes it a
     * function object, and fills it with constants and the exported functions. Each store looks
     * the name up again through ScriptRuntime.name, so every setObjectProp targets whatever object
     * the name holds in scope at that moment, which is the id 1 function assigned first. Every run
     * creates new function objects, so running the script again replaces all of them. The value
     * returned is the one the last assignment returns.
     */
    private static Object runScript(MMJEdExportUtils utils, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // initScript declares the script's variable names on the scope before any code runs. Here
        // the only name is MMJEdExportUtils, from the default case of getParamOrVarName, and
        // declaring it lets the bind on the next line find a binding.
        ScriptRuntime.initScript(utils, thisObj, context, scope, false);
        // bind returns the scope object that holds the name, and setName then assigns through that
        // object.
        Scriptable nameScope = ScriptRuntime.bind(context, scope, "MMJEdExportUtils");
        // Id 1 gives a function whose body, callAnonymousNoArgs, returns undefined. It serves only
        // as the object that carries every constant and function set below.
        MMJEdExportUtils exportUtils = new MMJEdExportUtils(scope, context, 1);
        exportUtils.outerUtils = utils;
        ScriptRuntime.setName(nameScope, exportUtils, context, scope, "MMJEdExportUtils");
        // Version constants built as MMJCmVersion(major, minor)
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "MANIFEST_VERSION",
                ScriptRuntime.newObject(ScriptRuntime.name(context, scope, "MMJCmVersion"), context, scope,
                new Object[]{OptRuntime.oneObj, OptRuntime.zeroObj}), context);
        // Same constructor call as for MANIFEST_VERSION, but with fileFormatMinor as the second
        // argument. The three version objects are separate instances even where their numbers
        // match.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "FILE_FORMAT_VERSION",
                ScriptRuntime.newObject(ScriptRuntime.name(context, scope, "MMJCmVersion"), context, scope,
                new Object[]{OptRuntime.oneObj, fileFormatMinor}), context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"),
                "CREATE_MODULE_VERSION",
                ScriptRuntime.newObject(ScriptRuntime.name(context, scope, "MMJCmVersion"), context, scope,
                new Object[]{OptRuntime.oneObj, OptRuntime.zeroObj}), context);
        // Folder names used by exportToFile and deleteExportFolder. EXPORT_DIR sits under the
        // application data directory and holds EXPORT_IN_DIR (per-export working folders) and
        // EXPORT_OUT_DIR (finished files).
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "EXPORT_DIR", "export",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "EXPORT_IN_DIR", "in",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "EXPORT_OUT_DIR",
                "out", context);
        // Unit suffixes passed to convertNumberToStringWithUnit. px is used for font sizes, field
        // widths, center points, scroll offsets and heights; mm for paper size and margins; em for
        // paddings, line heights and unit padding.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_PX", "px",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_MM", "mm",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_EM", "em",
                context);
        // Unit type codes: text uses OptRuntime's shared boxed one, and image, URL and map come
        // from the static Integer fields (2, 3 through FIELD_COUNT, and 4). writeUnit reads these
        // properties on every call, so replacing one on the namespace changes which branch a unit
        // takes.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_TYPE_TEXT",
                OptRuntime.oneObj, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_TYPE_IMAGE", unitTypeImageId,
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_TYPE_URL", FIELD_COUNT,
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"), "UNIT_TYPE_MAP", unitTypeMapId,
                context);
        // Prefix that writeUnit places before the JSON text of a handwriting part when it builds
        // the src attribute of a stroke element.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdExportUtils"),
                "STROKE_ARCHIVE_JSON_PREFIX", "data:stroke/strk;json,", context);
        // Each exported function is a new instance selected by its function id
        Object exportToFileTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        // Id 2 runs exportDocument. Its constructor also wraps the yen-or-slash pattern that
        // exportDocument reads from regexes[0], so the lookup works only in an instance built with
        // id 2.
        MMJEdExportUtils exportToFileFunction = new MMJEdExportUtils(scope, context, 2);
        // outerUtils ties each attached function to the script instance that built it. The same
        // three steps repeat for every function below: look up the namespace, create the instance
        // for an id, link it, then store it under its property name.
        exportToFileFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(exportToFileTarget, "exportToFile", exportToFileFunction, context);
        Object generateFileNameTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        // Id 3 becomes generateFileName, run by formatTitleAndDate. Id 4, the two helper, is not
        // attached to the namespace: formatTitleAndDate creates a new one inside its activation on
        // every call.
        MMJEdExportUtils generateFileNameFunction = new MMJEdExportUtils(scope, context, 3);
        generateFileNameFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(generateFileNameTarget, "generateFileName", generateFileNameFunction, context);
        Object makeManifestTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        // Id 5 becomes makeManifest, run by writeMeta. exportToFile calls it with docId, meta and
        // an open writer.
        MMJEdExportUtils makeManifestFunction = new MMJEdExportUtils(scope, context, 5);
        makeManifestFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(makeManifestTarget, "makeManifest", makeManifestFunction, context);
        Object convertUnitTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        // Ids 6 and 7 are the unit and sheet XML writers. Both take (data, writer), and on a
        // normal return each leaves no element it opened still open.
        MMJEdExportUtils convertUnitFunction = new MMJEdExportUtils(scope, context, 6);
        convertUnitFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(convertUnitTarget, "convertUnitIntoXML", convertUnitFunction, context);
        Object convertSheetTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        MMJEdExportUtils convertSheetFunction = new MMJEdExportUtils(scope, context, 7);
        convertSheetFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(convertSheetTarget, "convertSheetIntoXML", convertSheetFunction, context);
        Object removeCharsTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        // Id 8 wraps the unsafe-character pattern in its constructor, and
        // removeDangerousCharsForFilename reads it from its own regexes[0]. exportToFile calls
        // this property on the namespace, so it uses this instance's pattern, not its own.
        MMJEdExportUtils removeCharsFunction = new MMJEdExportUtils(scope, context, 8);
        removeCharsFunction.outerUtils = utils;
        ScriptRuntime.setObjectProp(removeCharsTarget, "removeDangerousCharsForFilename", removeCharsFunction, context);
        Object deleteFolderTarget = ScriptRuntime.name(context, scope, "MMJEdExportUtils");
        // Id 9 deletes the whole export folder recursively, including the in and out folders and
        // any finished files in out.
        MMJEdExportUtils deleteFolderFunction = new MMJEdExportUtils(scope, context, 9);
        deleteFolderFunction.outerUtils = utils;
        // The script's completion value is the value this last setObjectProp returns, the
        // deleteExportFolder function object.
        return ScriptRuntime.setObjectProp(deleteFolderTarget, "deleteExportFolder", deleteFolderFunction, context);
      }

    /**
     * Body of the id 1 namespace function. It ignores its arguments and returns undefined, so
     * calling MMJEdExportUtils(...) does nothing and leaves the stored constants and functions as
     * they are.
     */
    private static Object callAnonymousNoArgs(MMJEdExportUtils utils, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        return Undefined.instance;
      }


    /**
     * exportToFile(docId, intermediateDocument) builds one export archive. It returns the Titanium
     * file object of the output on success and null when compression fails or a script error is
     * caught. Arguments and locals live in an activation whose names and counts come from the id 2
     * rows of getParamOrVarName, getParamCount and getParamAndVarCount. Each local this method
     * assigns is one of those 17 declared names.
     */
    private static Object exportDocument(MMJEdExportUtils self, Context cx, Scriptable ctorScope, Scriptable thisObj, Object[] args) {
        // The activation's parent is the function's own parent scope, not the caller's scope.
        // Names such as Titanium, MMJEdExportUtils, MMJEdXmlWriter and editorModule therefore
        // resolve from the scope where runScript created this function.
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        // Entering the activation must be paired with exitActivationFunction. The outer finally
        // does that on every exit path, including a thrown exception.
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // One shared empty argument array, used for both new Date() calls below.
            Object[] callEmptyArgs = ScriptRuntime.emptyArgs;
            // exportDir = Titanium.Filesystem.getFile(applicationDataDirectory, EXPORT_DIR).
            // getPropFunctionAndThis stores the receiver, and lastStoredScriptable reads it back
            // as this for call2. Java evaluates arguments left to right, so the stored receiver is
            // read before the nested lookups in the later arguments replace it. That order must be
            // kept in every call of this form.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "exportDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "applicationDataDirectory", cx, activation),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "EXPORT_DIR", cx, activation), cx, activation),
                    cx, activation, "exportDir");
            // Each folder is created only when exists() reports false, so later exports reuse the
            // same export, in and out folders. The result of createDirectory is not checked.
            if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "exportDir"), "exists", cx, activation))) {
                OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "exportDir"), "createDirectory", cx, activation);
            }
            // inDir and outDir are built from exportDir.nativePath, so both sit inside the export
            // folder. exportDir must therefore be assigned before them.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "inDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "exportDir"), "nativePath", cx, activation),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "EXPORT_IN_DIR", cx, activation), cx, activation),
                    cx, activation, "inDir");
            if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "inDir"), "exists", cx, activation))) {
                OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "inDir"), "createDirectory", cx, activation);
            }
            // outDir receives the finished archive. The working folders go into inDir instead, so
            // deleting one export's working folder never touches earlier results in outDir.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "outDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "exportDir"), "nativePath", cx, activation),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "EXPORT_OUT_DIR", cx, activation), cx, activation),
                    cx, activation, "outDir");
            if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "outDir"), "exists", cx, activation))) {
                OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "outDir"), "createDirectory", cx, activation);
            }
            // workId is docId, an underscore and the current time in milliseconds from getTime:
            // docId "abc" at 123456 ms gives "abc_123456". This keeps the working folders of
            // separate exports apart as long as their times differ.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workId"),
                    ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.name(cx, activation, "docId"), "_"),
                            OptRuntime.callProp0(ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Date"), cx, activation, callEmptyArgs), "getTime", cx, activation), cx),
                    cx, activation, "workId");
            // workDir is inDir/workId. Every XML file of this export is written into it, and it is
            // the folder handed to compressDocument later.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "inDir"), "nativePath", cx, activation),
                            ScriptRuntime.name(cx, activation, "workId"), cx, activation),
                    cx, activation, "workDir");
            // The working folder is created before the try below starts. A failure here or in any
            // earlier step propagates without the cleanup in the finally block.
            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workDir"), "createDirectory", cx, activation);

            // ret holds the result. Only the success branch sets a file object; the error paths
            // set null, and the finally block does not change it.
            Object ret = null;
            // The outer try exists only for its finally, so the working folder is removed both
            // after a caught error and after an exception type the inner catch does not handle.
            try {
                try {
                    // data carries data.sheet, written first, and data.unit, a map of units keyed
                    // by safety unit id. meta is read from the same intermediateDocument later,
                    // for the manifest and the title.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "data"),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "intermediateDocument"), "data", cx, activation),
                            cx, activation, "data");
                    // The sheet goes to docId + ".xml" in the working folder: docId "abc" gives
                    // abc.xml.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "outFile"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workDir"), "nativePath", cx, activation),
                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "docId"), ".xml"), cx, activation),
                            cx, activation, "outFile");
                    // Each output file gets a new MMJEdXmlWriter with indent turned on. close is
                    // called after each conversion, before the writer variable is reused for the
                    // next file.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "writer"),
                            ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "MMJEdXmlWriter"), cx, activation,
                                    new Object[] { ScriptRuntime.name(cx, activation, "outFile") }),
                            cx, activation, "writer");
                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "writer"), "indent", Boolean.TRUE, cx);
                    // convertSheetIntoXML is looked up on MMJEdExportUtils at call time, so the id
                    // 7 function that runScript stored there runs, with the namespace object as
                    // this.
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "convertSheetIntoXML", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "data"), "sheet", cx, activation),
                            ScriptRuntime.name(cx, activation, "writer"), cx, activation);
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "close", cx, activation);

                    // One XML file per unit of the document
                    Object unitIds = ScriptRuntime.enumInit(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "data"), "unit", cx, activation), cx, 0);
                    // enumNext moves to the next key and returns false when none are left. Each
                    // pass overwrites safetyUnitId, unitId, outFile and writer in the activation.
                    while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(unitIds))) {
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "safetyUnitId"),
                                ScriptRuntime.enumId(unitIds, cx), cx, activation, "safetyUnitId");
                        // Each map key is a safety unit id. convertSafetyUnitIdToUnitId turns it
                        // into the id used for the file name, while the original key is still used
                        // to fetch the unit from data.unit below.
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "unitId"),
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", cx, activation),
                                        ScriptRuntime.lastStoredScriptable(cx),
                                        ScriptRuntime.name(cx, activation, "safetyUnitId"), cx, activation),
                                cx, activation, "unitId");
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "outFile"),
                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                                        ScriptRuntime.lastStoredScriptable(cx),
                                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workDir"), "nativePath", cx, activation),
                                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "unitId"), ".xml"), cx, activation),
                                cx, activation, "outFile");
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "writer"),
                                ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "MMJEdXmlWriter"), cx, activation,
                                        new Object[] { ScriptRuntime.name(cx, activation, "outFile") }),
                                cx, activation, "writer");
                        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "writer"), "indent", Boolean.TRUE, cx);
                        // The unit object is fetched with the original key, not with the converted
                        // id that named the file.
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "convertUnitIntoXML", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx),
                                ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "data"), "unit", cx, activation),
                                        ScriptRuntime.name(cx, activation, "safetyUnitId"), cx, activation),
                                ScriptRuntime.name(cx, activation, "writer"), cx, activation);
                        OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "close", cx, activation);
                    }

                    // The manifest is written after the sheet and all unit files, into
                    // manifest.xml in the same working folder.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "meta"),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "intermediateDocument"), "meta", cx, activation),
                            cx, activation, "meta");
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "outFile"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workDir"), "nativePath", cx, activation),
                                    "manifest.xml", cx, activation),
                            cx, activation, "outFile");
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "writer"),
                            ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "MMJEdXmlWriter"), cx, activation,
                                    new Object[] { ScriptRuntime.name(cx, activation, "outFile") }),
                            cx, activation, "writer");
                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "writer"), "indent", Boolean.TRUE, cx);
                    // makeManifest takes docId, meta and the writer. callN passes them in an array
                    // because call2 accepts only two arguments.
                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "makeManifest", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            new Object[] { ScriptRuntime.name(cx, activation, "docId"), ScriptRuntime.name(cx, activation, "meta"), ScriptRuntime.name(cx, activation, "writer") },
                            cx, activation);
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "close", cx, activation);
                    // title starts as meta.title and is rewritten twice. First, slashes and U+00A5
                    // become spaces; then the remaining characters in
                    // removeDangerousCharsForFilename's set are dropped. For "A/B:C" the first
                    // step gives "A B:C" and the second "A BC". Because the space replacement
                    // comes first, a slash separates words instead of joining them.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "meta"), "title", cx, activation),
                            cx, activation, "title");
                    // self.regexes[0] is the yen-or-slash pattern wrapped in initScope2. It has
                    // the g flag, so replace changes every match, not only the first.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "title"), "replace", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), self.regexes[0], " ", cx, activation),
                            cx, activation, "title");
                    // The second cleanup calls the namespace function, which uses the id 8
                    // pattern. The title therefore goes through both patterns in this order.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "removeDangerousCharsForFilename", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.name(cx, activation, "title"), cx, activation),
                            cx, activation, "title");
                    // docfile = outDir / generateFileName(title, new Date()). The name is the
                    // cleaned title, an underscore, the fourteen date digits and ".7doc". Here it
                    // is only a file object; its nativePath is the target given to
                    // compressDocument.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "docfile"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "outDir"), "nativePath", cx, activation),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "generateFileName", cx, activation),
                                            ScriptRuntime.lastStoredScriptable(cx),
                                            ScriptRuntime.name(cx, activation, "title"),
                                            ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Date"), cx, activation, callEmptyArgs), cx, activation),
                                    cx, activation),
                            cx, activation, "docfile");
                    // editorModule is not a local. It resolves through the function's parent
                    // scope, and createExportUtil supplies both compressDocument and the SUCCESS
                    // value it is checked against.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "exportUtil"),
                            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "editorModule"), "createExportUtil", cx, activation),
                            cx, activation, "exportUtil");
                    // compressDocument(source folder path, target file path) returns a code. The
                    // code is compared with the SUCCESS property of the same exportUtil object.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "resultCode"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "exportUtil"), "compressDocument", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workDir"), "nativePath", cx, activation),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "docfile"), "nativePath", cx, activation), cx, activation),
                            cx, activation, "resultCode");
                    // Loose equality (==), so a code equal to SUCCESS after type conversion also
                    // counts as success: a numeric string matches a numeric SUCCESS of the same
                    // value.
                    if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "resultCode"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "exportUtil"), "SUCCESS", cx, activation))) {
                        ret = ScriptRuntime.name(cx, activation, "docfile");
                    } else {
                        // Any other code is logged as "export error:" followed by the code, and
                        // the export returns null even though the working folder was fully
                        // written.
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJCmLog"), "warn", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx),
                                ScriptRuntime.add("export error:", ScriptRuntime.name(cx, activation, "resultCode")), cx, activation);
                        ret = null;
                    }
                } catch (JavaScriptException | EvaluatorException | EcmaError ex) {
                    // Only JavaScriptException, EvaluatorException and EcmaError reach this
                    // handler, including the MMJEdInvalidDataError raised by the XML writers. The
                    // thrown value is bound as ex in a catch scope so MMJCmUtils.logException can
                    // receive it, and the export reports failure as null. Other exception types
                    // propagate after the finally block.
                    Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(ex, null, "ex", cx, activation), cx, activation);
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, catchScope, "MMJCmUtils"), "logException", cx, catchScope),
                            ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, catchScope, "ex"), cx, catchScope);
                    ScriptRuntime.leaveWith(catchScope);
                    ret = null;
                }
            } finally {
                // The working folder is always removed; errors while removing it are ignored
                try {
                    // deleteDirectory(true) removes the folder together with its contents. The
                    // exists check skips the call when the folder is already gone.
                    if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workDir"), "exists", cx, activation))) {
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "workDir"), "deleteDirectory", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx, activation);
                    }
                } catch (JavaScriptException | EvaluatorException | EcmaError ex2) {
                    // The catch scope is entered and left at once only to bind e. The cleanup
                    // error is dropped so it cannot replace the result or an exception already in
                    // flight.
                    ScriptRuntime.leaveWith(ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(ex2, null, "e", cx, activation), cx, activation));
                }
            }
            // Returned after cleanup: the docfile object on success, otherwise null.
            return ret;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

  // (Internal Function)
  // ファイル名作成
  private static Object formatTitleAndDate(MMJEdExportUtils f, Context cx, Scriptable callerScope, Scriptable thisObj, Object[] args) {
    
    // Actrivation Function Start ( => Parent Scope Assign )
    Scriptable scope = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), args);
    // generateFileName(title, date) binds title and date from its arguments and declares a third
    // local, two, all named by the id 3 rows of the metadata methods. Because title + "_" is
    // already a string, every later + concatenates, so the year and the padded parts join as
    // digits. For example, month index 2 becomes 3 and then "03", hour 9 becomes "09", minute 45
    // stays "45", and the name ends with ".7doc".
    ScriptRuntime.enterActivationFunction(cx, scope);
    try { 
      // Local Functions
      MMJEdExportUtils twoFunction = new MMJEdExportUtils(scope,cx,4);
      
      // The nested function shares the outer function's outerUtils so its compiled body resolves the
      // same way as the outer one.
      twoFunction.outerUtils = f.outerUtils;
      
      // Type 1 marks a function statement. initFunction defines the function in the activation
      // under getFunctionName(), which is "two" only for id 4, so the callName("two") lookups in
      // the return expression find this object. Renaming it in getFunctionName would leave those
      // lookups without a target.
      OptRuntime.initFunction(twoFunction, 1/*argCount*/, scope, cx);
      
      // return (title+"_"+date.getFullYear()+two(date.getMonth()+1)+two(date.getDate())+two(date.getHours())+two(date.getMinutes())+two(date.getSeconds())+".7doc");
      return ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.name(cx, scope, "title"), "_"), OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getFullYear", cx, scope), cx), OptRuntime.callName(new Object[]{ScriptRuntime.add(OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getMonth", cx, scope), OptRuntime.oneObj, cx)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getDate", cx, scope)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getHours", cx, scope)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getMinutes", cx, scope)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getSeconds", cx, scope)}, "two", cx, scope), cx), ".7doc");
    } finally {
      // Actrivation Function Exit
      ScriptRuntime.exitActivationFunction(cx);
    }
  } 

  
  
  // (Internal Function)
  // Date Two figures
  private static Object two(MMJEdExportUtils f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
    // if (n < decimalRadix) return ("0" + n);

    Object[] paddedArgs = (args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args;
    // After padding, a missing argument is undefined. cmp_LT(undefined, 10) is false, so two()
    // with no argument yields "undefined".
    Object n = paddedArgs[0];

    // cmp_LT applies JavaScript <: both sides are converted to numbers, so 7 and "7" both give
    // "07", while 12 gives "12". The caller passes month (1 to 12), day, hour, minute and second,
    // all non-negative and below 100, so the result always has two digits.
    Boolean needsLeadingZero = ScriptRuntime.cmp_LT(n, decimalRadix) ? Boolean.TRUE : Boolean.FALSE;
    if( ScriptRuntime.toBoolean(needsLeadingZero) ){
      return ScriptRuntime.add("0", n, cx);
    }
    
    // return (""+n);
    return ScriptRuntime.add("", n, cx);
  } 

  
  // (Internal Function)
  // Manifest作成 + doc.7xml Template Element　作成
  private static Object writeMeta(MMJEdExportUtils f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
    // makeManifest(docId, meta, writer) runs without an activation. It reads its three arguments
    // directly, and name lookups such as MMJEdExportUtils and Date use the function's parent
    // scope. The output is one manifest element holding a document element (id, title,
    // document-style, and a thumbnail when present), followed by create-date, file-format-version
    // and create-module-version.
    Scriptable parent = f.getParentScope();
    
    // Padding to three entries makes a short call read undefined for the missing values instead of
    // failing on the array index. An undefined metadata then raises a TypeError at its first
    // property read.
    Object[] paddedArgs = (args.length < 3) ? ScriptRuntime.padArguments(args, 3) : args;
    // uuidstr is the docId from exportToFile, written unchanged as the text of the id element.
    Object uuidstr = paddedArgs[0];
    Object metadata = paddedArgs[1];
    Object xmlHelper = paddedArgs[2];
    
    // xmlHelper.writeStartElement("manifest", "mmj");
    OptRuntime.call2( ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                      ScriptRuntime.lastStoredScriptable(cx),
                      "manifest", "mmj", cx, parent);  
                    
    // xmlHelper.writeAttrbute("version", MANIFEST_VERSION.toString());
    Object manifestVersion = ScriptRuntime.getObjectProp( ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "MANIFEST_VERSION", cx, parent);
    // MANIFEST_VERSION is read from the namespace on every call, and its own toString produces the
    // attribute text.
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeAttrbute", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "version", OptRuntime.callProp0(manifestVersion, "toString", cx, parent), cx, parent);

    // xmlHelper.writeAttrbute("mmj", "http://xmlns.notesvendor.example/7notes/document/1.0", "xmlns");
    OptRuntime.callN(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeAttrbute", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        new Object[] {"mmj", "http://xmlns.notesvendor.example/7notes/document/1.0", "xmlns"}, cx, parent);
  
    // xmlHelper.writeStartElement("document", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          "document", "mmj", cx, parent);  
  
    //   xmlHelper.writeStartElement("id", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          "id", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(uuidstr);
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          uuidstr, cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("title", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "title", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(metadata.title);
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(metadata, "title", cx, parent), cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("document-style", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "document-style", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(convertBooleanToBooleanString(metadata.template));
    Object template = ScriptRuntime.getObjectProp(metadata, "template", cx, parent);
    // metadata.template goes through convertBooleanToBooleanString, which is looked up on the
    // namespace at call time, and the result is written as the document-style text.
    Object documentStyle = OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "convertBooleanToBooleanString", cx, parent), 
                                        ScriptRuntime.lastStoredScriptable(cx),
                                        template, cx, parent);  
    OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                      ScriptRuntime.lastStoredScriptable(cx), documentStyle, cx, parent);
          
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   if (metadata.thumbnail !==undefined && metadata.thumbnail !==null){
    Object thumbnail = ScriptRuntime.getObjectProp(metadata, "thumbnail", cx, parent);
    // null and undefined both skip the thumbnail, matching the !== tests in the comment above.
    // Other falsy values such as false or 0 still produce an element.
    Boolean hasThumbnail = (thumbnail != null && thumbnail != Undefined.instance) ? Boolean.TRUE : Boolean.FALSE;
    if( ScriptRuntime.toBoolean(hasThumbnail) ){
      // xmlHelper.writeStartElement("thumbnail", "mmj");
      OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          "thumbnail", "mmj", cx, parent);  
    
      // xmlHelper.writeText(metadata.thumbnail);
      OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          ScriptRuntime.getObjectProp(metadata, "thumbnail", cx, parent), cx, parent);  
  
      // xmlHelper.writeEndElement();
      OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
    }

    // xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
  
    //   xmlHelper.writeStartElement("create-date", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "create-date", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(convISOString(new Date()));
    Object now = ScriptRuntime.newObject(ScriptRuntime.name(cx, parent, "Date"), cx, parent, ScriptRuntime.emptyArgs);
    // create-date records the export time, not a stored value: a new Date is formatted by
    // convISOString on every call.
    Object createDate = OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "convISOString", cx, parent), 
                                          ScriptRuntime.lastStoredScriptable(cx),
                                          now, cx, parent);  
    OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                      ScriptRuntime.lastStoredScriptable(cx), createDate, cx, parent);
          
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("file-format-version", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "file-format-version", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(FILE_FORMAT_VERSION.toString());
    Object fileFormatVersion = ScriptRuntime.getObjectProp( ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "FILE_FORMAT_VERSION", cx, parent);
    // The file format version comes from the namespace property, not from fileFormatMinor
    // directly, so a replaced FILE_FORMAT_VERSION object is what gets written.
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.callProp0(fileFormatVersion, "toString", cx, parent), cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("create-module-version", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "create-module-version", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(CREATE_MODULE_VERSION.toString());
    Object createModuleVersion = ScriptRuntime.getObjectProp( ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "CREATE_MODULE_VERSION", cx, parent);
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.callProp0(createModuleVersion, "toString", cx, parent), cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    // xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
    // Every element opened above has been closed by this point: manifest, document, id, title,
    // document-style, the optional thumbnail, create-date and both version elements.
    return Undefined.instance;
  }
  
  
  

    /**
     * convertUnitIntoXML(unit, writer) writes one information-unit element, with the layout chosen
     * by unit.type. Text units get a head holding a style taken from content.m_attr and a body of
     * paragraphs. Image and URL units share a head of scale, center point and style, and a body
     * with image data; URL units add a url element first. The function runs in its parent scope
     * without an activation and throws MMJEdInvalidDataError for missing text content or an
     * unsupported type.
     */
    private static Object writeUnit(final MMJEdExportUtils self, Context cx, Scriptable callerScope, Scriptable thisObj, Object[] args) {
        Scriptable scope = self.getParentScope();
            if(args.length < 2) args = ScriptRuntime.padArguments(args, 2); // length 2
            Object unit = args[0];
            Object writer = args[1];
            Object unitType;
            Object value;
            Object style;
            // The type is read once into unitType and reused for the later branch tests. Each test
            // reads a UNIT_TYPE_* constant from the namespace and compares with loose equality.
            if (ScriptRuntime.eq((unitType = ScriptRuntime.getObjectProp(unit, "type", cx, scope)), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_TYPE_TEXT", cx, scope))) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "information-unit", "mmj", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-name", ScriptRuntime.getObjectProp(unit, "productName", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-version", ScriptRuntime.getObjectProp(unit, "productVersion", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "type", "text", cx, scope);
                // Declares the mmj namespace through a three-argument writeAttrbute call, after
                // the three ordinary attributes.
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{"mmj", "http://xmlns.notes-vendor.example/7notes/document/1.0", "xmlns"}, cx, scope);
                Object content = ScriptRuntime.getObjectProp(unit, "content", cx, scope);
                // Text units must have content. null or undefined aborts the whole export with an
                // MMJEdInvalidDataError wrapped in a JavaScriptException, which exportToFile
                // catches and reports as null.
                if (content == null || content == Undefined.instance) {
                    Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "MMJEdInvalidDataError"), cx, scope, new Object[]{"The content of unit is not found."});
                    throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 308);
                }

                // head is always written for text units; the style element inside it is optional.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "head", "mmj", cx, scope);
                Object attr;
                Object fontFamilies;
                // fontFamilies is the name list content.m_fontDictionary.m_fontFamilyName, or null
                // when there is no dictionary. Both the style's font-family and each run's
                // char-format index into it with family-name-index.
                if ((attr = ScriptRuntime.getObjectProp(content, "m_fontDictionary", cx, scope)) != null && attr != Undefined.instance) {
                    fontFamilies = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(content, "m_fontDictionary", cx, scope), "m_fontFamilyName", cx, scope);
                } else {
                    fontFamilies = null;
                }

                // The style element appears only when content.m_attr exists. Each child inside it
                // is optional and written only when its source value is neither null nor
                // undefined.
                if ((attr = ScriptRuntime.getObjectProp(content, "m_attr", cx, scope)) != null && attr != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "style", "mmj", cx, scope);
                    // font-family needs both an index in attr and a font list. The value written
                    // is fontFamilies[index], so index 1 with the list ["A", "B"] gives "B".
                    if ((value = ScriptRuntime.getObjectElem(attr, "family-name-index", cx, scope)) != null && value != Undefined.instance) {
                        if (fontFamilies != null && fontFamilies != Undefined.instance) {
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-family", "mmj", cx, scope);
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(fontFamilies, ScriptRuntime.getObjectElem(attr, "family-name-index", cx, scope), cx, scope), cx, scope);
                            OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                        }
                    }

                    // Sizes get a unit suffix through convertNumberToStringWithUnit(unit, value).
                    // The unit constant comes first in the argument list and the number second.
                    if ((value = ScriptRuntime.getObjectElem(attr, "font-size", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-size", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectElem(attr, "font-size", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(attr, "background-color", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-color", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(attr, "background-color", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(attr, "background-image", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-image", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "url", ScriptRuntime.getObjectElem(attr, "background-image", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(attr, "border-style", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "border-style", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(attr, "border-style", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    // Any one of the four paddings triggers the padding element, and then all four
                    // attributes are written. Missing sides pass undefined to
                    // convertNumberToStringWithUnit.
                    if ((value = ScriptRuntime.getObjectElem(attr, "padding-top", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(attr, "padding-left", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(attr, "padding-bottom", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(attr, "padding-right", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "padding", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-left", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-top", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-right", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-bottom", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    // lineHeight and the ruled-line and background keys below use camelCase names
                    // read with getObjectProp, while the keys above are hyphenated and read with
                    // getObjectElem. Both are plain property reads, so the data must use exactly
                    // these spellings.
                    if ((value = ScriptRuntime.getObjectProp(attr, "lineHeight", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "line-height", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectProp(attr, "lineHeight", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    // Both branches write the same element. ruled-line appears when its color,
                    // width or style is set, and it carries only the style attribute, which is
                    // undefined when only color or width exists.
                    if ((value = ScriptRuntime.getObjectProp(attr, "ruledLineColor", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectProp(attr, "ruledLineWidth", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "ruled-line", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "style", ScriptRuntime.getObjectProp(attr, "ruledLineStyle", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    } else if ((value = ScriptRuntime.getObjectProp(attr, "ruledLineStyle", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "ruled-line", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "style", ScriptRuntime.getObjectProp(attr, "ruledLineStyle", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectProp(attr, "backgroundImageRepeat", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-image-repeat", "mmj", cx, scope);
                        // The repeat flag goes through convertNumberToBooleanString before it is
                        // written.
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(attr, "backgroundImageRepeat", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                // Closes head whether or not a style element was written. The style element, when
                // present, was closed just before.
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "body", "mmj", cx, scope);
                Object paragraphs;
                // The body holds one p element per entry of content.m_paragraphs. When
                // m_paragraphs is missing, the body stays empty.
                if ((paragraphs = ScriptRuntime.getObjectProp(content, "m_paragraphs", cx, scope)) != null && paragraphs != Undefined.instance) {
                    Object paraIndex = OptRuntime.zeroObj;

                    // paraIndex is a boxed double compared with the array's length through cmp_LT.
                    // The length is read again on every pass.
                    while(ScriptRuntime.cmp_LT(paraIndex, ScriptRuntime.getObjectProp(paragraphs, "length", cx, scope))) {
                        Object paraData = ScriptRuntime.getObjectElem(paragraphs, paraIndex, cx, scope);
                        // The writer's indent flag is saved here and turned off just after the p
                        // start tag. The tag itself follows the current setting while the
                        // paragraph's contents are written with indent false, and the saved value
                        // is put back after the p closes.
                        Object savedIndent = ScriptRuntime.getObjectProp(writer, "indent", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "p", "mmj", cx, scope);
                        ScriptRuntime.setObjectProp(writer, "indent", Boolean.FALSE, cx);
                        Object paraAttr;
                        // Paragraph attributes are written only when m_attr exists: align from
                        // m_attr["text-align"], then an indent attribute built from text-indent,
                        // padding-left and padding-right.
                        if ((paraAttr = ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope)) != null && paraAttr != Undefined.instance) {
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "align", ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "text-align", cx, scope), cx, scope);
                            Object textIndent = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "text-indent", cx, scope);
                            Object paddingLeft = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "padding-left", cx, scope);
                            Object paddingRight = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "padding-right", cx, scope);
                            // Accumulates the left padding into textIndent
                            if (paddingLeft != null && paddingLeft != Undefined.instance) {
                                // If textIndent is unset, it takes paddingLeft. Otherwise the value
                                // is combined with JavaScript "+", which concatenates instead of
                                // adding if either side is a string.
                                if (textIndent == null || textIndent == Undefined.instance) {
                                    textIndent = paddingLeft;
                                } else {
                                    textIndent = ScriptRuntime.add(textIndent, paddingLeft, cx);
                                }
                            }

                            Object indent;
                            // indent is null only when all three values are missing, and that null
                            // is still passed to writeAttrbute.
                            if ((textIndent == null || textIndent == Undefined.instance) && (paddingLeft == null || paddingLeft == Undefined.instance) && (paddingRight == null || paddingRight == Undefined.instance)) {
                                indent = null;
                            } else {
                                // Builds "<text-indent>em;<padding-left>em;<padding-right>em",
                                // with each missing part left empty and each number rendered with
                                // toString(10). Since textIndent already includes paddingLeft,
                                // textIndent 1 with paddingLeft 2 and no right padding gives 3, so
                                // the result is "3em;2em;". A paragraph with only paddingRight 4
                                // gives ";;4em".
                                indent = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.toBoolean(textIndent != null && textIndent != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) ? ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(textIndent, "toString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), decimalRadix, cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), cx) : "", ";"), ScriptRuntime.toBoolean(paddingLeft != null && paddingLeft != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) ? ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(paddingLeft, "toString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), decimalRadix, cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), cx) : "", cx), ";"), ScriptRuntime.toBoolean(paddingRight != null && paddingRight != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) ? ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(paddingRight, "toString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), decimalRadix, cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), cx) : "", cx);
                            }

                            // The indent attribute follows align, so both attributes are added to
                            // the p start tag before any text or child element is written.
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "indent", indent, cx, scope);
                        }

                        Object richTextParts;
                        // Rich text parts are handled in order. A part with m_handwriteStrokes
                        // becomes a stroke element; any other part writes its m_textWithAttr runs;
                        // a part with neither writes nothing.
                        if ((richTextParts = ScriptRuntime.getObjectProp(paraData, "m_richTextParts", cx, scope)) != null && richTextParts != Undefined.instance) {
                            Object partIndex = OptRuntime.zeroObj;

                            while(ScriptRuntime.cmp_LT(partIndex, ScriptRuntime.getObjectProp(richTextParts, "length", cx, scope))) {
                                Object partData = ScriptRuntime.getObjectElem(richTextParts, partIndex, cx, scope);
                                Object strokes;
                                Object textData;
                                Object textAttr;
                                Object characterAttr;
                                // The stroke test comes first, so a part holding both strokes and
                                // text is written only as a stroke.
                                if ((strokes = ScriptRuntime.getObjectProp(partData, "m_handwriteStrokes", cx, scope)) == null || strokes == Undefined.instance) {
                                    if ((textData = ScriptRuntime.getObjectProp(partData, "m_textWithAttr", cx, scope)) != null && textData != Undefined.instance) {
                                        Object textIndex = OptRuntime.zeroObj;

                                        // Each text run becomes either a char-format element or
                                        // bare text, depending on its attributes.
                                        while(ScriptRuntime.cmp_LT(textIndex, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(partData, "m_textWithAttr", cx, scope), "length", cx, scope))) {
                                            textAttr = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(partData, "m_textWithAttr", cx, scope), textIndex, cx, scope);
                                            // char-format is used when the run has m_attr and
                                            // either italic == 1 or hasValue reports one of the
                                            // six listed keys. A run with no m_attr, or with none
                                            // of these values, is written as plain text.
                                            if (ScriptRuntime.toBoolean((characterAttr = ScriptRuntime.getObjectProp(textAttr, "m_attr", cx, scope)) != null && characterAttr != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) && (ScriptRuntime.eq(ScriptRuntime.getObjectProp(characterAttr, "italic", cx, scope), OptRuntime.oneObj) || ScriptRuntime.toBoolean(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "hasValue", cx, scope), ScriptRuntime.lastStoredScriptable(cx), characterAttr, OptRuntime.newArrayLiteral(new Object[]{"font-weight", "family-name-index", "font-size", "color", "underline", "line-through"}, null, 0, cx, scope), cx, scope)))) {
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "char-format", "mmj", cx, scope);
                                                // The run's family-name-index picks the name from
                                                // the unit's font list. font-family is left out only
                                                // when that list is absent.
                                                if (fontFamilies != null && fontFamilies != Undefined.instance) {
                                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-family", ScriptRuntime.getObjectElem(fontFamilies, ScriptRuntime.getObjectElem(characterAttr, "family-name-index", cx, scope), cx, scope), cx, scope);
                                                }

                                                // Once char-format is open, font-size, font-weight,
                                                // underline, strikeout and color are all written
                                                // through their converters, even when only one of
                                                // them triggered the element. strikeout is read from
                                                // the line-through key.
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-size", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectElem(characterAttr, "font-size", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-weight", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToFontWeight", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(characterAttr, "font-weight", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "underline", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(characterAttr, "underline", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "strikeout", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(characterAttr, "line-through", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "color", ScriptRuntime.getObjectProp(characterAttr, "color", cx, scope), cx, scope);
                                                // font-style is the only conditional attribute. It
                                                // is written only when italic equals 1, with loose
                                                // equality, so "1" also counts.
                                                if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(characterAttr, "italic", cx, scope), OptRuntime.oneObj)) {
                                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-style", "italic", cx, scope);
                                                }

                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(textAttr, "m_text", cx, scope), cx, scope);
                                                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                                            } else {
                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(textAttr, "m_text", cx, scope), cx, scope);
                                            }

                                            // Counters move as doubles: toNumber, add 1.0, then
                                            // wrapDouble back into a boxed object for the next
                                            // cmp_LT.
                                            textIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(textIndex) + 1.0);
                                        }
                                    }
                                } else {
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "stroke", "mmj", cx, scope);
                                    // The stroke payload is the JSON of a new object with exactly
                                    // two keys, m_handwriteStrokes and m_strokeAttributes, copied
                                    // from the part. STROKE_ARCHIVE_JSON_PREFIX is prepended to it
                                    // to form src.
                                    Object strokeJson = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "JSON"), "stringify", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"m_handwriteStrokes", "m_strokeAttributes"}, new Object[]{ScriptRuntime.getObjectProp(partData, "m_handwriteStrokes", cx, scope), ScriptRuntime.getObjectProp(partData, "m_strokeAttributes", cx, scope)}, new int[]{0, 0}, cx, scope), cx, scope);
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "src", ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "STROKE_ARCHIVE_JSON_PREFIX", cx, scope), strokeJson, cx), cx, scope);
                                    // render-strokes comes from m_renderStrokes through
                                    // convertNumberToBooleanString.
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "render-strokes", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(partData, "m_renderStrokes", cx, scope), cx, scope), cx, scope);
                                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                                }

                                partIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(partIndex) + 1.0);
                            }
                        }

                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                        // Restoring the saved flag after each paragraph means the next p start tag
                        // and the closing tags of body and information-unit use the caller's
                        // indent setting again.
                        ScriptRuntime.setObjectProp(writer, "indent", savedIndent, cx);
                        paraIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(paraIndex) + 1.0);
                    }
                }

                // Closes body, then information-unit. In the text branch every start has its end:
                // information-unit, head, the optional style with its children, body, and one p
                // per paragraph.
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
            } else if (ScriptRuntime.eq(unitType, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_TYPE_IMAGE", cx, scope))) {
                // Image branch: the same information-unit header as the text branch, with type
                // "image". It is followed by a head of optional scale, center point and style, and
                // a body with an optional image-data element.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "information-unit", "mmj", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-name", ScriptRuntime.getObjectProp(unit, "productName", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-version", ScriptRuntime.getObjectProp(unit, "productVersion", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "type", "image", cx, scope);
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{"mmj", "http://xmlns.notes-vendor.example/7notes/document/1.0", "xmlns"}, cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "head", "mmj", cx, scope);
                // scale is written through convertNumberToString, without a unit suffix.
                if ((value = ScriptRuntime.getObjectProp(unit, "scale", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "scale", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(unit, "scale", cx, scope), cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                // center-point is written when either coordinate exists, and then both x and y are
                // written in px. A missing coordinate passes undefined to the converter.
                if ((value = ScriptRuntime.getObjectProp(unit, "centerX", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectProp(unit, "centerY", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "center-point", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "x", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectProp(unit, "centerX", cx, scope), cx, scope), cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "y", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectProp(unit, "centerY", cx, scope), cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                // Image style is read from unit.style rather than content.m_attr, and it supports
                // a smaller set of children than the text style: background color and image,
                // border style, padding and image repeat.
                if ((style = ScriptRuntime.getObjectProp(unit, "style", cx, scope)) != null && style != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "style", "mmj", cx, scope);
                    if ((value = ScriptRuntime.getObjectElem(style, "background-color", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-color", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(style, "background-color", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(style, "background-image", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-image", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "url", ScriptRuntime.getObjectElem(style, "background-image", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(style, "border-style", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "border-style", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(style, "border-style", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(style, "padding-top", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(style, "padding-left", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(style, "padding-bottom", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(style, "padding-right", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "padding", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-left", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-top", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-right", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-bottom", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectProp(style, "backgroundImageRepeat", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-image-repeat", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(style, "backgroundImageRepeat", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "body", "mmj", cx, scope);
                // imageData is copied unchanged into the src attribute. A unit without it gets an
                // empty body.
                if ((value = ScriptRuntime.getObjectProp(unit, "imageData", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "image-data", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "src", ScriptRuntime.getObjectProp(unit, "imageData", cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
            } else {
                // Any type that is neither text nor image must equal UNIT_TYPE_URL. Every other
                // type, UNIT_TYPE_MAP included, throws before anything is written for this unit.
                if (!ScriptRuntime.eq(unitType, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_TYPE_URL", cx, scope))) {
                    Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "MMJEdInvalidDataError"), cx, scope, new Object[]{"Unsupported unit type."});
                    throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 785);
                }

                // URL branch: the header, head and style handling match the image branch, with
                // type "url".
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "information-unit", "mmj", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-name", ScriptRuntime.getObjectProp(unit, "productName", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-version", ScriptRuntime.getObjectProp(unit, "productVersion", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "type", "url", cx, scope);
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{"mmj", "http://xmlns.notes-vendor.example/7notes/document/1.0", "xmlns"}, cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "head", "mmj", cx, scope);
                if ((value = ScriptRuntime.getObjectProp(unit, "scale", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "scale", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(unit, "scale", cx, scope), cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                if ((value = ScriptRuntime.getObjectProp(unit, "centerX", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectProp(unit, "centerY", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "center-point", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "x", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectProp(unit, "centerX", cx, scope), cx, scope), cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "y", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectProp(unit, "centerY", cx, scope), cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                if ((style = ScriptRuntime.getObjectProp(unit, "style", cx, scope)) != null && style != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "style", "mmj", cx, scope);
                    if ((value = ScriptRuntime.getObjectElem(style, "background-color", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-color", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(style, "background-color", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(style, "background-image", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-image", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "url", ScriptRuntime.getObjectElem(style, "background-image", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(style, "border-style", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "border-style", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(style, "border-style", cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectElem(style, "padding-top", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(style, "padding-left", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(style, "padding-bottom", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(style, "padding-right", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "padding", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-left", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-top", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-right", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(style, "padding-bottom", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectProp(style, "backgroundImageRepeat", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "background-image-repeat", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(style, "backgroundImageRepeat", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "body", "mmj", cx, scope);
                // The body puts the url text element before image-data, and either one may be
                // absent.
                if ((value = ScriptRuntime.getObjectProp(unit, "url", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "url", "mmj", cx, scope);
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(unit, "url", cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                if ((value = ScriptRuntime.getObjectProp(unit, "imageData", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "image-data", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "src", ScriptRuntime.getObjectProp(unit, "imageData", cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
            }

        // Undefined is returned on every path that finishes without an error.
        return Undefined.instance;
    }

    // Writes the given sheet as an mmj:sheet element through the given XML writer.
    private static Object writeSheet(MMJEdExportUtils exportUtils, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Writes one sheet element with a head and a body. Values are read from sheet with plain
        // property lookups, and most children are optional. type, fields, editorStatus and layout
        // are checked, and MMJEdInvalidDataError is raised when one of them is invalid. Lookups of
        // MMJEdExportUtils and MMJEdInvalidDataError use the parent scope.
        Scriptable parentScope = exportUtils.getParentScope();
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }

        Object sheet = args[0];
        Object writer = args[1];
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "sheet", "mmj", context, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "product-name", ScriptRuntime.getObjectProp(sheet, "productName", context, parentScope), context, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "product-version", ScriptRuntime.getObjectProp(sheet, "productVersion", context, parentScope), context, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "type", ScriptRuntime.getObjectProp(sheet, "type", context, parentScope), context, parentScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), new Object[]{"mmj", "http://xmlns.vendor.example/7notes/document/1.0", "xmlns"}, context, parentScope);
        // Only "vertical-three-fields" is accepted, compared loosely. The check runs after the
        // sheet start tag and its attributes are written, and the error ends the export inside
        // exportToFile.
        if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(sheet, "type", context, parentScope), "vertical-three-fields")) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"Unsupported sheet type."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 805);
        }
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "head", "mmj", context, parentScope);
        // style is optional. When it is present, every child is written only if its own value
        // exists.
        Object style = ScriptRuntime.getObjectProp(sheet, "style", context, parentScope);
        if (style != null && style != Undefined.instance) {
            Object sheetStyle = ScriptRuntime.getObjectProp(sheet, "style", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "style", "mmj", context, parentScope);
            Object fontFamily = ScriptRuntime.getObjectProp(sheetStyle, "fontFamily", context, parentScope);
            if (fontFamily != null && fontFamily != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "font-family", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", ScriptRuntime.getObjectProp(sheetStyle, "fontFamily", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object fontSize = ScriptRuntime.getObjectProp(sheetStyle, "fontSize", context, parentScope);
            if (fontSize != null && fontSize != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "font-size", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "fontSize", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object backgroundImage = ScriptRuntime.getObjectProp(sheetStyle, "backgroundImage", context, parentScope);
            if (backgroundImage != null && backgroundImage != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "background-image", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "url", ScriptRuntime.getObjectProp(sheetStyle, "backgroundImage", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object paperWidth = ScriptRuntime.getObjectProp(sheetStyle, "paperWidth", context, parentScope);
            // The labelled block ends early only when both paperWidth and paperHeight are missing.
            // One present dimension is enough to write paper-size with both width and height in
            // mm.
            writePaperSize: {
                if (paperWidth == null || paperWidth == Undefined.instance) {
                    Object paperHeight = ScriptRuntime.getObjectProp(sheetStyle, "paperHeight", context, parentScope);
                    if (paperHeight == null || paperHeight == Undefined.instance) {
                        break writePaperSize;
                    }
                }
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "paper-size", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "width", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "paperWidth", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "height", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "paperHeight", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object marginLeft = ScriptRuntime.getObjectProp(sheetStyle, "marginLeft", context, parentScope);
            // margin follows the same pattern: any one of the four sides writes all four
            // attributes in mm, and missing sides pass undefined.
            writeMargin: {
                if (marginLeft == null || marginLeft == Undefined.instance) {
                    Object marginTop = ScriptRuntime.getObjectProp(sheetStyle, "marginTop", context, parentScope);
                    if (marginTop == null || marginTop == Undefined.instance) {
                        Object marginRight = ScriptRuntime.getObjectProp(sheetStyle, "marginRight", context, parentScope);
                        if (marginRight == null || marginRight == Undefined.instance) {
                            Object marginBottom = ScriptRuntime.getObjectProp(sheetStyle, "marginBottom", context, parentScope);
                            if (marginBottom == null || marginBottom == Undefined.instance) {
                                break writeMargin;
                            }
                        }
                    }
                }
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "margin", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginLeft", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginTop", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginRight", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginBottom", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            // unit-padding uses hyphenated keys read with getObjectElem, and em units.
            Object paddingLeft = ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-left", context, parentScope);
            writeUnitPadding: {
                if (paddingLeft == null || paddingLeft == Undefined.instance) {
                    Object paddingTop = ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-top", context, parentScope);
                    if (paddingTop == null || paddingTop == Undefined.instance) {
                        Object paddingRight = ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-right", context, parentScope);
                        if (paddingRight == null || paddingRight == Undefined.instance) {
                            Object paddingBottom = ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-bottom", context, parentScope);
                            if (paddingBottom == null || paddingBottom == Undefined.instance) {
                                break writeUnitPadding;
                            }
                        }
                    }
                }
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-padding", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-left", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-top", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-right", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-bottom", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object lineHeight = ScriptRuntime.getObjectProp(sheetStyle, "lineHeight", context, parentScope);
            if (lineHeight != null && lineHeight != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "line-height", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "lineHeight", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            // The ruled line element carries only its style, but is written when any ruled line property is set.
            Object ruledLineColor = ScriptRuntime.getObjectProp(sheetStyle, "ruledLineColor", context, parentScope);
            // Three branches with the same output. Color set, width set, or only style set each
            // write ruled-line with the style attribute; with none of the three set, nothing is
            // written.
            if (ruledLineColor == null || ruledLineColor == Undefined.instance) {
                Object ruledLineWidth = ScriptRuntime.getObjectProp(sheetStyle, "ruledLineWidth", context, parentScope);
                if (ruledLineWidth == null || ruledLineWidth == Undefined.instance) {
                    Object ruledLineStyle = ScriptRuntime.getObjectProp(sheetStyle, "ruledLineStyle", context, parentScope);
                    if (ruledLineStyle != null && ruledLineStyle != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "ruled-line", "mmj", context, parentScope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "style", ScriptRuntime.getObjectProp(sheetStyle, "ruledLineStyle", context, parentScope), context, parentScope);
                        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
                    }
                } else {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "ruled-line", "mmj", context, parentScope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "style", ScriptRuntime.getObjectProp(sheetStyle, "ruledLineStyle", context, parentScope), context, parentScope);
                    OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
                }
            } else {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "ruled-line", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "style", ScriptRuntime.getObjectProp(sheetStyle, "ruledLineStyle", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            // defaultFormat, columnLineStyle and the unit background color and border style values
            // are copied without conversion.
            Object defaultFormat = ScriptRuntime.getObjectProp(sheetStyle, "defaultFormat", context, parentScope);
            if (defaultFormat != null && defaultFormat != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "default-format", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", ScriptRuntime.getObjectProp(sheetStyle, "defaultFormat", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object columnLineStyle = ScriptRuntime.getObjectProp(sheetStyle, "columnLineStyle", context, parentScope);
            if (columnLineStyle != null && columnLineStyle != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "column-line", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "style", ScriptRuntime.getObjectProp(sheetStyle, "columnLineStyle", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object unitBackgroundColor = ScriptRuntime.getObjectElem(sheetStyle, "unit-background-color", context, parentScope);
            if (unitBackgroundColor != null && unitBackgroundColor != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-background-color", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", ScriptRuntime.getObjectElem(sheetStyle, "unit-background-color", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object unitBorderStyle = ScriptRuntime.getObjectElem(sheetStyle, "unit-border-style", context, parentScope);
            if (unitBorderStyle != null && unitBorderStyle != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-border-style", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", ScriptRuntime.getObjectElem(sheetStyle, "unit-border-style", context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            // The background repeat and resize flags both go through convertNumberToBooleanString.
            Object backgroundImageRepeat = ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageRepeat", context, parentScope);
            if (backgroundImageRepeat != null && backgroundImageRepeat != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "background-image-repeat", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageRepeat", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object backgroundImageResize = ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageResize", context, parentScope);
            if (backgroundImageResize != null && backgroundImageResize != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "background-image-resize", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageResize", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }
            // Closes style. head stays open for the fields, header, footer, thumbnail, editor
            // status and templates that follow.
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object fields = ScriptRuntime.getObjectProp(sheet, "fields", context, parentScope);
        // fields must exist and its length must loosely equal FIELD_COUNT. Any other count aborts
        // with "The fields of sheet is invalid.".
        if (fields == null || fields == Undefined.instance || !ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheet, "fields", context, parentScope), "length", context, parentScope), FIELD_COUNT)) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The fields of sheet is invalid."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 981);
        }
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "fields", "mmj", context, parentScope);
        // Index 0 is named left, 1 main, 2 right. A null or undefined entry at any index raises
        // the same invalid-fields error, possibly after earlier field elements were written.
        Scriptable fieldNames = OptRuntime.newArrayLiteral(new Object[]{"left", "main", "right"}, null, 0, context, parentScope);
        // index is a boxed double that starts at 0 and is compared with FIELD_COUNT through
        // cmp_LT, so the loop runs for 0, 1 and 2.
        for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, FIELD_COUNT); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
            Object field = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "fields", context, parentScope), index, context, parentScope);
            if (field == null || field == Undefined.instance) {
                Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The fields of sheet is invalid."});
                throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 993);
            }
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "name", ScriptRuntime.getObjectElem(fieldNames, index, context, parentScope), context, parentScope);
            // Field width is written in px, and hidden as a boolean string.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "width", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(field, "width", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "hidden", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(field, "hidden", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);

        // header and footer are written as element text, each only when present.
        Object header = ScriptRuntime.getObjectProp(sheet, "header", context, parentScope);
        if (header != null && header != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "header", "mmj", context, parentScope);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "header", context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object footer = ScriptRuntime.getObjectProp(sheet, "footer", context, parentScope);
        if (footer != null && footer != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "footer", "mmj", context, parentScope);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "footer", context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object thumbnailType = ScriptRuntime.getObjectProp(sheet, "thumbnailType", context, parentScope);
        // thumbnail appears when any of type, scroll X, scroll Y or scale is set, and then all
        // four attributes are written through their converters.
        writeThumbnail: {
            if (thumbnailType == null || thumbnailType == Undefined.instance) {
                Object thumbnailScrollX = ScriptRuntime.getObjectProp(sheet, "thumbnailScrollX", context, parentScope);
                if (thumbnailScrollX == null || thumbnailScrollX == Undefined.instance) {
                    Object thumbnailScrollY = ScriptRuntime.getObjectProp(sheet, "thumbnailScrollY", context, parentScope);
                    if (thumbnailScrollY == null || thumbnailScrollY == Undefined.instance) {
                        Object thumbnailScale = ScriptRuntime.getObjectProp(sheet, "thumbnailScale", context, parentScope);
                        if (thumbnailScale == null || thumbnailScale == Undefined.instance) {
                            break writeThumbnail;
                        }
                    }
                }
            }
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "thumbnail", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "type", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToThumbnailTypeString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailType", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scroll-x", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailScrollX", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scroll-y", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailScrollY", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scale", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailScale", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object editorStatus = ScriptRuntime.getObjectProp(sheet, "editorStatus", context, parentScope);
        // editorStatus is required even though each of its children is optional. Without it the
        // export stops here, after the fields, header, footer and thumbnail were already written.
        if (editorStatus == null || editorStatus == Undefined.instance) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The editorStatus of sheet is not found."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 1053);
        }
        Object scale = ScriptRuntime.getObjectProp(editorStatus, "scale", context, parentScope);
        if (scale != null && scale != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scale", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(editorStatus, "scale", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object scrollCX = ScriptRuntime.getObjectProp(editorStatus, "scrollCX", context, parentScope);
        // translate needs scrollCX or scrollCY, and then both are written in px as x and y.
        writeTranslate: {
            if (scrollCX == null || scrollCX == Undefined.instance) {
                Object scrollCY = ScriptRuntime.getObjectProp(editorStatus, "scrollCY", context, parentScope);
                if (scrollCY == null || scrollCY == Undefined.instance) {
                    break writeTranslate;
                }
            }
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "translate", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "x", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(editorStatus, "scrollCX", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "y", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(editorStatus, "scrollCY", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object focusUnitID = ScriptRuntime.getObjectProp(editorStatus, "focusUnitID", context, parentScope);
        if (focusUnitID != null && focusUnitID != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "focus", "mmj", context, parentScope);
            // focusUnitID is a safety unit id and is converted before it is written as unit-id.
            // The template, layout and alignment ids below get the same conversion.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(editorStatus, "focusUnitID", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object unitTemplates = ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope);
        // Null or undefined templates are skipped, and so are templates that have none of name,
        // templateUnitId or templateUnitHeight.
        if (unitTemplates != null && unitTemplates != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-templates", "mmj", context, parentScope);
            for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope), "length", context, parentScope)); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
                Object template = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope), index, context, parentScope);
                if (template != null && template != Undefined.instance) {
                    Object templateName = ScriptRuntime.getObjectProp(template, "name", context, parentScope);
                    if (templateName == null || templateName == Undefined.instance) {
                        Object templateUnitId = ScriptRuntime.getObjectProp(template, "templateUnitId", context, parentScope);
                        if (templateUnitId == null || templateUnitId == Undefined.instance) {
                            Object templateUnitHeight = ScriptRuntime.getObjectProp(template, "templateUnitHeight", context, parentScope);
                            if (templateUnitHeight == null || templateUnitHeight == Undefined.instance) {
                                // continue in a Java for loop still runs the update expression, so
                                // index moves past the skipped template.
                                continue;
                            }
                        }
                    }
                    // A template with only some of its three values still writes all three
                    // attributes, and the missing ones pass undefined to the converters.
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-template", "mmj", context, parentScope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "name", ScriptRuntime.getObjectProp(template, "name", context, parentScope), context, parentScope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(template, "templateUnitId", context, parentScope), context, parentScope), context, parentScope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "height", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(template, "templateUnitHeight", context, parentScope), context, parentScope), context, parentScope);
                    OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
                }
            }
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }
        // Closes head; everything from style through unit-templates sits inside it.
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);

        // The body start tag is written before the layout check, so a missing layout raises the
        // error with body still open.
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "body", "mmj", context, parentScope);
        Object layout = ScriptRuntime.getObjectProp(sheet, "layout", context, parentScope);
        // layout is required and must have entries at 0, 1 and 2, each read as an array of unit
        // layouts. Reading length of a missing entry raises a TypeError.
        if (layout == null || layout == Undefined.instance) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The layout of sheet is not found."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 1128);
        }
        Scriptable layoutFieldNames = OptRuntime.newArrayLiteral(new Object[]{"left", "main", "right"}, null, 0, context, parentScope);
        // One field-layout element is written for each of the three field positions, named like
        // the fields above, even when its array is empty.
        for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, FIELD_COUNT); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field-layout", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field-name", ScriptRuntime.getObjectElem(layoutFieldNames, index, context, parentScope), context, parentScope);
            Object fieldLayout = ScriptRuntime.getObjectElem(layout, index, context, parentScope);
            // Each unit layout writes its converted unit id, its height in px, and its page-break
            // and read-only flags as boolean strings.
            for (Double unitIndex = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(unitIndex, ScriptRuntime.getObjectProp(fieldLayout, "length", context, parentScope)); unitIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(unitIndex) + 1.0)) {
                Object unitLayout = ScriptRuntime.getObjectElem(fieldLayout, unitIndex, context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-layout", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(unitLayout, "unitID", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "height", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(unitLayout, "height", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "page-break", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(unitLayout, "pageBreak", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "read-only", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(unitLayout, "readOnly", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        // alignments is optional. Each non-null entry becomes an alignment element whose slots 0
        // to 2 map to left, main and right, and only the slots that hold a unit id are written.
        Object alignments = ScriptRuntime.getObjectProp(sheet, "alignments", context, parentScope);
        if (alignments != null && alignments != Undefined.instance) {
            Scriptable alignmentFieldNames = OptRuntime.newArrayLiteral(new Object[]{"left", "main", "right"}, null, 0, context, parentScope);
            for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheet, "alignments", context, parentScope), "length", context, parentScope)); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
                Object alignment = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "alignments", context, parentScope), index, context, parentScope);
                if (alignment != null && alignment != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "alignment", "mmj", context, parentScope);
                    for (Double fieldIndex = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(fieldIndex, FIELD_COUNT); fieldIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(fieldIndex) + 1.0)) {
                        Object alignedUnitId = ScriptRuntime.getObjectElem(alignment, fieldIndex, context, parentScope);
                        if (alignedUnitId != null && alignedUnitId != Undefined.instance) {
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "alignment-unit", "mmj", context, parentScope);
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field-name", ScriptRuntime.getObjectElem(alignmentFieldNames, fieldIndex, context, parentScope), context, parentScope);
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), alignedUnitId, context, parentScope), context, parentScope);
                            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
                        }
                    }
                    OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
                }
            }
        }

        // Closes body, then sheet.
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        return Undefined.instance;
    }

    /**
     * Compiled once by initRegexes and shared by all instances. It matches U+00A5 or a slash, with
     * the global flag. Each id 2 instance wraps it in its own RegExp object.
     */
    private static Object yenOrSlashRegex;
    /**
     * Global pattern for the characters removeDangerousCharsForFilename strips: backslash, slash,
     * asterisk, question mark, colon, less-than, greater-than, double quote, vertical bar and
     * number sign.
     */
    private static Object unsafeFileCharRegex;
    /**
     * Guards initRegexes so both patterns are compiled only once. It is read and written only
     * inside that synchronized method.
     */
    private static boolean regexInitDone;
    /**
     * Per-instance RegExp wrappers, set only for ids 2 and 8 and null for every other id. Index 0
     * holds the pattern that id's code reads.
     */
    private Object[] regexes;

    // Removes characters that are not allowed in file names from the given name.
    private static Object sanitizeFileName(MMJEdExportUtils utils, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Returns name.replace(pattern, ""), so "a/b:c?" becomes "abc". The argument is padded, so
        // a call without one calls replace on undefined and raises a TypeError.
        Scriptable parentScope = utils.getParentScope();
        return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis((args.length < 1 ? ScriptRuntime.padArguments(args, 1)
                : args)[0], "replace", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), utils.regexes[0],
                "", cx, parentScope);
    }

    // Deletes the export directory below the application data directory, if it exists.
    private static Object deleteExportDir(MMJEdExportUtils utils, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = utils.getParentScope();
        // Built from the same applicationDataDirectory and EXPORT_DIR as in exportToFile. Deleting
        // it removes the in and out folders and everything in them, finished exports included.
        Object exportDir = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                parentScope, "Titanium"), "Filesystem", cx, parentScope), "getFile", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,
                "Titanium"), "Filesystem", cx, parentScope), "applicationDataDirectory", cx, parentScope),
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "MMJEdExportUtils"), "EXPORT_DIR",
                cx, parentScope), cx, parentScope);
        // deleteDirectory(true) removes the contents too. When the folder is missing nothing
        // happens, and undefined is returned either way.
        if(ScriptRuntime.toBoolean(OptRuntime.callProp0(exportDir, "exists", cx, parentScope))) {
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(exportDir, "deleteDirectory", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx, parentScope);
        }
        return Undefined.instance;
    }

    /**
     * Instance that runs the whole script: with id 0, call reaches runScript. This constructor
     * calls no initScope method; runScript's initScript call prepares the scope instead.
     */
    public MMJEdExportUtils() {
        id = 0;
    }

    /**
     * Hands a new script instance and the command-line arguments to TiScriptRunner.main.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJEdExportUtils(), args);
    }

    /**
     * Script entry point. It calls this function with scope as both scope and this and with a null
     * argument array; on an id 0 instance that runs runScript.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    /**
     * Only id 4 has a name, "two", and formatTitleAndDate relies on it when initFunction defines
     * the nested function. Every other id reports an empty name, so those functions are reachable
     * only through the properties runScript sets.
     */
    public String getFunctionName()
    {
        String name;
        switch(id) {
        case 1:
            name = "";
            break;

        case 4:
            name = "two";
            break;

        case 9:
            name = "";
            break;

        case 5:
            name = "";
            break;

        case 7:
            name = "";
            break;

        case 3:
            name = "";
            break;

        case 6:
            name = "";
            break;

        case 8:
            name = "";
            break;

        case 2:
            name = "";
            break;

        default:
            name = "";
            break;
        }
        return name;
    }

    /**
     * Tells Rhino the name at a given index among this id's parameters and locals. Activations
     * bind arguments and declare locals under these names in order, parameters first. Index ranges
     * must match getParamAndVarCount: id 2 uses 0 to 16, id 6 uses 0 to 21, id 7 uses 0 to 15. Id
     * 1 returns null, and id 0 reports MMJEdExportUtils as the script's single variable.
     */
    public String getParamOrVarName(int index)
    {
        String varName;
        switch(id) {
        case 1:
            varName = null;
            break;

        case 4:
            varName = "n";
            break;

        case 9:
            varName = "exportDir";
            break;

        case 5:
            // makeManifest: docId, meta and writer, all three of them parameters (getParamCount
            // returns 3).
            switch(index) {
            case 1:
                varName = "meta";
                break;

            case 2:
                varName = "writer";
                break;

            default:
                varName = "docId";
                break;
            }
            break;

        case 7:
            // convertSheetIntoXML: index 0 (sheet) and 1 (writer) are the parameters, and 2 to 15
            // are locals.
            switch(index) {
            case 1:
                varName = "writer";
                break;

            case 2:
                varName = "i";
                break;

            case 3:
                varName = "j";
                break;

            case 5:
                varName = "namesOfField";
                break;

            case 4:
                varName = "style";
                break;

            case 6:
                varName = "field";
                break;

            case 7:
                varName = "editorStatus";
                break;

            case 8:
                varName = "unitTemplate";
                break;

            case 9:
                varName = "layout";
                break;

            case 10:
                varName = "namesOfFieldLayout";
                break;

            case 11:
                varName = "unitLayouts";
                break;

            case 12:
                varName = "unitLayout";
                break;

            case 13:
                varName = "namesOfAlignmentUnit";
                break;

            case 14:
                varName = "alignment";
                break;

            case 15:
                varName = "safetyUnitId";
                break;

            default:
                varName = "sheet";
                break;
            }
            break;

        case 8:
            varName = "name";
            break;

        case 3:
            // generateFileName: title and date are parameters, and two is the local that holds the
            // nested helper.
            switch(index) {
            case 1:
                varName = "date";
                break;

            case 2:
                varName = "two";
                break;

            default:
                varName = "title";
                break;
            }
            break;

        case 6:
            // convertUnitIntoXML: unit and writer are parameters, and indices 2 to 21 are locals.
            switch(index) {
            case 2:
                varName = "i";
                break;

            case 1:
                varName = "writer";
                break;

            case 3:
                varName = "j";
                break;

            case 4:
                varName = "k";
                break;

            case 5:
                varName = "style";
                break;

            case 6:
                varName = "type";
                break;

            case 7:
                varName = "content";
                break;

            case 8:
                varName = "fontFamilyName";
                break;

            case 9:
                varName = "paragraphs";
                break;

            case 10:
                varName = "paragraph";
                break;

            case 11:
                varName = "indent";
                break;

            case 12:
                varName = "textIndex";
                break;

            case 13:
                varName = "paddingLeft";
                break;

            case 14:
                varName = "paddingRight";
                break;

            case 15:
                varName = "indentStr";
                break;

            case 16:
                varName = "richTextParts";
                break;

            case 17:
                varName = "richTextPart";
                break;

            case 18:
                varName = "archive";
                break;

            case 19:
                varName = "richTextData";
                break;

            case 20:
                varName = "attr";
                break;

            case 21:
                varName = "hasStyle";
                break;

            default:
                varName = "unit";
                break;
            }
            break;

        case 2:
            // exportToFile: docId and intermediateDocument are the parameters, and indices 2 to 16
            // are the locals exportDocument assigns through bind and setName. A new local there
            // needs a new index here and a larger count in getParamAndVarCount.
            switch(index) {
            case 1:
                varName = "intermediateDocument";
                break;

            case 2:
                varName = "exportDir";
                break;

            case 3:
                varName = "inDir";
                break;

            case 4:
                varName = "outDir";
                break;

            case 5:
                varName = "workId";
                break;

            case 6:
                varName = "workDir";
                break;

            case 7:
                varName = "data";
                break;

            case 8:
                varName = "outFile";
                break;

            case 9:
                varName = "writer";
                break;

            case 10:
                varName = "safetyUnitId";
                break;

            case 11:
                varName = "unitId";
                break;

            case 12:
                varName = "meta";
                break;

            case 13:
                varName = "title";
                break;

            case 14:
                varName = "docfile";
                break;

            case 15:
                varName = "exportUtil";
                break;

            case 16:
                varName = "resultCode";
                break;

            default:
                varName = "docId";
                break;
            }
            break;

        default:
            varName = "MMJEdExportUtils";
            break;
        }
        return varName;
    }

    /**
     * How many of the leading names from getParamOrVarName receive call arguments. Ids 0, 1 and 9
     * take none, and extra arguments beyond the count stay reachable only through the args array.
     */
    public int getParamCount()
    {
        int count;
        switch(id) {
        case 4:
            count = 1;
            break;

        case 5:
            count = 3;
            break;

        case 9:
        default:
            count = 0;
            break;

        case 6:
            count = 2;
            break;

        case 2:
            count = 2;
            break;

        case 7:
            count = 2;
            break;

        case 3:
            count = 2;
            break;

        case 8:
            count = 1;
            break;
        }
        return count;
    }

    /**
     * Total of parameters plus locals for each id, which sets how many names getParamOrVarName is
     * asked for. Id 1 declares none.
     */
    public int getParamAndVarCount()
    {
        int varCount;
        switch(id) {
        case 1:
            varCount = 0;
            break;

        case 4:
        case 8:
        case 9:
        default:
            varCount = 1;
            break;

        case 3:
        case 5:
            varCount = 3;
            break;

        case 6:
            varCount = 22;
            break;

        case 7:
            varCount = 16;
            break;

        case 2:
            varCount = 17;
            break;
        }
        return varCount;
    }

    /**
     * Returns false for every id and index, so no parameter or local is treated as const; the
     * nested switches choose nothing.
     */
    public boolean getParamOrVarConst(int index)
    {
        switch(id) {
        case 3:
            switch(index) {
            case 1:
            case 2:
            default:
                break;
            }
            break;

        case 5:
            switch(index) {
            case 1:
            case 2:
            default:
                break;
            }
            break;

        case 7:
            switch(index) {
            case 2:
            case 3:
			default:
                break;

            case 1:
                break;
            }
            break;

        case 6:
            switch(index) {
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                break;
            }
            break;

        case 2:
            switch(index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            default:
                break;
            }
            break;

        }
        return false;
    }

    /**
     * 0 is Rhino's default language version.
     */
    public int getLanguageVersion()
    {
        return 0;
    }

    /**
     * Dispatches on id to the static body for that function. When no top-level call is active,
     * doTopCall sets one up and calls back into this method, which then reaches the switch.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Object result;
        if(!ScriptRuntime.hasTopCall(cx))
            result = ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        else
        switch(id) {
        case 5:
            result = writeMeta(this, cx, scope, thisObj, args);
            break;

        case 6:
            result = writeUnit(this, cx, scope, thisObj, args);
            break;

        case 3:
            result = formatTitleAndDate(this, cx, scope, thisObj, args);
            break;

        case 2:
            result = exportDocument(this, cx, scope, thisObj, args);
            break;

        case 7:
            result = writeSheet(this, cx, scope, thisObj, args);
            break;

        case 8:
            result = sanitizeFileName(this, cx, scope, thisObj, args);
            break;

        case 4:
            result = two(this, cx, scope, thisObj, args);
            break;

        case 1:
            result = callAnonymousNoArgs(this, cx, scope, thisObj, args);
            break;

        case 9:
            result = deleteExportDir(this, cx, scope, thisObj, args);
            break;

        // Id 0, and any id not listed, runs the script body.
        default:
            result = runScript(this, cx, scope, thisObj, args);
            break;
        }

        return result;
    }

    /**
     * Creates the function object for id_in within scope. id is assigned first because the switch
     * below and later calls read it. Ids 2 and 8 prepare their regular expressions here, and every
     * id gets its parent scope and function prototype through initScriptFunction.
     */
    public MMJEdExportUtils(Scriptable scope, Context cx, int id_in)
    {
        id = id_in;
        switch(id) {
        case 2:
            initScope2(cx, scope);
            break;

        case 6:
            initScope6(cx, scope);
            break;

        case 7:
            initScope7(cx, scope);
            break;

        case 9:
            initScope9(cx, scope);
            break;

        case 4:
            initScope4(cx, scope);
            break;

        case 5:
            initScope5(cx, scope);
            break;

        case 8:
            initScope8(cx, scope);
            break;

        case 3:
            initScope3(cx, scope);
            break;

        default:
            initScope1(cx, scope);
            break;
        }
    }

    /**
     * Ids 1, 3, 4, 5, 6, 7 and 9, and the default case, need only the parent scope and prototype
     * that initScriptFunction sets.
     */
    private final void initScope1(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Compiles the shared patterns on first use, then wraps the unsafe-character pattern for this
     * scope in regexes[0].
     */
    private final void initScope8(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object[] regexArray = new Object[1];
        RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegexes(regExpProxy, cx);
        regexArray[0] = regExpProxy.wrapRegExp(cx, scope, unsafeFileCharRegex);
        regexes = regexArray;
    }

    /**
     * Same steps as initScope8, but wrapping the yen-or-slash pattern that exportDocument applies
     * to titles.
     */
    private final void initScope2(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object[] regexArray = new Object[1];
        RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegexes(regExpProxy, cx);
        regexArray[0] = regExpProxy.wrapRegExp(cx, scope, yenOrSlashRegex);
        regexes = regexArray;
    }

    private final void initScope5(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initScope3(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initScope6(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initScope7(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initScope9(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initScope4(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Synchronized and guarded by regexInitDone, so when several instances are constructed at once
     * each pattern is still compiled only once and later calls reuse it. The compiled objects come
     * from the proxy of the first context that reaches this method.
     */
    private static synchronized void initRegexes(RegExpProxy regExpProxy, Context cx)
    {
        if(!regexInitDone) {
            yenOrSlashRegex = regExpProxy.compileRegExp(cx, "\u00A5|\\/", "g");
            unsafeFileCharRegex = regExpProxy.compileRegExp(cx, "[\\\\\\/\\*\\?:<>\\\"\\|#]", "g");
            regexInitDone = true;
        }
    }

    // Selects which script function this instance runs.
    private int id;
}
