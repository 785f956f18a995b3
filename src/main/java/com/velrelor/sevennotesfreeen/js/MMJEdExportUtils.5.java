package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdExportUtils extends NativeFunction implements Script {
    // Number of sheet fields: left, main and right.
    private static Integer FIELD_COUNT = new Integer(3);

    // Writes the given sheet as an mmj:sheet element through the given XML writer.
    private static Object writeSheet(MMJEdExportUtils exportUtils, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = exportUtils.getParentScope();
        // Missing arguments are padded to undefined so that args[0] and args[1] can be read
        // without an index error. A missing writer then fails on the first property lookup rather
        // than here.
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }

        Object sheet = args[0];
        Object writer = args[1];
        Object undefinedValue = Undefined.instance;
        // Each writer call looks up the function and its this value together. lastStoredScriptable
        // must be read immediately after getPropFunctionAndThis, before any other lookup, or the
        // method would be called with the wrong this.
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "sheet", "mmj", context, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "product-name", ScriptRuntime.getObjectProp(sheet, "productName", context, parentScope), context, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "product-version", ScriptRuntime.getObjectProp(sheet, "productVersion", context, parentScope), context, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "type", ScriptRuntime.getObjectProp(sheet, "type", context, parentScope), context, parentScope);
        // The call passes three arguments, the prefix, the namespace URI and "xmlns", so it uses
        // callN instead of call2. This declares the mmj prefix that every element name below uses.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), new Object[]{"mmj", "http://xmlns.vendor.example/7notes/document/1.0", "xmlns"}, context, parentScope);
        // Only the vertical-three-fields layout is supported. The check comes after the sheet
        // start tag and its attributes have been written, so on failure the writer holds an
        // unclosed sheet element. The three-entry name arrays and FIELD_COUNT further down depend
        // on this type.
        if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(sheet, "type", context, parentScope), "vertical-three-fields")) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"Unsupported sheet type."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 805);
        }
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "head", "mmj", context, parentScope);
        // When style is absent, the whole style block is skipped and head goes straight on to the
        // fields.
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
                // Font size is written in pixels through convertNumberToStringWithUnit. The unit
                // constant is read from the global MMJEdExportUtils object on every call, not from
                // a Java field.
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
            // The paper-size element is written when either dimension is set, and it always
            // carries both width and height. A missing dimension is still passed to
            // convertNumberToStringWithUnit, so that helper must accept null or undefined. For
            // example, paperWidth 210 with no paperHeight still writes a height attribute.
            writePaperSize: {
                if (paperWidth == null || paperWidth == Undefined.instance) {
                    Object paperHeight = ScriptRuntime.getObjectProp(sheetStyle, "paperHeight", context, parentScope);
                    if (paperHeight == null || paperHeight == Undefined.instance) {
                        break writePaperSize;
                    }
                }
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "paper-size", "mmj", context, parentScope);
                // Paper width and height are written in millimetres.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "width", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "paperWidth", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "height", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "paperHeight", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object marginLeft = ScriptRuntime.getObjectProp(sheetStyle, "marginLeft", context, parentScope);
            // The margin element follows the same any-of rule: if one of the four margins is set,
            // all four attributes are written in millimetres, and unset sides go through the
            // converter as null or undefined.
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
                // Margins are written in millimetres.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginLeft", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginTop", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginRight", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_MM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "marginBottom", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object paddingLeft = ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-left", context, parentScope);
            // The unit padding keys are hyphenated, so they are read with getObjectElem rather
            // than getObjectProp. As with margins, one set side writes all four sides, here in em.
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
                // Unit padding is written in em, unlike the margins above.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "left", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-left", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "top", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-top", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "right", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-right", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "bottom", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectElem(sheetStyle, "unit-padding-bottom", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object lineHeight = ScriptRuntime.getObjectProp(sheetStyle, "lineHeight", context, parentScope);
            if (lineHeight != null && lineHeight != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "line-height", "mmj", context, parentScope);
                // Line height is written in em.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_EM", context, parentScope), ScriptRuntime.getObjectProp(sheetStyle, "lineHeight", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            // The ruled line element carries only its style, but is written when any ruled line property is set.
            Object ruledLineColor = ScriptRuntime.getObjectProp(sheetStyle, "ruledLineColor", context, parentScope);
            // A ruled-line element is written when any one of ruledLineColor, ruledLineWidth or
            // ruledLineStyle is set, but the element carries only the style attribute, so color
            // and width decide only whether the element appears. If only color or width is set,
            // the style attribute is written with whatever ruledLineStyle holds, which may be
            // undefined.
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

            // The unit-background-color and unit-border-style keys are hyphenated, so they are
            // read by element access. Their values are written as they are, without conversion.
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

            Object backgroundImageRepeat = ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageRepeat", context, parentScope);
            if (backgroundImageRepeat != null && backgroundImageRepeat != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "background-image-repeat", "mmj", context, parentScope);
                // The repeat and resize flags go through convertNumberToBooleanString, so numeric
                // flags become boolean text.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageRepeat", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }

            Object backgroundImageResize = ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageResize", context, parentScope);
            if (backgroundImageResize != null && backgroundImageResize != Undefined.instance) {
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "background-image-resize", "mmj", context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheetStyle, "backgroundImageResize", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }
            // This closes the style element. It sits inside the style branch, so a sheet with no
            // style writes no style element at all.
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object fields = ScriptRuntime.getObjectProp(sheet, "fields", context, parentScope);
        // The fields array must have exactly FIELD_COUNT entries. ScriptRuntime.eq uses JavaScript
        // loose equality, so a length of 3 matches the boxed Integer 3. Fewer or more fields abort
        // the export before any fields element has been opened.
        if (fields == null || fields == Undefined.instance || !ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheet, "fields", context, parentScope), "length", context, parentScope), FIELD_COUNT)) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The fields of sheet is invalid."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 981);
        }
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "fields", "mmj", context, parentScope);
        // The position in this array is the field position: index 0 is left, 1 is main and 2 is
        // right. It must stay in step with the order of sheet.fields and FIELD_COUNT.
        Scriptable fieldNames = OptRuntime.newArrayLiteral(new Object[]{"left", "main", "right"}, null, 0, context, parentScope);
        // The index is kept as a boxed JavaScript number and compared with cmp_LT, so it runs 0, 1
        // and 2 against FIELD_COUNT 3.
        for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, FIELD_COUNT); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
            Object field = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "fields", context, parentScope), index, context, parentScope);
            // A hole or null entry inside a correctly sized fields array is also rejected. By this
            // point the fields start tag has already been written, so the writer is left with open
            // elements when the error is thrown.
            if (field == null || field == Undefined.instance) {
                Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The fields of sheet is invalid."});
                throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 993);
            }
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "name", ScriptRuntime.getObjectElem(fieldNames, index, context, parentScope), context, parentScope);
            // Field width is written in pixels and hidden as a boolean string through
            // convertNumberToBooleanString, so a numeric 0 or 1 becomes its text form.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "width", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(field, "width", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "hidden", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(field, "hidden", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);

        Object header = ScriptRuntime.getObjectProp(sheet, "header", context, parentScope);
        // Header and footer are written as element text through writeText, not as attributes. They
        // are written only when present.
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
        // The thumbnail element is written if any of type, scroll-x, scroll-y or scale is present,
        // and all four attributes are then written. The converters therefore see null or undefined
        // for the fields that are absent.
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
            // The thumbnail type is mapped to text by convertNumberToThumbnailTypeString. Scroll
            // and scale values are written without a unit.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "type", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToThumbnailTypeString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailType", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scroll-x", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailScrollX", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scroll-y", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailScrollY", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scale", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(sheet, "thumbnailScale", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        // editorStatus is required, unlike most sheet properties. It is checked only after the
        // fields, header, footer and thumbnail have been written, so a failure leaves a partly
        // written head.
        Object editorStatus = ScriptRuntime.getObjectProp(sheet, "editorStatus", context, parentScope);
        if (editorStatus == null || editorStatus == Undefined.instance) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The editorStatus of sheet is not found."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 1053);
        }
        Object scale = ScriptRuntime.getObjectProp(editorStatus, "scale", context, parentScope);
        // The scale value is written without a unit, while the scroll coordinates below are
        // written in pixels.
        if (scale != null && scale != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "scale", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "value", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(editorStatus, "scale", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object scrollCX = ScriptRuntime.getObjectProp(editorStatus, "scrollCX", context, parentScope);
        // The translate element is written when either scroll coordinate exists, and it carries
        // both x and y in pixels.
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
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(editorStatus, "focusUnitID", context, parentScope), context, parentScope), context, parentScope);
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object unitTemplates = ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope);
        if (unitTemplates != null && unitTemplates != Undefined.instance) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-templates", "mmj", context, parentScope);
            // The length is read again on every pass, so the loop follows the current length of
            // unitTemplates.
            for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope), "length", context, parentScope)); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
                Object template = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "unitTemplates", context, parentScope), index, context, parentScope);
                if (template != null && template != Undefined.instance) {
                    Object templateName = ScriptRuntime.getObjectProp(template, "name", context, parentScope);
                    // A template with none of name, templateUnitId or templateUnitHeight set is
                    // skipped without writing an element. One with any of them set is written with
                    // all three attributes, so name may be written as undefined.
                    if (templateName == null || templateName == Undefined.instance) {
                        Object templateUnitId = ScriptRuntime.getObjectProp(template, "templateUnitId", context, parentScope);
                        if (templateUnitId == null || templateUnitId == Undefined.instance) {
                            Object templateUnitHeight = ScriptRuntime.getObjectProp(template, "templateUnitHeight", context, parentScope);
                            if (templateUnitHeight == null || templateUnitHeight == Undefined.instance) {
                                // continue skips only this template. The enclosing loop still
                                // advances the index and the unit-templates element is still
                                // closed after the loop.
                                continue;
                            }
                        }
                    }
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-template", "mmj", context, parentScope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "name", ScriptRuntime.getObjectProp(template, "name", context, parentScope), context, parentScope);
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(template, "templateUnitId", context, parentScope), context, parentScope), context, parentScope);
                    // Template height is written in pixels.
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "height", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(template, "templateUnitHeight", context, parentScope), context, parentScope), context, parentScope);
                    OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
                }
            }
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }
        // This closes the head element opened before the style block.
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);

        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "body", "mmj", context, parentScope);
        Object layout = ScriptRuntime.getObjectProp(sheet, "layout", context, parentScope);
        // layout is required, but the body start tag has already been written before this check.
        if (layout == null || layout == Undefined.instance) {
            Scriptable error = ScriptRuntime.newObject(ScriptRuntime.name(context, parentScope, "MMJEdInvalidDataError"), context, parentScope, new Object[]{"The layout of sheet is not found."});
            throw new JavaScriptException(error, "/Users/builder/svn/trunk-20181025-1-4enfree/MiniEditor/build/android/bin/assets/Resources/MMJEdExportUtils.js", 1128);
        }
        // The layout is indexed by the same field positions as sheet.fields: left, main, right.
        Scriptable layoutFieldNames = OptRuntime.newArrayLiteral(new Object[]{"left", "main", "right"}, null, 0, context, parentScope);
        // The layout is not checked for length the way fields is. Each of the three positions is
        // read directly, and a missing entry makes the length lookup below fail.
        for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, FIELD_COUNT); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field-layout", "mmj", context, parentScope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "field-name", ScriptRuntime.getObjectElem(layoutFieldNames, index, context, parentScope), context, parentScope);
            // Each fieldLayout is an array of unit layouts. An empty array produces a field-layout
            // element with no children.
            Object fieldLayout = ScriptRuntime.getObjectElem(layout, index, context, parentScope);
            for (Double unitIndex = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(unitIndex, ScriptRuntime.getObjectProp(fieldLayout, "length", context, parentScope)); unitIndex = OptRuntime.wrapDouble(ScriptRuntime.toNumber(unitIndex) + 1.0)) {
                Object unitLayout = ScriptRuntime.getObjectElem(fieldLayout, unitIndex, context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-layout", "mmj", context, parentScope);
                // Unit IDs are passed through convertSafetyUnitIdToUnitId before writing, just as
                // for focus, templates and alignments. IDs in the data are therefore in the form
                // that helper expects, not the form written to the document.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "unit-id", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertSafetyUnitIdToUnitId", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(unitLayout, "unitID", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "height", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToStringWithUnit", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "UNIT_PX", context, parentScope), ScriptRuntime.getObjectProp(unitLayout, "height", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "page-break", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(unitLayout, "pageBreak", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeAttrbute", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "read-only", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "MMJEdExportUtils"), "convertNumberToBooleanString", context, parentScope), ScriptRuntime.lastStoredScriptable(context), ScriptRuntime.getObjectProp(unitLayout, "readOnly", context, parentScope), context, parentScope), context, parentScope);
                OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
            }
            OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        }

        Object alignments = ScriptRuntime.getObjectProp(sheet, "alignments", context, parentScope);
        // Alignments are optional. Each one is an array indexed by field position, and a null or
        // undefined entry at a position means no aligned unit is written for that field.
        if (alignments != null && alignments != Undefined.instance) {
            Scriptable alignmentFieldNames = OptRuntime.newArrayLiteral(new Object[]{"left", "main", "right"}, null, 0, context, parentScope);
            for (Double index = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(index, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(sheet, "alignments", context, parentScope), "length", context, parentScope)); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
                Object alignment = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(sheet, "alignments", context, parentScope), index, context, parentScope);
                // Null or undefined alignments are skipped without an element, so the number of
                // alignment elements can be less than alignments.length.
                if (alignment != null && alignment != Undefined.instance) {
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(writer, "writeStartElement", context, parentScope), ScriptRuntime.lastStoredScriptable(context), "alignment", "mmj", context, parentScope);
                    // Only the first FIELD_COUNT entries of an alignment are read. Any extra
                    // entries are ignored.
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

        // These two calls close body and then sheet, the last two elements still open.
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        OptRuntime.callProp0(writer, "writeEndElement", context, parentScope);
        return Undefined.instance;
    }
}
