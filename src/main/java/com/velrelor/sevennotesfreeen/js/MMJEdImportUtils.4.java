package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdImportUtils extends NativeFunction implements Script {
    /**
     * A boxed 2, used as the array index of the third indent part.
     */
    private static Integer integerTwo = new Integer(2);
    /**
     * A boxed 3, used to compare against the number of indent parts.
     */
    private static Integer integerThree = new Integer(3);
    private MMJEdImportUtils directCallParent;

    /*
     * Reads the unit file, parses its XML and builds the unit object for a text, image or url unit.
     * Returns null for any other unit type.
     */
    private static Object parseUnitFile(MMJEdImportUtils utils, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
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
                // The nested function shares the same directCallParent as this function, so its
                // direct calls resolve the same way.
                fontFamilyIndexFunction.directCallParent = utils.directCallParent;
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
}
