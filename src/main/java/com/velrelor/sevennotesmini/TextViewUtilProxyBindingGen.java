/*
 * Exposes two methods of TextViewUtilProxy to scripts as Mmjmineditormodule.TextViewUtil. Each
 * method object is built on the first lookup of its name and then cached in bindings. Each call
 * checks that there are two arguments and converts each one to its Java type. It records each
 * argument on the invocation, calls the proxy, and converts the result back for the script. The
 * type is a proxy, not a module, so newInstance returns null and isModule returns false.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class TextViewUtilProxyBindingGen extends KrollProxyBindingGen
{
	private static final String ID = "com.velrelor.sevennotesmini.TextViewUtilProxy";
	private static final String FULL_API_NAME = "Mmjmineditormodule.TextViewUtil";
	private static final String SHORT_API_NAME = "TextViewUtil";
	private static final String METHOD_readTextUnitDataFromFile = "readTextUnitDataFromFile";
	private static final String METHOD_writeTextUnitDataToFile = "writeTextUnitDataToFile";

	private static final String TAG = "TextViewUtilProxyBindingGen";

	public TextViewUtilProxyBindingGen()
	{
		// Null entries register the names; getBinding replaces each one with its method object on
		// first request.
		bindings.put("readTextUnitDataFromFile", null);
		bindings.put("writeTextUnitDataToFile", null);
	}

	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	@Override
	public Object getBinding(String name)
	{
		Object value = bindings.get(name);

		// Only a name not yet built falls through here; later lookups return the cached method.
		if (value == null) {
			if (name.equals("readTextUnitDataFromFile")) {
				KrollMethod readTextUnitDataFromFile_method =
					new KrollMethod(METHOD_readTextUnitDataFromFile) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							// Both arguments are required: uriStr and familyNameArray.
							KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_readTextUnitDataFromFile);

							KrollConverter __readTextUnitDataFromFile_converter = KrollConverter.getInstance();
							KrollArgument __uriStr_argument = new KrollArgument("uriStr");
							__uriStr_argument.setOptional(false);
							// Converts the first script argument to a String; a value that
							// converts to another type produces the IllegalArgumentException
							// below.
							Object __readTextUnitDataFromFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
							String uriStr;
							try {
								uriStr = (String) __readTextUnitDataFromFile_tmp;
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected String type for argument \"uriStr\" in \"readTextUnitDataFromFile\", but got " + __readTextUnitDataFromFile_tmp);
							}
							__uriStr_argument.setValue(uriStr);
							__invocation.addArgument(__uriStr_argument);

							KrollArgument __familyNameArray_argument = new KrollArgument("familyNameArray");
							__familyNameArray_argument.setOptional(false);
							// The second argument arrives as a script array and is handed over as
							// Object[].
							__readTextUnitDataFromFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], Object[].class);
							Object[] familyNameArray;
							try {
								familyNameArray = (Object[]) __readTextUnitDataFromFile_tmp;
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected Object[] type for argument \"familyNameArray\" in \"readTextUnitDataFromFile\", but got " + __readTextUnitDataFromFile_tmp);
							}
							__familyNameArray_argument.setValue(familyNameArray);
							__invocation.addArgument(__familyNameArray_argument);

							TextViewUtilProxy proxy = (TextViewUtilProxy) __invocation.getProxy();
							KrollDict[] __retVal = proxy.readTextUnitDataFromFile(uriStr, familyNameArray);

							return __readTextUnitDataFromFile_converter.convertNative(__invocation, __retVal);
						}
					};

				// Cached so the next lookup of this name skips building the method again.
				bindings.put("readTextUnitDataFromFile", readTextUnitDataFromFile_method);
				value = readTextUnitDataFromFile_method;
			} else if (name.equals("writeTextUnitDataToFile")) {
				KrollMethod writeTextUnitDataToFile_method =
					new KrollMethod(METHOD_writeTextUnitDataToFile) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_writeTextUnitDataToFile);

							KrollArgument __mmjEdRichTextParagraphs_argument = new KrollArgument("mmjEdRichTextParagraphs");
							__mmjEdRichTextParagraphs_argument.setOptional(false);
							// The argument order differs from the read method: here the paragraphs
							// dictionary comes first and uriStr second.
							Object __writeTextUnitDataToFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);
							KrollDict mmjEdRichTextParagraphs;
							try {
								mmjEdRichTextParagraphs = (KrollDict) __writeTextUnitDataToFile_tmp;
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected KrollDict type for argument \"mmjEdRichTextParagraphs\" in \"writeTextUnitDataToFile\", but got " + __writeTextUnitDataToFile_tmp);
							}
							__mmjEdRichTextParagraphs_argument.setValue(mmjEdRichTextParagraphs);
							__invocation.addArgument(__mmjEdRichTextParagraphs_argument);

							KrollArgument __uriStr_argument = new KrollArgument("uriStr");
							__uriStr_argument.setOptional(false);
							__writeTextUnitDataToFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], String.class);
							String uriStr;
							try {
								uriStr = (String) __writeTextUnitDataToFile_tmp;
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected String type for argument \"uriStr\" in \"writeTextUnitDataToFile\", but got " + __writeTextUnitDataToFile_tmp);
							}
							__uriStr_argument.setValue(uriStr);
							__invocation.addArgument(__uriStr_argument);

							TextViewUtilProxy proxy = (TextViewUtilProxy) __invocation.getProxy();
							proxy.writeTextUnitDataToFile(mmjEdRichTextParagraphs, uriStr);

							// The proxy method returns nothing, so the script receives undefined.
							return KrollProxy.UNDEFINED;
						}
					};

				bindings.put("writeTextUnitDataToFile", writeTextUnitDataToFile_method);
				value = writeTextUnitDataToFile_method;
			} else {
				// Names other than the two methods are resolved by the parent binding.
				value = super.getBinding(name);
			}
		}

		return value;
	}

	@Override
	public String getAPIName()
	{
		return FULL_API_NAME;
	}

	@Override
	public String getShortAPIName()
	{
		return SHORT_API_NAME;
	}

	@Override
	public String getId()
	{
		return ID;
	}

	@Override
	public KrollModule newInstance(TiContext context)
	{
		// Returns null because isModule is false, so no module instance is built from this
		// binding.
		return null;
	}

	@Override
	public Class<? extends KrollProxy> getProxyClass()
	{
		// The proxy class whose instances receive these calls through __invocation.getProxy().
		return TextViewUtilProxy.class;
	}

	@Override
	public boolean isModule()
	{
		return false;
	}

}
