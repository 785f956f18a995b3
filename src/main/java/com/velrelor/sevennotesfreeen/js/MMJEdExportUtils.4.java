package com.velrelor.sevennotesfreeen.js;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Rhino function object that serializes editor units into mmj XML through a writer object supplied
 * by the script.
 */
public class MMJEdExportUtils extends NativeFunction implements Script {
    // Radix passed to Number.prototype.toString when building the indent attribute
    private static Integer decimalRadix = new Integer(10);

    /**
     * Writes one unit as an mmj "information-unit" element through the writer. The unit's "type"
     * selects the text, image or url layout, and any other type throws MMJEdInvalidDataError.
     * Elements are opened with writeStartElement and closed with writeEndElement, which takes no
     * name, so every start call must be matched by exactly one end call on each path or later
     * elements nest in the wrong place. The function always returns undefined.
     */
    private static Object writeUnit(final MMJEdExportUtils obj, Context cx, Scriptable thisObj, Scriptable arguments, Object[] args) {
        Scriptable scope = obj.getParentScope();
            // Pads the argument array to two entries, so args[0] and args[1] can always be read. A
            // missing unit or writer arrives as undefined rather than causing an index error.
            if(args.length < 2) args = ScriptRuntime.padArguments(args, 2); // length 2
            Object unit = args[0];
            Object writer = args[1];
            Object unitType;
            Object value;
            Object style;
            // The type is compared with loose JavaScript equality against constants read from the
            // MMJEdExportUtils object in scope. The constants are looked up again on every call.
            if (ScriptRuntime.eq((unitType = ScriptRuntime.getObjectProp(unit, "type", cx, scope)), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_TYPE_TEXT", cx, scope))) {
                // getPropFunctionAndThis stores the receiver, and lastStoredScriptable reads it
                // back. The read must come straight after the lookup, before any other lookup in
                // the argument list replaces the stored value. Otherwise the writer method runs
                // with the wrong this.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "information-unit", "mmj", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-name", ScriptRuntime.getObjectProp(unit, "productName", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-version", ScriptRuntime.getObjectProp(unit, "productVersion", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "type", "text", cx, scope);
                // Three arguments go to writeAttrbute here: the prefix, the namespace URI, then
                // "xmlns". This differs from the two-argument calls above, so keep that order.
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{"mmj", "http://xmlns.notes-vendor.example/7notes/document/1.0", "xmlns"}, cx, scope);
                Object content = ScriptRuntime.getObjectProp(unit, "content", cx, scope);
                // Both null and undefined content count as missing. By this point the
                // information-unit start element and its attributes have already been written when
                // the error is thrown.
                if (content == null || content == Undefined.instance) {
                    Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "MMJEdInvalidDataError"), cx, scope, new Object[]{"The content of unit is not found."});
                    throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 308);
                }

                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "head", "mmj", cx, scope);
                Object attr;
                Object fontFamilies;
                // fontFamilies stays null when the content has no m_fontDictionary. Every later
                // font-family lookup, at head and character level, is then skipped.
                if ((attr = ScriptRuntime.getObjectProp(content, "m_fontDictionary", cx, scope)) != null && attr != Undefined.instance) {
                    fontFamilies = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(content, "m_fontDictionary", cx, scope), "m_fontFamilyName", cx, scope);
                } else {
                    fontFamilies = null;
                }

                if ((attr = ScriptRuntime.getObjectProp(content, "m_attr", cx, scope)) != null && attr != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "style", "mmj", cx, scope);
                    // The head font-family element needs both a family-name-index and a font list.
                    // Either one on its own writes nothing.
                    if ((value = ScriptRuntime.getObjectElem(attr, "family-name-index", cx, scope)) != null && value != Undefined.instance) {
                        if (fontFamilies != null && fontFamilies != Undefined.instance) {
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-family", "mmj", cx, scope);
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", ScriptRuntime.getObjectElem(fontFamilies, ScriptRuntime.getObjectElem(attr, "family-name-index", cx, scope), cx, scope), cx, scope);
                            OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                        }
                    }

                    if ((value = ScriptRuntime.getObjectElem(attr, "font-size", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-size", "mmj", cx, scope);
                        // Font sizes are written with UNIT_PX, while padding and line height use
                        // UNIT_EM.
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

                    // The padding element is written when any one of the four sides is set. All
                    // four attributes are then written, and sides that are not set are passed to
                    // the converter as undefined. The attribute order is left, top, right, bottom.
                    if ((value = ScriptRuntime.getObjectElem(attr, "padding-top", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(attr, "padding-left", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(attr, "padding-bottom", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectElem(attr, "padding-right", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "padding", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-left", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-top", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-right", cx, scope), cx, scope), cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectElem(attr, "padding-bottom", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    if ((value = ScriptRuntime.getObjectProp(attr, "lineHeight", cx, scope)) != null && value != Undefined.instance) {
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "line-height", "mmj", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), ScriptRuntime.getObjectProp(attr, "lineHeight", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    // When a ruled-line color or width is present, only the style attribute is
                    // written. Color and width never appear in the output.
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
                        // The repeat flag is written as a boolean string through
                        // convertNumberToBooleanString.
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(attr, "backgroundImageRepeat", cx, scope), cx, scope), cx, scope);
                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                    }

                    // This closes the style element. It is reached only when m_attr exists,
                    // matching the start call above.
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                // This closes head. It is written on every text path, even when there is no style
                // element.
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "body", "mmj", cx, scope);
                Object paragraphs;
                if ((paragraphs = ScriptRuntime.getObjectProp(content, "m_paragraphs", cx, scope)) != null && paragraphs != Undefined.instance) {
                    Object paraIndex = OptRuntime.zeroObj;

                    // The array length is read again on each pass, and the index is a boxed double
                    // incremented by 1.0. An absent m_paragraphs gives an empty body element
                    // instead of an error.
                    while(ScriptRuntime.cmp_LT(paraIndex, ScriptRuntime.getObjectProp(paragraphs, "length", cx, scope))) {
                        Object paraData = ScriptRuntime.getObjectElem(paragraphs, paraIndex, cx, scope);
                        // The writer's indent setting is saved before the paragraph opens. It is
                        // then switched off, so the paragraph's inline text and char-format
                        // children are written without added whitespace.
                        Object savedIndent = ScriptRuntime.getObjectProp(writer, "indent", cx, scope);
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "p", "mmj", cx, scope);
                        ScriptRuntime.setObjectProp(writer, "indent", Boolean.FALSE, cx);
                        Object paraAttr;
                        if ((paraAttr = ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope)) != null && paraAttr != Undefined.instance) {
                            // align is written whenever paragraph attributes exist, even if
                            // text-align is undefined.
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "align", ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "text-align", cx, scope), cx, scope);
                            Object textIndent = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "text-indent", cx, scope);
                            Object paddingLeft = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "padding-left", cx, scope);
                            Object paddingRight = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(paraData, "m_attr", cx, scope), "padding-right", cx, scope);
                            // Accumulates the left padding into the script-level textIndent variable
                            if (paddingLeft != null && paddingLeft != Undefined.instance) {
                                // The variable is looked up by name in scope. If it is unset, it
                                // takes paddingLeft. Otherwise the value is combined with
                                // JavaScript "+", which concatenates instead of adding if either
                                // side is a string.
                                if ((value = ScriptRuntime.name(cx, scope, "textIndent")) == null || value == Undefined.instance) {
                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "textIndent"), paddingLeft, cx, scope, "textIndent");
                                } else {
                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "textIndent"), ScriptRuntime.add(ScriptRuntime.name(cx, scope, "textIndent"), paddingLeft, cx), cx, scope, "textIndent");
                                }
                            }

                            Object indent;
                            // The indent value is null only when all three values are null or
                            // undefined. The indent attribute is still written in that case, with
                            // null as its value.
                            if ((textIndent == null || textIndent == Undefined.instance) && (paddingLeft == null || paddingLeft == Undefined.instance) && (paddingRight == null || paddingRight == Undefined.instance)) {
                                indent = null;
                            } else {
                                // The indent string is built as
                                // "textIndent;paddingLeft;paddingRight". Each present value goes
                                // through toString(10) followed by UNIT_EM, and each absent value
                                // becomes an empty slot. With a unit U, textIndent 1 and
                                // paddingLeft 2 with no right padding give "1U;2U;". Right padding
                                // 3 alone gives ";;3U".
                                indent = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.toBoolean(textIndent != null && textIndent != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) ? ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(textIndent, "toString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), decimalRadix, cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), cx) : "", ";"), ScriptRuntime.toBoolean(paddingLeft != null && paddingLeft != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) ? ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(paddingLeft, "toString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), decimalRadix, cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), cx) : "", cx), ";"), ScriptRuntime.toBoolean(paddingRight != null && paddingRight != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) ? ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(paddingRight, "toString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), decimalRadix, cx, scope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_EM", cx, scope), cx) : "", cx);
                            }

                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "indent", indent, cx, scope);
                        }

                        Object richTextParts;
                        if ((richTextParts = ScriptRuntime.getObjectProp(paraData, "m_richTextParts", cx, scope)) != null && richTextParts != Undefined.instance) {
                            Object partIndex = OptRuntime.zeroObj;

                            while(ScriptRuntime.cmp_LT(partIndex, ScriptRuntime.getObjectProp(richTextParts, "length", cx, scope))) {
                                Object partData = ScriptRuntime.getObjectElem(richTextParts, partIndex, cx, scope);
                                Object strokes;
                                Object textData;
                                Object textAttr;
                                Object characterAttr;
                                // A rich text part holding handwriting strokes is written as a
                                // stroke element, and any text it also carries is ignored. Only
                                // parts without strokes are checked for text runs.
                                if ((strokes = ScriptRuntime.getObjectProp(partData, "m_handwriteStrokes", cx, scope)) == null || strokes == Undefined.instance) {
                                    if ((textData = ScriptRuntime.getObjectProp(partData, "m_textWithAttr", cx, scope)) != null && textData != Undefined.instance) {
                                        Object textIndex = OptRuntime.zeroObj;

                                        // m_textWithAttr is fetched from the part again on every
                                        // pass instead of reusing textData, so the loop always
                                        // sees the part's current array.
                                        while(ScriptRuntime.cmp_LT(textIndex, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(partData, "m_textWithAttr", cx, scope), "length", cx, scope))) {
                                            textAttr = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(partData, "m_textWithAttr", cx, scope), textIndex, cx, scope);
                                            // A char-format wrapper is written only if the
                                            // character attributes exist and either italic loosely
                                            // equals 1 or hasValue reports one of the listed keys.
                                            // Otherwise the text is written bare. Adding a new
                                            // character attribute means adding its key to this
                                            // list, or it will not trigger the wrapper.
                                            if (ScriptRuntime.toBoolean((characterAttr = ScriptRuntime.getObjectProp(textAttr, "m_attr", cx, scope)) != null && characterAttr != Undefined.instance ? Boolean.TRUE : Boolean.FALSE) && (ScriptRuntime.eq(ScriptRuntime.getObjectProp(characterAttr, "italic", cx, scope), OptRuntime.oneObj) || ScriptRuntime.toBoolean(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "hasValue", cx, scope), ScriptRuntime.lastStoredScriptable(cx), characterAttr, OptRuntime.newArrayLiteral(new Object[]{"font-weight", "family-name-index", "font-size", "color", "underline", "line-through"}, null, 0, cx, scope), cx, scope)))) {
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "char-format", "mmj", cx, scope);
                                                if (fontFamilies != null && fontFamilies != Undefined.instance) {
                                                    // The family name is chosen by the character's
                                                    // family-name-index within the document's font list.
                                                    // Without a font dictionary, the font-family
                                                    // attribute is left out.
                                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-family", ScriptRuntime.getObjectElem(fontFamilies, ScriptRuntime.getObjectElem(characterAttr, "family-name-index", cx, scope), cx, scope), cx, scope);
                                                }

                                                // These attributes are written whenever the wrapper
                                                // is written, even when only italic triggered it.
                                                // Missing values are passed as they are to the
                                                // converters.
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-size", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectElem(characterAttr, "font-size", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-weight", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToFontWeight", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(characterAttr, "font-weight", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "underline", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(characterAttr, "underline", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "strikeout", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(characterAttr, "line-through", cx, scope), cx, scope), cx, scope);
                                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "color", ScriptRuntime.getObjectProp(characterAttr, "color", cx, scope), cx, scope);
                                                // font-style is written only for italic equal to 1.
                                                // Any other value emits no attribute, instead of
                                                // emitting a non-italic value.
                                                if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(characterAttr, "italic", cx, scope), OptRuntime.oneObj)) {
                                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "font-style", "italic", cx, scope);
                                                }

                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(textAttr, "m_text", cx, scope), cx, scope);
                                                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                                            } else {
                                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(writer, "writeText", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(textAttr, "m_text", cx, scope), cx, scope);
                                            }

                                            textIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(textIndex) + 1.0);
                                        }
                                    }
                                } else {
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "stroke", "mmj", cx, scope);
                                    // The strokes and their attributes are wrapped in one object
                                    // with exactly these two keys and serialized with
                                    // JSON.stringify. The src attribute is
                                    // STROKE_ARCHIVE_JSON_PREFIX followed by that JSON text.
                                    Object strokeJson = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "JSON"), "stringify", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"m_handwriteStrokes", "m_strokeAttributes"}, new Object[]{ScriptRuntime.getObjectProp(partData, "m_handwriteStrokes", cx, scope), ScriptRuntime.getObjectProp(partData, "m_strokeAttributes", cx, scope)}, new int[]{0, 0}, cx, scope), cx, scope);
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "src", ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "STROKE_ARCHIVE_JSON_PREFIX", cx, scope), strokeJson, cx), cx, scope);
                                    // render-strokes is passed through
                                    // convertNumberToBooleanString, the same converter used for
                                    // the other flag attributes.
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "render-strokes", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToBooleanString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(partData, "m_renderStrokes", cx, scope), cx, scope), cx, scope);
                                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                                }

                                partIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(partIndex) + 1.0);
                            }
                        }

                        OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                        // The saved indent is restored only after the paragraph's end element, so
                        // the closing tag is also written with indent off. A throw inside the
                        // paragraph leaves indent off.
                        ScriptRuntime.setObjectProp(writer, "indent", savedIndent, cx);
                        paraIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(paraIndex) + 1.0);
                    }
                }

                // These two calls close body, then information-unit, in the reverse order of
                // opening.
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
            } else if (ScriptRuntime.eq(unitType, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_TYPE_IMAGE", cx, scope))) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "information-unit", "mmj", cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-name", ScriptRuntime.getObjectProp(unit, "productName", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "product-version", ScriptRuntime.getObjectProp(unit, "productVersion", cx, scope), cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "type", "image", cx, scope);
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{"mmj", "http://xmlns.notes-vendor.example/7notes/document/1.0", "xmlns"}, cx, scope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "head", "mmj", cx, scope);
                // The scale is written through convertNumberToString, with no unit suffix.
                if ((value = ScriptRuntime.getObjectProp(unit, "scale", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "scale", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToString", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(unit, "scale", cx, scope), cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                // center-point is written if either coordinate is set. Both x and y are written in
                // UNIT_PX, and a missing one is passed to the converter as undefined.
                if ((value = ScriptRuntime.getObjectProp(unit, "centerX", cx, scope)) != null && value != Undefined.instance || (value = ScriptRuntime.getObjectProp(unit, "centerY", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "center-point", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "x", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectProp(unit, "centerX", cx, scope), cx, scope), cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "y", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_PX", cx, scope), ScriptRuntime.getObjectProp(unit, "centerY", cx, scope), cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                // Image and url units read their style from unit.style and use the same element
                // layout as the text head style. Unlike the text style, they have no font, line
                // height or ruled-line entries.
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
                // The image data is written as the src attribute and never as element text.
                // Without it, the body is empty.
                if ((value = ScriptRuntime.getObjectProp(unit, "imageData", cx, scope)) != null && value != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "image-data", "mmj", cx, scope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "src", ScriptRuntime.getObjectProp(unit, "imageData", cx, scope), cx, scope);
                    OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                }

                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
            } else {
                // Every type other than text and image must equal UNIT_TYPE_URL. Anything else
                // throws before any output is written for this unit.
                if (!ScriptRuntime.eq(unitType, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "MMJEdExportUtils"), "UNIT_TYPE_URL", cx, scope))) {
                    Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "MMJEdInvalidDataError"), cx, scope, new Object[]{"Unsupported unit type."});
                    throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MMJMiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 785);
                }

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
                // The URL is written as element text, not as an attribute. The url and image-data
                // elements are each optional and independent of each other.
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

                // These calls close body, then information-unit.
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
                OptRuntime.callProp0(writer, "writeEndElement", cx, scope);
            }

        return Undefined.instance;
    }
}
