package com.velrelor.sevennotesfreeen.js;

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
 * Rhino-compiled form of a script function that downloads a compressed document, unpacks it into a
 * per-import work directory, and converts its manifest, sheet and unit XML files into one
 * JSON-like document. Every outcome is returned as an object whose resultCode is one of the
 * MMJEdImportUtils.RESULT_CODE_* values. Script variables (importDir, workFile, unit and so on)
 * live in the activation scope and are read back by name, so renaming one means changing every
 * bind, setName and name call that uses it.
 */
public class MMJEdImportUtils extends NativeFunction implements Script {

    /**
     * Runs the import for the "url" argument and returns { resultCode } or { resultCode, data }.
     * It only returns a result or propagates a Throwable after the per-import work file and work
     * directory have been removed, unless the download itself failed. The shared import and in
     * directories are never removed.
     */
    private static Object importDocument(MMJEdImportUtils function, Context cx, Scriptable p, Scriptable scope,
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
            Object[] d = ScriptRuntime.emptyArgs;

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
                        activation, d), "getTime", cx, activation)), cx, activation, "workId");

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
                                                ScriptRuntime.newObjectLiteral(d, d, new int[0], cx, activation),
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
                                                    ScriptRuntime.newObjectLiteral(d, d, new int[0], cx, activation),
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
                                            activation, "MMJEdImportUtils"), "RESULT_CODE_FAIL_CHECK_SUM", cx,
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
}
