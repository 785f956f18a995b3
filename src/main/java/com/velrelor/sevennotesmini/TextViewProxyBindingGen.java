/*
 * Exposes the methods and properties of TextViewProxy to JavaScript by mapping each script-visible
 * name to a Kroll property or method object that forwards to the proxy. The constructor seeds the
 * inherited bindings map with every name set to null. On the first lookup of a name, getBinding
 * builds the wrapper, stores it back into the map and returns it; later lookups get the stored
 * object. Each wrapper converts its script arguments with the shared KrollConverter singleton,
 * records them on the invocation, casts the invocation's proxy to TextViewProxy, calls the
 * matching method and converts any result back. Names not handled here fall through to the parent
 * view binding.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;
import org.appcelerator.titanium.util.Log;

/**
 * Extends the view binding so that any name this class does not match is still answered by the
 * inherited view bindings through super.getBinding.
 */
public class TextViewProxyBindingGen
	extends TiViewProxyBindingGen
{
	/**
	 * Used only as the log tag for the warnings that the write-only property getters emit.
	 */
	private static final String TAG = "TextViewProxyBindingGen";
	/**
	 * Returned by getAPIName. The shorter form below is the one used in log text.
	 */
	private static final String FULL_API_NAME = "Mmjmineditormodule.TextView";
	/**
	 * Returned by getShortAPIName and spliced into each write-only warning, for example "Property
	 * TextView.color isn't readable".
	 */
	private static final String SHORT_API_NAME = "TextView";
	/**
	 * Returned by getId. It equals the fully qualified name of TextViewProxy, the class that
	 * getProxyClass returns, because that class sits in this same package.
	 */
	private static final String ID = "com.velrelor.sevennotesmini.TextViewProxy";
	/**
	 * DYNPROP_ names are exposed as script properties. Each one also has a METHOD_ twin (setColor,
	 * setContents, setSelectedTextRange, setStylesOfUnit, setDocAttr, setModified) whose wrapper
	 * ends in the same TextViewProxy call.
	 */
	private static final String DYNPROP_color = "color";
	private static final String DYNPROP_contents = "contents";
	private static final String DYNPROP_selectedTextRange = "selectedTextRange";
	private static final String DYNPROP_stylesOfUnit = "stylesOfUnit";
	private static final String DYNPROP_docAttr = "docAttr";
	private static final String DYNPROP_modified = "modified";
	/**
	 * METHOD_ names serve three purposes: each is a key in bindings, the name given to its
	 * KrollMethod, and the label assertRequiredArgs uses when it reports a missing argument.
	 */
	private static final String METHOD_leaveStrokeReeditMode = "leaveStrokeReeditMode";
	private static final String METHOD_applyTextStyle = "applyTextStyle";
	private static final String METHOD_getContents = "getContents";
	private static final String METHOD_clearContent = "clearContent";
	private static final String METHOD_insertSpace = "insertSpace";
	private static final String METHOD_processRedoTask = "processRedoTask";
	private static final String METHOD_showSoftInput = "showSoftInput";
	private static final String METHOD_setAutoCommitSettings = "setAutoCommitSettings";
	private static final String METHOD_setColor = "setColor";
	private static final String METHOD_saveContentToFileDelayed = "saveContentToFileDelayed";
	private static final String METHOD_removeComposingSpans = "removeComposingSpans";
	private static final String METHOD_newLine = "newLine";
	private static final String METHOD_setStylesOfUnit = "setStylesOfUnit";
	private static final String METHOD_setContents = "setContents";
	private static final String METHOD_getUnreceivedEditTextTask = "getUnreceivedEditTextTask";
	private static final String METHOD_getSelectedText = "getSelectedText";
	private static final String METHOD_loadContentFromFile = "loadContentFromFile";
	private static final String METHOD_processUndoTask = "processUndoTask";
	private static final String METHOD_applyParagraphAlign = "applyParagraphAlign";
	private static final String METHOD_setBackgroundImage = "setBackgroundImage";
	private static final String METHOD_deleteBackward = "deleteBackward";
	private static final String METHOD_getTextStyle = "getTextStyle";
	private static final String METHOD_getContentsWithoutParagraphs = "getContentsWithoutParagraphs";
	private static final String METHOD_getTotalLineHeight = "getTotalLineHeight";
	private static final String METHOD_setModified = "setModified";
	private static final String METHOD_isSelectedTextRangeEmpty = "isSelectedTextRangeEmpty";
	private static final String METHOD_toImageEx = "toImageEx";
	private static final String METHOD_saveContentToFile = "saveContentToFile";
	private static final String METHOD_setInputMode = "setInputMode";
	private static final String METHOD_setSelectedTextRange = "setSelectedTextRange";
	private static final String METHOD_ensureModified = "ensureModified";
	private static final String METHOD_getModified = "getModified";
	private static final String METHOD_clearInputViewStrokes = "clearInputViewStrokes";
	private static final String METHOD_getSelectedTextRange = "getSelectedTextRange";
	private static final String METHOD_setDocAttr = "setDocAttr";
	private static final String METHOD_editTextTaskReceived = "editTextTaskReceived";

	/**
	 * Registers every name with a null value rather than a built binding. getBinding treats that
	 * null as "not built yet", so no wrapper object is created until script first touches the
	 * name.
	 */
	public TextViewProxyBindingGen() {
		// The parent constructor and its field setup finish before this body runs, so the
		// inherited bindings map is ready for the puts below.
		super();
		// Property names are seeded first. Seeding order has no effect on lookup, which is by key.
		bindings.put(DYNPROP_color, null);
		bindings.put(DYNPROP_contents, null);
		bindings.put(DYNPROP_selectedTextRange, null);
		bindings.put(DYNPROP_stylesOfUnit, null);
		bindings.put(DYNPROP_docAttr, null);
		bindings.put(DYNPROP_modified, null);
		// Method names are seeded the same way. Each null is replaced by a KrollMethod the first
		// time getBinding is asked for that name.
		bindings.put(METHOD_leaveStrokeReeditMode, null);
		bindings.put(METHOD_applyTextStyle, null);
		bindings.put(METHOD_getContents, null);
		bindings.put(METHOD_clearContent, null);
		bindings.put(METHOD_insertSpace, null);
		bindings.put(METHOD_processRedoTask, null);
		bindings.put(METHOD_showSoftInput, null);
		bindings.put(METHOD_setAutoCommitSettings, null);
		bindings.put(METHOD_setColor, null);
		bindings.put(METHOD_saveContentToFileDelayed, null);
		bindings.put(METHOD_removeComposingSpans, null);
		bindings.put(METHOD_newLine, null);
		bindings.put(METHOD_setStylesOfUnit, null);
		bindings.put(METHOD_setContents, null);
		bindings.put(METHOD_getUnreceivedEditTextTask, null);
		bindings.put(METHOD_getSelectedText, null);
		bindings.put(METHOD_loadContentFromFile, null);
		bindings.put(METHOD_processUndoTask, null);
		bindings.put(METHOD_applyParagraphAlign, null);
		bindings.put(METHOD_setBackgroundImage, null);
		bindings.put(METHOD_deleteBackward, null);
		bindings.put(METHOD_getTextStyle, null);
		bindings.put(METHOD_getContentsWithoutParagraphs, null);
		bindings.put(METHOD_getTotalLineHeight, null);
		bindings.put(METHOD_setModified, null);
		bindings.put(METHOD_isSelectedTextRangeEmpty, null);
		bindings.put(METHOD_toImageEx, null);
		bindings.put(METHOD_saveContentToFile, null);
		bindings.put(METHOD_setInputMode, null);
		bindings.put(METHOD_setSelectedTextRange, null);
		bindings.put(METHOD_ensureModified, null);
		bindings.put(METHOD_getModified, null);
		bindings.put(METHOD_clearInputViewStrokes, null);
		bindings.put(METHOD_getSelectedTextRange, null);
		bindings.put(METHOD_setDocAttr, null);
		bindings.put(METHOD_editTextTaskReceived, null);
	}

	/**
	 * Left empty. Every binding in this class is built in getBinding from the invocation passed at
	 * call time, and none of them keeps the bridge or proxy given here.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	/**
	 * Returns the stored binding for a name, or builds it on demand. Trace for the name newLine:
	 * the first call finds null, walks the chain to the newLine branch, stores a new KrollMethod
	 * and returns it. A second call finds that object in bindings and returns it without entering
	 * the chain. An unmatched name goes to the parent, and its result is not stored in this
	 * class's map.
	 */
	@Override
	public Object getBinding(String name) {
		// A non-null value here is a wrapper built by an earlier call, so it is returned unchanged
		// at the bottom.
		Object binding = bindings.get(name);
		// A null here covers two cases: a seeded name that has not been built yet, or a name this
		// class never registered. The chain below tells them apart, and the final else passes the
		// second case to the parent.
		if (binding == null) {
		if (name.equals(DYNPROP_color)) {
			// Write-only property. The first flag is false, and dynamicGet only logs. Compare
			// selectedTextRange and modified, which pass true as the first flag and have real
			// getters.
			KrollDynamicProperty color_property = new KrollDynamicProperty("color", false, true, false) {
				// Reading color from script never reaches the proxy. It returns undefined and logs
				// a warning naming the property.
				public Object dynamicGet(KrollInvocation __invocation) {
					Log.w(TAG, "Property " + SHORT_API_NAME + ".color isn't readable");
					return KrollProxy.UNDEFINED;
				}
				// Assignment such as view.color = value lands here. The one assigned value takes
				// the place of setColor's first argument, so there is no argument-count check.
				public void dynamicSet(KrollInvocation __invocation, Object __value) {
					// The argument is marked required and named colorStr, matching the name
					// recorded by the setColor method wrapper.
					KrollArgument __colorStr_argument = new KrollArgument("colorStr");
					__colorStr_argument.setOptional(false);
					// The converter is asked for a String but hands back an Object. The cast below
					// is where a mismatched result is caught.
					Object __setColor_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, String.class);
					String colorStr;
					try {
						// If the converter returns something other than a String, the
						// ClassCastException is turned into an IllegalArgumentException. Its
						// message names setColor, because the text is shared with the method form.
						colorStr = (String) __setColor_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"colorStr\" in \"setColor\", but got " + __setColor_tmp);
					}
					// The converted value is stored on the argument and then attached to the
					// invocation before the proxy call, so the invocation carries colorStr when
					// setColor runs.
					__colorStr_argument.setValue(colorStr);
					__invocation.addArgument(__colorStr_argument);
					((TextViewProxy) __invocation.getProxy()).setColor(colorStr);
				}
			};
			// Both conversion directions use the same KrollConverter singleton that the dynamicSet
			// body itself calls.
			color_property.setJavascriptConverter(KrollConverter.getInstance());
			color_property.setNativeConverter(KrollConverter.getInstance());
			// Replaces the seeded null, so later lookups of color return this object from the top
			// of getBinding.
			bindings.put(DYNPROP_color, color_property);
			binding = color_property;
		} else if (name.equals(DYNPROP_contents)) {
			// Write-only, like color. Script that needs the paragraphs back must call the
			// getContents method, because reading the property only yields undefined and a
			// warning.
			KrollDynamicProperty contents_property = new KrollDynamicProperty("contents", false, true, false) {
				public Object dynamicGet(KrollInvocation __invocation) {
					Log.w(TAG, "Property " + SHORT_API_NAME + ".contents isn't readable");
					return KrollProxy.UNDEFINED;
				}
				// Property assignment path for contents. It performs the same conversion and makes
				// the same proxy call as the setContents method, minus the argument-count check.
				public void dynamicSet(KrollInvocation __invocation, Object __value) {
					KrollArgument __mmjEdRichTextParagraphs_argument = new KrollArgument("mmjEdRichTextParagraphs");
					__mmjEdRichTextParagraphs_argument.setOptional(false);
					// The assigned value must convert to a KrollDict. The argument name
					// mmjEdRichTextParagraphs is recorded on the invocation unchanged.
					Object __setContents_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, KrollDict.class);
					KrollDict mmjEdRichTextParagraphs;
					try {
						mmjEdRichTextParagraphs = (KrollDict) __setContents_tmp;
					} catch (ClassCastException e) {
						// The error text names setContents even though entry was through the
						// property.
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"mmjEdRichTextParagraphs\" in \"setContents\", but got " + __setContents_tmp);
					}
					__mmjEdRichTextParagraphs_argument.setValue(mmjEdRichTextParagraphs);
					__invocation.addArgument(__mmjEdRichTextParagraphs_argument);
					((TextViewProxy) __invocation.getProxy()).setContents(mmjEdRichTextParagraphs);
				}
			};
			contents_property.setJavascriptConverter(KrollConverter.getInstance());
			contents_property.setNativeConverter(KrollConverter.getInstance());
			// Cached so the branch runs once per binding object. Any later read or write of
			// contents reuses this KrollDynamicProperty.
			bindings.put(DYNPROP_contents, contents_property);
			binding = contents_property;
		} else if (name.equals(DYNPROP_selectedTextRange)) {
			// Readable and writable. The first flag is true, and dynamicGet returns real data,
			// unlike the write-only properties above.
			KrollDynamicProperty selectedTextRange_property = new KrollDynamicProperty("selectedTextRange", true, true, false) {
				// Each read calls getSelectedTextRange on the proxy afresh. Nothing about the
				// range is kept in the binding, so a read after the user moves the cursor sees the
				// new range.
				public Object dynamicGet(KrollInvocation __invocation) {
					KrollConverter __getSelectedTextRange_converter = KrollConverter.getInstance();
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).getSelectedTextRange();
					// The KrollDict from the proxy is converted by convertNative into the value
					// script receives.
					return __getSelectedTextRange_converter.convertNative(__invocation, __retVal);
				}
				// Writing the property converts the value to a KrollDict named rangeDic and passes
				// it to setSelectedTextRange, the same call the method form makes.
				public void dynamicSet(KrollInvocation __invocation, Object __value) {
					KrollArgument __rangeDic_argument = new KrollArgument("rangeDic");
					__rangeDic_argument.setOptional(false);
					Object __setSelectedTextRange_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, KrollDict.class);
					KrollDict rangeDic;
					try {
						rangeDic = (KrollDict) __setSelectedTextRange_tmp;
					} catch (ClassCastException e) {
						// A value that does not convert to a KrollDict fails here, with a message
						// naming setSelectedTextRange.
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"rangeDic\" in \"setSelectedTextRange\", but got " + __setSelectedTextRange_tmp);
					}
					__rangeDic_argument.setValue(rangeDic);
					__invocation.addArgument(__rangeDic_argument);
					((TextViewProxy) __invocation.getProxy()).setSelectedTextRange(rangeDic);
				}
			};
			selectedTextRange_property.setJavascriptConverter(KrollConverter.getInstance());
			selectedTextRange_property.setNativeConverter(KrollConverter.getInstance());
			// Cached in place of the seeded null, like the other properties.
			bindings.put(DYNPROP_selectedTextRange, selectedTextRange_property);
			binding = selectedTextRange_property;
		} else if (name.equals(DYNPROP_stylesOfUnit)) {
			// Write-only. Unlike contents, no get method for these styles is bound in this class,
			// so script has no read path through this binding.
			KrollDynamicProperty stylesOfUnit_property = new KrollDynamicProperty("stylesOfUnit", false, true, false) {
				public Object dynamicGet(KrollInvocation __invocation) {
					Log.w(TAG, "Property " + SHORT_API_NAME + ".stylesOfUnit isn't readable");
					return KrollProxy.UNDEFINED;
				}
				// Assignment converts the value to a KrollDict and forwards it to setStylesOfUnit,
				// the same target as the method of that name.
				public void dynamicSet(KrollInvocation __invocation, Object __value) {
					KrollArgument __mmjEdRichTextParagraphs_argument = new KrollArgument("mmjEdRichTextParagraphs");
					__mmjEdRichTextParagraphs_argument.setOptional(false);
					// The KrollDict conversion here matches the method form at the setStylesOfUnit
					// branch further down.
					Object __setStylesOfUnit_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, KrollDict.class);
					KrollDict mmjEdRichTextParagraphs;
					try {
						mmjEdRichTextParagraphs = (KrollDict) __setStylesOfUnit_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"mmjEdRichTextParagraphs\" in \"setStylesOfUnit\", but got " + __setStylesOfUnit_tmp);
					}
					__mmjEdRichTextParagraphs_argument.setValue(mmjEdRichTextParagraphs);
					__invocation.addArgument(__mmjEdRichTextParagraphs_argument);
					((TextViewProxy) __invocation.getProxy()).setStylesOfUnit(mmjEdRichTextParagraphs);
				}
			};
			stylesOfUnit_property.setJavascriptConverter(KrollConverter.getInstance());
			stylesOfUnit_property.setNativeConverter(KrollConverter.getInstance());
			// Replaces the seeded null for stylesOfUnit.
			bindings.put(DYNPROP_stylesOfUnit, stylesOfUnit_property);
			binding = stylesOfUnit_property;
		} else if (name.equals(DYNPROP_docAttr)) {
			// Write-only. No matching getter method is bound here either, so a read logs "Property
			// TextView.docAttr isn't readable" and yields undefined.
			KrollDynamicProperty docAttr_property = new KrollDynamicProperty("docAttr", false, true, false) {
				public Object dynamicGet(KrollInvocation __invocation) {
					Log.w(TAG, "Property " + SHORT_API_NAME + ".docAttr isn't readable");
					return KrollProxy.UNDEFINED;
				}
				// Assignment forwards a KrollDict named docAttr to setDocAttr on the proxy.
				public void dynamicSet(KrollInvocation __invocation, Object __value) {
					KrollArgument __docAttr_argument = new KrollArgument("docAttr");
					__docAttr_argument.setOptional(false);
					Object __setDocAttr_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, KrollDict.class);
					KrollDict docAttr;
					try {
						docAttr = (KrollDict) __setDocAttr_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"docAttr\" in \"setDocAttr\", but got " + __setDocAttr_tmp);
					}
					__docAttr_argument.setValue(docAttr);
					__invocation.addArgument(__docAttr_argument);
					((TextViewProxy) __invocation.getProxy()).setDocAttr(docAttr);
				}
			};
			docAttr_property.setJavascriptConverter(KrollConverter.getInstance());
			docAttr_property.setNativeConverter(KrollConverter.getInstance());
			// Stored so the next docAttr lookup returns this same object.
			bindings.put(DYNPROP_docAttr, docAttr_property);
			binding = docAttr_property;
		} else if (name.equals(DYNPROP_modified)) {
			// Readable and writable. Reads go to getModified and writes to setModified, the same
			// proxy calls behind the getModified and setModified methods.
			KrollDynamicProperty modified_property = new KrollDynamicProperty("modified", true, true, false) {
				public Object dynamicGet(KrollInvocation __invocation) {
					KrollConverter __getModified_converter = KrollConverter.getInstance();
					// The proxy returns a primitive boolean, which is handed straight to
					// convertNative for the script result.
					boolean __retVal = ((TextViewProxy) __invocation.getProxy()).getModified();
					return __getModified_converter.convertNative(__invocation, __retVal);
				}
				public void dynamicSet(KrollInvocation __invocation, Object __value) {
					KrollArgument __modified_argument = new KrollArgument("modified");
					__modified_argument.setOptional(false);
					// The value is converted to Boolean and then unboxed into a primitive. A null
					// from the converter would throw NullPointerException at the unboxing, which
					// the ClassCastException catch does not handle.
					Object __setModified_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, Boolean.class);
					boolean modified;
					try {
						modified = (Boolean) __setModified_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"modified\" in \"setModified\", but got " + __setModified_tmp);
					}
					__modified_argument.setValue(modified);
					__invocation.addArgument(__modified_argument);
					((TextViewProxy) __invocation.getProxy()).setModified(modified);
				}
			};
			modified_property.setJavascriptConverter(KrollConverter.getInstance());
			modified_property.setNativeConverter(KrollConverter.getInstance());
			// Cached in place of the seeded null for modified.
			bindings.put(DYNPROP_modified, modified_property);
			binding = modified_property;
		} else if (name.equals(METHOD_leaveStrokeReeditMode)) {
			// Takes no arguments. __args is never read, so extra script arguments are ignored, and
			// the call always yields undefined.
			KrollMethod leaveStrokeReeditMode_method = new KrollMethod(METHOD_leaveStrokeReeditMode) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).leaveStrokeReeditMode();
					return KrollProxy.UNDEFINED;
				}
			};
			// Flagged to run on the UI thread. Not every method here is: setColor, setContents and
			// the getters of selected text, text style and the modified flag leave the flag unset.
			leaveStrokeReeditMode_method.setRunOnUiThread(true);
			bindings.put(METHOD_leaveStrokeReeditMode, leaveStrokeReeditMode_method);
			binding = leaveStrokeReeditMode_method;
		} else if (name.equals(METHOD_applyTextStyle)) {
			// One-argument method. A single dictionary is converted and passed on as inAttrDic.
			KrollMethod applyTextStyle_method = new KrollMethod(METHOD_applyTextStyle) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					// Checks that at least one argument was passed before __args[0] is indexed.
					// The method name is supplied for the error text.
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_applyTextStyle);
					KrollArgument __inAttrDic_argument = new KrollArgument("inAttrDic");
					__inAttrDic_argument.setOptional(false);
					// Only __args[0] is read. Any later arguments are ignored.
					Object __applyTextStyle_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
					KrollDict inAttrDic;
					try {
						inAttrDic = (KrollDict) __applyTextStyle_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"inAttrDic\" in \"applyTextStyle\", but got " + __applyTextStyle_tmp);
					}
					__inAttrDic_argument.setValue(inAttrDic);
					__invocation.addArgument(__inAttrDic_argument);
					((TextViewProxy) __invocation.getProxy()).applyTextStyle(inAttrDic);
					// Script always sees undefined, whatever applyTextStyle does.
					return KrollProxy.UNDEFINED;
				}
			};
			// Flagged to run on the UI thread, like the other text-editing calls such as newLine
			// and deleteBackward.
			applyTextStyle_method.setRunOnUiThread(true);
			bindings.put(METHOD_applyTextStyle, applyTextStyle_method);
			binding = applyTextStyle_method;
		} else if (name.equals(METHOD_getContents)) {
			// Takes no arguments and returns the proxy's KrollDict after conversion to a script
			// value.
			KrollMethod getContents_method = new KrollMethod(METHOD_getContents) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					// The converter is fetched before the proxy call and used only for the return
					// value.
					KrollConverter __getContents_converter = KrollConverter.getInstance();
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).getContents();
					return __getContents_converter.convertNative(__invocation, __retVal);
				}
			};
			// Flagged to run on the UI thread. getContentsWithoutParagraphs below is flagged the
			// same way.
			getContents_method.setRunOnUiThread(true);
			bindings.put(METHOD_getContents, getContents_method);
			binding = getContents_method;
		} else if (name.equals(METHOD_clearContent)) {
			// No-argument call that always yields undefined. It is flagged to run on the UI
			// thread.
			KrollMethod clearContent_method = new KrollMethod(METHOD_clearContent) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).clearContent();
					return KrollProxy.UNDEFINED;
				}
			};
			clearContent_method.setRunOnUiThread(true);
			bindings.put(METHOD_clearContent, clearContent_method);
			binding = clearContent_method;
		} else if (name.equals(METHOD_insertSpace)) {
			// No-argument call, like newLine and deleteBackward. It ignores __args and is flagged
			// to run on the UI thread.
			KrollMethod insertSpace_method = new KrollMethod(METHOD_insertSpace) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).insertSpace();
					return KrollProxy.UNDEFINED;
				}
			};
			insertSpace_method.setRunOnUiThread(true);
			bindings.put(METHOD_insertSpace, insertSpace_method);
			binding = insertSpace_method;
		} else if (name.equals(METHOD_processRedoTask)) {
			// Three positional arguments are read in order: an Object[] of redo data, a range
			// dictionary for the start, and one for the end. The proxy's KrollDict result is
			// converted and returned to script.
			KrollMethod processRedoTask_method = new KrollMethod(METHOD_processRedoTask) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __processRedoTask_converter = KrollConverter.getInstance();
					KrollArgument __redoDatas_argument = new KrollArgument("redoDatas");
					__redoDatas_argument.setOptional(false);
					// The first argument must convert to Object[]. Anything else fails the cast,
					// and the message names redoDatas.
					Object __processRedoTask_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Object[].class);
					Object[] redoDatas;
					try {
						redoDatas = (Object[]) __processRedoTask_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.Object[] type for argument \"redoDatas\" in \"processRedoTask\", but got " + __processRedoTask_tmp);
					}
					__redoDatas_argument.setValue(redoDatas);
					__invocation.addArgument(__redoDatas_argument);
					// __processRedoTask_tmp is reused for each argument. Each converted value is
					// cast into its own typed local at once, so the reuse loses nothing.
					KrollArgument __selectedTextRangeOnStart_argument = new KrollArgument("selectedTextRangeOnStart");
					__selectedTextRangeOnStart_argument.setOptional(false);
					// The second argument must convert to a KrollDict. It becomes
					// selectedTextRangeOnStart.
					__processRedoTask_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], KrollDict.class);
					KrollDict selectedTextRangeOnStart;
					try {
						selectedTextRangeOnStart = (KrollDict) __processRedoTask_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"selectedTextRangeOnStart\" in \"processRedoTask\", but got " + __processRedoTask_tmp);
					}
					__selectedTextRangeOnStart_argument.setValue(selectedTextRangeOnStart);
					__invocation.addArgument(__selectedTextRangeOnStart_argument);
					KrollArgument __selectedTextRangeOnEnd_argument = new KrollArgument("selectedTextRangeOnEnd");
					__selectedTextRangeOnEnd_argument.setOptional(false);
					// The third argument must convert to a KrollDict. It becomes
					// selectedTextRangeOnEnd.
					__processRedoTask_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[2], KrollDict.class);
					KrollDict selectedTextRangeOnEnd;
					try {
						selectedTextRangeOnEnd = (KrollDict) __processRedoTask_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"selectedTextRangeOnEnd\" in \"processRedoTask\", but got " + __processRedoTask_tmp);
					}
					__selectedTextRangeOnEnd_argument.setValue(selectedTextRangeOnEnd);
					__invocation.addArgument(__selectedTextRangeOnEnd_argument);
					// Arguments reach the proxy in the order they were read: redo data, then start
					// range, then end range.
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).processRedoTask(redoDatas, selectedTextRangeOnStart, selectedTextRangeOnEnd);
					return __processRedoTask_converter.convertNative(__invocation, __retVal);
				}
			};
			// Flagged to run on the UI thread, as processUndoTask is.
			processRedoTask_method.setRunOnUiThread(true);
			bindings.put(METHOD_processRedoTask, processRedoTask_method);
			binding = processRedoTask_method;
		} else if (name.equals(METHOD_showSoftInput)) {
			// Takes one boolean, isShow. A call with no argument fails in assertRequiredArgs
			// before anything is converted.
			KrollMethod showSoftInput_method = new KrollMethod(METHOD_showSoftInput) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_showSoftInput);
					KrollArgument __isShow_argument = new KrollArgument("isShow");
					__isShow_argument.setOptional(false);
					// Converted to Boolean and then unboxed. A non-Boolean result fails the cast,
					// and the message names isShow.
					Object __showSoftInput_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Boolean.class);
					boolean isShow;
					try {
						isShow = (Boolean) __showSoftInput_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"isShow\" in \"showSoftInput\", but got " + __showSoftInput_tmp);
					}
					__isShow_argument.setValue(isShow);
					__invocation.addArgument(__isShow_argument);
					((TextViewProxy) __invocation.getProxy()).showSoftInput(isShow);
					return KrollProxy.UNDEFINED;
				}
			};
			showSoftInput_method.setRunOnUiThread(true);
			bindings.put(METHOD_showSoftInput, showSoftInput_method);
			binding = showSoftInput_method;
		} else if (name.equals(METHOD_setAutoCommitSettings)) {
			// Two required arguments: a boolean enable and an int delay. For example,
			// setAutoCommitSettings(true, 300) records enable true and delay 300, then calls the
			// proxy with both.
			KrollMethod setAutoCommitSettings_method = new KrollMethod(METHOD_setAutoCommitSettings) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					// Both arguments must be present before either is converted, so a call with
					// only enable is rejected here.
					KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_setAutoCommitSettings);
					KrollArgument __enable_argument = new KrollArgument("enable");
					__enable_argument.setOptional(false);
					Object __setAutoCommitSettings_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Boolean.class);
					boolean enable;
					try {
						enable = (Boolean) __setAutoCommitSettings_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"enable\" in \"setAutoCommitSettings\", but got " + __setAutoCommitSettings_tmp);
					}
					__enable_argument.setValue(enable);
					__invocation.addArgument(__enable_argument);
					KrollArgument __delay_argument = new KrollArgument("delay");
					__delay_argument.setOptional(false);
					// The second argument must convert to Integer and is unboxed into the int
					// delay.
					__setAutoCommitSettings_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], Integer.class);
					int delay;
					try {
						delay = (Integer) __setAutoCommitSettings_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"delay\" in \"setAutoCommitSettings\", but got " + __setAutoCommitSettings_tmp);
					}
					__delay_argument.setValue(delay);
					__invocation.addArgument(__delay_argument);
					((TextViewProxy) __invocation.getProxy()).setAutoCommitSettings(enable, delay);
					return KrollProxy.UNDEFINED;
				}
			};
			// No setRunOnUiThread call, so this wrapper keeps the KrollMethod default.
			bindings.put(METHOD_setAutoCommitSettings, setAutoCommitSettings_method);
			binding = setAutoCommitSettings_method;
		} else if (name.equals(METHOD_setColor)) {
			// Method form of the color property. Both paths convert one String named colorStr and
			// end in TextViewProxy.setColor.
			KrollMethod setColor_method = new KrollMethod(METHOD_setColor) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setColor);
					KrollArgument __colorStr_argument = new KrollArgument("colorStr");
					__colorStr_argument.setOptional(false);
					// Same String conversion and same error text as the property setter at the
					// color branch.
					Object __setColor_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
					String colorStr;
					try {
						colorStr = (String) __setColor_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"colorStr\" in \"setColor\", but got " + __setColor_tmp);
					}
					__colorStr_argument.setValue(colorStr);
					__invocation.addArgument(__colorStr_argument);
					((TextViewProxy) __invocation.getProxy()).setColor(colorStr);
					return KrollProxy.UNDEFINED;
				}
			};
			// Not flagged for the UI thread, unlike most of the editing calls.
			bindings.put(METHOD_setColor, setColor_method);
			binding = setColor_method;
		} else if (name.equals(METHOD_saveContentToFileDelayed)) {
			// One String argument, path. Neither this method nor saveContentToFile is flagged for
			// the UI thread, while loadContentFromFile is.
			KrollMethod saveContentToFileDelayed_method = new KrollMethod(METHOD_saveContentToFileDelayed) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_saveContentToFileDelayed);
					KrollArgument __path_argument = new KrollArgument("path");
					__path_argument.setOptional(false);
					// The path must convert to a String, or the cast fails with a message naming
					// saveContentToFileDelayed.
					Object __saveContentToFileDelayed_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
					String path;
					try {
						path = (String) __saveContentToFileDelayed_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"path\" in \"saveContentToFileDelayed\", but got " + __saveContentToFileDelayed_tmp);
					}
					__path_argument.setValue(path);
					__invocation.addArgument(__path_argument);
					((TextViewProxy) __invocation.getProxy()).saveContentToFileDelayed(path);
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(METHOD_saveContentToFileDelayed, saveContentToFileDelayed_method);
			binding = saveContentToFileDelayed_method;
		} else if (name.equals(METHOD_removeComposingSpans)) {
			// No arguments. It always yields undefined and is flagged to run on the UI thread.
			KrollMethod removeComposingSpans_method = new KrollMethod(METHOD_removeComposingSpans) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).removeComposingSpans();
					return KrollProxy.UNDEFINED;
				}
			};
			removeComposingSpans_method.setRunOnUiThread(true);
			bindings.put(METHOD_removeComposingSpans, removeComposingSpans_method);
			binding = removeComposingSpans_method;
		} else if (name.equals(METHOD_newLine)) {
			// No arguments. It always yields undefined and is flagged to run on the UI thread.
			KrollMethod newLine_method = new KrollMethod(METHOD_newLine) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).newLine();
					return KrollProxy.UNDEFINED;
				}
			};
			newLine_method.setRunOnUiThread(true);
			bindings.put(METHOD_newLine, newLine_method);
			binding = newLine_method;
		} else if (name.equals(METHOD_setStylesOfUnit)) {
			// Method form of the stylesOfUnit property. It converts one KrollDict and calls the
			// same proxy method.
			KrollMethod setStylesOfUnit_method = new KrollMethod(METHOD_setStylesOfUnit) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setStylesOfUnit);
					KrollArgument __mmjEdRichTextParagraphs_argument = new KrollArgument("mmjEdRichTextParagraphs");
					__mmjEdRichTextParagraphs_argument.setOptional(false);
					Object __setStylesOfUnit_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
					KrollDict mmjEdRichTextParagraphs;
					try {
						mmjEdRichTextParagraphs = (KrollDict) __setStylesOfUnit_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"mmjEdRichTextParagraphs\" in \"setStylesOfUnit\", but got " + __setStylesOfUnit_tmp);
					}
					__mmjEdRichTextParagraphs_argument.setValue(mmjEdRichTextParagraphs);
					__invocation.addArgument(__mmjEdRichTextParagraphs_argument);
					((TextViewProxy) __invocation.getProxy()).setStylesOfUnit(mmjEdRichTextParagraphs);
					return KrollProxy.UNDEFINED;
				}
			};
			// Not flagged for the UI thread, matching setContents and setDocAttr.
			bindings.put(METHOD_setStylesOfUnit, setStylesOfUnit_method);
			binding = setStylesOfUnit_method;
		} else if (name.equals(METHOD_setContents)) {
			// Method form of the contents property. One required KrollDict is passed to
			// setContents.
			KrollMethod setContents_method = new KrollMethod(METHOD_setContents) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setContents);
					KrollArgument __mmjEdRichTextParagraphs_argument = new KrollArgument("mmjEdRichTextParagraphs");
					__mmjEdRichTextParagraphs_argument.setOptional(false);
					Object __setContents_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
					KrollDict mmjEdRichTextParagraphs;
					try {
						mmjEdRichTextParagraphs = (KrollDict) __setContents_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"mmjEdRichTextParagraphs\" in \"setContents\", but got " + __setContents_tmp);
					}
					__mmjEdRichTextParagraphs_argument.setValue(mmjEdRichTextParagraphs);
					__invocation.addArgument(__mmjEdRichTextParagraphs_argument);
					((TextViewProxy) __invocation.getProxy()).setContents(mmjEdRichTextParagraphs);
					return KrollProxy.UNDEFINED;
				}
			};
			// Stored without the UI-thread flag.
			bindings.put(METHOD_setContents, setContents_method);
			binding = setContents_method;
		} else if (name.equals(METHOD_getUnreceivedEditTextTask)) {
			// No arguments. The proxy returns an array of KrollDict, which is converted for script
			// in a single convertNative call.
			KrollMethod getUnreceivedEditTextTask_method = new KrollMethod(METHOD_getUnreceivedEditTextTask) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getUnreceivedEditTextTask_converter = KrollConverter.getInstance();
					// The whole KrollDict[] goes through one convertNative call rather than one
					// call per element.
					KrollDict[] __retVal = ((TextViewProxy) __invocation.getProxy()).getUnreceivedEditTextTask();
					return __getUnreceivedEditTextTask_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_getUnreceivedEditTextTask, getUnreceivedEditTextTask_method);
			binding = getUnreceivedEditTextTask_method;
		} else if (name.equals(METHOD_getSelectedText)) {
			// No arguments. The proxy's String result is converted and returned, and this wrapper
			// is not flagged for the UI thread.
			KrollMethod getSelectedText_method = new KrollMethod(METHOD_getSelectedText) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getSelectedText_converter = KrollConverter.getInstance();
					String __retVal = ((TextViewProxy) __invocation.getProxy()).getSelectedText();
					return __getSelectedText_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_getSelectedText, getSelectedText_method);
			binding = getSelectedText_method;
		} else if (name.equals(METHOD_loadContentFromFile)) {
			// One String path. This is the only file-path method here flagged to run on the UI
			// thread.
			KrollMethod loadContentFromFile_method = new KrollMethod(METHOD_loadContentFromFile) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_loadContentFromFile);
					KrollArgument __path_argument = new KrollArgument("path");
					__path_argument.setOptional(false);
					Object __loadContentFromFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
					String path;
					try {
						path = (String) __loadContentFromFile_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"path\" in \"loadContentFromFile\", but got " + __loadContentFromFile_tmp);
					}
					__path_argument.setValue(path);
					__invocation.addArgument(__path_argument);
					((TextViewProxy) __invocation.getProxy()).loadContentFromFile(path);
					return KrollProxy.UNDEFINED;
				}
			};
			loadContentFromFile_method.setRunOnUiThread(true);
			bindings.put(METHOD_loadContentFromFile, loadContentFromFile_method);
			binding = loadContentFromFile_method;
		} else if (name.equals(METHOD_processUndoTask)) {
			// Mirrors processRedoTask: Object[] undo data, then start and end range dictionaries,
			// with a KrollDict result converted back for script.
			KrollMethod processUndoTask_method = new KrollMethod(METHOD_processUndoTask) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __processUndoTask_converter = KrollConverter.getInstance();
					KrollArgument __undoDatas_argument = new KrollArgument("undoDatas");
					__undoDatas_argument.setOptional(false);
					// The first argument must convert to Object[]. A failed cast names undoDatas
					// in the message.
					Object __processUndoTask_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Object[].class);
					Object[] undoDatas;
					try {
						undoDatas = (Object[]) __processUndoTask_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.Object[] type for argument \"undoDatas\" in \"processUndoTask\", but got " + __processUndoTask_tmp);
					}
					__undoDatas_argument.setValue(undoDatas);
					__invocation.addArgument(__undoDatas_argument);
					// The shared temporary is reassigned for each later argument, as in the redo
					// wrapper.
					KrollArgument __selectedTextRangeOnStart_argument = new KrollArgument("selectedTextRangeOnStart");
					__selectedTextRangeOnStart_argument.setOptional(false);
					__processUndoTask_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], KrollDict.class);
					KrollDict selectedTextRangeOnStart;
					try {
						selectedTextRangeOnStart = (KrollDict) __processUndoTask_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"selectedTextRangeOnStart\" in \"processUndoTask\", but got " + __processUndoTask_tmp);
					}
					__selectedTextRangeOnStart_argument.setValue(selectedTextRangeOnStart);
					__invocation.addArgument(__selectedTextRangeOnStart_argument);
					KrollArgument __selectedTextRangeOnEnd_argument = new KrollArgument("selectedTextRangeOnEnd");
					__selectedTextRangeOnEnd_argument.setOptional(false);
					__processUndoTask_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[2], KrollDict.class);
					KrollDict selectedTextRangeOnEnd;
					try {
						selectedTextRangeOnEnd = (KrollDict) __processUndoTask_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"selectedTextRangeOnEnd\" in \"processUndoTask\", but got " + __processUndoTask_tmp);
					}
					__selectedTextRangeOnEnd_argument.setValue(selectedTextRangeOnEnd);
					__invocation.addArgument(__selectedTextRangeOnEnd_argument);
					// The argument order matches processRedoTask, so the two wrappers differ only
					// in names and the proxy method called.
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).processUndoTask(undoDatas, selectedTextRangeOnStart, selectedTextRangeOnEnd);
					return __processUndoTask_converter.convertNative(__invocation, __retVal);
				}
			};
			processUndoTask_method.setRunOnUiThread(true);
			bindings.put(METHOD_processUndoTask, processUndoTask_method);
			binding = processUndoTask_method;
		} else if (name.equals(METHOD_applyParagraphAlign)) {
			// One int, align, converted through Integer and unboxed. The numeric meaning of align
			// is left to the proxy.
			KrollMethod applyParagraphAlign_method = new KrollMethod(METHOD_applyParagraphAlign) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_applyParagraphAlign);
					KrollArgument __align_argument = new KrollArgument("align");
					__align_argument.setOptional(false);
					Object __applyParagraphAlign_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Integer.class);
					int align;
					try {
						align = (Integer) __applyParagraphAlign_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"align\" in \"applyParagraphAlign\", but got " + __applyParagraphAlign_tmp);
					}
					__align_argument.setValue(align);
					__invocation.addArgument(__align_argument);
					((TextViewProxy) __invocation.getProxy()).applyParagraphAlign(align);
					return KrollProxy.UNDEFINED;
				}
			};
			// Flagged to run on the UI thread.
			applyParagraphAlign_method.setRunOnUiThread(true);
			bindings.put(METHOD_applyParagraphAlign, applyParagraphAlign_method);
			binding = applyParagraphAlign_method;
		} else if (name.equals(METHOD_setBackgroundImage)) {
			// Two required arguments: a TiBlob image and a boolean tile. A call with only the blob
			// is rejected by the count check.
			KrollMethod setBackgroundImage_method = new KrollMethod(METHOD_setBackgroundImage) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_setBackgroundImage);
					KrollArgument __bgImgBlob_argument = new KrollArgument("bgImgBlob");
					__bgImgBlob_argument.setOptional(false);
					// The first argument must convert to TiBlob. Any other type fails the cast,
					// and the message names bgImgBlob.
					Object __setBackgroundImage_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], TiBlob.class);
					TiBlob bgImgBlob;
					try {
						bgImgBlob = (TiBlob) __setBackgroundImage_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiBlob type for argument \"bgImgBlob\" in \"setBackgroundImage\", but got " + __setBackgroundImage_tmp);
					}
					__bgImgBlob_argument.setValue(bgImgBlob);
					__invocation.addArgument(__bgImgBlob_argument);
					KrollArgument __tile_argument = new KrollArgument("tile");
					__tile_argument.setOptional(false);
					// The second argument is converted to Boolean and unboxed into tile.
					__setBackgroundImage_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], Boolean.class);
					boolean tile;
					try {
						tile = (Boolean) __setBackgroundImage_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"tile\" in \"setBackgroundImage\", but got " + __setBackgroundImage_tmp);
					}
					__tile_argument.setValue(tile);
					__invocation.addArgument(__tile_argument);
					((TextViewProxy) __invocation.getProxy()).setBackgroundImage(bgImgBlob, tile);
					return KrollProxy.UNDEFINED;
				}
			};
			setBackgroundImage_method.setRunOnUiThread(true);
			bindings.put(METHOD_setBackgroundImage, setBackgroundImage_method);
			binding = setBackgroundImage_method;
		} else if (name.equals(METHOD_deleteBackward)) {
			// No arguments. It always yields undefined and is flagged to run on the UI thread.
			KrollMethod deleteBackward_method = new KrollMethod(METHOD_deleteBackward) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).deleteBackward();
					return KrollProxy.UNDEFINED;
				}
			};
			deleteBackward_method.setRunOnUiThread(true);
			bindings.put(METHOD_deleteBackward, deleteBackward_method);
			binding = deleteBackward_method;
		} else if (name.equals(METHOD_getTextStyle)) {
			// No arguments. It returns the proxy's KrollDict converted for script and is not
			// flagged for the UI thread.
			KrollMethod getTextStyle_method = new KrollMethod(METHOD_getTextStyle) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getTextStyle_converter = KrollConverter.getInstance();
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).getTextStyle();
					return __getTextStyle_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_getTextStyle, getTextStyle_method);
			binding = getTextStyle_method;
		} else if (name.equals(METHOD_getContentsWithoutParagraphs)) {
			// No arguments. It returns a converted KrollDict and, unlike getTextStyle, is flagged
			// to run on the UI thread.
			KrollMethod getContentsWithoutParagraphs_method = new KrollMethod(METHOD_getContentsWithoutParagraphs) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getContentsWithoutParagraphs_converter = KrollConverter.getInstance();
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).getContentsWithoutParagraphs();
					return __getContentsWithoutParagraphs_converter.convertNative(__invocation, __retVal);
				}
			};
			getContentsWithoutParagraphs_method.setRunOnUiThread(true);
			bindings.put(METHOD_getContentsWithoutParagraphs, getContentsWithoutParagraphs_method);
			binding = getContentsWithoutParagraphs_method;
		} else if (name.equals(METHOD_getTotalLineHeight)) {
			// No arguments. The proxy's int result is passed to convertNative, so script receives
			// a number.
			KrollMethod getTotalLineHeight_method = new KrollMethod(METHOD_getTotalLineHeight) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getTotalLineHeight_converter = KrollConverter.getInstance();
					int __retVal = ((TextViewProxy) __invocation.getProxy()).getTotalLineHeight();
					return __getTotalLineHeight_converter.convertNative(__invocation, __retVal);
				}
			};
			getTotalLineHeight_method.setRunOnUiThread(true);
			bindings.put(METHOD_getTotalLineHeight, getTotalLineHeight_method);
			binding = getTotalLineHeight_method;
		} else if (name.equals(METHOD_setModified)) {
			// Method form of the modified property. It converts one boolean and calls setModified.
			KrollMethod setModified_method = new KrollMethod(METHOD_setModified) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setModified);
					KrollArgument __modified_argument = new KrollArgument("modified");
					__modified_argument.setOptional(false);
					// Same Boolean conversion and unboxing as the property setter, so the same
					// null and cast behaviour applies.
					Object __setModified_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Boolean.class);
					boolean modified;
					try {
						modified = (Boolean) __setModified_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Boolean type for argument \"modified\" in \"setModified\", but got " + __setModified_tmp);
					}
					__modified_argument.setValue(modified);
					__invocation.addArgument(__modified_argument);
					((TextViewProxy) __invocation.getProxy()).setModified(modified);
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(METHOD_setModified, setModified_method);
			binding = setModified_method;
		} else if (name.equals(METHOD_isSelectedTextRangeEmpty)) {
			// No arguments. The proxy's primitive boolean is converted and returned, without the
			// UI-thread flag.
			KrollMethod isSelectedTextRangeEmpty_method = new KrollMethod(METHOD_isSelectedTextRangeEmpty) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __isSelectedTextRangeEmpty_converter = KrollConverter.getInstance();
					boolean __retVal = ((TextViewProxy) __invocation.getProxy()).isSelectedTextRangeEmpty();
					return __isSelectedTextRangeEmpty_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_isSelectedTextRangeEmpty, isSelectedTextRangeEmpty_method);
			binding = isSelectedTextRangeEmpty_method;
		} else if (name.equals(METHOD_toImageEx)) {
			// Takes one dictionary of options and returns the proxy's KrollDict, converted for
			// script.
			KrollMethod toImageEx_method = new KrollMethod(METHOD_toImageEx) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_toImageEx);
					KrollConverter __toImageEx_converter = KrollConverter.getInstance();
					// The argument is recorded under the name args, which is separate from the raw
					// __args array it is read from.
					KrollArgument __args_argument = new KrollArgument("args");
					__args_argument.setOptional(false);
					Object __toImageEx_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
					// This local holds the converted first element. __args is still the raw script
					// array.
					KrollDict args;
					try {
						args = (KrollDict) __toImageEx_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"args\" in \"toImageEx\", but got " + __toImageEx_tmp);
					}
					__args_argument.setValue(args);
					__invocation.addArgument(__args_argument);
					// The proxy's dictionary result becomes the script return value through the
					// converter fetched above.
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).toImageEx(args);
					return __toImageEx_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_toImageEx, toImageEx_method);
			binding = toImageEx_method;
		} else if (name.equals(METHOD_saveContentToFile)) {
			// One String path. It is the immediate counterpart of saveContentToFileDelayed, with
			// the same conversion and error shape.
			KrollMethod saveContentToFile_method = new KrollMethod(METHOD_saveContentToFile) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_saveContentToFile);
					KrollArgument __path_argument = new KrollArgument("path");
					__path_argument.setOptional(false);
					Object __saveContentToFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
					String path;
					try {
						path = (String) __saveContentToFile_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected java.lang.String type for argument \"path\" in \"saveContentToFile\", but got " + __saveContentToFile_tmp);
					}
					__path_argument.setValue(path);
					__invocation.addArgument(__path_argument);
					((TextViewProxy) __invocation.getProxy()).saveContentToFile(path);
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(METHOD_saveContentToFile, saveContentToFile_method);
			binding = saveContentToFile_method;
		} else if (name.equals(METHOD_setInputMode)) {
			// One int, inputMode, converted through Integer. The values that are valid are decided
			// by the proxy.
			KrollMethod setInputMode_method = new KrollMethod(METHOD_setInputMode) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setInputMode);
					KrollArgument __inputMode_argument = new KrollArgument("inputMode");
					__inputMode_argument.setOptional(false);
					Object __setInputMode_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Integer.class);
					int inputMode;
					try {
						inputMode = (Integer) __setInputMode_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"inputMode\" in \"setInputMode\", but got " + __setInputMode_tmp);
					}
					__inputMode_argument.setValue(inputMode);
					__invocation.addArgument(__inputMode_argument);
					((TextViewProxy) __invocation.getProxy()).setInputMode(inputMode);
					return KrollProxy.UNDEFINED;
				}
			};
			// Not flagged for the UI thread.
			bindings.put(METHOD_setInputMode, setInputMode_method);
			binding = setInputMode_method;
		} else if (name.equals(METHOD_setSelectedTextRange)) {
			// Method form of the selectedTextRange property setter. One required KrollDict named
			// rangeDic goes to the same proxy method.
			KrollMethod setSelectedTextRange_method = new KrollMethod(METHOD_setSelectedTextRange) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setSelectedTextRange);
					KrollArgument __rangeDic_argument = new KrollArgument("rangeDic");
					__rangeDic_argument.setOptional(false);
					Object __setSelectedTextRange_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
					KrollDict rangeDic;
					try {
						rangeDic = (KrollDict) __setSelectedTextRange_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"rangeDic\" in \"setSelectedTextRange\", but got " + __setSelectedTextRange_tmp);
					}
					__rangeDic_argument.setValue(rangeDic);
					__invocation.addArgument(__rangeDic_argument);
					((TextViewProxy) __invocation.getProxy()).setSelectedTextRange(rangeDic);
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(METHOD_setSelectedTextRange, setSelectedTextRange_method);
			binding = setSelectedTextRange_method;
		} else if (name.equals(METHOD_ensureModified)) {
			// No arguments. It always yields undefined and is not flagged for the UI thread.
			KrollMethod ensureModified_method = new KrollMethod(METHOD_ensureModified) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).ensureModified();
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(METHOD_ensureModified, ensureModified_method);
			binding = ensureModified_method;
		} else if (name.equals(METHOD_getModified)) {
			// Method form of reading the modified property. Both call getModified and convert the
			// primitive result.
			KrollMethod getModified_method = new KrollMethod(METHOD_getModified) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getModified_converter = KrollConverter.getInstance();
					boolean __retVal = ((TextViewProxy) __invocation.getProxy()).getModified();
					return __getModified_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_getModified, getModified_method);
			binding = getModified_method;
		} else if (name.equals(METHOD_clearInputViewStrokes)) {
			// No arguments. It always yields undefined and is flagged to run on the UI thread.
			KrollMethod clearInputViewStrokes_method = new KrollMethod(METHOD_clearInputViewStrokes) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					((TextViewProxy) __invocation.getProxy()).clearInputViewStrokes();
					return KrollProxy.UNDEFINED;
				}
			};
			clearInputViewStrokes_method.setRunOnUiThread(true);
			bindings.put(METHOD_clearInputViewStrokes, clearInputViewStrokes_method);
			binding = clearInputViewStrokes_method;
		} else if (name.equals(METHOD_getSelectedTextRange)) {
			// Same proxy call and conversion as the selectedTextRange property getter, exposed as
			// a callable method.
			KrollMethod getSelectedTextRange_method = new KrollMethod(METHOD_getSelectedTextRange) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollConverter __getSelectedTextRange_converter = KrollConverter.getInstance();
					KrollDict __retVal = ((TextViewProxy) __invocation.getProxy()).getSelectedTextRange();
					return __getSelectedTextRange_converter.convertNative(__invocation, __retVal);
				}
			};
			bindings.put(METHOD_getSelectedTextRange, getSelectedTextRange_method);
			binding = getSelectedTextRange_method;
		} else if (name.equals(METHOD_setDocAttr)) {
			// Method form of the docAttr property. One required KrollDict named docAttr goes to
			// setDocAttr.
			KrollMethod setDocAttr_method = new KrollMethod(METHOD_setDocAttr) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setDocAttr);
					KrollArgument __docAttr_argument = new KrollArgument("docAttr");
					__docAttr_argument.setOptional(false);
					Object __setDocAttr_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
					KrollDict docAttr;
					try {
						docAttr = (KrollDict) __setDocAttr_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"docAttr\" in \"setDocAttr\", but got " + __setDocAttr_tmp);
					}
					__docAttr_argument.setValue(docAttr);
					__invocation.addArgument(__docAttr_argument);
					((TextViewProxy) __invocation.getProxy()).setDocAttr(docAttr);
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(METHOD_setDocAttr, setDocAttr_method);
			binding = setDocAttr_method;
		} else if (name.equals(METHOD_editTextTaskReceived)) {
			// Takes one int, taskID, and returns the proxy's answer. It is flagged to run on the
			// UI thread.
			KrollMethod editTextTaskReceived_method = new KrollMethod(METHOD_editTextTaskReceived) {
				public Object invoke(KrollInvocation __invocation, Object[] __args)
					throws Exception
				{
					KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_editTextTaskReceived);
					KrollConverter __editTextTaskReceived_converter = KrollConverter.getInstance();
					KrollArgument __taskID_argument = new KrollArgument("taskID");
					__taskID_argument.setOptional(false);
					// The task id must convert to Integer and is unboxed. A non-Integer result
					// fails the cast, and the message names taskID.
					Object __editTextTaskReceived_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Integer.class);
					int taskID;
					try {
						taskID = (Integer) __editTextTaskReceived_tmp;
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("Expected Integer type for argument \"taskID\" in \"editTextTaskReceived\", but got " + __editTextTaskReceived_tmp);
					}
					__taskID_argument.setValue(taskID);
					__invocation.addArgument(__taskID_argument);
					// The proxy returns a boxed Boolean, unlike the primitive from getModified.
					// Whatever it returns, including null, is passed to convertNative unchanged.
					Boolean __retVal = ((TextViewProxy) __invocation.getProxy()).editTextTaskReceived(taskID);
					return __editTextTaskReceived_converter.convertNative(__invocation, __retVal);
				}
			};
			editTextTaskReceived_method.setRunOnUiThread(true);
			bindings.put(METHOD_editTextTaskReceived, editTextTaskReceived_method);
			binding = editTextTaskReceived_method;
		} else {
			// Names that none of the branches match are answered by the parent binding. That
			// result is not put into this class's map.
			binding = super.getBinding(name);
		}
		}
		// Holds one of three things: the object found in the map, the wrapper just built, or the
		// parent's answer.
		return binding;
	}

	/**
	 * Reports the full API name constant rather than the short one.
	 */
	@Override
	public String getAPIName()
	{
		return FULL_API_NAME;
	}

	/**
	 * Reports the short name, which also appears in the write-only property warnings.
	 */
	public String getShortAPIName()
	{
		return SHORT_API_NAME;
	}

	/**
	 * Reports the id constant, which spells out the package and name of TextViewProxy.
	 */
	public String getId()
	{
		return ID;
	}

	/**
	 * This binding creates no instance itself and returns null for every context.
	 */
	@Override
	public KrollModule newInstance(TiContext context)
	{
		return null;
	}

	/**
	 * Names the class that each wrapper above casts __invocation.getProxy() to before calling it.
	 */
	@Override
	public Class<? extends KrollProxy> getProxyClass()
	{
		return TextViewProxy.class;
	}

	/**
	 * Always false, so this binding describes a proxy type rather than a module.
	 */
	@Override
	public boolean isModule()
	{
		return false;
	}
}
