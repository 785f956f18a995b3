/*
 * Installs nine helper functions as properties of an existing global MMJEdImportUtils object. Each
 * helper converts imported values: it strips units from numbers, parses plain numbers, maps
 * thumbnail type words and boolean strings, prefixes unit ids, maps font weights, or builds a list
 * of unique unit ids for a sheet. One class acts both as the top-level script (functionId 0) and
 * as every helper. The constructor uses functionId to choose which init to run, and call
 * dispatches on the same id to the matching static method. The unit-stripping regular expression
 * is compiled once per class and wrapped separately for each instance.
 */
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

public class MMJEdImportUtils2
    extends NativeFunction
    implements Script
{

    /**
     * Sets obj[propname] = value, but only when value is neither null nor undefined, so an
     * existing property survives a missing value. For example, setValueToProp(o, "w", undefined)
     * leaves o.w unchanged. It always returns undefined.
     */
    private static Object setValueToProp(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // padArguments fills missing arguments with undefined, so reading args[0] to args[2] below
        // cannot go out of bounds.
        if(args.length < 3)
            args = ScriptRuntime.padArguments(args, 3);
        Object obj = args[0];
        Object propname = args[1];
        Object value = args[2];
        if(value != null && value != Undefined.instance)
            ScriptRuntime.setObjectElem(obj, propname, value, context);
        return Undefined.instance;
    }

    /**
     * Evaluates Number(value.replace(/(px|mm|em)/g, "")). For example, "12px" becomes 12 and
     * "1.5em" becomes 1.5, but "10pt" becomes NaN because only px, mm and em are removed. A null
     * or undefined value returns null. value is expected to have a replace method, as a string
     * does.
     */
    private static Object convertStringToNumberWithoutUnit(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Helpers look up names in the scope they were created in, not in the caller's scope.
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object value = args[0];
        Object undefinedValue = Undefined.instance;
        if(value != null && value != Undefined.instance)
            return OptRuntime.wrapDouble(ScriptRuntime.toNumber(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(value, "replace", context, scope), ScriptRuntime.lastStoredScriptable(context), self.regExps[0], "", context, scope)));
        else
            return null;
    }

    /**
     * Each helper is a new instance whose functionId must match the case in call that runs it.
     * MMJEdImportUtils must already exist in scope, or the first name lookup throws. The object is
     * looked up again before each assignment, and the script's result is the value of the last
     * property set.
     */
    private static Object runScript(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        ScriptRuntime.initScript(self, thisObj, context, scope, false);
        Object importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        MMJEdImportUtils2 function = new MMJEdImportUtils2(scope, context, 1);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "setValueToProp", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 2);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertStringToNumberWithoutUnit", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 3);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertStringToNumber", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 4);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertThumbnailTypeStringToNumber", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 5);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertUnitIdToSafetyUnitId", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 6);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertBooleanStringToNumber", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 7);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertBooleanStringToBoolean", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 8);
        function.parentFunction = self;
        ScriptRuntime.setObjectProp(importUtils, "convertFontWeightToNumber", function, context);
        importUtils = ScriptRuntime.name(context, scope, "MMJEdImportUtils");
        function = new MMJEdImportUtils2(scope, context, 9);
        function.parentFunction = self;
        return ScriptRuntime.setObjectProp(importUtils, "getUnitIdList", function, context);
    }

    /**
     * Applies JavaScript ToNumber. For example, "42" gives 42, "" gives 0 and "12px" gives NaN. A
     * null or undefined value gives null.
     */
    private static Object convertStringToNumber(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object value = args[0];
        Object undefinedValue = Undefined.instance;
        if(value != null && value != Undefined.instance)
            return OptRuntime.wrapDouble(ScriptRuntime.toNumber(value));
        else
            return null;
    }

    /**
     * Maps "toppage" to 0 and "custom" to 1. Any other value, including null or undefined, leaves
     * result null. eq is loose equality, so a String object equal to either word also matches.
     */
    private static Object convertThumbnailTypeStringToNumber(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object value = args[0];
        Object undefinedValue = Undefined.instance;
        Double result = null;
        if(value != null && value != Undefined.instance)
            if(!ScriptRuntime.eq(value, "toppage"))
            {
                if(ScriptRuntime.eq(value, "custom"))
                    result = OptRuntime.oneObj;
            } else
            {
                result = OptRuntime.zeroObj;
            }
        return result;
    }

    /**
     * Adds the prefix "U" to the unit id as a string, so 15 becomes "U15" and "a1" becomes "Ua1".
     * A null or undefined id gives null.
     */
    private static Object convertUnitIdToSafetyUnitId(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object unitId = args[0];
        Object undefinedValue = Undefined.instance;
        if(unitId != null && unitId != Undefined.instance)
            return ScriptRuntime.add("U", unitId);
        else
            return null;
    }

    /**
     * Only a value loosely equal to "true" gives 1, and any other value that is not null gives 0.
     * For example, the boolean true gives 0, because true == "true" is false in JavaScript. A null
     * or undefined value gives null.
     */
    private static Object convertBooleanStringToNumber(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object value = args[0];
        Object undefinedValue = Undefined.instance;
        if(value != null && value != Undefined.instance)
        {
            if(!ScriptRuntime.eq(value, "true"))
                value = OptRuntime.zeroObj;
            else
                value = OptRuntime.oneObj;
            return value;
        } else
        {
            return null;
        }
    }

    /**
     * Uses the same test as convertBooleanStringToNumber but returns a Boolean: "true" gives TRUE,
     * "false" or "yes" gives FALSE, and null or undefined gives null.
     */
    private static Object convertBooleanStringToBoolean(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object value = args[0];
        Object undefinedValue = Undefined.instance;
        if(value != null && value != Undefined.instance)
            if(!ScriptRuntime.eq(value, "true"))
                value = Boolean.FALSE;
            else
                value = Boolean.TRUE;
        else
            value = null;
        return value;
    }

    /**
     * "bold" maps to FONT_WEIGHT_BOLD (700) and "normal" to FONT_WEIGHT_NORMAL (400). Anything
     * else goes through ToNumber, so "600" gives 600 and "bolder" gives NaN. A null or undefined
     * value gives null.
     */
    private static Object convertFontWeightToNumber(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object value = args[0];
        Object undefinedValue = Undefined.instance;
        if(value != null && value != Undefined.instance)
            if(!ScriptRuntime.eq(value, "bold"))
            {
                if(!ScriptRuntime.eq(value, "normal"))
                    value = OptRuntime.wrapDouble(ScriptRuntime.toNumber(value));
                else
                    value = FONT_WEIGHT_NORMAL;
            } else
            {
                value = FONT_WEIGHT_BOLD;
            }
        else
            value = null;
        return value;
    }

    /**
     * Collects each unitID from the first LAYOUT_ROW_COUNT (3) rows of sheet.layout in the order
     * found, then each templateUnitId from sheet.unitTemplates, and skips any id seen before. For
     * example, layout [[{unitID:"a"},{unitID:"b"}],[{unitID:"a"}],[]] with templates
     * [{templateUnitId:"c"},{templateUnitId:"b"}] gives ["a","b","c"]. sheet.layout needs at least
     * three rows, because reading length on a missing row throws.
     */
    private static Object getUnitIdList(MMJEdImportUtils2 self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object sheet = args[0];
        Object undefinedValue = Undefined.instance;
        Scriptable result = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, parentScope);
        // Remembers unit ids already pushed so that each appears once
        Scriptable checkMap = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, parentScope);
        Double layoutIndex = OptRuntime.zeroObj;
        // The counters stay boxed Doubles because cmp_LT compares objects. Each increment unboxes
        // the counter, adds 1 and boxes it again.
        for(; ScriptRuntime.cmp_LT(layoutIndex, LAYOUT_ROW_COUNT); layoutIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(layoutIndex) + 1.0D))
        {
            Object fieldLayout = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "layout", context, parentScope), layoutIndex, context, parentScope);
            Double unitIndex = OptRuntime.zeroObj;
            // The row's length is read again on every pass rather than cached.
            for(; ScriptRuntime.cmp_LT(unitIndex, ScriptRuntime.getObjectProp(fieldLayout, "length", context, parentScope)); unitIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(unitIndex) + 1.0D))
            {
                Object unitId = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(fieldLayout, unitIndex, context, parentScope), "unitID", context, parentScope);
                // checkMap keys are object property keys, which are strings, so the ids 1 and "1"
                // count as the same id.
                Object checked = ScriptRuntime.getObjectElem(checkMap, unitId, context, parentScope);
                if(checked == null || checked == Undefined.instance)
                {
                    ScriptRuntime.setObjectElem((Object) checkMap, unitId, Boolean.TRUE, context);
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(result, "push", context, parentScope), ScriptRuntime.lastStoredScriptable(context), unitId, context, parentScope);
                }
            }

        }

        // Template ids share checkMap with the layout ids, so a template whose unit is already in
        // the layout is not added again.
        Object unitTemplates = ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope);
        Double templateIndex = OptRuntime.zeroObj;
        for(; ScriptRuntime.cmp_LT(templateIndex, ScriptRuntime.getObjectProp(unitTemplates, "length", context, parentScope)); templateIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(templateIndex) + 1.0D))
        {
            Object templateUnitId = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(unitTemplates, templateIndex, context, parentScope), "templateUnitId", context, parentScope);
            Object checked = ScriptRuntime.getObjectElem(checkMap, templateUnitId, context, parentScope);
            if(checked == null || checked == Undefined.instance)
            {
                ScriptRuntime.setObjectElem((Object) checkMap, templateUnitId, Boolean.TRUE, context);
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(result, "push", context, parentScope), ScriptRuntime.lastStoredScriptable(context), templateUnitId, context, parentScope);
            }
        }

        // The result is a JavaScript array, empty when the layout rows and the template list hold
        // no ids.
        return result;
    }

    /**
     * Each init method calls initScriptFunction to set up this instance's function data for its
     * scope. Only the functionId 2 init adds anything more.
     */
    private final void initRunScript(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    /**
     * Gets the class-wide compiled pattern, wraps it as a RegExp object in this instance's scope
     * and stores it as regExps[0] for convertStringToNumberWithoutUnit.
     */
    private final void initConvertStringToNumberWithoutUnit(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
        Object wrappedRegExps[] = new Object[1];
        RegExpProxy regexpproxy = ScriptRuntime.checkRegExpProxy(context);
        initRegExp(regexpproxy, context);
        wrappedRegExps[0] = regexpproxy.wrapRegExp(context, scope, regExpCompiled);
        regExps = wrappedRegExps;
    }

    private final void initConvertStringToNumber(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initConvertThumbnailTypeStringToNumber(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initConvertUnitIdToSafetyUnitId(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initConvertBooleanStringToNumber(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initConvertBooleanStringToBoolean(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initConvertFontWeightToNumber(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initGetUnitIdList(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    /**
     * The synchronized flag check makes compileRegExp run once per class even when several threads
     * construct instances. Later instances reuse the compiled form. The g flag makes replace
     * remove every px, mm or em, not just the first.
     */
    private static synchronized void initRegExp(RegExpProxy regexpproxy, Context context)
    {
        if(!regExpInitDone)
        {
            regExpCompiled = regexpproxy.compileRegExp(context, "(px|mm|em)", "g");
            regExpInitDone = true;
        }
    }

    public static void main(String args[])
    {
        TiScriptRunner.main(new MMJEdImportUtils2(), args);
    }

    public MMJEdImportUtils2()
    {
        functionId = 0;
    }

    /**
     * Ids 2 to 9 run their matching init. Any other id, including 1 for setValueToProp and 0 for
     * the script, falls to initRunScript, which does the same setup as the plain helper inits.
     */
    public MMJEdImportUtils2(Scriptable scope, Context context, int i)
    {
        functionId = i;
        switch(functionId)
        {
        case 9:
            initGetUnitIdList(context, scope);
            return;

        case 8:
            initConvertFontWeightToNumber(context, scope);
            return;

        case 7:
            initConvertBooleanStringToBoolean(context, scope);
            return;

        case 6:
            initConvertBooleanStringToNumber(context, scope);
            return;

        case 5:
            initConvertUnitIdToSafetyUnitId(context, scope);
            return;

        case 4:
            initConvertThumbnailTypeStringToNumber(context, scope);
            return;

        case 3:
            initConvertStringToNumber(context, scope);
            return;

        case 2:
            initConvertStringToNumberWithoutUnit(context, scope);
            return;

        default:
            initRunScript(context, scope);
            break;
        }
    }

    // Each instance runs the JS function chosen by functionId; 0 runs the top-level script
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        if(!ScriptRuntime.hasTopCall(context))
            return ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
        // Ids 1 to 9 go to their helper, and any other id, such as 0, runs the top-level script.
        switch(functionId)
        {
        case 9:
            return getUnitIdList(this, context, scope, thisObj, args);

        case 8:
            return convertFontWeightToNumber(this, context, scope, thisObj, args);

        case 7:
            return convertBooleanStringToBoolean(this, context, scope, thisObj, args);

        case 6:
            return convertBooleanStringToNumber(this, context, scope, thisObj, args);

        case 5:
            return convertUnitIdToSafetyUnitId(this, context, scope, thisObj, args);

        case 4:
            return convertThumbnailTypeStringToNumber(this, context, scope, thisObj, args);

        case 3:
            return convertStringToNumber(this, context, scope, thisObj, args);

        case 2:
            return convertStringToNumberWithoutUnit(this, context, scope, thisObj, args);

        case 1:
            return setValueToProp(this, context, scope, thisObj, args);
        }
        return runScript(this, context, scope, thisObj, args);
    }

    public final Object exec(Context context, Scriptable scope)
    {
        // The scope serves as both the scope and this, with null args. This works because
        // runScript never reads args.
        return call(context, scope, scope, null);
    }

    public String getFunctionName()
    {
        return "";
    }

    public int getLanguageVersion()
    {
        return 0;
    }

    /**
     * These counts must agree with getParamOrVarName. Id 9 has sheet plus seven locals, giving 8.
     * Ids 2 to 8 have one parameter plus result, giving 2. Id 1 has its three parameters, and the
     * script has none.
     */
    public int getParamAndVarCount()
    {
        switch(functionId)
        {
        case 9:
            return 8;

        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            return 2;

        case 1:
            return 3;
        }
        return 0;
    }

    /**
     * Id 1 takes three parameters, ids 2 to 9 take one, and the script takes none.
     */
    public int getParamCount()
    {
        switch(functionId)
        {
        case 9:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            return 1;

        case 1:
            return 3;
        }
        return 0;
    }

    /**
     * Index 0, like any index not listed, gives the function's first parameter name. Ids outside 1
     * to 9, such as the script, give null.
     */
    public String getParamOrVarName(int i)
    {
        switch(functionId)
        {
        case 9:
            switch(i)
            {
            case 1:
                return "result";

            case 2:
                return "ix";

            case 3:
                return "iy";

            case 4:
                return "unitId";

            case 5:
                return "checkMap";

            case 6:
                return "fieldLayout";

            case 7:
                return "unitTemplates";
            }
            return "sheet";

        case 8:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "value";

        case 7:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "value";

        case 6:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "value";

        case 5:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "unitId";

        case 4:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "value";

        case 3:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "value";

        case 2:
            switch(i)
            {
            case 1:
                return "result";
            }
            return "value";

        case 1:
            switch(i)
            {
            case 1:
                return "propname";

            case 2:
                return "value";
            }
            return "obj";
        }
        return null;
    }

    /**
     * Every case returns false, so no parameter or variable of any helper or of the script is
     * reported as const.
     */
    public boolean getParamOrVarConst(int i)
    {
        switch(functionId)
        {
        default:
            break;

        case 9:
            switch(i)
            {
            }
            break;

        case 8:
            switch(i)
            {
            }
            break;

        case 7:
            switch(i)
            {
            }
            break;

        case 6:
            switch(i)
            {
            }
            break;

        case 5:
            switch(i)
            {
            }
            break;

        case 4:
            switch(i)
            {
            }
            break;

        case 3:
            switch(i)
            {
            }
            break;

        case 2:
            switch(i)
            {
            }
            break;

        case 1:
            switch(i)
            {
            }
            break;
        }
        return false;
    }

    /**
     * Set by runScript on each helper to point back at the script instance that created it.
     */
    private MMJEdImportUtils2 parentFunction;
    /**
     * Filled only for functionId 2, and holds the wrapped unit-stripping RegExp.
     */
    private Object regExps[];
    private int functionId;
    /**
     * Shared by all instances and guarded by regExpInitDone inside the synchronized initRegExp.
     */
    private static Object regExpCompiled;
    private static boolean regExpInitDone;
    private static Integer FONT_WEIGHT_BOLD;
    private static Integer FONT_WEIGHT_NORMAL;
    /**
     * getUnitIdList scans only this many leading rows of sheet.layout.
     */
    private static Integer LAYOUT_ROW_COUNT;

    /**
     * Sets the constants before any instance exists. regExpInitDone starts false, so the first
     * functionId 2 instance compiles the pattern.
     */
    static 
    {
        regExpInitDone = false;
        FONT_WEIGHT_BOLD = new Integer(0x2bc);
        FONT_WEIGHT_NORMAL = new Integer(0x190);
        LAYOUT_ROW_COUNT = new Integer(3);
    }
}
