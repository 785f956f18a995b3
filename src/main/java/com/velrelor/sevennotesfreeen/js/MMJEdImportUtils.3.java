package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdImportUtils extends NativeFunction implements Script {

    // Builds an empty text unit tagged with the current product name and version.
    private static Object buildProductInfo(MMJEdImportUtils function, Context context, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        // All global names here (MMJCmVersion, MMJEdExportUtils) resolve against the function's
        // parent scope, not the caller's scope or thisObj, so the same globals are used wherever
        // it is invoked.
        Scriptable localScriptable = function.getParentScope();
        // Unused; the arguments and thisObj are ignored, so the result never depends on call
        // input.
        Object localObject1 = Undefined.instance;
        // Starts from an empty literal and adds properties one by one; each setObjectProp
        // evaluates its lookup immediately, so a missing MMJCmVersion or MMJEdExportUtils global
        // throws here before the object is returned.
        Scriptable localScriptable1 = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
                new int[0], context, localScriptable);
        ScriptRuntime.setObjectProp((Object) localScriptable1, "productName",
                OptRuntime.callProp0(ScriptRuntime.name(context, localScriptable, "MMJCmVersion"), "getProductName",
                context, localScriptable), context);
        // The version is stored as a string via toString, so consumers see text rather than
        // whatever type PRODUCT_VERSION_CURRENT holds.
        ScriptRuntime.setObjectProp((Object) localScriptable1, "productVersion",
                OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, localScriptable,
                "MMJCmVersion"), "PRODUCT_VERSION_CURRENT", context, localScriptable), "toString", context,
                localScriptable), context);
        ScriptRuntime.setObjectProp((Object) localScriptable1, "type",
                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, localScriptable, "MMJEdExportUtils"),
                "UNIT_TYPE_TEXT", context, localScriptable), context);
        // content: one empty paragraph, empty attributes and an empty font dictionary
        ScriptRuntime.setObjectProp((Object) localScriptable1, "content",
                (Object) ScriptRuntime.newObjectLiteral(new Object[]{"m_paragraphs", "m_attr", "m_fontDictionary"},
                new Object[]{OptRuntime.newArrayLiteral(new Object[]{ScriptRuntime.newObjectLiteral(new Object[]{"m_attr",
                "m_richTextParts"},
                new Object[]{ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
                new int[0], context, localScriptable),
                OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, localScriptable)}, new int[]{0, 0},
                context, localScriptable)}, null, 0, context, localScriptable),
                ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context,
                localScriptable),
                ScriptRuntime.newObjectLiteral(new Object[]{"m_fontFamilyName"},
                new Object[]{OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, localScriptable)},
                new int[]{0}, context, localScriptable)}, new int[]{0, 0, 0}, context, localScriptable), context);
        // Returns a new object on every call, so callers may modify it without affecting later
        // results.
        return localScriptable1;
    }
}
