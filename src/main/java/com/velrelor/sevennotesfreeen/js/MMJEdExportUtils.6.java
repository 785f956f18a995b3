package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

// Compiled export script; each instance stands for one of its functions, selected by id.
public class MMJEdExportUtils extends NativeFunction  implements Script
{
    private static Object yenOrSlashRegex;
    private static Object unsafeFileCharRegex;
    private static boolean regexInitDone;
    private Object[] regexes;

    // Removes characters that are not allowed in file names from the given name.
    private static Object sanitizeFileName(MMJEdExportUtils utils, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = utils.getParentScope();
        // With no arguments, padArguments supplies undefined as the first argument, so the
        // JavaScript replace call is attempted on undefined instead of an index error being raised
        // in Java. lastStoredScriptable must be read straight after getPropFunctionAndThis,
        // because it returns the this-object that call stored. Any runtime call placed between
        // them can overwrite it. Matches are replaced with the empty string, so they are removed
        // rather than substituted.
        return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis((args.length < 1 ? ScriptRuntime.padArguments(args, 1)
                : args)[0], "replace", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), utils.regexes[0],
                "", cx, parentScope);
    }

    // Deletes the export directory below the application data directory, if it exists.
    private static Object deleteExportDir(MMJEdExportUtils utils, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = utils.getParentScope();
        // EXPORT_DIR is looked up by name on the global MMJEdExportUtils object each time the
        // function runs. A change to that property takes effect on the next call without
        // rebuilding this function.
        Object exportDir = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                parentScope, "Titanium"), "Filesystem", cx, parentScope), "getFile", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope,
                "Titanium"), "Filesystem", cx, parentScope), "applicationDataDirectory", cx, parentScope),
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "MMJEdExportUtils"), "EXPORT_DIR",
                cx, parentScope), cx, parentScope);
        // Checking exists first means deleteDirectory is called only on a directory that is
        // present.
        if(ScriptRuntime.toBoolean(OptRuntime.callProp0(exportDir, "exists", cx, parentScope))) {
            // Passing true requests a recursive delete, so a non-empty export directory is removed
            // along with its contents.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(exportDir, "deleteDirectory", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), Boolean.TRUE, cx, parentScope);
        }
        // Always returns undefined, whether or not anything was deleted.
        return Undefined.instance;
    }

    /**
     * Instances made this way stand for the whole script. Instances for the inner functions are
     * built with the three-argument constructor.
     */
    public MMJEdExportUtils() {
        id = 0;
    }

    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJEdExportUtils(), args);
    }

    /**
     * Runs the top-level script with the scope as its this-object and null arguments. The instance
     * must have id 0 for call to reach runScript.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    public String getFunctionName()
    {
        String name;
        // Only id 4 has a name. Every other function, the top-level script included, reports the
        // empty name.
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
     * Index 0 of each multi-slot id falls to the default branch. For id 2 that is docId and for id
     * 6 it is unit.
     */
    public String getParamOrVarName(int index)
    {
        String varName;
        switch(id) {
        // Id 1 has no parameters or variables, so no name is returned.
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
     * Ids 1 and 9 land in the default branch and take no parameters.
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
     * The count covers parameters plus local variables. It is never smaller than getParamCount for
     * the same id; for example, id 6 has 2 parameters and 22 slots in all. getParamOrVarName is
     * expected to answer for each index below this count.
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
     * Every branch ends in the same break, so no parameter or variable is ever reported as const,
     * for any id or index.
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
     * Zero here means the default language version.
     */
    public int getLanguageVersion()
    {
        return 0;
    }

    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Object result;
        // The first entry into script code goes through doTopCall, which sets up the top-call
        // state and then calls back into this method. On that second pass hasTopCall is true and
        // the switch runs. Removing the check would run functions without that state.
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

        // Id 0, the value the no-argument constructor sets, and any unknown id fall here and run
        // the top-level script.
        default:
            result = runScript(this, cx, scope, thisObj, args);
            break;
        }

        return result;
    }

    /**
     * The id must be set before the switch, because call and the metadata getters dispatch on it
     * later. Ids that are not listed fall through to initScope1, which sets up the function
     * without any regexes.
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

    private final void initScope1(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * initScriptFunction runs before the pattern wrapping so that the function is bound to its
     * scope first.
     */
    private final void initScope8(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object[] regexArray = new Object[1];
        RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegexes(regExpProxy, cx);
        // Only id 8 fills regexes. sanitizeFileName reads regexes[0], so it works only on an
        // instance built with id 8.
        regexArray[0] = regExpProxy.wrapRegExp(cx, scope, unsafeFileCharRegex);
        regexes = regexArray;
    }

    private final void initScope2(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object[] regexArray = new Object[1];
        RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegexes(regExpProxy, cx);
        // For id 2 the single slot holds the yen-or-slash pattern, not the file name pattern. Code
        // that reads regexes[0] gets a different pattern depending on the id.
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
     * Called by each constructor path that needs a pattern, before reading the static fields.
     * Without it, wrapRegExp would receive a null pattern.
     */
    private static synchronized void initRegexes(RegExpProxy regExpProxy, Context cx)
    {
        // The guard plus the synchronized modifier make the two patterns compile once per class,
        // even when several instances initialise at the same time. Each instance then wraps the
        // shared compiled form in its own scope.
        if(!regexInitDone) {
            yenOrSlashRegex = regExpProxy.compileRegExp(cx, "\u00A5|\\/", "g");
            // Compiled with the global flag, so replace() acts on every match and not only the
            // first.
            unsafeFileCharRegex = regExpProxy.compileRegExp(cx, "[\\\\\\/\\*\\?:<>\\\"\\|#]", "g");
            regexInitDone = true;
        }
    }

    // Selects which script function this instance runs.
    private int id;
}
