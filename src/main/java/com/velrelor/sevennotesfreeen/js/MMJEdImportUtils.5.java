package com.velrelor.sevennotesfreeen.js;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

// Script-backed helpers: one finds or appends a font family name in the shared font list,
// one parses an import manifest XML document.
public class MMJEdImportUtils extends NativeFunction implements Script
{

    // Returns the index of the given font family name in fontDictionay.m_fontFamilyName,
    // appending the name when it is not there yet.
    private static Object findOrAddFontFamily(MMJEdImportUtils nativeFn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Double v = null;
        Scriptable parentScope = nativeFn.getParentScope();
        // Missing trailing arguments are padded with undefined, so frame[0] can always be read
        // even when the call passes no arguments.
        Object[] frame = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object param0 = frame[0];
        // A null or undefined name skips the lookup and the append, and the method returns null
        // rather than an index.
        if( (param0 != null) && (param0 != Undefined.instance) ) {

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
                if (ScriptRuntime.eq(s, param0)) {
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
            OptRuntime.call1(pushFunction, pushThis, param0, cx, parentScope);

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
    private static Object parseManifest(MMJEdImportUtils nativeFn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = nativeFn.getParentScope();
        Object[] frame = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object param0 = frame[0];

        Object ti = ScriptRuntime.name(cx, parentScope, "Ti");
        Object xml = ScriptRuntime.getObjectProp(ti, "XML", cx, parentScope);
        Callable parseString = ScriptRuntime.getPropFunctionAndThis(xml, "parseString", cx, parentScope);
        Scriptable parseThis = ScriptRuntime.lastStoredScriptable(cx);
        // The argument must have a read() method whose result carries a text property; the text is
        // handed to Ti.XML.parseString as is.
        Object readResult = OptRuntime.callProp0(param0, "read", cx, parentScope);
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
                        ScriptRuntime.setObjectProp((Object) manifest, "document", (Object) docinfo, cx);

                        // The creation date is searched inside the document element, not the root,
                        // and may be absent.
                        Object el_create_date_list = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(document, "getElementsByTagName", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "mmj:create-date", cx, parentScope);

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
}
