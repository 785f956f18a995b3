package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * A compiled Rhino script: one class stands for the top-level script and each of its nested
 * functions, told apart by _id. The top-level script is id 0, and ids 1 to 8 are its functions.
 * Every per-id switch below must agree on the same numbering.
 */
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

    /**
     * Body for function id 1, installed as the global MMJEdImportUtils object; when called it
     * returns undefined and nothing else.
     */
    private static Object callParameterlessFunction(MMJEdImportUtils utils, Context context, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        return Undefined.instance;
    }

    // Script body: defines the MMJEdImportUtils object, its constants and its functions.
    private static Object runScript(MMJEdImportUtils utils, Context context, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        ScriptRuntime.initScript(utils, thisObj, context, scope, false);
        Object instance = Undefined.instance;
        Scriptable binding = ScriptRuntime.bind(context, scope, "MMJEdImportUtils");
        // Each function object shares this class and is told apart only by the id passed here; ids
        // 2, 3, 4, 6, 7 and 8 follow, and 5 is never installed in this body.
        MMJEdImportUtils importUtilsFunction = new MMJEdImportUtils(scope, context, 1);
        // Every nested function keeps a link to the running script instance, so all of them
        // resolve through the same script's constants.
        importUtilsFunction.enclosingUtils = utils;
        // The global name must be bound before the property writes below, because each of them
        // looks MMJEdImportUtils up again by name.
        ScriptRuntime.setName(binding, importUtilsFunction, context, scope, "MMJEdImportUtils");
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"), "IMPORT_DIR", "import",
                context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"), "IMPORT_IN_DIR", "in",
                context);
        // Result codes visible to scripts: 0 success, 1 generic failure, 2 to 5 file and version
        // outcomes, 100 and up unit-selection failures.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"), "RESULT_CODE_SUCCESS",
                OptRuntime.zeroObj, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"), "RESULT_CODE_FAIL",
                OptRuntime.oneObj, context);
        // Codes of 2 and above come from the shared static boxed Integers, so every run reuses the
        // same objects.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_OPEN_FILE", resultCodeFailForOpenFile, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_UNSUPPORTED_VERSION", resultCodeFailForUnsupportedVersion, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_CHECK_SUM", resultCodeFailForCheckSum, context);
        // Code 5 is labelled success with loss, so it is not a plain failure even though it is
        // non-zero.
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_SUCCESS_WITH_LOSS", resultCodeSuccessWithLoss, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_MULTIPLE_UNITS", resultCodeFailForMultipleUnits, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_NO_TEXT_UNIT", resultCodeFailForNoTextUnit, context);
        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, scope, "MMJEdImportUtils"),
                "RESULT_CODE_FAIL_FOR_READONLY_UNIT", resultCodeFailForReadonlyUnit, context);
        Object importFromFileOwner = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils importFromFileFunction = new MMJEdImportUtils(scope, context, 2);
        importFromFileFunction.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(importFromFileOwner, "importFromFile", importFromFileFunction, context);
        Object createEmptyTextUnitOwner = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils createEmptyTextUnitFunction = new MMJEdImportUtils(scope, context, 3);
        createEmptyTextUnitFunction.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(createEmptyTextUnitOwner, "createEmptyTextUnit", createEmptyTextUnitFunction, context);
        Object convertUnitIntoJSONOwner = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils convertUnitIntoJSONFunction = new MMJEdImportUtils(scope, context, 4);
        convertUnitIntoJSONFunction.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(convertUnitIntoJSONOwner, "convertUnitIntoJSON", convertUnitIntoJSONFunction, context);
        Object readManifestOwner = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils readManifestFunction = new MMJEdImportUtils(scope, context, 6);
        readManifestFunction.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(readManifestOwner, "readManifest", readManifestFunction, context);
        Object convertSheetIntoJSONOwner = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils convertSheetIntoJSONFunction = new MMJEdImportUtils(scope, context, 7);
        convertSheetIntoJSONFunction.enclosingUtils = utils;
        ScriptRuntime.setObjectProp(convertSheetIntoJSONOwner, "convertSheetIntoJSON", convertSheetIntoJSONFunction, context);
        Object getAttributeOwner = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils getAttributeFunction = new MMJEdImportUtils(scope, context, 8);
        getAttributeFunction.enclosingUtils = utils;
        // The value of the last assignment becomes the script's result, matching how a script
        // evaluates to its final expression.
        return ScriptRuntime.setObjectProp(getAttributeOwner, "getAttribute", getAttributeFunction, context);
    }

    /**
     * Rhino-compiled form of a script function that downloads a compressed document, unpacks it into a
     * per-import work directory, and converts its manifest, sheet and unit XML files into one
     * JSON-like document. Every outcome is returned as an object whose resultCode is one of the
     * MMJEdImportUtils.RESULT_CODE_* values. Script variables (importDir, workFile, unit and so on)
     * live in the activation scope and are read back by name, so renaming one means changing every
     * bind, setName and name call that uses it.
     */

    /**
     * Runs the import for the "url" argument and returns { resultCode } or { resultCode, data }.
     * It only returns a result or propagates a Throwable after the per-import work file and work
     * directory have been removed, unless the download itself failed. The shared import and in
     * directories are never removed.
     */
    private static Object callImportDocument(MMJEdImportUtils function, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        // The activation object holds both the arguments and the function's local variables. It
        // must be entered before any ScriptRuntime.name lookup, and it is always exited in the
        // finally at the end.
        Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        Scriptable out;
        try {
            // A shared empty argument array, used both for "new Date()" and for building empty
            // object literals ({}).
            Object[] emptyArgs = ScriptRuntime.emptyArgs;

            // urlがnullならRESULT_CODE_FAILを戻す
            Object url = ScriptRuntime.name(cx, activation, "url");
            // A missing url (null or undefined) fails immediately with RESULT_CODE_FAIL, before
            // any directory or file is created.
            if (url == null || url == Undefined.instance) {
                out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode"},
                        new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                        "MMJEdImportUtils"), "RESULT_CODE_FAIL", cx, activation)}, new int[]{0}, cx, activation);
            } else {
                // インポート用ディレクトリが存在しない場合作成する
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "importDir"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                        ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx,
                        activation),
                        ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                        "Titanium"), "Filesystem", cx, activation), "applicationDataDirectory", cx, activation),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                        "IMPORT_DIR", cx, activation), cx, activation), cx, activation, "importDir");
                // The import directory under applicationDataDirectory is created only on first use
                // and is kept across imports.
                if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "importDir"),
                        "exists", cx, activation))) {
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "importDir"), "createDirectory", cx,
                            activation);
                }

                // インポートディレクトリ内の一時ディレクトリが存在しない場合作成する
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "inDir"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                        ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx,
                        activation),
                        ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "importDir"), "nativePath", cx,
                        activation),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                        "IMPORT_IN_DIR", cx, activation), cx, activation), cx, activation, "inDir");
                // The in directory sits inside the import directory and is also kept across
                // imports. Only the per-import files inside it are deleted.
                if (!ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "inDir"),
                        "exists", cx, activation))) {
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "inDir"), "createDirectory", cx,
                            activation);
                }

                // 一時的に利用するファイル名を作成する
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workId"),
                        ScriptRuntime.add("wk_",
                        OptRuntime.callProp0(ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Date"), cx,
                        activation, emptyArgs), "getTime", cx, activation)), cx, activation, "workId");

                // importUtil を作成
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "importUtil"),
                        OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "editorModule"), "createImportUtil",
                        cx, activation), cx, activation, "importUtil");

                // インポート作業用のファイルオブジェクトを作成
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workFile"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                        ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile", cx,
                        activation),
                        ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "inDir"), "nativePath", cx,
                        activation),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "workId"), ".tmp"), cx, activation), cx,
                        activation, "workFile");

                // ダウンロード対象ファイルをインポート用テンポラリファイルに保存する
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "resultCode"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "importUtil"), "downloadFile", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "url"),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "workFile"), "nativePath", cx,
                        activation), cx, activation), cx, activation, "resultCode");
                // Only a SUCCESS download goes on to unpacking. Any other code is logged and
                // mapped to RESULT_CODE_FAIL_FOR_OPEN_FILE in the else branch, and no cleanup is
                // attempted there.
                if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "resultCode"),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "importUtil"), "SUCCESS", cx,
                        activation))) {
                    // 展開先の作業ディレクトリを作成する
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "workDir"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                            ScriptRuntime.name(cx, activation, "Titanium"), "Filesystem", cx, activation), "getFile",
                            cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "inDir"), "nativePath", cx,
                            activation), ScriptRuntime.name(cx, activation, "workId"), cx, activation), cx,
                            activation, "workDir");
                    // The work directory name reuses workId without the ".tmp" suffix. For
                    // example, wk_1700000000000.tmp is unpacked into wk_1700000000000. This runs
                    // before the try below, so a failure here skips the cleanup code.
                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workDir"), "createDirectory", cx,
                            activation);

                    // Set only on the caught-script-error path, to the scope left after the catch
                    // scope is exited. The code after the "failed" block uses it to look up names
                    // for cleanup.
                    Scriptable catchExitScope;
                    // Breaking out of "failed" means a script error was caught and logged. The
                    // code after this block then cleans up and returns RESULT_CODE_FAIL.
                    failed:
                    {
                        // Breaking out of "finished" means "out" already holds the result. The
                        // code right after this block cleans up the temporary files and returns
                        // it.
                        finished:
                        {
                            // The outer catch of Throwable acts as a finally for abnormal exits.
                            // It deletes the work file and work directory and then rethrows.
                            // Normal "break finished" exits do not pass through it.
                            try {
                                RhinoException e;
                                // Only JavaScriptException, EvaluatorException and EcmaError are
                                // turned into a RESULT_CODE_FAIL return. Any other Throwable
                                // reaches the outer catch and propagates.
                                try {
                                    // インポート対象になる圧縮ファイルを展開する
                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "resultCode"),
                                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                                            ScriptRuntime.name(cx, activation, "importUtil"), "uncompressDocument",
                                            cx, activation),
                                            ScriptRuntime.lastStoredScriptable(cx),
                                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                            "workFile"), "nativePath", cx, activation),
                                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                            "workDir"), "nativePath", cx, activation), cx, activation),
                                            cx, activation, "resultCode");
                                    // A non-SUCCESS unpack result skips the whole conversion and
                                    // falls through to the logging and checksum branch below.
                                    if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "resultCode"),
                                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                            "importUtil"), "SUCCESS", cx, activation))) {
                                        // Starts as {}. The meta and data properties are attached
                                        // only once every unit has been processed.
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "document"),
                                                ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], cx, activation),
                                                cx, activation, "document");

                                        // マニフェストファイルを読み込む
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "manifestFile"),
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                                                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                "Titanium"), "Filesystem", cx, activation), "getFile", cx,
                                                activation),
                                                ScriptRuntime.lastStoredScriptable(cx),
                                                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                "workDir"), "nativePath", cx, activation), "manifest.xml", cx,
                                                activation), cx, activation, "manifestFile");
                                        // Parses manifest.xml from the root of the unpacked work
                                        // directory.
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "manifest"),
                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                                                "readManifest", cx, activation),
                                                ScriptRuntime.lastStoredScriptable(cx),
                                                ScriptRuntime.name(cx, activation, "manifestFile"), cx, activation),
                                                cx, activation, "manifest");

                                        // ファイルフォーマットバージョンチェック
                                        if (!ScriptRuntime.cmp_LT(ScriptRuntime.getObjectProp(
                                                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                "MMJEdExportUtils"), "FILE_FORMAT_VERSION", cx, activation),
                                                "major", cx, activation),
                                                ScriptRuntime.getObjectProp(OptRuntime.call1(
                                                ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                activation, "MMJCmVersion"), "parseVersion", cx, activation),
                                                ScriptRuntime.lastStoredScriptable(cx),
                                                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                "manifest"), "fileFormatVersion", cx, activation), cx,
                                                activation), "major", cx, activation))) {
                                            // 文書ID
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "docId"),
                                                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
                                                    ScriptRuntime.name(cx, activation, "manifest"), "document",
                                                    cx, activation), "id", cx, activation), cx, activation,
                                                    "docId");

                                            // 文書のメタ情報
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "meta"),
                                                    ScriptRuntime.newObjectLiteral(new Object[]{"title", "template",
                                                    "thumbnail"},
                                                    new Object[]{ScriptRuntime.getObjectProp(
                                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                    "manifest"), "document", cx, activation), "title", cx,
                                                    activation),
                                                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
                                                    ScriptRuntime.name(cx, activation, "manifest"), "document", cx,
                                                    activation), "template", cx, activation),
                                                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
                                                    ScriptRuntime.name(cx, activation, "manifest"), "document", cx,
                                                    activation), "thumbnail", cx, activation)},
                                                    new int[]{0, 0, 0}, cx, activation), cx, activation, "meta");
                                            // The sheet itself is stored as <docId>.xml in the
                                            // work directory. The xmlfile variable is then reused
                                            // for each unit file.
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "xmlfile"),
                                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                    "Titanium"), "Filesystem", cx, activation), "getFile", cx,
                                                    activation),
                                                    ScriptRuntime.lastStoredScriptable(cx),
                                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                                    "workDir"), "nativePath", cx, activation),
                                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "docId"),
                                                    ".xml"), cx, activation), cx, activation, "xmlfile");
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "sheet"),
                                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                    ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                                                    "convertSheetIntoJSON", cx, activation),
                                                    ScriptRuntime.lastStoredScriptable(cx),
                                                    ScriptRuntime.name(cx, activation, "xmlfile"), cx, activation),
                                                    cx, activation, "sheet");

                                            // シートのユニットIDリストを取得
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "unitIdList"),
                                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                    ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                                                    "getUnitIdList", cx, activation),
                                                    ScriptRuntime.lastStoredScriptable(cx),
                                                    ScriptRuntime.name(cx, activation, "sheet"), cx, activation),
                                                    cx, activation, "unitIdList");
                                            // Keyed by the safety unit id taken from the unit id
                                            // list, not by the converted id used to build the
                                            // unit's file name.
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "unitMap"),
                                                    ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], cx, activation),
                                                    cx, activation, "unitMap");
                                            // Set to true when any unit cannot be read and is
                                            // replaced by an empty text unit. This selects
                                            // RESULT_CODE_SUCCESS_WITH_LOSS at the end.
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "isLoss"),
                                                    Boolean.FALSE, cx, activation, "isLoss");
                                            // Counts text units across all units. It is only
                                            // incremented on the PRODUCT_7NOTES_MINI path.
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "textUnitCnt"),
                                                    OptRuntime.zeroObj, cx, activation, "textUnitCnt");
                                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "ix"),
                                                    OptRuntime.zeroObj, cx, activation, "ix");
                                            // The exit test sits at the top of the loop. With an
                                            // empty unit id list, the document is built and
                                            // returned as a success straight away, with an empty
                                            // unit map.
                                            while (true) {
                                                // Exit point: every unit has been processed, so the
                                                // document is assembled and the result depends only
                                                // on isLoss.
                                                if (!ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, activation, "ix"),
                                                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                        activation, "unitIdList"), "length", cx, activation))) {
                                                    // メタ情報を設定
                                                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation,
                                                            "document"), "meta",
                                                            ScriptRuntime.name(cx, activation, "meta"), cx);

                                                    // データ追加
                                                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation,
                                                            "document"), "data",
                                                            ScriptRuntime.newObjectLiteral(new Object[]{"sheet",
                                                            "unit"},
                                                            new Object[]{ScriptRuntime.name(cx, activation, "sheet"),
                                                            ScriptRuntime.name(cx, activation, "unitMap")},
                                                            new int[]{0, 0}, cx, activation), cx);
                                                    if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation,
                                                            "isLoss"))) {
                                                        out = ScriptRuntime.newObjectLiteral(new Object[]{
                                                                "resultCode", "data"},
                                                                new Object[]{ScriptRuntime.getObjectProp(
                                                                ScriptRuntime.name(cx, activation,
                                                                "MMJEdImportUtils"), "RESULT_CODE_SUCCESS", cx,
                                                                activation),
                                                                ScriptRuntime.name(cx, activation, "document")},
                                                                new int[]{0, 0}, cx, activation);
                                                        break finished;
                                                    }
                                                    out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode",
                                                            "data"},
                                                            new Object[]{ScriptRuntime.getObjectProp(
                                                            ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                                                            "RESULT_CODE_SUCCESS_WITH_LOSS", cx, activation),
                                                            ScriptRuntime.name(cx, activation, "document")},
                                                            new int[]{0, 0}, cx, activation);
                                                    break finished;
                                                }
                                                // The id from the sheet is in safety form. It is
                                                // converted only to locate the unit's XML file,
                                                // while matching against templates and layouts uses
                                                // the safety form.
                                                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation,
                                                        "saftyUnitId"),
                                                        ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                                        activation, "unitIdList"),
                                                        ScriptRuntime.name(cx, activation, "ix"), cx, activation),
                                                        cx, activation, "saftyUnitId");
                                                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "xmlfile"),
                                                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                                                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                        activation, "Titanium"), "Filesystem", cx, activation),
                                                        "getFile", cx, activation),
                                                        ScriptRuntime.lastStoredScriptable(cx),
                                                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                        activation, "workDir"), "nativePath", cx, activation),
                                                        ScriptRuntime.add(OptRuntime.call1(
                                                        ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                        activation, "MMJEdExportUtils"),
                                                        "convertSafetyUnitIdToUnitId", cx, activation),
                                                        ScriptRuntime.lastStoredScriptable(cx),
                                                        ScriptRuntime.name(cx, activation, "saftyUnitId"), cx,
                                                        activation), ".xml"), cx, activation), cx, activation,
                                                        "xmlfile");
                                                // A result of null or undefined marks an unreadable
                                                // unit, which is handled below.
                                                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "unit"),
                                                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                        ScriptRuntime.name(cx, activation, "MMJEdImportUtils"),
                                                        "convertUnitIntoJSON", cx, activation),
                                                        ScriptRuntime.lastStoredScriptable(cx),
                                                        ScriptRuntime.name(cx, activation, "xmlfile"), cx,
                                                        activation), cx, activation, "unit");
                                                // The extra checks run only when PRODUCT_7NOTES_MINI
                                                // is defined and truthy. Otherwise each unit is
                                                // accepted as it is.
                                                Object miniFlag = ScriptRuntime.name(cx, activation,
                                                        "PRODUCT_7NOTES_MINI");
                                                if (miniFlag != null && miniFlag != Undefined.instance
                                                        && ScriptRuntime.toBoolean(ScriptRuntime.name(cx,
                                                        activation, "PRODUCT_7NOTES_MINI"))) {
                                                    Object miniUnit = ScriptRuntime.name(cx, activation, "unit");
                                                    // In this product mode an unreadable unit fails the
                                                    // whole import, rather than being replaced as
                                                    // happens in the other mode.
                                                    if (miniUnit == null || miniUnit == Undefined.instance) {
                                                        out = ScriptRuntime.newObjectLiteral(new Object[]{
                                                                "resultCode"},
                                                                new Object[]{ScriptRuntime.getObjectProp(
                                                                ScriptRuntime.name(cx, activation,
                                                                "MMJEdImportUtils"),
                                                                "RESULT_CODE_FAIL_FOR_NO_TEXT_UNIT", cx,
                                                                activation)}, new int[]{0}, cx, activation);
                                                        break finished;
                                                    }
                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation,
                                                            "templates"),
                                                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                            activation, "sheet"), "unitTemplates", cx, activation),
                                                            cx, activation, "templates");
                                                    // Starting index for the search for a template whose
                                                    // templateUnitId equals this unit's safety id.
                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation,
                                                            "templateIdx"), OptRuntime.zeroObj, cx, activation,
                                                            "templateIdx");
                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation,
                                                            "templateIdx"), OptRuntime.zeroObj, cx, activation,
                                                            "templateIdx");
                                                    // Stops at the first matching template or at the end
                                                    // of the list. In both cases it runs the body below
                                                    // once and then breaks.
                                                    while (true) {
                                                        // The length test comes first, so
                                                        // templates[templateIdx] is never read once the
                                                        // index reaches the end.
                                                        if (!ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, activation,
                                                                "templateIdx"),
                                                                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                                activation, "templates"), "length", cx, activation))
                                                                || ScriptRuntime.eq(ScriptRuntime.getObjectProp(
                                                                ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                                                activation, "templates"),
                                                                ScriptRuntime.name(cx, activation, "templateIdx"),
                                                                cx, activation), "templateUnitId", cx, activation),
                                                                ScriptRuntime.name(cx, activation, "saftyUnitId"))) {
                                                            // templateUnitIdがユニットIDと一致しないなら、ただのテキストユニット
                                                            if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation,
                                                                    "templateIdx"),
                                                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(
                                                                    cx, activation, "templates"), "length", cx,
                                                                    activation))) {
                                                                // A unit with no matching template must be of type
                                                                // UNIT_TYPE_TEXT. Otherwise the import fails with
                                                                // RESULT_CODE_FAIL_FOR_NO_TEXT_UNIT.
                                                                if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.name(cx, activation, "unit"),
                                                                        "type", cx, activation),
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.name(cx, activation,
                                                                        "MMJEdExportUtils"), "UNIT_TYPE_TEXT", cx,
                                                                        activation))) {
                                                                    out = ScriptRuntime.newObjectLiteral(
                                                                            new Object[]{"resultCode"},
                                                                            new Object[]{ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "MMJEdImportUtils"),
                                                                            "RESULT_CODE_FAIL_FOR_NO_TEXT_UNIT", cx,
                                                                            activation)}, new int[]{0}, cx,
                                                                            activation);
                                                                    break finished;
                                                                }
                                                                // テキストユニットは1つまで
                                                                Object textUnitCount = ScriptRuntime.nameIncrDecr(
                                                                        activation, "textUnitCnt", cx, 0);
                                                                // True once the count reaches 2, so a second text
                                                                // unit fails with
                                                                // RESULT_CODE_FAIL_FOR_MULTIPLE_UNITS.
                                                                if (ScriptRuntime.cmp_LT(OptRuntime.oneObj,
                                                                        textUnitCount)) {
                                                                    out = ScriptRuntime.newObjectLiteral(
                                                                            new Object[]{"resultCode"},
                                                                            new Object[]{ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "MMJEdImportUtils"),
                                                                            "RESULT_CODE_FAIL_FOR_MULTIPLE_UNITS", cx,
                                                                            activation)}, new int[]{0}, cx,
                                                                            activation);
                                                                    break finished;
                                                                }

                                                                // readonlyユニットが含まれているなら読み込み禁止
                                                                ScriptRuntime.setName(ScriptRuntime.bind(cx,
                                                                        activation, "fieldLayouts"),
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.name(cx, activation, "sheet"),
                                                                        "layout", cx, activation), cx, activation,
                                                                        "fieldLayouts");
                                                                // Walks the sheet layout, which is a list of field
                                                                // layouts, each a list of unit layouts, to find the
                                                                // entry for this unit.
                                                                ScriptRuntime.setName(ScriptRuntime.bind(cx,
                                                                        activation, "fIdx"), OptRuntime.zeroObj, cx,
                                                                        activation, "fIdx");
                                                                // The outer loop ends either when every field layout
                                                                // has been checked or when a match sets fIdx to the
                                                                // length. The increment at the bottom then moves it
                                                                // past the length.
                                                                while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx,
                                                                        activation, "fIdx"),
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.name(cx, activation,
                                                                        "fieldLayouts"), "length", cx,
                                                                        activation))) {
                                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx,
                                                                            activation, "fieldLayout"),
                                                                            ScriptRuntime.getObjectElem(
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "fieldLayouts"),
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "fIdx"), cx, activation), cx,
                                                                            activation, "fieldLayout");
                                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx,
                                                                            activation, "uIdx"), OptRuntime.zeroObj,
                                                                            cx, activation, "uIdx");
                                                                    // Scans one field layout. Non-matching entries loop
                                                                    // through the continue. Reaching the end, or finding
                                                                    // a match, drops to the fIdx increment and the
                                                                    // break, which return control to the outer while.
                                                                    while (true) {
                                                                        if (ScriptRuntime.cmp_LT(ScriptRuntime.name(
                                                                                cx, activation, "uIdx"),
                                                                                ScriptRuntime.getObjectProp(
                                                                                ScriptRuntime.name(cx, activation,
                                                                                "fieldLayout"), "length", cx,
                                                                                activation))) {
                                                                            ScriptRuntime.setName(ScriptRuntime.bind(
                                                                                    cx, activation, "unitLayout"),
                                                                                    ScriptRuntime.getObjectElem(
                                                                                    ScriptRuntime.name(cx,
                                                                                    activation, "fieldLayout"),
                                                                                    ScriptRuntime.name(cx,
                                                                                    activation, "uIdx"), cx,
                                                                                    activation), cx, activation,
                                                                                    "unitLayout");
                                                                            // Entries are matched by their unitID property
                                                                            // against the safety id.
                                                                            if (!ScriptRuntime.eq(
                                                                                    ScriptRuntime.getObjectProp(
                                                                                    ScriptRuntime.name(cx,
                                                                                    activation, "unitLayout"),
                                                                                    "unitID", cx, activation),
                                                                                    ScriptRuntime.name(cx,
                                                                                    activation, "saftyUnitId"))) {
                                                                                // Increment mode 2 is a postfix increment; only the
                                                                                // side effect is used here.
                                                                                ScriptRuntime.nameIncrDecr(activation,
                                                                                        "uIdx", cx, 2);
                                                                                continue;
                                                                            }
                                                                            // A missing readOnly property is read without a
                                                                            // warning and counts as false, so only an explicitly
                                                                            // truthy readOnly rejects the import.
                                                                            if (ScriptRuntime.toBoolean(
                                                                                    ScriptRuntime.getObjectPropNoWarn(
                                                                                    ScriptRuntime.name(cx,
                                                                                    activation, "unitLayout"),
                                                                                    "readOnly", cx))) {
                                                                                out = ScriptRuntime.newObjectLiteral(
                                                                                        new Object[]{"resultCode"},
                                                                                        new Object[]{
                                                                                        ScriptRuntime.getObjectProp(
                                                                                        ScriptRuntime.name(cx,
                                                                                        activation,
                                                                                        "MMJEdImportUtils"),
                                                                                        "RESULT_CODE_FAIL_FOR_READONLY_UNIT",
                                                                                        cx, activation)},
                                                                                        new int[]{0}, cx, activation);
                                                                                break finished;
                                                                            }
                                                                            // 見つかったので外側のループも終える
                                                                            ScriptRuntime.setName(ScriptRuntime.bind(
                                                                                    cx, activation, "fIdx"),
                                                                                    ScriptRuntime.getObjectProp(
                                                                                    ScriptRuntime.name(cx,
                                                                                    activation, "fieldLayouts"),
                                                                                    "length", cx, activation), cx,
                                                                                    activation, "fIdx");
                                                                        }
                                                                        // Reached both after a full scan with no match and
                                                                        // after a match. After a match, fIdx becomes length
                                                                        // + 1, which ends the outer loop.
                                                                        ScriptRuntime.nameIncrDecr(activation, "fIdx",
                                                                                cx, 2);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // ユニットの背景画像をシートのスタイルに移す
                                                            if (!ScriptRuntime.eq(ScriptRuntime.getObjectElem(
                                                                    ScriptRuntime.getObjectProp(
                                                                    ScriptRuntime.getObjectProp(ScriptRuntime.name(
                                                                    cx, activation, "unit"), "content", cx,
                                                                    activation), "m_attr", cx, activation),
                                                                    "background-image", cx, activation),
                                                                    ScriptRuntime.name(cx, activation,
                                                                    "undefined"))) {
                                                                Object backgroundImage = ScriptRuntime.getObjectElem(
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.name(cx, activation, "unit"),
                                                                        "content", cx, activation), "m_attr", cx,
                                                                        activation),
                                                                        "background-image", cx, activation);
                                                                // The empty string is excluded separately, because
                                                                // "" is not loosely equal to undefined. Without this
                                                                // check, a blank value would overwrite the sheet
                                                                // style.
                                                                if (backgroundImage != null
                                                                        && backgroundImage != Undefined.instance
                                                                        && !ScriptRuntime.eq(
                                                                        ScriptRuntime.getObjectElem(
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.getObjectProp(
                                                                        ScriptRuntime.name(cx, activation, "unit"),
                                                                        "content", cx, activation), "m_attr", cx,
                                                                        activation),
                                                                        "background-image", cx, activation), "")) {
                                                                    // Moves the unit's background onto the sheet style.
                                                                    // When several units carry one, the last unit
                                                                    // processed wins.
                                                                    ScriptRuntime.setObjectElem(
                                                                            ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "sheet"), "style", cx, activation),
                                                                            "backgroundImage",
                                                                            ScriptRuntime.getObjectElem(
                                                                            ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "unit"), "content", cx, activation),
                                                                            "m_attr", cx, activation),
                                                                            "background-image", cx, activation), cx);
                                                                    // The repeat setting is copied only together with an
                                                                    // image, and only when the unit defines it.
                                                                    // Otherwise any existing sheet value is kept.
                                                                    if (!ScriptRuntime.eq(ScriptRuntime.getObjectElem(
                                                                            ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.getObjectProp(
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "unit"), "content", cx, activation),
                                                                            "m_attr", cx, activation),
                                                                            "backgroundImageRepeat", cx, activation),
                                                                            ScriptRuntime.name(cx, activation,
                                                                            "undefined"))) {
                                                                        ScriptRuntime.setObjectElem(
                                                                                ScriptRuntime.getObjectProp(
                                                                                ScriptRuntime.name(cx, activation,
                                                                                "sheet"), "style", cx, activation),
                                                                                "backgroundImageRepeat",
                                                                                ScriptRuntime.getObjectElem(
                                                                                ScriptRuntime.getObjectProp(
                                                                                ScriptRuntime.getObjectProp(
                                                                                ScriptRuntime.name(cx, activation,
                                                                                "unit"), "content", cx,
                                                                                activation), "m_attr", cx,
                                                                                activation),
                                                                                "backgroundImageRepeat", cx,
                                                                                activation), cx);
                                                                    }
                                                                }
                                                            }
                                                            // Always leaves the template loop after the first
                                                            // match or after reaching the end, so each unit is
                                                            // checked against at most one template.
                                                            break;
                                                        }
                                                        // Only reached when the current template did not
                                                        // match.
                                                        ScriptRuntime.nameIncrDecr(activation, "templateIdx", cx, 2);
                                                    }
                                                }

                                                // ユニットが読めないなら損失ありとして空のテキストユニットを使う
                                                Object currentUnit = ScriptRuntime.name(cx, activation, "unit");
                                                // In the other product mode an unreadable unit does
                                                // not fail the import. An empty text unit is stored
                                                // instead, and the result becomes
                                                // RESULT_CODE_SUCCESS_WITH_LOSS.
                                                if (currentUnit == null || currentUnit == Undefined.instance) {
                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation,
                                                            "isLoss"), Boolean.TRUE, cx, activation, "isLoss");
                                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "unit"),
                                                            OptRuntime.callProp0(ScriptRuntime.name(cx, activation,
                                                            "MMJEdImportUtils"), "createEmptyTextUnit", cx,
                                                            activation), cx, activation, "unit");
                                                }
                                                // A duplicate safety id in the list overwrites the
                                                // earlier entry, so the map holds one unit per id.
                                                ScriptRuntime.setObjectElem(ScriptRuntime.name(cx, activation,
                                                        "unitMap"),
                                                        ScriptRuntime.name(cx, activation, "saftyUnitId"),
                                                        ScriptRuntime.name(cx, activation, "unit"), cx);
                                                ScriptRuntime.nameIncrDecr(activation, "ix", cx, 2);
                                            }
                                        }
                                        // Reached only when the version check refuses the file.
                                        out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode"},
                                                new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                activation, "MMJEdImportUtils"),
                                                "RESULT_CODE_FAIL_FOR_UNSUPPORTED_VERSION", cx, activation)},
                                                new int[]{0}, cx, activation);
                                        break finished;
                                    }

                                    // インポートデータの展開に失敗したらエラー書き出しして異常終了
                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                            activation, "MMJCmLog"), "warn", cx, activation),
                                            ScriptRuntime.lastStoredScriptable(cx),
                                            ScriptRuntime.add("import error:",
                                            ScriptRuntime.name(cx, activation, "resultCode")), cx, activation);

                                    // importUtil.FAIL_CHECK_SUM でエラーコード分け
                                    if (!ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "resultCode"),
                                            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                                            "importUtil"), "FAIL_CHECK_SUM", cx, activation))) {
                                        out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode"},
                                                new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                                activation, "MMJEdImportUtils"), "RESULT_CODE_FAIL", cx,
                                                activation)}, new int[]{0}, cx, activation);
                                        break finished;
                                    }
                                    out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode"},
                                            new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                            activation, "MMJEdImportUtils"), "RESULT_CODE_FAIL_FOR_CHECK_SUM", cx,
                                            activation)}, new int[]{0}, cx, activation);
                                    break finished;
                                } catch (JavaScriptException e1) {
                                    e = e1;
                                } catch (EvaluatorException e1) {
                                    e = e1;
                                } catch (EcmaError e1) {
                                    e = e1;
                                }

                                // 変換処理中の例外処理
                                Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null,
                                        "ex", cx, activation), cx, activation);
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                        catchScope, "MMJCmUtils"), "logException", cx, catchScope),
                                        ScriptRuntime.lastStoredScriptable(cx),
                                        ScriptRuntime.name(cx, catchScope, "ex"), cx, catchScope);
                                // The catch scope is left before cleanup, so catchExitScope is the
                                // activation again and names resolve as they do elsewhere.
                                catchExitScope = ScriptRuntime.leaveWith(catchScope);
                                break failed;
                            } catch (Throwable e) {
                                // workFile and workDir are always bound by this point, because
                                // both were assigned before the try was entered.
                                if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation,
                                        "workFile"), "exists", cx, activation))) {
                                    OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workFile"),
                                            "deleteFile", cx, activation);
                                }
                                // Errors while deleting the directory are swallowed, so the
                                // original Throwable is the one rethrown.
                                try {
                                    if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx,
                                            activation, "workDir"), "exists", cx, activation))) {
                                        // The true argument requests a recursive delete, which is
                                        // needed because the unpacked files are still inside the
                                        // directory.
                                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                activation, "workDir"), "deleteDirectory", cx, activation),
                                                ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx,
                                                activation);
                                    }
                                } catch (JavaScriptException | EvaluatorException | EcmaError e1) {
                                    // Entering and leaving a catch scope is only the compiled form
                                    // of an empty script catch. The error is discarded.
                                    ScriptRuntime.leaveWith(ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e1,
                                            null, "e", cx, activation), cx, activation));
                                }
                                // Rethrown after cleanup, so callers never receive a result object
                                // for non-script Throwables.
                                throw e;
                            }
                        }

                        // 一時ファイルとディレクトリをクリア
                        if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation,
                                "workFile"), "exists", cx, activation))) {
                            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "workFile"), "deleteFile", cx,
                                    activation);
                        }
                        // A failure to delete the directory does not change the result that is
                        // returned.
                        try {
                            if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, activation,
                                    "workDir"), "exists", cx, activation))) {
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                        activation, "workDir"), "deleteDirectory", cx, activation),
                                        ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx, activation);
                            }
                        } catch (JavaScriptException | EvaluatorException | EcmaError e) {
                            ScriptRuntime.leaveWith(ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null,
                                    "e", cx, activation), cx, activation));
                        }
                        // Returns directly, so the RESULT_CODE_FAIL assignment after "failed" is
                        // skipped.
                        return out;
                    }

                    // 一時ファイルとディレクトリをクリアし、RESULT_CODE_FAIL エラーコードで戻す
                    if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, catchExitScope,
                            "workFile"), "exists", cx, catchExitScope))) {
                        OptRuntime.callProp0(ScriptRuntime.name(cx, catchExitScope, "workFile"), "deleteFile", cx,
                                catchExitScope);
                    }
                    try {
                        if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(cx, catchExitScope,
                                "workDir"), "exists", cx, catchExitScope))) {
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    catchExitScope, "workDir"), "deleteDirectory", cx, catchExitScope),
                                    ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx, catchExitScope);
                        }
                    } catch (JavaScriptException | EvaluatorException | EcmaError e) {
                        // As above, the error is dropped. The reassignment leaves catchExitScope
                        // pointing at the same scope it started from.
                        catchExitScope = ScriptRuntime.leaveWith(ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(
                                e, null, "e", cx, catchExitScope), cx, catchExitScope));
                    }
                    out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode"},
                            new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchExitScope,
                            "MMJEdImportUtils"), "RESULT_CODE_FAIL", cx, catchExitScope)}, new int[]{0}, cx,
                            catchExitScope);
                } else {
                    // ダウンロードに失敗したら、エラーコードを戻す
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                            "MMJCmLog"), "warn", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.add("import download file error:",
                            ScriptRuntime.name(cx, activation, "resultCode")), cx, activation);
                    // A download failure maps to RESULT_CODE_FAIL_FOR_OPEN_FILE whatever code
                    // downloadFile returned. The raw code appears only in the warning log.
                    out = ScriptRuntime.newObjectLiteral(new Object[]{"resultCode"},
                            new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation,
                            "MMJEdImportUtils"), "RESULT_CODE_FAIL_FOR_OPEN_FILE", cx, activation)}, new int[]{0},
                            cx, activation);
                }
            }
        } finally {
            // Always exits the activation, including when a Throwable is propagating, so the
            // Context's activation stack stays balanced.
            ScriptRuntime.exitActivationFunction(cx);
        }
        return out;
    }


    // Builds an empty text unit tagged with the current product name and version.
    private static Object callUnitFunction(MMJEdImportUtils function, Context context, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        // All global names here (MMJCmVersion, MMJEdExportUtils) resolve against the function's
        // parent scope, not the caller's scope or thisObj, so the same globals are used wherever
        // it is invoked.
        Scriptable parentScope = function.getParentScope();
        // Unused; the arguments and thisObj are ignored, so the result never depends on call
        // input.
        Object localObject1 = Undefined.instance;
        // Starts from an empty literal and adds properties one by one; each setObjectProp
        // evaluates its lookup immediately, so a missing MMJCmVersion or MMJEdExportUtils global
        // throws here before the object is returned.
        Scriptable unit = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
                new int[0], context, parentScope);
        ScriptRuntime.setObjectProp((Object) unit, "productName",
                OptRuntime.callProp0(ScriptRuntime.name(context, parentScope, "MMJCmVersion"), "getProductName",
                context, parentScope), context);
        // The version is stored as a string via toString, so consumers see text rather than
        // whatever type PRODUCT_VERSION_CURRENT holds.
        ScriptRuntime.setObjectProp((Object) unit, "productVersion",
                OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope,
                "MMJCmVersion"), "PRODUCT_VERSION_CURRENT", context, parentScope), "toString", context,
                parentScope), context);
        ScriptRuntime.setObjectProp((Object) unit, "type",
                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"),
                "UNIT_TYPE_TEXT", context, parentScope), context);
        // content: one empty paragraph, empty attributes and an empty font dictionary
        ScriptRuntime.setObjectProp((Object) unit, "content",
                ScriptRuntime.newObjectLiteral(new Object[]{"m_paragraphs", "m_attr", "m_fontDictionary"},
                new Object[]{OptRuntime.newArrayLiteral(new Object[]{ScriptRuntime.newObjectLiteral(new Object[]{"m_attr",
                "m_richTextParts"},
                new Object[]{ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
                new int[0], context, parentScope),
                OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, parentScope)}, new int[]{0, 0},
                context, parentScope)}, null, 0, context, parentScope),
                ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context,
                parentScope),
                ScriptRuntime.newObjectLiteral(new Object[]{"m_fontFamilyName"},
                new Object[]{OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, parentScope)},
                new int[]{0}, context, parentScope)}, new int[]{0, 0, 0}, context, parentScope), context);
        // Returns a new object on every call, so callers may modify it without affecting later
        // results.
        return unit;
    }

    /**
     * A boxed 2, used as the array index of the third indent part.
     */
    private static Integer integerTwo = new Integer(2);
    /**
     * A boxed 3, used to compare against the number of indent parts.
     */
    private static Integer integerThree = new Integer(3);

    /*
     * Reads the unit file, parses its XML and builds the unit object for a text, image or url unit.
     * Returns null for any other unit type.
     */
    private static Object callLoadUnitFile(MMJEdImportUtils utils, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Each call gets its own activation object, and every script variable below ("dom",
        // "unit", "nodeList" and the rest) lives in it. Two imports running at once therefore
        // never share state.
        Scriptable activation = ScriptRuntime.createFunctionActivation(utils, utils.getParentScope(), args);
        // This must be paired with exitActivationFunction in the finally block. Without that
        // pairing, the context's activation stack would stay unbalanced after a throw.
        ScriptRuntime.enterActivationFunction(context, activation);
        try {
            Object[] emptyArgs = ScriptRuntime.emptyArgs;
            // The unit file is read whole and its text parsed with Ti.XML.parseString. The result
            // is stored as the script variable "dom" so later steps can look it up by name.
            // lastStoredScriptable supplies the "this" found by the preceding property lookup, so
            // parseString runs against Ti.XML.
            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "dom"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "Ti"), "XML", context, activation), "parseString", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(OptRuntime.callProp0(ScriptRuntime.name(context, activation, "file"), "read", context, activation), "text", context, activation), context, activation), context, activation, "dom");
            Object dom = ScriptRuntime.name(context, activation, "dom");
            // A missing document (null or undefined) is turned into an MMJEdInvalidDataError. That
            // is a script exception, so callers see the same error type as for every other
            // bad-unit case below.
            if (dom == null || dom == Undefined.instance) {
                throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[]{ "The unit file can not read." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 277);
            }
            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "unit"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "unit");
            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "root"), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "dom"), "documentElement", context, activation), context, activation, "root");
            // Only a document whose root tag is exactly "mmj:information-unit" is accepted. Any
            // other root fails here, before any unit fields are filled in.
            if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "root"), "tagName", context, activation), "mmj:information-unit")) {
                throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[]{ "The unit file is illegal." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 292);
            }
            // The unit type comes from the root's "type" attribute through
            // MMJEdImportUtils.getAttribute. Only "text", "image" and "url" are handled below. Any
            // other value, including a missing attribute, falls through to the final null return.
            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "type"), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "root"), "type", context, activation), context, activation, "type");
            // Product name and version are always stamped from the running MMJCmVersion, never
            // from the file. An imported unit therefore reports the current product, whatever
            // created it.
            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "productName", OptRuntime.callProp0(ScriptRuntime.name(context, activation, "MMJCmVersion"), "getProductName", context, activation), context);
            // PRODUCT_VERSION_CURRENT is stored as a string through its toString, not as a number.
            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "productVersion", OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "MMJCmVersion"), "PRODUCT_VERSION_CURRENT", context, activation), "toString", context, activation), context);
            if (ScriptRuntime.eq(ScriptRuntime.name(context, activation, "type"), "text")) {
                // The type value is taken from MMJEdExportUtils rather than from the file's
                // string. Imported units then carry the same constant the exporter uses.
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "type", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "MMJEdExportUtils"), "UNIT_TYPE_TEXT", context, activation), context);
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "content"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "content");
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "content", ScriptRuntime.name(context, activation, "content"), context);
                // The name is spelled "fontDictionay" here, but it is attached to content as
                // "m_fontDictionary". Only the property name on content is visible outside this
                // function.
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "fontDictionay"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "fontDictionay");
                // m_fontFamilyName starts empty. It is filled only through getFontFamilyIndex,
                // which the style and char-format steps call.
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "fontDictionay"), "m_fontFamilyName", OptRuntime.newArrayLiteral(emptyArgs, null, 0, context, activation), context);
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "content"), "m_fontDictionary", ScriptRuntime.name(context, activation, "fontDictionay"), context);
                Scriptable fontFamilyIndexScope = ScriptRuntime.bind(context, activation, "getFontFamilyIndex");
                // getFontFamilyIndex is a nested function (index 5) created over this call's
                // activation. It sees this call's fontDictionay and exists only while a text unit
                // is being parsed.
                MMJEdImportUtils fontFamilyIndexFunction = new MMJEdImportUtils(activation, context, 5);
                // The nested function shares the same enclosingUtils as this function, so its
                // direct calls resolve the same way.
                fontFamilyIndexFunction.enclosingUtils = utils.enclosingUtils;
                ScriptRuntime.setName(fontFamilyIndexScope, fontFamilyIndexFunction, context, activation, "getFontFamilyIndex");
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "root"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:head", context, activation), context, activation, "nodeList");
                Object nodeList = ScriptRuntime.name(context, activation, "nodeList");
                // A text unit must have at least one mmj:head. A null, undefined or zero-length
                // list is rejected with an error rather than skipped.
                if (nodeList == null || nodeList == Undefined.instance || ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation), OptRuntime.zeroObj)) {
                    throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[]{ "The item of 'head' not found in unit." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 332);
                }
                // Only the first mmj:head is used. Any further ones are ignored.
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "headElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "headElem");
                // getElementsByTagName searches all descendants of headElem, not only its direct
                // children.
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:style", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                // mmj:style is optional. Without it, content.m_attr is never created, and every
                // style property below is skipped.
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        // Only the first mmj:style element is read. Each style property likewise
                        // takes just the first matching element.
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "styleElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "styleElem");
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "style"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "style");
                        // The style object is attached to content before it is filled. The
                        // setValueToProp calls below therefore land directly in content.m_attr.
                        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "content"), "m_attr", ScriptRuntime.name(context, activation, "style"), context);
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:font-family", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // The font family name is not stored as text. It goes through
                                // getFontFamilyIndex, and the style keeps the index into
                                // fontDictionay.m_fontFamilyName.
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "family-name-index", OptRuntime.callName(new Object[] { OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, "getFontFamilyIndex", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:font-size", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // convertStringToNumberWithoutUnit turns the attribute string into
                                // a number with its unit removed. The same conversion is used for
                                // every size-like value in this function.
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "font-size", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-color", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "background-color", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-image", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // The background image is read from the "url" attribute, while the
                                // other style entries read "value".
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "background-image", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "url", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:border-style", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "border-style", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:padding", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // One mmj:padding element holds four attributes (left, top, right,
                                // bottom). They map to padding-left, padding-top, padding-right
                                // and padding-bottom in that order.
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-left", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "left", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-top", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "top", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-right", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "right", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-bottom", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "bottom", context, activation), context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:line-height", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // The key here is the camel-case "lineHeight", unlike the
                                // hyphenated CSS-style keys around it. Readers of m_attr must use
                                // this exact name.
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "lineHeight", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:ruled-line", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // The ruled-line style comes from the "style" attribute and is
                                // stored as "ruledLineStyle".
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "ruledLineStyle", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "style", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-image-repeat", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                // The repeat flag is a boolean string in the file.
                                // convertBooleanStringToNumber stores it as a number.
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "backgroundImageRepeat", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                            }
                        }
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "root"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:body", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                // mmj:body is required in the same way as mmj:head. A missing or empty body list
                // throws.
                if (nodeList == null || nodeList == Undefined.instance || ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation), OptRuntime.zeroObj)) {
                    throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[]{ "The item of 'body' not found in unit." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 413);
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "bodyElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "bodyElem");
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paragraphs"), OptRuntime.newArrayLiteral(emptyArgs, null, 0, context, activation), context, activation, "paragraphs");
                // m_paragraphs is attached before the loop, so content holds an empty array when
                // the body has no mmj:p elements.
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "content"), "m_paragraphs", ScriptRuntime.name(context, activation, "paragraphs"), context);
                // This collects every descendant mmj:p of the body in document order. Each one
                // becomes one paragraph object.
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paragraphNodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "bodyElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:p", context, activation), context, activation, "paragraphNodeList");
                Object paragraphNodeList = ScriptRuntime.name(context, activation, "paragraphNodeList");
                if (paragraphNodeList != null && paragraphNodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "paragraphNodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "ix"), OptRuntime.zeroObj, context, activation, "ix");
                        // The length is re-read on every pass. The loop runs from ix 0 to length -
                        // 1.
                        while (ScriptRuntime.cmp_LT(ScriptRuntime.name(context, activation, "ix"), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "paragraphNodeList"), "length", context, activation))) {
                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paragraphElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "paragraphNodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "ix"), context, activation), context, activation, "paragraphElem");
                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paragraph"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "paragraph");
                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "m_attr"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "m_attr");
                            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "paragraph"), "m_attr", ScriptRuntime.name(context, activation, "m_attr"), context);
                            // "last" is true only for the final paragraph (ix == length - 1). For
                            // example, with 3 paragraphs only ix 2 is last. It decides whether an
                            // empty trailing text part is added below.
                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "last"), !ScriptRuntime.eq(ScriptRuntime.name(context, activation, "ix"), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "paragraphNodeList"), "length", context, activation)) - ScriptRuntime.toNumber(OptRuntime.oneObj))) ? Boolean.FALSE : Boolean.TRUE, context, activation, "last");
                            // "align" is stored as text-align in the paragraph's own m_attr,
                            // separate from the unit-wide style.
                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "m_attr"), "text-align", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "paragraphElem"), "align", context, activation) }, context, activation);
                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "indent"), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "paragraphElem"), "indent", context, activation), context, activation, "indent");
                            Object indent = ScriptRuntime.name(context, activation, "indent");
                            // A paragraph without an indent attribute gets no text-indent or
                            // padding entries at all.
                            if (indent != null && indent != Undefined.instance) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "indents"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "indent"), "split", context, activation), ScriptRuntime.lastStoredScriptable(context), ";", context, activation), context, activation, "indents");
                                // the indent attribute holds "textIndent;paddingLeft;paddingRight"
                                if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "indents"), "length", context, activation), integerThree)) {
                                    // All three values are reset to null first. An empty part then
                                    // stays null instead of keeping the previous paragraph's
                                    // value, because these names live in the shared activation.
                                    ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "textIndent"), null, context, activation, "textIndent");
                                    ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paddingLeft"), null, context, activation, "paddingLeft");
                                    ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paddingRight"), null, context, activation, "paddingRight");
                                    // Each part is converted only when it is non-empty. For
                                    // example, "10;;" gives textIndent 10, with paddingLeft and
                                    // paddingRight null.
                                    if (!ScriptRuntime.eq(ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "indents"), OptRuntime.zeroObj, context, activation), "")) {
                                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "textIndent"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "indents"), OptRuntime.zeroObj, context, activation), context, activation), context, activation, "textIndent");
                                    }
                                    if (!ScriptRuntime.eq(ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "indents"), OptRuntime.oneObj, context, activation), "")) {
                                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paddingLeft"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "indents"), OptRuntime.oneObj, context, activation), context, activation), context, activation, "paddingLeft");
                                    }
                                    if (!ScriptRuntime.eq(ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "indents"), integerTwo, context, activation), "")) {
                                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "paddingRight"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "indents"), integerTwo, context, activation), context, activation), context, activation, "paddingRight");
                                    }
                                    // When paddingLeft is set, the stored text-indent is made
                                    // relative to it: textIndent minus paddingLeft. For example,
                                    // "10;4;" stores text-indent 6 and padding-left 4, while ";4;"
                                    // stores text-indent -4.
                                    Object paddingLeft = ScriptRuntime.name(context, activation, "paddingLeft");
                                    if (paddingLeft != null && paddingLeft != Undefined.instance) {
                                        Object textIndent = ScriptRuntime.name(context, activation, "textIndent");
                                        if (textIndent == null || textIndent == Undefined.instance) {
                                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "textIndent"), OptRuntime.wrapDouble(-ScriptRuntime.toNumber(ScriptRuntime.name(context, activation, "paddingLeft"))), context, activation, "textIndent");
                                        } else {
                                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "textIndent"), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(context, activation, "textIndent")) - ScriptRuntime.toNumber(ScriptRuntime.name(context, activation, "paddingLeft"))), context, activation, "textIndent");
                                        }
                                    }
                                    // text-indent, padding-left and padding-right are always
                                    // passed through, even when they are null. What a null does is
                                    // up to setValueToProp.
                                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "m_attr"), "text-indent", ScriptRuntime.name(context, activation, "textIndent") }, context, activation);
                                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "m_attr"), "padding-left", ScriptRuntime.name(context, activation, "paddingLeft") }, context, activation);
                                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "m_attr"), "padding-right", ScriptRuntime.name(context, activation, "paddingRight") }, context, activation);
                                }
                            }
                            // Each paragraph gets its own richTextParts array. Text and stroke
                            // runs are appended to it in document order.
                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextParts"), OptRuntime.newArrayLiteral(emptyArgs, null, 0, context, activation), context, activation, "richTextParts");
                            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "paragraph"), "m_richTextParts", ScriptRuntime.name(context, activation, "richTextParts"), context);
                            // Paragraphs with children walk them one by one. Empty paragraphs take
                            // the else branch further down.
                            if (ScriptRuntime.toBoolean(OptRuntime.callProp0(ScriptRuntime.name(context, activation, "paragraphElem"), "hasChildNodes", context, activation))) {
                                // richTextPart collects consecutive text and char-format runs. It
                                // is pushed to richTextParts only when a stroke interrupts it or
                                // the children run out.
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextPart"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "richTextPart");
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextData"), null, context, activation, "richTextData");
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "childNodeList"), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "paragraphElem"), "childNodes", context, activation), context, activation, "childNodeList");
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "childNodeIndex"), OptRuntime.zeroObj, context, activation, "childNodeIndex");
                                // The first child is loaded before the loop. Each pass then
                                // handles one node and loads the next one at the bottom.
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "childNodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "childNodeIndex"), context, activation), context, activation, "node");
                                // The loop ends only through the break below, which runs once
                                // "node" becomes null or undefined after the last child.
                                while (true) {
                                    Object node = ScriptRuntime.name(context, activation, "node");
                                    if (node == null || node == Undefined.instance) {
                                        // A part is flushed at the end only if it received text. A
                                        // part left empty after a stroke is dropped.
                                        Object lastTextWithAttr = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", context, activation);
                                        if (lastTextWithAttr != null && lastTextWithAttr != Undefined.instance) {
                                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "richTextParts"), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "richTextPart"), context, activation);
                                        }
                                        // Only paragraphs that are not last get the trailing empty
                                        // part.
                                        if (!ScriptRuntime.toBoolean(ScriptRuntime.name(context, activation, "last"))) {
                                            // a paragraph ending in strokes gets an empty text part after it
                                            Object handwriteStrokes = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(context, activation, "richTextParts"), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextParts"), "length", context, activation)) - ScriptRuntime.toNumber(OptRuntime.oneObj)), context, activation), "m_handwriteStrokes", context, activation);
                                            if (handwriteStrokes != null && handwriteStrokes != Undefined.instance) {
                                                // The added part has one empty text run with italic
                                                // 0 and m_renderStrokes 0. This gives a cursor
                                                // position after the strokes.
                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "richTextParts"), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.newObjectLiteral(new Object[] { "m_textWithAttr", "m_renderStrokes" }, new Object[] { OptRuntime.newArrayLiteral(new Object[] { ScriptRuntime.newObjectLiteral(new Object[] { "m_attr", "m_text" }, new Object[] { ScriptRuntime.newObjectLiteral(new Object[] { "italic" }, new Object[] { OptRuntime.zeroObj }, new int[] { 0 }, context, activation), "" }, new int[] { 0, 0 }, context, activation) }, null, 0, context, activation), OptRuntime.zeroObj }, new int[] { 0, 0 }, context, activation), context, activation);
                                            }
                                        }
                                        break;
                                    }
                                    Object nodeType = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "nodeType", context, activation);
                                    // Node kinds are compared against the node's own TEXT_NODE
                                    // constant with strict equality, not against a fixed number.
                                    if (ScriptRuntime.shallowEq(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "TEXT_NODE", context, activation), nodeType)) {
                                        Object textWithAttr = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", context, activation);
                                        // The first run in a part creates its m_textWithAttr array
                                        // and sets m_renderStrokes from "false" with the same
                                        // converter the stroke branch uses.
                                        if (textWithAttr == null || textWithAttr == Undefined.instance) {
                                            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", OptRuntime.newArrayLiteral(emptyArgs, null, 0, context, activation), context);
                                            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_renderStrokes", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), "false", context, activation), context);
                                        }
                                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextData"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "richTextData");
                                        // A plain text node carries an empty m_attr. It inherits
                                        // nothing from neighbouring char-format runs.
                                        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context);
                                        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_text", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "text", context, activation), context);
                                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", context, activation), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "richTextData"), context, activation);
                                    } else if (ScriptRuntime.shallowEq(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "ELEMENT_NODE", context, activation), nodeType)) {
                                        // Elements other than mmj:char-format and mmj:stroke are
                                        // skipped without error, and the walk goes on to the next
                                        // child.
                                        if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "tagName", context, activation), "mmj:char-format")) {
                                            Object textWithAttr = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", context, activation);
                                            if (textWithAttr == null || textWithAttr == Undefined.instance) {
                                                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", OptRuntime.newArrayLiteral(emptyArgs, null, 0, context, activation), context);
                                                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_renderStrokes", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), "false", context, activation), context);
                                            }
                                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextData"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "richTextData");
                                            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context);
                                            ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_text", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "text", context, activation), context);
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "underline", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "underline", context, activation), context, activation) }, context, activation);
                                            // The file's "strikeout" attribute is stored under the
                                            // key "line-through".
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "line-through", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "strikeout", context, activation), context, activation) }, context, activation);
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "font-size", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "font-size", context, activation), context, activation) }, context, activation);
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "color", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "color", context, activation) }, context, activation);
                                            // Font weight goes through its own converter,
                                            // convertFontWeightToNumber, not the boolean or size
                                            // converters.
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "font-weight", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertFontWeightToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "font-weight", context, activation), context, activation) }, context, activation);
                                            // The run's font-family name is mapped to an index in
                                            // the shared font list, just like the head style's
                                            // family above.
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "family-name-index", OptRuntime.callName(new Object[] { OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "font-family", context, activation) }, "getFontFamilyIndex", context, activation) }, context, activation);
                                            // italic is written only when font-style is exactly
                                            // "italic". Otherwise the run's m_attr has no italic
                                            // key at all.
                                            if (ScriptRuntime.eq(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "font-style", context, activation), "italic")) {
                                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextData"), "m_attr", context, activation), "italic", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), "true", context, activation) }, context, activation);
                                            }
                                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", context, activation), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "richTextData"), context, activation);
                                        } else if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "tagName", context, activation), "mmj:stroke")) {
                                            Object textWithAttr = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_textWithAttr", context, activation);
                                            if (textWithAttr != null && textWithAttr != Undefined.instance) {
                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "richTextParts"), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "richTextPart"), context, activation);
                                            }
                                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextPart"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "richTextPart");
                                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "src"), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "src", context, activation), context, activation, "src");
                                            // indexOf == 0 means src starts with
                                            // STROKE_ARCHIVE_JSON_PREFIX. Any other src leaves
                                            // m_handwriteStrokes and m_strokeAttributes unset but
                                            // still pushes the part.
                                            if (ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "src"), "indexOf", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "MMJEdExportUtils"), "STROKE_ARCHIVE_JSON_PREFIX", context, activation), context, activation), OptRuntime.zeroObj)) {
                                                // The prefix is cut off by its length, and the rest
                                                // is parsed as JSON. If the JSON is malformed,
                                                // JSON.parse throws, and that aborts the whole
                                                // import.
                                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "archive"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "JSON"), "parse", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "src"), "substring", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "MMJEdExportUtils"), "STROKE_ARCHIVE_JSON_PREFIX", context, activation), "length", context, activation), context, activation), context, activation), context, activation, "archive");
                                                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_handwriteStrokes", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "archive"), "m_handwriteStrokes", context, activation), context);
                                                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "richTextPart"), "m_strokeAttributes", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "archive"), "m_strokeAttributes", context, activation), context);
                                            }
                                            // The "render-strokes" attribute is converted to a
                                            // number and stored as the part's m_renderStrokes.
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "richTextPart"), "m_renderStrokes", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "render-strokes", context, activation), context, activation) }, context, activation);
                                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "richTextParts"), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "richTextPart"), context, activation);
                                            // The fresh part replaces the pushed stroke part, so
                                            // text after the stroke starts a new run list.
                                            ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "richTextPart"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "richTextPart");
                                        }
                                    }
                                    // This advances childNodeIndex to the next child.
                                    ScriptRuntime.nameIncrDecr(activation, "childNodeIndex", context, 2);
                                    // Past the last child, "node" is set to null and the loop
                                    // continues. The next pass then takes the flush-and-break path
                                    // instead of reading out of range.
                                    if (!ScriptRuntime.cmp_LT(ScriptRuntime.name(context, activation, "childNodeIndex"), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "childNodeList"), "length", context, activation))) {
                                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), null, context, activation, "node");
                                        continue;
                                    }
                                    ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "childNodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "childNodeIndex"), context, activation), context, activation, "node");
                                }
                            } else if (!ScriptRuntime.toBoolean(ScriptRuntime.name(context, activation, "last"))) {
                                // An empty paragraph that is not last gets one empty text run, the
                                // same shape as the trailing part above. An empty last paragraph
                                // keeps no parts.
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "richTextParts"), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.newObjectLiteral(new Object[]{"m_textWithAttr", "m_renderStrokes"},
                                        new Object[]{OptRuntime.newArrayLiteral(new Object[]{ScriptRuntime.newObjectLiteral(new Object[]{"m_attr", "m_text"}, new Object[]{ScriptRuntime.newObjectLiteral(new Object[]{"italic"}, new Object[]{OptRuntime.zeroObj}, new int[]{0}, context, activation), ""}, new int[]{0, 0}, context, activation)}, null, 0, context, activation), OptRuntime.zeroObj}, new int[]{0, 0}, context, activation), context, activation);
                            }
                            // Every mmj:p produces a paragraph, even one whose richTextParts ends
                            // up empty.
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "paragraphs"), "push", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "paragraph"), context, activation);
                            ScriptRuntime.nameIncrDecr(activation, "ix", context, 2);
                        }
                    }
                }
                // The text unit is complete only here. Any earlier throw leaves no partial unit
                // visible to the caller.
                return ScriptRuntime.name(context, activation, "unit");
            } else if (ScriptRuntime.eq(ScriptRuntime.name(context, activation, "type"), "image")) {
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "type", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "MMJEdExportUtils"), "UNIT_TYPE_IMAGE", context, activation), context);
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "root"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:head", context, activation), context, activation, "nodeList");
                Object nodeList = ScriptRuntime.name(context, activation, "nodeList");
                // Image units also require mmj:head, and they reject a missing or empty list the
                // same way.
                if (nodeList == null || nodeList == Undefined.instance || ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation), OptRuntime.zeroObj)) {
                    throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[]{ "The item of 'head' not found in unit." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 572);
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "headElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "headElem");
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:scale", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        // Scale uses convertStringToNumber, not the unit-stripping converter used
                        // for the center point.
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "scale", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:center-point", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        // The center point's x and y are size values, so any unit text is
                        // stripped. They are stored as centerX and centerY on the unit itself.
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "centerX", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "x", context, activation), context, activation) }, context, activation);
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "centerY", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "y", context, activation), context, activation) }, context, activation);
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:style", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "styleElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "styleElem");
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "style"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "style");
                        // For image and url units, the style is stored on unit.style rather than
                        // in a content object. It has no font, line or ruled-line entries.
                        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "style", ScriptRuntime.name(context, activation, "style"), context);
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-color", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "background-color", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-image", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "background-image", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "url", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:border-style", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "border-style", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:padding", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-left", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "left", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-top", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "top", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-right", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "right", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-bottom", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "bottom", context, activation), context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-image-repeat", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "backgroundImageRepeat", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                            }
                        }
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "root"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:body", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                // mmj:body is mandatory for image units as well, even though only its image data
                // is read.
                if (nodeList == null || nodeList == Undefined.instance || ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation), OptRuntime.zeroObj)) {
                    throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[] { "The item of 'body' not found in unit." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 639);
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "bodyElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "bodyElem");
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "bodyElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:image-data", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        // The image is kept as the raw "src" attribute of the first
                        // mmj:image-data. If that element is absent, unit.imageData is simply
                        // never set.
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "imageData", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "src", context, activation) }, context, activation);
                    }
                }
                return ScriptRuntime.name(context, activation, "unit");
            } else if (ScriptRuntime.eq(ScriptRuntime.name(context, activation, "type"), "url")) {
                ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "type", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "MMJEdExportUtils"), "UNIT_TYPE_URL", context, activation), context);
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "root"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:head", context, activation), context, activation, "nodeList");
                Object nodeList = ScriptRuntime.name(context, activation, "nodeList");
                // The url branch repeats the image branch's head, scale, center and style handling
                // with the same rules.
                if (nodeList == null || nodeList == Undefined.instance || ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation), OptRuntime.zeroObj)) {
                    throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[]{ "The item of 'head' not found in unit." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 657);
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "headElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "headElem");
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:scale", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "scale", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:center-point", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "centerX", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "x", context, activation), context, activation) }, context, activation);
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "centerY", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "y", context, activation), context, activation) }, context, activation);
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "headElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:style", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "styleElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "styleElem");
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "style"), ScriptRuntime.newObjectLiteral(emptyArgs, emptyArgs, new int[0], context, activation), context, activation, "style");
                        ScriptRuntime.setObjectProp(ScriptRuntime.name(context, activation, "unit"), "style", ScriptRuntime.name(context, activation, "style"), context);
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-color", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "background-color", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-image", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "background-image", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "url", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:border-style", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "border-style", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:padding", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-left", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "left", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-top", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "top", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-right", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "right", context, activation), context, activation) }, context, activation);
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "padding-bottom", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "bottom", context, activation), context, activation) }, context, activation);
                            }
                        }
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "styleElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:background-image-repeat", context, activation), context, activation, "nodeList");
                        nodeList = ScriptRuntime.name(context, activation, "nodeList");
                        if (nodeList != null && nodeList != Undefined.instance) {
                            Object itemLength = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, itemLength)) {
                                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "style"), "backgroundImageRepeat", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "convertBooleanStringToNumber", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "value", context, activation), context, activation) }, context, activation);
                            }
                        }
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "root"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:body", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList == null || nodeList == Undefined.instance || ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation), OptRuntime.zeroObj)) {
                    throw new JavaScriptException(ScriptRuntime.newObject(ScriptRuntime.name(context, activation, "MMJEdInvalidDataError"), context, activation, new Object[] { "The item of 'body' not found in unit." }), "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 724);
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "bodyElem"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "bodyElem");
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "bodyElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:url", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        // The link comes from the element's text content, not from an attribute,
                        // unlike the image source just below.
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "url", ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "node"), "text", context, activation) }, context, activation);
                    }
                }
                ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "nodeList"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "bodyElem"), "getElementsByTagName", context, activation), ScriptRuntime.lastStoredScriptable(context), "mmj:image-data", context, activation), context, activation, "nodeList");
                nodeList = ScriptRuntime.name(context, activation, "nodeList");
                if (nodeList != null && nodeList != Undefined.instance) {
                    Object length = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, activation, "nodeList"), "length", context, activation);
                    if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, length)) {
                        ScriptRuntime.setName(ScriptRuntime.bind(context, activation, "node"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "nodeList"), "item", context, activation), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, activation), context, activation, "node");
                        // A url unit may also carry image data, read the same way as in the image
                        // branch.
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "setValueToProp", context, activation), ScriptRuntime.lastStoredScriptable(context), new Object[] { ScriptRuntime.name(context, activation, "unit"), "imageData", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, activation, "MMJEdImportUtils"), "getAttribute", context, activation), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.name(context, activation, "node"), "src", context, activation) }, context, activation);
                    }
                }
                return ScriptRuntime.name(context, activation, "unit");
            } else {
                // An unrecognised unit type returns null instead of throwing. Callers must check
                // for null.
                return null;
            }
        } finally {
            // This runs on every exit path, including the MMJEdInvalidDataError throws and the
            // null return for an unknown type, so the activation entered above is always popped.
            ScriptRuntime.exitActivationFunction(context);
        }
    }

    // Script-backed helpers: one finds or appends a font family name in the shared font list,
    // one parses an import manifest XML document.

    // Returns the index of the given font family name in fontDictionay.m_fontFamilyName,
    // appending the name when it is not there yet.
    private static Object callGetFontFamilyIndex(MMJEdImportUtils nativeFn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Double v = null;
        Scriptable parentScope = nativeFn.getParentScope();
        // Missing trailing arguments are padded with undefined, so frame[0] can always be read
        // even when the call passes no arguments.
        Object[] frame = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object fontFamily = frame[0];
        // A null or undefined name skips the lookup and the append, and the method returns null
        // rather than an index.
        if( (fontFamily != null) && (fontFamily != Undefined.instance) ) {

            Object fontDictionary = ScriptRuntime.name(cx, parentScope, "fontDictionay");
            Object familyNames = ScriptRuntime.getObjectProp(fontDictionary, "m_fontFamilyName", cx, parentScope);

            // The list is created lazily, so the first call on a dictionary without
            // m_fontFamilyName starts from an empty array instead of failing on length.
            if( (familyNames == null) || (familyNames == Undefined.instance) ) {

                Object dictionary = ScriptRuntime.name(cx, parentScope, "fontDictionay");
                Scriptable emptyArray = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
                ScriptRuntime.setObjectProp(dictionary, "m_fontFamilyName", emptyArray, cx);
            }

            // The index is a JavaScript number (a Double), so the loop and the returned value
            // follow script numeric rules rather than Java int rules.
            v = OptRuntime.zeroObj;
            while (true) {

                // The global and its list are looked up again on every pass, so a replacement of
                // fontDictionay or its array made during eq is seen on the next step.
                Object loopDictionary = ScriptRuntime.name(cx, parentScope, "fontDictionay");
                Object loopNames = ScriptRuntime.getObjectProp(loopDictionary, "m_fontFamilyName", cx, parentScope);
                Object length = ScriptRuntime.getObjectProp(loopNames, "length", cx, parentScope);

                if (!(ScriptRuntime.cmp_LT(v, length))) {
                    break;
                }

                Object itemDictionary = ScriptRuntime.name(cx, parentScope, "fontDictionay");
                Object itemNames = ScriptRuntime.getObjectProp(itemDictionary, "m_fontFamilyName", cx, parentScope);
                Object s = ScriptRuntime.getObjectElem(itemNames, v, cx, parentScope);

                // eq is loose script equality, so a name that only compares equal after conversion
                // is reported as found and is not appended a second time.
                if (ScriptRuntime.eq(s, fontFamily)) {
                    return v;
                }

                // Each pass adds one, so with three names and no match v goes 0, 1, 2, 3 and the
                // loop ends when it reaches the length of 3.
                v = OptRuntime.wrapDouble(ScriptRuntime.toNumber(v) + 1.0);
            }

            Object pushDictionary = ScriptRuntime.name(cx, parentScope, "fontDictionay");
            Object pushNames = ScriptRuntime.getObjectProp(pushDictionary, "m_fontFamilyName", cx, parentScope);
            // getPropFunctionAndThis stores the receiver, so lastStoredScriptable must be read
            // right after it, before any other runtime call can overwrite it.
            Callable pushFunction = ScriptRuntime.getPropFunctionAndThis(pushNames, "push", cx, parentScope);
            Scriptable pushThis = ScriptRuntime.lastStoredScriptable(cx);
            OptRuntime.call1(pushFunction, pushThis, fontFamily, cx, parentScope);

            Object lengthDictionary = ScriptRuntime.name(cx, parentScope, "fontDictionay");
            Object lengthNames = ScriptRuntime.getObjectProp(lengthDictionary, "m_fontFamilyName", cx, parentScope);
            Object newLength = ScriptRuntime.getObjectProp(lengthNames, "length", cx, parentScope);

            // The new name sits at the last slot, so the returned index is the length after push
            // minus one; a list of three names grows to four and 3 is returned.
            return OptRuntime.wrapDouble(ScriptRuntime.toNumber(newLength) - ScriptRuntime.toNumber(OptRuntime.oneObj));
        }

        return v;

    }

    // Parses the manifest XML read from the given file and returns an object with its version,
    // document info, creation date and format versions.
    private static Object callLoadDocumentFile(MMJEdImportUtils nativeFn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = nativeFn.getParentScope();
        Object[] frame = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object file = frame[0];

        Object ti = ScriptRuntime.name(cx, parentScope, "Ti");
        Object xml = ScriptRuntime.getObjectProp(ti, "XML", cx, parentScope);
        Callable parseString = ScriptRuntime.getPropFunctionAndThis(xml, "parseString", cx, parentScope);
        Scriptable parseThis = ScriptRuntime.lastStoredScriptable(cx);
        // The argument must have a read() method whose result carries a text property; the text is
        // handed to Ti.XML.parseString as is.
        Object readResult = OptRuntime.callProp0(file, "read", cx, parentScope);
        Object text = ScriptRuntime.getObjectProp(readResult, "text", cx, parentScope);
        Object doc = OptRuntime.call1(parseString, parseThis, text, cx, parentScope);

        // A parse that yields null or undefined is reported as an unreadable manifest instead of
        // failing later on documentElement.
        if( (doc == null) || (doc == Undefined.instance) ) {

            Object errorType = ScriptRuntime.name(cx, parentScope, "MMJEdInvalidDataError");
            Scriptable error = ScriptRuntime.newObject(errorType, cx, parentScope, new Object[]{"The manifest file can not read."});

            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 758);
        }

        Scriptable manifest = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, parentScope);
        Object manifestel = ScriptRuntime.getObjectProp(doc, "documentElement", cx, parentScope);

        Object tagName = ScriptRuntime.getObjectProp(manifestel, "tagName", cx, parentScope);
        // Only a root tag of exactly mmj:manifest is accepted, so a root with another prefix or
        // name is rejected.
        if (!(ScriptRuntime.eq(tagName, "mmj:manifest"))) {

            Object errorType = ScriptRuntime.name(cx, parentScope, "MMJEdInvalidDataError");
            Scriptable error = ScriptRuntime.newObject(errorType, cx, parentScope, new Object[]{"The manifest file is illegal."});

            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 767);
        }

        Object utils = ScriptRuntime.name(cx, parentScope, "MMJEdImportUtils");
        Callable getAttribute = ScriptRuntime.getPropFunctionAndThis(utils, "getAttribute", cx, parentScope);
        Scriptable getAttributeThis = ScriptRuntime.lastStoredScriptable(cx);
        // The version attribute goes through MMJEdImportUtils.getAttribute on the root element,
        // and a missing attribute leaves whatever that helper returns.
        Object version = OptRuntime.call2(getAttribute, getAttributeThis, manifestel, "version", cx, parentScope);
        ScriptRuntime.setObjectProp((Object) manifest, "version", version, cx);

        // The search covers all descendants of the root, and only the first mmj:document found is
        // used.
        Object document_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(manifestel, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:document", cx, parentScope);

        // A missing list or an empty one both fall through to the "document not found" error at
        // the end.
        if (!( (document_list == null) || (document_list == Undefined.instance) )) {

            Object documentCount = ScriptRuntime.getObjectProp(document_list, "length", cx, parentScope);

            if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, documentCount)) {

                Object document = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(document_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);

                Scriptable docinfo = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, parentScope);

                // The id is the one required child of the document; without it the "id not found"
                // error is thrown and no other field is read.
                Object el_id_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(document, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:id", cx, parentScope);

                if (!( (el_id_list == null) || (el_id_list == Undefined.instance) )) {

                    Object idCount = ScriptRuntime.getObjectProp(el_id_list, "length", cx, parentScope);

                    if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, idCount)) {

                        Object el_id = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_id_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                        ScriptRuntime.setObjectProp((Object) docinfo, "id", ScriptRuntime.getObjectProp(el_id, "text", cx, parentScope), cx);

                        Object el_title_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(document, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:title", cx, parentScope);

                        // Title, document style and thumbnail are optional, so when any is absent
                        // its property is simply left off docinfo.
                        if ( (el_title_list != null) && (el_title_list != Undefined.instance) ) {

                            Object titleCount = ScriptRuntime.getObjectProp(el_title_list, "length", cx, parentScope);

                            if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, titleCount)) {

                                Object el_title = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_title_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                                ScriptRuntime.setObjectProp((Object) docinfo, "title", ScriptRuntime.getObjectProp(el_title, "text", cx, parentScope), cx);
                            }
                        }

                        Object el_template_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(document, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:document-style", cx, parentScope);

                        if ( (el_template_list != null) && (el_template_list != Undefined.instance) ) {

                            Object templateCount = ScriptRuntime.getObjectProp(el_template_list, "length", cx, parentScope);

                            if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, templateCount)) {

                                Object el_template = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_template_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                                Object importUtils = ScriptRuntime.name(cx, parentScope, "MMJEdImportUtils");
                                Callable convert = ScriptRuntime.getPropFunctionAndThis(importUtils, "convertBooleanStringToBoolean", cx, parentScope);
                                Scriptable convertThis = ScriptRuntime.lastStoredScriptable(cx);
                                Object templateText = ScriptRuntime.getObjectProp(el_template, "text", cx, parentScope);

                                // The document style text is turned into a boolean by
                                // convertBooleanStringToBoolean before it is stored as template.
                                Object template = OptRuntime.call1(convert, convertThis, templateText, cx, parentScope);

                                ScriptRuntime.setObjectProp((Object) docinfo, "template", template, cx);
                            }
                        }

                        Object el_thumbnail_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(document, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:thumbnail", cx, parentScope);

                        if ( (el_thumbnail_list != null) && (el_thumbnail_list != Undefined.instance) ) {

                            Object thumbnailCount = ScriptRuntime.getObjectProp(el_thumbnail_list, "length", cx, parentScope);

                            if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, thumbnailCount)) {

                                Object el_thumbnail = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_thumbnail_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                                ScriptRuntime.setObjectProp((Object) docinfo, "thumbnail", ScriptRuntime.getObjectProp(el_thumbnail, "text", cx, parentScope), cx);
                            }
                        }

                        // docinfo is attached before the remaining checks, but if the file format
                        // version is missing the error is thrown and the manifest object is
                        // discarded.
                        ScriptRuntime.setObjectProp((Object) manifest, "document", docinfo, cx);

                        // The creation date is searched from the root, as the export writes it after
                        // the document element, and may be absent.
                        Object el_create_date_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(manifestel, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:create-date", cx, parentScope);

                        if ( (el_create_date_list != null) && (el_create_date_list != Undefined.instance) ) {

                            Object createDateCount = ScriptRuntime.getObjectProp(el_create_date_list, "length", cx, parentScope);

                            if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, createDateCount)) {

                                Object el_create_date = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_create_date_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                                ScriptRuntime.setObjectProp((Object) manifest, "createDate", ScriptRuntime.getObjectProp(el_create_date, "text", cx, parentScope), cx);
                            }
                        }

                        // The format versions are searched from the root, so they are found
                        // whether or not they sit inside the document element.
                        Object el_fileformatversion_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(manifestel, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:file-format-version", cx, parentScope);

                        if ( (el_fileformatversion_list != null) && (el_fileformatversion_list != Undefined.instance) ) {

                            Object fileFormatCount = ScriptRuntime.getObjectProp(el_fileformatversion_list, "length", cx, parentScope);

                            // The file format version is required; the method returns only after
                            // it has been found, and otherwise it throws.
                            if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, fileFormatCount)) {

                                Object el_fileformatversion = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_fileformatversion_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                                ScriptRuntime.setObjectProp((Object) manifest, "fileFormatVersion", ScriptRuntime.getObjectProp(el_fileformatversion, "text", cx, parentScope), cx);

                                Object el_createmoduleversion_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(manifestel, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:create-module-version", cx, parentScope);

                                // The create module version is optional and is read only once the
                                // file format version has been found.
                                if ( (el_createmoduleversion_list != null) && (el_createmoduleversion_list != Undefined.instance) ) {

                                    Object moduleVersionCount = ScriptRuntime.getObjectProp(el_createmoduleversion_list, "length", cx, parentScope);

                                    if ( ScriptRuntime.cmp_LT(OptRuntime.zeroObj, moduleVersionCount)) {

                                        Object el_createmoduleversion = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(el_createmoduleversion_list, "item", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope);
                                        ScriptRuntime.setObjectProp((Object) manifest, "createModuleVersion", ScriptRuntime.getObjectProp(el_createmoduleversion, "text", cx, parentScope), cx);
                                    }
                                }

                                return manifest;
                            }
                        }

                        // This error is reached when the file format version list is missing or
                        // empty.
                        Object errorType = ScriptRuntime.name(cx, parentScope, "MMJEdInvalidDataError");
                        Scriptable error = ScriptRuntime.newObject(errorType, cx, parentScope, new Object[]{"The item of 'file-format-version' not found in manifest."});

                        throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 826);
                    }
                }

                // This error is reached when the id list is missing or empty, after a document
                // element was found.
                Object errorType = ScriptRuntime.name(cx, parentScope, "MMJEdInvalidDataError");
                Scriptable error = ScriptRuntime.newObject(errorType, cx, parentScope, new Object[]{"The item of 'id' not found in manifest."});

                throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 784);
            }
        }

        // This error is reached when there is no mmj:document element below the root.
        Object errorType = ScriptRuntime.name(cx, parentScope, "MMJEdInvalidDataError");
        Scriptable error = ScriptRuntime.newObject(errorType, cx, parentScope, new Object[]{"The item of 'document' not found in manifest."});

        throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js", 810);
    }

    /**
     * Entry point that turns a sheet XML file into a plain script object holding head, style, fields,
     * layout and alignments. Every lookup goes through the script runtime, so property reads, calls
     * and comparisons follow script rules, not Java rules. Helpers such as getAttribute and
     * setValueToProp are looked up by name on the global MMJEdImportUtils object at call time, not on
     * this Java class.
     */
  // Number of fields of a sheet: left, main and right.
  private static Integer SECTION_COUNT = new Integer(3);

  // Reads a sheet file and builds the sheet object from its head, style, fields, layout and alignments.
  private static Object callLoadSheetFile(MMJEdImportUtils funObj, Context execContext, Scriptable variableScope,
      Scriptable thisObject, Object[] callParams) {
    Scriptable globalScope = funObj.getParentScope();
    // A call with no arguments is padded so that index 0 exists. The file object then becomes
    // undefined, and the following read call fails inside the runtime instead of here with an
    // index error.
    Object fileObject = (callParams.length < 1 ? ScriptRuntime.padArguments(callParams, 1) : callParams)[0];
    Object result = Undefined.instance;
    // Reads the whole file as text and parses it in one step. Each getPropFunctionAndThis call
    // stores the receiver, and the lastStoredScriptable call right after it fetches that receiver.
    // No other runtime lookup may run between the two, or the wrong this is passed.
    Object sheetDocument = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
        ScriptRuntime.name(execContext, globalScope, "Ti"), "XML", execContext, globalScope), "parseString",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
        ScriptRuntime.getObjectProp(OptRuntime.callProp0(fileObject, "read", execContext, globalScope), "text",
        execContext, globalScope), execContext, globalScope);
    // A parse result of null or undefined is reported as unreadable before any element is touched.
    // A non-null document that is not a sheet is caught by the root tag check that follows.
    if (sheetDocument == null || sheetDocument == Undefined.instance) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope, new Object[] { "The sheet file can not read." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          848);
    }
    // The result object is built up in place. On any thrown error it is simply dropped, so callers
    // never see a partly filled sheet.
    Scriptable sheet = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
        new int[0], execContext, globalScope);
    Object rootElement = ScriptRuntime.getObjectProp(sheetDocument, "documentElement", execContext, globalScope);
    // The tag name is compared with the prefix included. A root element with the right local name
    // but another prefix is rejected. The comparison uses script loose equality.
    if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(rootElement, "tagName", execContext, globalScope),
        "mmj:sheet")) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope, new Object[] { "The sheet file is illegal." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          858);
    }
    // The product name and version stamped on the sheet come from the running application, not
    // from the file. A file written by another version is still labelled with the current one.
    ScriptRuntime.setObjectProp(sheet, "productName",
        OptRuntime.callProp0(ScriptRuntime.name(execContext, globalScope, "MMJCmVersion"), "getProductName",
        execContext, globalScope), execContext);
    // The version constant is turned into a string through its own toString, so the stored value
    // is always text even if the constant is a number.
    ScriptRuntime.setObjectProp(sheet, "productVersion",
        OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(execContext, globalScope,
        "MMJCmVersion"), "PRODUCT_VERSION_CURRENT", execContext, globalScope), "toString", execContext,
        globalScope), execContext);
    // The type is read before it is checked, because the check reads it back from the sheet object
    // rather than from the element.
    ScriptRuntime.setObjectProp(sheet, "type",
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
        "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
        ScriptRuntime.lastStoredScriptable(execContext), rootElement, "type", execContext, globalScope),
        execContext);
    // Only one layout type is accepted. Any other value, including a missing attribute, ends the
    // import here.
    if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(sheet, "type", execContext, globalScope),
        "vertical-three-fields")) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope, new Object[] { "Unsupported sheet type." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          866);
    }
    // getElementsByTagName searches all descendants, not only direct children, so a head element
    // nested deeper still counts.
    Object headList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rootElement, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:head", execContext,
        globalScope);
    // At least one head element is required. Only the first one is used, and any later ones are
    // ignored.
    if (headList == null || headList == Undefined.instance || ScriptRuntime.cmp_LE(
        ScriptRuntime.getObjectProp(headList, "length", execContext, globalScope), OptRuntime.zeroObj)) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope,
          new Object[] { "The item of 'head' not found in sheet." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          871);
    }
    // Index 0 is passed as a boxed script number because item is called through the runtime.
    Object head = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(headList, "item", execContext, globalScope),
        ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope);
    // The style block is optional. When it is absent, sheet.style is never set and stays undefined
    // rather than becoming an empty object.
    Object styleList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:style", execContext,
        globalScope);
    if (styleList != null && styleList != Undefined.instance) {
      Object styleCount = ScriptRuntime.getObjectProp(styleList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, styleCount)) {
        Object style = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(styleList, "item", execContext,
            globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext,
            globalScope);
        // The style object is attached to the sheet before it is filled, so each optional child
        // below only adds its own keys. A style element with no known children yields an empty
        // style object.
        Scriptable styleObject = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
            ScriptRuntime.emptyArgs, new int[0], execContext, globalScope);
        ScriptRuntime.setObjectProp(sheet, "style", styleObject, execContext);
        // Every style child below follows the same rule. A missing list or an empty list is
        // skipped silently, and only the first matching element is read.
        Object fontFamilyList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style, "getElementsByTagName",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:font-family",
            execContext, globalScope);
        if (fontFamilyList != null && fontFamilyList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(fontFamilyList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object fontFamily = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fontFamilyList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "fontFamily",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), fontFamily, "value", execContext, globalScope) },
                execContext, globalScope);
          }
        }
        // The font size is stored as a number with its unit text stripped, while the font family
        // keeps its raw attribute string.
        Object fontSizeList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style, "getElementsByTagName",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:font-size",
            execContext, globalScope);
        if (fontSizeList != null && fontSizeList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(fontSizeList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object fontSize = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fontSizeList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "fontSize",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), fontSize, "value", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
          }
        }
        // This value must be read before the resize block further down, because that block reads
        // backgroundImage back from the style object.
        Object backgroundImageList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:background-image", execContext, globalScope);
        if (backgroundImageList != null && backgroundImageList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(backgroundImageList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object backgroundImageElement = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                backgroundImageList, "item", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "backgroundImage",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), backgroundImageElement, "url", execContext,
                globalScope) }, execContext, globalScope);
          }
        }
        // Width and height come from a single paper-size element, so both are set together or
        // neither is.
        Object paperSizeList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style, "getElementsByTagName",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:paper-size",
            execContext, globalScope);
        if (paperSizeList != null && paperSizeList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(paperSizeList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object paperSize = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(paperSizeList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "paperWidth",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), paperSize, "width", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "paperHeight",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), paperSize, "height", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
          }
        }
        // The four margins are read from attributes of one margin element. Each side is converted
        // on its own, so a missing side does not stop the others.
        Object marginList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style, "getElementsByTagName",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:margin", execContext,
            globalScope);
        if (marginList != null && marginList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(marginList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object margin = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(marginList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "marginLeft",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), margin, "left", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "marginTop",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), margin, "top", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "marginRight",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), margin, "right", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "marginBottom",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), margin, "bottom", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
          }
        }
        // Unit padding is stored under hyphenated keys, unlike the camel-case margin keys, so
        // consumers must use these exact names.
        Object unitPaddingList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:unit-padding", execContext, globalScope);
        if (unitPaddingList != null && unitPaddingList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(unitPaddingList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object unitPadding = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(unitPaddingList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "unit-padding-left",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitPadding, "left", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "unit-padding-top",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitPadding, "top", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "unit-padding-right",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitPadding, "right", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "unit-padding-bottom",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitPadding, "bottom", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
          }
        }
        // Line height drops its unit like the other lengths.
        Object lineHeightList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:line-height", execContext, globalScope);
        if (lineHeightList != null && lineHeightList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(lineHeightList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object lineHeight = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(lineHeightList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "lineHeight",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), lineHeight, "value", execContext, globalScope),
                execContext, globalScope) }, execContext, globalScope);
          }
        }
        // Ruled-line and column-line styles are stored as raw attribute strings without
        // conversion.
        Object ruledLineList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style, "getElementsByTagName",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:ruled-line",
            execContext, globalScope);
        if (ruledLineList != null && ruledLineList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(ruledLineList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object ruledLine = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ruledLineList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "ruledLineStyle",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), ruledLine, "style", execContext, globalScope) },
                execContext, globalScope);
          }
        }
        Object defaultFormatList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:default-format", execContext, globalScope);
        if (defaultFormatList != null && defaultFormatList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(defaultFormatList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object defaultFormat = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(defaultFormatList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "defaultFormat",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), defaultFormat, "value", execContext,
                globalScope) }, execContext, globalScope);
          }
        }
        Object columnLineList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:column-line", execContext, globalScope);
        if (columnLineList != null && columnLineList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(columnLineList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object columnLine = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(columnLineList, "item",
                execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
                execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "columnLineStyle",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), columnLine, "style", execContext, globalScope) },
                execContext, globalScope);
          }
        }
        // The unit background color and border style keep their hyphenated key names and raw
        // string values.
        Object unitBackgroundColorList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:unit-background-color", execContext, globalScope);
        if (unitBackgroundColorList != null && unitBackgroundColorList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(unitBackgroundColorList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object unitBackgroundColor = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                unitBackgroundColorList, "item", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "unit-background-color",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitBackgroundColor, "value", execContext,
                globalScope) }, execContext, globalScope);
          }
        }
        Object unitBorderStyleList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:unit-border-style", execContext, globalScope);
        if (unitBorderStyleList != null && unitBorderStyleList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(unitBorderStyleList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object unitBorderStyle = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(unitBorderStyleList,
                "item", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.zeroObj, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "unit-border-style",
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitBorderStyle, "value", execContext,
                globalScope) }, execContext, globalScope);
          }
        }
        // Repeat and resize flags are converted from boolean strings to numbers, so later checks
        // test them for truthiness rather than against true.
        Object backgroundImageRepeatList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:background-image-repeat", execContext, globalScope);
        if (backgroundImageRepeatList != null && backgroundImageRepeatList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(backgroundImageRepeatList, "length", execContext,
              globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object backgroundImageRepeat = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                backgroundImageRepeatList, "item", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "backgroundImageRepeat",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertBooleanStringToNumber", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), backgroundImageRepeat, "value", execContext,
                globalScope), execContext, globalScope) }, execContext, globalScope);
          }
        }
        // The resize flag is read last because the image rewrite below depends on both the flag
        // and the background image set earlier.
        Object backgroundImageResizeList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(style,
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:background-image-resize", execContext, globalScope);
        if (backgroundImageResizeList != null && backgroundImageResizeList != Undefined.instance) {
          Object count = ScriptRuntime.getObjectProp(backgroundImageResizeList, "length", execContext,
              globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
            Object backgroundImageResize = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                backgroundImageResizeList, "item", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { styleObject, "backgroundImageResize",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertBooleanStringToNumber", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), backgroundImageResize, "value", execContext,
                globalScope), execContext, globalScope) }, execContext, globalScope);
            // A background image marked for resizing is shrunk to the screen width.
            if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(styleObject, "backgroundImageResize",
                execContext, globalScope)) && !ScriptRuntime.eq("null",
                ScriptRuntime.getObjectProp(styleObject, "backgroundImage", execContext, globalScope))) {
              // This is read again after the string comparison so that null and undefined are also
              // skipped. Loose equality with the string "null" does not catch those.
              Object backgroundImage = ScriptRuntime.getObjectProp(styleObject, "backgroundImage", execContext,
                  globalScope);
              if (backgroundImage != null && backgroundImage != Undefined.instance) {
                // The stored background value is decoded into an image before shrinking, and
                // re-encoded afterwards. The stored form is therefore the same kind of value
                // before and after.
                Object decodedImage = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(execContext, globalScope, "MMJEdUnitUtils"), "decodeImage", execContext,
                    globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                    ScriptRuntime.getObjectProp(styleObject, "backgroundImage", execContext, globalScope),
                    execContext, globalScope);
                // A new printer is created only to reach its shrinkImage method. The maximum width
                // is the platform display width, so the stored image depends on the device doing
                // the import.
                Object shrunkImage = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    OptRuntime.callProp0(ScriptRuntime.name(execContext, globalScope, "editorModule"),
                    "createPrinter", execContext, globalScope), "shrinkImage", execContext, globalScope),
                    ScriptRuntime.lastStoredScriptable(execContext),
                    ScriptRuntime.newObjectLiteral(new Object[] { "image", "maxWidth" },
                    new Object[] { decodedImage,
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(
                    ScriptRuntime.name(execContext, globalScope, "Titanium"), "Platform", execContext,
                    globalScope), "displayCaps", execContext, globalScope), "platformWidth", execContext,
                    globalScope) }, new int[] { 0, 0 }, execContext, globalScope), execContext, globalScope);
                // This overwrites the original background value with the shrunk, re-encoded image.
                // Running the import twice on two devices can therefore store different images.
                ScriptRuntime.setObjectProp(styleObject, "backgroundImage",
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                    globalScope, "MMJEdUnitUtils"), "createToImage", execContext, globalScope),
                    ScriptRuntime.lastStoredScriptable(execContext), shrunkImage,
                    ScriptRuntime.name(execContext, globalScope, "JPEG_COMPRESSION_RATIO"), execContext,
                    globalScope), execContext);
              }
            }
          }
        }
      }
    }
    // Field definitions are required, unlike the style block. A missing or empty fields list stops
    // the import.
    Object fieldsList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:fields", execContext,
        globalScope);
    if (fieldsList == null || fieldsList == Undefined.instance || ScriptRuntime.cmp_LE(
        ScriptRuntime.getObjectProp(fieldsList, "length", execContext, globalScope), OptRuntime.zeroObj)) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope,
          new Object[] { "The item of 'fields' was not found." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          1003);
    }
    Object fieldsElement = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fieldsList, "item", execContext,
        globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext,
        globalScope);
    // The fields array is attached before validation. A later throw discards the whole sheet, so
    // this early attachment is never seen by callers.
    Scriptable fieldArray = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext, globalScope);
    ScriptRuntime.setObjectProp(sheet, "fields", fieldArray, execContext);
    Object fieldList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fieldsElement, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:field", execContext,
        globalScope);
    // Exactly three field elements are required. The length is compared to the boxed SECTION_COUNT
    // through script loose equality, so a numeric length of 3 matches the Integer 3.
    if (fieldList == null || fieldList == Undefined.instance
        || !ScriptRuntime.eq(ScriptRuntime.getObjectProp(fieldList, "length", execContext, globalScope),
        SECTION_COUNT)) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope, new Object[] { "The item of 'field' is invalid." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          1012);
    }
    // Fields are indexed by their name attribute. A name that appears twice keeps only the last
    // element, which leaves another name missing, and the check below then rejects the file.
    Scriptable fieldsByName = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
        new int[0], execContext, globalScope);
    // The length is read again on every pass, and the index is a boxed script number increased by
    // 1.0 each time.
    for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index,
        ScriptRuntime.getObjectProp(fieldList, "length", execContext, globalScope));
        index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
      Object field = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fieldList, "item", execContext,
          globalScope), ScriptRuntime.lastStoredScriptable(execContext), index, execContext, globalScope);
      ScriptRuntime.setObjectElem(fieldsByName,
          OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext), field, "name", execContext, globalScope), field,
          execContext);
    }
    // The fixed name order decides array order. sheet.fields is always left, main, right, whatever
    // the order in the document.
    Scriptable fieldNames = OptRuntime.newArrayLiteral(new Object[] { "left", "main", "right" }, null, 0,
        execContext, globalScope);
    for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, SECTION_COUNT);
        index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
      Object fieldElement = ScriptRuntime.getObjectElem(fieldsByName,
          ScriptRuntime.getObjectElem(fieldNames, index, execContext, globalScope), execContext, globalScope);
      // A name other than left, main or right passes the count check but fails here, because one
      // of the three expected names is then absent.
      if (fieldElement == null || fieldElement == Undefined.instance) {
        Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
            "MMJEdInvalidDataError"), execContext, globalScope,
            new Object[] { "The item of 'fields' is invalid." });
        throw new JavaScriptException(error,
            "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
            1028);
      }
      // Each field entry holds only a width without its unit and a hidden flag as a number.
      Scriptable fieldObject = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
          new int[0], execContext, globalScope);
      OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext),
          new Object[] { fieldObject, "width",
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext),
          OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext), fieldElement, "width", execContext, globalScope),
          execContext, globalScope) }, execContext, globalScope);
      OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext),
          new Object[] { fieldObject, "hidden",
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "convertBooleanStringToNumber", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext),
          OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext), fieldElement, "hidden", execContext, globalScope),
          execContext, globalScope) }, execContext, globalScope);
      // The push happens only after both values are set, so every entry in fields has the same
      // shape.
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fieldArray, "push", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext), fieldObject, execContext, globalScope);
    }
    // Header and footer store the element's text content, not an attribute. Both are optional, and
    // only the first of each is read.
    Object headerList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:header", execContext,
        globalScope);
    if (headerList != null && headerList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(headerList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        Object header = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(headerList, "item", execContext,
            globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext,
            globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { sheet, "header",
            ScriptRuntime.getObjectProp(header, "text", execContext, globalScope) }, execContext, globalScope);
      }
    }
    Object footerList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:footer", execContext,
        globalScope);
    if (footerList != null && footerList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(footerList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        Object footer = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(footerList, "item", execContext,
            globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext,
            globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { sheet, "footer",
            ScriptRuntime.getObjectProp(footer, "text", execContext, globalScope) }, execContext, globalScope);
      }
    }
    // Thumbnail scroll and scale values use convertStringToNumber, not the unit-stripping variant
    // used for lengths elsewhere.
    Object thumbnailList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:thumbnail", execContext,
        globalScope);
    if (thumbnailList != null && thumbnailList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(thumbnailList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        Object thumbnail = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thumbnailList, "item",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
            execContext, globalScope);
        // The thumbnail type string is mapped to a number by a dedicated converter.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { sheet, "thumbnailType",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertThumbnailTypeStringToNumber", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), thumbnail, "type", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { sheet, "thumbnailScrollX",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertStringToNumber", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), thumbnail, "scroll-x", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { sheet, "thumbnailScrollY",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertStringToNumber", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), thumbnail, "scroll-y", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { sheet, "thumbnailScale",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertStringToNumber", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), thumbnail, "scale", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
      }
    }
    // editorStatus is always present on the sheet, even when none of scale, translate or focus
    // exist, so consumers can read its keys without a guard.
    Scriptable editorStatus = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
        new int[0], execContext, globalScope);
    ScriptRuntime.setObjectProp(sheet, "editorStatus", editorStatus, execContext);
    Object scaleList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:scale", execContext,
        globalScope);
    if (scaleList != null && scaleList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(scaleList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        Object scale = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(scaleList, "item", execContext,
            globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext,
            globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { editorStatus, "scale",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertStringToNumber", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), scale, "value", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
      }
    }
    // The translate offsets are lengths and drop their unit, while scale above is a plain number.
    Object translateList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:translate", execContext,
        globalScope);
    if (translateList != null && translateList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(translateList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        Object translate = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(translateList, "item",
            execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj,
            execContext, globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { editorStatus, "scrollCX",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), translate, "x", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { editorStatus, "scrollCY",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), translate, "y", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
      }
    }
    Object focusList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:focus", execContext,
        globalScope);
    if (focusList != null && focusList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(focusList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        Object focus = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(focusList, "item", execContext,
            globalScope), ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext,
            globalScope);
        // Unit ids pass through convertUnitIdToSafetyUnitId everywhere they are read: focus,
        // templates, layout and alignments. The stored ids stay consistent with one another only
        // as long as every path uses this same converter.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            new Object[] { editorStatus, "focusUnitID",
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "convertUnitIdToSafetyUnitId", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext),
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
            "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), focus, "unit-id", execContext, globalScope),
            execContext, globalScope) }, execContext, globalScope);
      }
    }
    // unitTemplates is always an array, and it stays empty when the head has no templates.
    Scriptable unitTemplates = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext,
        globalScope);
    ScriptRuntime.setObjectProp(sheet, "unitTemplates", unitTemplates, execContext);
    Object unitTemplatesList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(head, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:unit-templates",
        execContext, globalScope);
    if (unitTemplatesList != null && unitTemplatesList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(unitTemplatesList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        // Templates are read only from the first unit-templates element. Templates inside any
        // later container are ignored.
        Object templateList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(unitTemplatesList, "item", execContext, globalScope),
            ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope),
            "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
            "mmj:unit-template", execContext, globalScope);
        if (templateList != null && templateList != Undefined.instance) {
          Object templateCount = ScriptRuntime.getObjectProp(templateList, "length", execContext, globalScope);
          if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, templateCount)) {
            // Every template element is kept in document order. Duplicate names are not merged.
            for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index,
                ScriptRuntime.getObjectProp(templateList, "length", execContext, globalScope));
                index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
              Object templateElement = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(templateList, "item",
                  execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), index, execContext,
                  globalScope);
              Scriptable template = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
                  ScriptRuntime.emptyArgs, new int[0], execContext, globalScope);
              OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext),
                  new Object[] { template, "name",
                  OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext), templateElement, "name", execContext,
                  globalScope) }, execContext, globalScope);
              OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext),
                  new Object[] { template, "templateUnitId",
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "convertUnitIdToSafetyUnitId", execContext,
                  globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                  OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext), templateElement, "unit-id", execContext,
                  globalScope), execContext, globalScope) }, execContext, globalScope);
              OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext),
                  new Object[] { template, "templateUnitHeight",
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                  globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                  OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext), templateElement, "height", execContext,
                  globalScope), execContext, globalScope) }, execContext, globalScope);
              OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(unitTemplates, "push", execContext,
                  globalScope), ScriptRuntime.lastStoredScriptable(execContext), template, execContext,
                  globalScope);
            }
          }
        }
      }
    }
    // The body is required and is searched from the root, not from the head. Only the first body
    // is used.
    Object bodyList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rootElement, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:body", execContext,
        globalScope);
    if (bodyList == null || bodyList == Undefined.instance || ScriptRuntime.cmp_LE(
        ScriptRuntime.getObjectProp(bodyList, "length", execContext, globalScope), OptRuntime.zeroObj)) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope,
          new Object[] { "The item of 'body' not found in sheet." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          1111);
    }
    Object body = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(bodyList, "item", execContext, globalScope),
        ScriptRuntime.lastStoredScriptable(execContext), OptRuntime.zeroObj, execContext, globalScope);
    Object fieldLayoutList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(body, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:field-layout",
        execContext, globalScope);
    // Exactly three field-layout elements are required. A duplicate field-name then leaves one of
    // the three names missing and is rejected further down.
    if (fieldLayoutList == null || fieldLayoutList == Undefined.instance
        || !ScriptRuntime.eq(ScriptRuntime.getObjectProp(fieldLayoutList, "length", execContext, globalScope),
        SECTION_COUNT)) {
      Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
          "MMJEdInvalidDataError"), execContext, globalScope,
          new Object[] { "The item of 'field-layout' is invalid." });
      throw new JavaScriptException(error,
          "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
          1117);
    }
    Scriptable layout = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext, globalScope);
    ScriptRuntime.setObjectProp(sheet, "layout", layout, execContext);
    // Layouts are indexed by the field-name attribute, so document order does not matter.
    Scriptable fieldLayoutsByName = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
        ScriptRuntime.emptyArgs, new int[0], execContext, globalScope);
    for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index,
        ScriptRuntime.getObjectProp(fieldLayoutList, "length", execContext, globalScope));
        index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
      Object fieldLayout = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fieldLayoutList, "item",
          execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), index, execContext,
          globalScope);
      ScriptRuntime.setObjectElem(fieldLayoutsByName,
          OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
          "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
          ScriptRuntime.lastStoredScriptable(execContext), fieldLayout, "field-name", execContext, globalScope),
          fieldLayout, execContext);
    }
    Scriptable layoutFieldNames = OptRuntime.newArrayLiteral(new Object[] { "left", "main", "right" }, null, 0,
        execContext, globalScope);
    // This loops over the three fixed names, which gives layout[0], layout[1] and layout[2] for
    // left, main and right. The index matches sheet.fields.
    for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index,
        ScriptRuntime.getObjectProp(layoutFieldNames, "length", execContext, globalScope));
        index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
      Object fieldLayoutElement = ScriptRuntime.getObjectElem(fieldLayoutsByName,
          ScriptRuntime.getObjectElem(layoutFieldNames, index, execContext, globalScope), execContext,
          globalScope);
      if (fieldLayoutElement == null || fieldLayoutElement == Undefined.instance) {
        Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(execContext, globalScope,
            "MMJEdInvalidDataError"), execContext, globalScope,
            new Object[] { "The item of 'field-layout' is invalid." });
        throw new JavaScriptException(error,
            "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdImportUtils.js",
            1135);
      }
      // Each field gets an array even when it has no unit layouts, so layout always has three
      // entries.
      Scriptable unitLayouts = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext,
          globalScope);
      ScriptRuntime.setObjectElem(layout, index, unitLayouts, execContext);
      Object unitLayoutList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(fieldLayoutElement,
          "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
          "mmj:unit-layout", execContext, globalScope);
      if (unitLayoutList != null && unitLayoutList != Undefined.instance) {
        Object count = ScriptRuntime.getObjectProp(unitLayoutList, "length", execContext, globalScope);
        if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
          // Unit layouts are kept in document order, which is the vertical order of units in that
          // field.
          for (Double unitIndex = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(unitIndex,
              ScriptRuntime.getObjectProp(unitLayoutList, "length", execContext, globalScope));
              unitIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(unitIndex) + 1.0)) {
            Object unitLayoutElement = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(unitLayoutList,
                "item", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), unitIndex,
                execContext, globalScope);
            Scriptable unitLayout = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
                ScriptRuntime.emptyArgs, new int[0], execContext, globalScope);
            // Each unit layout holds a converted id, a height without its unit, and page-break and
            // read-only flags as numbers.
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { unitLayout, "unitID",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertUnitIdToSafetyUnitId", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitLayoutElement, "unit-id", execContext,
                globalScope), execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { unitLayout, "height",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertStringToNumberWithoutUnit", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitLayoutElement, "height", execContext,
                globalScope), execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { unitLayout, "pageBreak",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertBooleanStringToNumber", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitLayoutElement, "page-break", execContext,
                globalScope), execContext, globalScope) }, execContext, globalScope);
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext, globalScope,
                "MMJEdImportUtils"), "setValueToProp", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                new Object[] { unitLayout, "readOnly",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "convertBooleanStringToNumber", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                ScriptRuntime.lastStoredScriptable(execContext), unitLayoutElement, "read-only", execContext,
                globalScope), execContext, globalScope) }, execContext, globalScope);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(unitLayouts, "push", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext), unitLayout, execContext,
                globalScope);
          }
        }
      }
    }
    // Alignments are optional. Without alignment elements the sheet still gets an empty array.
    Scriptable alignments = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext, globalScope);
    ScriptRuntime.setObjectProp(sheet, "alignments", alignments, execContext);
    Object alignmentList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(body, "getElementsByTagName",
        execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), "mmj:alignment", execContext,
        globalScope);
    if (alignmentList != null && alignmentList != Undefined.instance) {
      Object count = ScriptRuntime.getObjectProp(alignmentList, "length", execContext, globalScope);
      if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, count)) {
        // Alignment entries use the same left, main, right order as fields and layout, so index i
        // in each row refers to the same field.
        Scriptable alignmentFieldNames = OptRuntime.newArrayLiteral(new Object[] { "left", "main", "right" },
            null, 0, execContext, globalScope);
        for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index,
            ScriptRuntime.getObjectProp(alignmentList, "length", execContext, globalScope));
            index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
          Object alignmentElement = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(alignmentList, "item",
              execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), index, execContext,
              globalScope);
          // A fresh map is built for each alignment element. When two alignment units share a
          // field-name, the later one wins.
          Scriptable alignmentUnitsByName = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs,
              ScriptRuntime.emptyArgs, new int[0], execContext, globalScope);
          Object alignmentUnitList = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(alignmentElement,
              "getElementsByTagName", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext),
              "mmj:alignment-unit", execContext, globalScope);
          if (alignmentUnitList != null && alignmentUnitList != Undefined.instance) {
            Object unitCount = ScriptRuntime.getObjectProp(alignmentUnitList, "length", execContext, globalScope);
            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, unitCount)) {
              for (Double unitIndex = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(unitIndex,
                  ScriptRuntime.getObjectProp(alignmentUnitList, "length", execContext, globalScope));
                  unitIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(unitIndex) + 1.0)) {
                Object alignmentUnit = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(alignmentUnitList,
                    "item", execContext, globalScope), ScriptRuntime.lastStoredScriptable(execContext), unitIndex,
                    execContext, globalScope);
                ScriptRuntime.setObjectElem(alignmentUnitsByName,
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                    globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                    ScriptRuntime.lastStoredScriptable(execContext), alignmentUnit, "field-name", execContext,
                    globalScope), alignmentUnit, execContext);
              }
            }
          }
          // The row is pushed before it is filled, so every alignment element yields a row even
          // when it has no units.
          Scriptable alignmentUnitIds = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext,
              globalScope);
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(alignments, "push", execContext, globalScope),
              ScriptRuntime.lastStoredScriptable(execContext), alignmentUnitIds, execContext, globalScope);
          // Each row always has exactly three slots.
          for (Double unitIndex = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(unitIndex, SECTION_COUNT);
              unitIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(unitIndex) + 1.0)) {
            // An alignment unit whose field-name is not one of the three names is never read.
            Object alignmentUnitElement = ScriptRuntime.getObjectElem(alignmentUnitsByName,
                ScriptRuntime.getObjectElem(alignmentFieldNames, unitIndex, execContext, globalScope),
                execContext, globalScope);
            // Fields without an alignment unit get null.
            Object unitId = null;
            if (alignmentUnitElement != null && alignmentUnitElement != Undefined.instance) {
              unitId = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "convertUnitIdToSafetyUnitId", execContext,
                  globalScope), ScriptRuntime.lastStoredScriptable(execContext),
                  OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(execContext,
                  globalScope, "MMJEdImportUtils"), "getAttribute", execContext, globalScope),
                  ScriptRuntime.lastStoredScriptable(execContext), alignmentUnitElement, "unit-id", execContext,
                  globalScope), execContext, globalScope);
            }
            // A null slot marks a field with no unit in this alignment, which keeps positions
            // aligned across fields.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(alignmentUnitIds, "push", execContext,
                globalScope), ScriptRuntime.lastStoredScriptable(execContext), unitId, execContext, globalScope);
          }
        }
      }
    }
    // deletedUnits always starts empty. Nothing read from the file fills it.
    ScriptRuntime.setObjectProp(sheet, "deletedUnits",
        OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, execContext, globalScope), execContext);
    return sheet;
  }

    /**
     * Fixed at construction and never changed. It selects the body that call runs and the metadata
     * the getters report.
     */
    private int _id;

    // Returns elem.getAttribute(attrname) when elem has that attribute, otherwise null.
    private static Object callGetAttributeOrNull(MMJEdImportUtils function, Context context, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        // Property lookups and calls resolve against the scope the function was defined in, not
        // the caller's scope passed in.
        Scriptable parentScope = function.getParentScope();
        // A JavaScript caller may pass fewer arguments than declared. Padding to two turns the
        // missing ones into undefined, so reading args[0] and args[1] cannot throw.
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object elem = args[0];
        Object attrName = args[1];
        // getPropFunctionAndThis stores elem as the receiver in the context, and
        // lastStoredScriptable reads it back. Each lookup must be followed directly by its call,
        // before any other lookup overwrites that slot. The truthiness of hasAttribute's result
        // decides the branch, so any falsy return yields null.
        return !ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(elem, "hasAttribute",
                context, parentScope), ScriptRuntime.lastStoredScriptable(context), attrName, context, parentScope)) ? null
                : OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(elem, "getAttribute", context, parentScope),
                ScriptRuntime.lastStoredScriptable(context), attrName, context, parentScope);
    }

    /**
     * Builds the top-level script (id 0). TiScriptRunner starts from this one, and it creates the
     * function objects.
     */
    public MMJEdImportUtils() {
        _id = 0;
    }

    /**
     * Builds the function object for one id. Ids 2 to 8 each have their own init method; 1 and any
     * other value fall to the default.
     */
    public MMJEdImportUtils(Scriptable scope, Context context, int id) {
        _id = id;
        switch (id) {
            case 2:
                initImportDocument(context, scope);
                break;
            case 3:
                initUnitFunction(context, scope);
                break;
            case 4:
                initLoadUnitFile(context, scope);
                break;
            case 5:
                initGetFontFamilyIndex(context, scope);
                break;
            case 6:
                initLoadDocumentFile(context, scope);
                break;
            case 7:
                initLoadSheetFile(context, scope);
                break;
            case 8:
                initGetAttributeOrNull(context, scope);
                break;
            default:
                // Reached for id 1 and for any id that is not 2 to 8.
                initParameterlessFunction(context, scope);
                break;
        }
    }

    /**
     * Every init variant does the same thing. They are kept separate so each id has its own entry
     * point.
     */
    private final void initParameterlessFunction(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initImportDocument(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initUnitFunction(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initLoadUnitFile(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initGetFontFamilyIndex(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initLoadDocumentFile(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initLoadSheetFile(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initGetAttributeOrNull(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    /**
     * Entry point that runs the top-level script through the Titanium script runner.
     */
    public static void main(String[] args) {
        TiScriptRunner.main(new MMJEdImportUtils(), args);
    }

    // Dispatches to the compiled body of the script or of one of its functions, chosen by _id.
    @Override
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        Object result;
        // On the first entry into the script there is no top call yet. doTopCall sets one up and
        // calls back into this method, which then takes the else branch.
        if (!ScriptRuntime.hasTopCall(context)) {
            result = ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
        } else {
            // These cases must match the constructor's ids. Any id not listed here, including 0,
            // runs the top-level script body.
            switch (_id) {
                case 1:
                    result = callParameterlessFunction(this, context, scope, thisObj, args);
                    break;
                case 2:
                    result = callImportDocument(this, context, scope, thisObj, args);
                    break;
                case 3:
                    result = callUnitFunction(this, context, scope, thisObj, args);
                    break;
                case 4:
                    result = callLoadUnitFile(this, context, scope, thisObj, args);
                    break;
                case 5:
                    result = callGetFontFamilyIndex(this, context, scope, thisObj, args);
                    break;
                case 6:
                    result = callLoadDocumentFile(this, context, scope, thisObj, args);
                    break;
                case 7:
                    result = callLoadSheetFile(this, context, scope, thisObj, args);
                    break;
                case 8:
                    result = callGetAttributeOrNull(this, context, scope, thisObj, args);
                    break;
                default:
                    result = runScript(this, context, scope, thisObj, args);
                    break;
            }
        }
        return result;
    }

    @Override
    public final Object exec(Context context, Scriptable scope) {
        // Running as a script passes the scope as both scope and this, with no arguments.
        return call(context, scope, scope, null);
    }

    @Override
    public String getFunctionName() {
        // Every id reports an empty name, including the named functions.
        switch (_id) {
            default:
                return "";
        }
    }

    @Override
    public int getLanguageVersion() {
        // Zero means the default language version.
        return 0;
    }

    /**
     * The number of parameter and local-variable slots for each id. It must equal the count of
     * names getParamOrVarName gives for that id. For example, id 8 has 2 slots (elem and attrname)
     * and id 5 has 2 (fontFamily and jx).
     */
    @Override
    public int getParamAndVarCount() {
        // The default of 1 covers ids 0 and 3. Id 3 has one slot, named unit, and id 0 has one
        // slot, named MMJEdImportUtils.
        int count = 1;
        switch (_id) {
            case 1:
                count = 0;
                break;
            case 2:
                count = 29;
                break;
            case 4:
                count = 34;
                break;
            case 5:
                count = 2;
                break;
            case 6:
                count = 8;
                break;
            case 7:
                count = 40;
                break;
            case 8:
                count = 2;
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * The declared parameter count. Every id but 8 takes at most one argument, and id 8 takes two.
     * Ids 0, 1 and 3 report zero parameters.
     */
    @Override
    public int getParamCount() {
        int count = 0;
        switch (_id) {
            case 2:
                count = 1;
                break;
            case 4:
                count = 1;
                break;
            case 5:
                count = 1;
                break;
            case 6:
                count = 1;
                break;
            case 7:
                count = 1;
                break;
            case 8:
                count = 2;
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * No parameter or local of any id is const. The nested switches have no cases, so every index
     * falls through to false.
     */
    @Override
    public boolean getParamOrVarConst(int index) {
        switch (_id) {
            case 2:
                switch (index) {
                    default:
                        break;
                }
                break;
            case 4:
                switch (index) {
                    default:
                        break;
                }
                break;
            case 5:
                switch (index) {
                    default:
                        break;
                }
                break;
            case 6:
                switch (index) {
                    default:
                        break;
                }
                break;
            case 7:
                switch (index) {
                    default:
                        break;
                }
                break;
            case 8:
                switch (index) {
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Maps a slot index to its name. Index 0 is the first parameter and falls to each inner
     * default: url for id 2, file for ids 4, 6 and 7, fontFamily for id 5, elem for id 8. Indices
     * 1 and up are locals, in the order the engine allocates them. An index past the slot count
     * gets the same name as index 0, so callers must stay below getParamAndVarCount.
     */
    @Override
    public String getParamOrVarName(int index) {
        String name;
        switch (_id) {
            case 1:
                // Id 1 has no slots, so it has no name at any index.
                name = null;
                break;
            case 2:
                switch (index) {
                    case 1:
                        name = "importDir";
                        break;
                    case 2:
                        name = "inDir";
                        break;
                    case 3:
                        name = "workId";
                        break;
                    case 4:
                        name = "importUtil";
                        break;
                    case 5:
                        name = "resultCode";
                        break;
                    case 6:
                        name = "workFile";
                        break;
                    case 7:
                        name = "workDir";
                        break;
                    case 8:
                        name = "document";
                        break;
                    case 9:
                        name = "manifestFile";
                        break;
                    case 10:
                        name = "manifest";
                        break;
                    case 11:
                        name = "docId";
                        break;
                    case 12:
                        name = "meta";
                        break;
                    case 13:
                        name = "xmlfile";
                        break;
                    case 14:
                        name = "sheet";
                        break;
                    case 15:
                        name = "unitIdList";
                        break;
                    case 16:
                        name = "unitMap";
                        break;
                    case 17:
                        name = "isLoss";
                        break;
                    case 18:
                        name = "textUnitCnt";
                        break;
                    case 19:
                        name = "ix";
                        break;
                    case 20:
                        name = "saftyUnitId";
                        break;
                    case 21:
                        name = "unit";
                        break;
                    case 22:
                        name = "templates";
                        break;
                    case 23:
                        name = "templateIdx";
                        break;
                    case 24:
                        name = "fieldLayouts";
                        break;
                    case 25:
                        name = "fIdx";
                        break;
                    case 26:
                        name = "fieldLayout";
                        break;
                    case 27:
                        name = "uIdx";
                        break;
                    case 28:
                        name = "unitLayout";
                        break;
                    default:
                        name = "url";
                        break;
                }
                break;
            case 3:
                // Id 3 has one slot named unit for every index, yet it reports zero parameters, so
                // unit is a local.
                name = "unit";
                break;
            case 4:
                switch (index) {
                    case 1:
                        name = "dom";
                        break;
                    case 2:
                        name = "unit";
                        break;
                    case 3:
                        name = "root";
                        break;
                    case 4:
                        name = "nodeList";
                        break;
                    case 5:
                        name = "node";
                        break;
                    case 6:
                        name = "ix";
                        break;
                    case 7:
                        name = "iy";
                        break;
                    case 8:
                        name = "headElem";
                        break;
                    case 9:
                        name = "bodyElem";
                        break;
                    case 10:
                        name = "styleElem";
                        break;
                    case 11:
                        name = "style";
                        break;
                    case 12:
                        name = "type";
                        break;
                    case 13:
                        name = "content";
                        break;
                    case 14:
                        // This spelling is the script's own variable name. It must match exactly
                        // for lookups by name.
                        name = "fontDictionay";
                        break;
                    case 15:
                        // A local holding the nested function that id 5 runs, not a parameter.
                        name = "getFontFamilyIndex";
                        break;
                    case 16:
                        name = "paragraphs";
                        break;
                    case 17:
                        name = "paragraphNodeList";
                        break;
                    case 18:
                        name = "paragraphElem";
                        break;
                    case 19:
                        name = "paragraph";
                        break;
                    case 20:
                        name = "m_attr";
                        break;
                    case 21:
                        name = "last";
                        break;
                    case 22:
                        name = "indent";
                        break;
                    case 23:
                        name = "indents";
                        break;
                    case 24:
                        name = "textIndent";
                        break;
                    case 25:
                        name = "paddingLeft";
                        break;
                    case 26:
                        name = "paddingRight";
                        break;
                    case 27:
                        name = "richTextParts";
                        break;
                    case 28:
                        name = "richTextPart";
                        break;
                    case 29:
                        name = "richTextData";
                        break;
                    case 30:
                        name = "childNodeList";
                        break;
                    case 31:
                        name = "childNodeIndex";
                        break;
                    case 32:
                        name = "src";
                        break;
                    case 33:
                        name = "archive";
                        break;
                    default:
                        name = "file";
                        break;
                }
                break;
            case 5:
                switch (index) {
                    case 1:
                        name = "jx";
                        break;
                    default:
                        name = "fontFamily";
                        break;
                }
                break;
            case 6:
                switch (index) {
                    case 1:
                        name = "dom";
                        break;
                    case 2:
                        name = "result";
                        break;
                    case 3:
                        name = "root";
                        break;
                    case 4:
                        name = "nodeList";
                        break;
                    case 5:
                        name = "node";
                        break;
                    case 6:
                        name = "docElem";
                        break;
                    case 7:
                        name = "document";
                        break;
                    default:
                        name = "file";
                        break;
                }
                break;
            case 7:
                switch (index) {
                    case 1:
                        name = "dom";
                        break;
                    case 2:
                        name = "sheet";
                        break;
                    case 3:
                        name = "root";
                        break;
                    case 4:
                        name = "nodeList";
                        break;
                    case 5:
                        name = "node";
                        break;
                    case 6:
                        name = "ix";
                        break;
                    case 7:
                        name = "iy";
                        break;
                    case 8:
                        name = "headElem";
                        break;
                    case 9:
                        name = "styleElem";
                        break;
                    case 10:
                        name = "style";
                        break;
                    case 11:
                        name = "blob";
                        break;
                    case 12:
                        name = "printer";
                        break;
                    case 13:
                        name = "resizedImage";
                        break;
                    case 14:
                        name = "fieldsElem";
                        break;
                    case 15:
                        name = "fields";
                        break;
                    case 16:
                        name = "fieldElemMap";
                        break;
                    case 17:
                        name = "fieldElem";
                        break;
                    case 18:
                        name = "namesOfField";
                        break;
                    case 19:
                        name = "field";
                        break;
                    case 20:
                        name = "editorStatus";
                        break;
                    case 21:
                        name = "unitTemplates";
                        break;
                    case 22:
                        name = "unitTemplatesElem";
                        break;
                    case 23:
                        name = "unitTemplateElem";
                        break;
                    case 24:
                        name = "unitTemplate";
                        break;
                    case 25:
                        name = "bodyElem";
                        break;
                    case 26:
                        name = "layout";
                        break;
                    case 27:
                        name = "fieldLayoutElemMap";
                        break;
                    case 28:
                        name = "fieldLayoutElem";
                        break;
                    case 29:
                        name = "namesOfFieldLayout";
                        break;
                    case 30:
                        name = "unitLayouts";
                        break;
                    case 31:
                        name = "unitLayout";
                        break;
                    case 32:
                        name = "alignments";
                        break;
                    case 33:
                        name = "alignmentNodeList";
                        break;
                    case 34:
                        name = "namesOfAlignmentUnit";
                        break;
                    case 35:
                        name = "alignmentElem";
                        break;
                    case 36:
                        name = "alignmentUnitElemMap";
                        break;
                    case 37:
                        name = "alignmentUnitElem";
                        break;
                    case 38:
                        name = "alignmentUnits";
                        break;
                    case 39:
                        name = "unitId";
                        break;
                    default:
                        name = "file";
                        break;
                }
                break;
            case 8:
                switch (index) {
                    case 1:
                        name = "attrname";
                        break;
                    default:
                        name = "elem";
                        break;
                }
                break;
            default:
                // The top-level script's one slot carries the script's own name.
                name = "MMJEdImportUtils";
                break;
        }
        return name;
    }
}
