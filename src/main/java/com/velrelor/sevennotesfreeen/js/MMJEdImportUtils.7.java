package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * A compiled Rhino script: one class stands for the top-level script and each of its nested
 * functions, told apart by _id. The top-level script is id 0, and ids 1 to 8 are its functions.
 * Every per-id switch below must agree on the same numbering.
 */
public class MMJEdImportUtils extends NativeFunction implements Script {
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
