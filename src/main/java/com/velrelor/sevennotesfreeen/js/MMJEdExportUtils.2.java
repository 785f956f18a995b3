package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

// This excerpt is one section of the MMJEdExportUtils class. It holds the script body that
// prepares the export folders, writes the document and manifest XML, compresses the result
// and cleans up the working folder. The rest of the class is in other sections.
public class MMJEdExportUtils extends NativeFunction implements Script {

    private Object[] _re;

    /**
     * Runs the export script body: ensures the export, in and out folders exist, writes the sheet,
     * unit and manifest XML into a fresh working folder, compresses that folder into a file under
     * the out folder and returns that file, or null on any failure.
     */
    private static Object execute(MMJEdExportUtils self, Context cx, Scriptable ctorScope, Scriptable thisObj, Object[] args) {
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            Object[] callEmptyArgs = ScriptRuntime.emptyArgs;
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "exportDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "applicationDataDirectory", cx, activation),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "EXPORT_DIR", cx, activation), cx, activation),
                    cx, activation, "exportDir");
            // Each folder is created only when missing, so running the export again reuses the
            // existing export, in and out folders.
            if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "exportDir"), "exists", cx, activation))) {
                OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "exportDir"), "createDirectory", cx, activation);
            }
            // The in and out folders sit under the export folder, so the export folder must exist
            // before these are resolved and created.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "inDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "exportDir"), "nativePath", cx, activation),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "EXPORT_IN_DIR", cx, activation), cx, activation),
                    cx, activation, "inDir");
            if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "inDir"), "exists", cx, activation))) {
                OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "inDir"), "createDirectory", cx, activation);
            }
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "outDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "exportDir"), "nativePath", cx, activation),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "EXPORT_OUT_DIR", cx, activation), cx, activation),
                    cx, activation, "outDir");
            if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "outDir"), "exists", cx, activation))) {
                OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "outDir"), "createDirectory", cx, activation);
            }
            // The working folder name joins docId and the current time in milliseconds, for
            // example docId "abc" at time 1700000000000 gives "abc_1700000000000", so repeated
            // exports of one document get separate folders.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workId"),
                    ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.name(cx, activation, "docId"), "_"),
                            OptRuntime.callProp0(ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Date"), cx, activation, callEmptyArgs), "getTime", cx, activation), cx),
                    cx, activation, "workId");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workDir"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "inDir"), "nativePath", cx, activation),
                            ScriptRuntime.name(cx, activation, "workId"), cx, activation),
                    cx, activation, "workDir");
            // The working folder is created with no existence check; its name is expected to be
            // new because of the time suffix.
            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workDir"), "createDirectory", cx, activation);

            Object ret = null;
            try {
                try {
                    // Everything from reading the document data to compression runs inside this
                    // try, so any script error leaves ret null and still reaches the cleanup
                    // below.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "data"),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "intermediateDocument"), "data", cx, activation),
                            cx, activation, "data");
                    // The sheet file is named after docId; a unit whose converted id equals docId
                    // would overwrite it in the same folder.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "outFile"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workDir"), "nativePath", cx, activation),
                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "docId"), ".xml"), cx, activation),
                            cx, activation, "outFile");
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "writer"),
                            ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "MMJEdXmlWriter"), cx, activation,
                                    new Object[] { ScriptRuntime.name(cx, activation, "outFile") }),
                            cx, activation, "writer");
                    // Indentation is switched on for every writer before any content is written.
                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "writer"), "indent", Boolean.TRUE, cx);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "convertSheetIntoXML", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "data"), "sheet", cx, activation),
                            ScriptRuntime.name(cx, activation, "writer"), cx, activation);
                    // Closing here finishes the sheet file before the next writer reuses the same
                    // outFile and writer names.
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "close", cx, activation);

                    // One XML file per unit of the document
                    Object unitIds = ScriptRuntime.enumInit(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "data"), "unit", cx, activation), cx, 0);
                    while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(unitIds))) {
                        // The enumeration yields the keys of data.unit; each key is kept as
                        // safetyUnitId for reading the unit and converted separately for the file
                        // name.
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "safetyUnitId"),
                                ScriptRuntime.enumId(unitIds, cx), cx, activation, "safetyUnitId");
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
                        // The unit object is looked up with the original key, not the converted
                        // id, since data.unit is keyed by safetyUnitId.
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "convertUnitIntoXML", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx),
                                ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "data"), "unit", cx, activation),
                                        ScriptRuntime.name(cx, activation, "safetyUnitId"), cx, activation),
                                ScriptRuntime.name(cx, activation, "writer"), cx, activation);
                        OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "close", cx, activation);
                    }

                    // The manifest is written last among the XML files, after the sheet and all
                    // units.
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
                    // makeManifest takes three arguments, so the call passes them as an array.
                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "makeManifest", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx),
                            new Object[] { ScriptRuntime.name(cx, activation, "docId"), ScriptRuntime.name(cx, activation, "meta"), ScriptRuntime.name(cx, activation, "writer") },
                            cx, activation);
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "close", cx, activation);
                    // The title is read from meta, which has to hold a title that supports
                    // replace, or the error path returns null.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "meta"), "title", cx, activation),
                            cx, activation, "title");
                    // The title is passed through the first stored pattern and matches become
                    // spaces before the dangerous characters are stripped, so the file name is
                    // built only from the cleaned title.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "title"), "replace", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), self._re[0], " ", cx, activation),
                            cx, activation, "title");
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJEdExportUtils"), "removeDangerousCharsForFilename", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.name(cx, activation, "title"), cx, activation),
                            cx, activation, "title");
                    // The archive name comes from the cleaned title and the current time, so it
                    // lands in the out folder, not in the working folder that is deleted
                    // afterwards.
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
                    // A new export helper is created for each export; its SUCCESS value is what
                    // the result code is compared against.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "exportUtil"),
                            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "editorModule"), "createExportUtil", cx, activation),
                            cx, activation, "exportUtil");
                    // Compression reads the whole working folder, so every writer must be closed
                    // before this call or the archive could miss buffered output.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "resultCode"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "exportUtil"), "compressDocument", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workDir"), "nativePath", cx, activation),
                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "docfile"), "nativePath", cx, activation), cx, activation),
                            cx, activation, "resultCode");
                    // Loose script equality is used, so a result code equal to SUCCESS after type
                    // conversion also counts as success; any other value is logged and the export
                    // returns null.
                    if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "resultCode"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "exportUtil"), "SUCCESS", cx, activation))) {
                        ret = ScriptRuntime.name(cx, activation, "docfile");
                    } else {
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "MMJCmLog"), "warn", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx),
                                ScriptRuntime.add("export error:", ScriptRuntime.name(cx, activation, "resultCode")), cx, activation);
                        ret = null;
                    }
                } catch (JavaScriptException | EvaluatorException | EcmaError ex) {
                    // The error is bound to the name ex in a catch scope so the script logger can
                    // read it; the scope is left right after logging.
                    Scriptable with1 = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(ex, null, "ex", cx, activation), cx, activation);
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, with1, "MMJCmUtils"), "logException", cx, with1),
                            ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, with1, "ex"), cx, with1);
                    ScriptRuntime.leaveWith(with1);
                    // Any script error during writing or compression makes the export return null
                    // rather than throw.
                    ret = null;
                }
            } finally {
                // The working folder is always removed; errors while removing it are ignored
                try {
                    // The existence check keeps cleanup from acting on a folder that was never
                    // created, for example when createDirectory failed before the try.
                    if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workDir"), "exists", cx, activation))) {
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "workDir"), "deleteDirectory", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx, activation);
                    }
                } catch (JavaScriptException | EvaluatorException | EcmaError ex2) {
                    // The catch scope is entered and left at once so a failed delete is swallowed
                    // without logging and cannot replace the result already chosen.
                    ScriptRuntime.leaveWith(ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(ex2, null, "e", cx, activation), cx, activation));
                }
            }
            return ret;
        } finally {
            // Leaving the activation here pairs with the enter call above, so the script scope is
            // restored even when an error escapes the inner blocks.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }
}
