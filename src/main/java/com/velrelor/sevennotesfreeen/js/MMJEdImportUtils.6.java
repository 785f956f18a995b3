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
 * Entry point that turns a sheet XML file into a plain script object holding head, style, fields,
 * layout and alignments. Every lookup goes through the script runtime, so property reads, calls
 * and comparisons follow script rules, not Java rules. Helpers such as getAttribute and
 * setValueToProp are looked up by name on the global MMJEdImportUtils object at call time, not on
 * this Java class.
 */
public class MMJEdImportUtils extends NativeFunction implements Script {
  // Number of fields of a sheet: left, main and right.
  private static Integer SECTION_COUNT = new Integer(3);

  // Reads a sheet file and builds the sheet object from its head, style, fields, layout and alignments.
  private static Object readSheet(MMJEdImportUtils funObj, Context execContext, Scriptable variableScope,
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
}
