/*
 * Exposes ExportUtilProxy to JavaScript as Mmjmineditormodule.ExportUtil, with its seven integer
 * status getters and its compressDocument call. The constructor puts every exposed name into the
 * inherited bindings map with a null value. getBinding builds the matching KrollDynamicProperty or
 * KrollMethod the first time a name is looked up and stores it back under that name, so later
 * lookups reuse the same object. Every generated getter and method gets the proxy from the
 * invocation, calls one ExportUtilProxy method and hands the int result to
 * KrollConverter.convertNative before returning it. Names that no branch matches go to the
 * superclass.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class ExportUtilProxyBindingGen extends KrollProxyBindingGen
{
	/**
	 * Log tag used by the dynamicSet warnings when script tries to assign one of the read-only
	 * properties.
	 */
	private static final String TAG = "ExportUtilProxyBindingGen";
	private static final String ID = "com.velrelor.sevennotesmini.ExportUtilProxy";
	/**
	 * Each METHOD_ constant except compressDocument holds the same text as a DYNPROP_ constant, so
	 * the pair names one key in bindings and one branch test in getBinding.
	 */
	private static final String METHOD_FAIL_ENCRYPT = "FAIL_ENCRYPT";
	private static final String METHOD_FAIL_CLOSE_ZIP = "FAIL_CLOSE_ZIP";
	private static final String METHOD_SUCCESS = "SUCCESS";
	private static final String METHOD_compressDocument = "compressDocument";
	/**
	 * Returned by getAPIName; SHORT_API_NAME below is the name returned by getShortAPIName.
	 */
	private static final String FULL_API_NAME = "Mmjmineditormodule.ExportUtil";
	private static final String METHOD_FAIL_WRITE_ZIP = "FAIL_WRITE_ZIP";
	private static final String METHOD_FAIL_CREATE_ZIP = "FAIL_CREATE_ZIP";
	private static final String METHOD_FAIL_FOR_UNKNOWN_ERROR = "FAIL_FOR_UNKNOWN_ERROR";
	private static final String METHOD_FAIL_FOR_INVALID_ARGUMENT = "FAIL_FOR_INVALID_ARGUMENT";
	private static final String DYNPROP_FAIL_ENCRYPT = "FAIL_ENCRYPT";
	private static final String DYNPROP_FAIL_CLOSE_ZIP = "FAIL_CLOSE_ZIP";
	private static final String DYNPROP_SUCCESS = "SUCCESS";
	private static final String DYNPROP_FAIL_WRITE_ZIP = "FAIL_WRITE_ZIP";
	private static final String DYNPROP_FAIL_CREATE_ZIP = "FAIL_CREATE_ZIP";
	private static final String SHORT_API_NAME = "ExportUtil";
	private static final String DYNPROP_FAIL_FOR_UNKNOWN_ERROR = "FAIL_FOR_UNKNOWN_ERROR";
	private static final String DYNPROP_FAIL_FOR_INVALID_ARGUMENT = "FAIL_FOR_INVALID_ARGUMENT";

	/**
	 * A null value marks a name as exposed but not yet built; getBinding replaces it on first
	 * lookup. Puts with the same text as an earlier put overwrite that key with null again, which
	 * leaves it in the same unbuilt state.
	 */
	public ExportUtilProxyBindingGen() {
		bindings.put(DYNPROP_FAIL_ENCRYPT, null);
		bindings.put(DYNPROP_FAIL_CLOSE_ZIP, null);
		bindings.put(DYNPROP_SUCCESS, null);
		bindings.put(DYNPROP_FAIL_CREATE_ZIP, null);
		bindings.put(DYNPROP_FAIL_FOR_UNKNOWN_ERROR, null);
		bindings.put(DYNPROP_FAIL_WRITE_ZIP, null);
		bindings.put(DYNPROP_FAIL_FOR_INVALID_ARGUMENT, null);
		bindings.put(METHOD_SUCCESS, null);
		bindings.put(METHOD_compressDocument, null);
		bindings.put(METHOD_FAIL_CREATE_ZIP, null);
		bindings.put(METHOD_FAIL_CLOSE_ZIP, null);
		bindings.put(METHOD_FAIL_ENCRYPT, null);
		bindings.put(METHOD_FAIL_FOR_UNKNOWN_ERROR, null);
		bindings.put(METHOD_FAIL_WRITE_ZIP, null);
		bindings.put(METHOD_FAIL_FOR_INVALID_ARGUMENT, null);
	}

	@Override
	public String getAPIName() {
		return FULL_API_NAME;
	}

	@Override
	public String getShortAPIName() {
		return SHORT_API_NAME;
	}

	@Override
	public Class<? extends KrollProxy> getProxyClass() {
		return ExportUtilProxy.class;
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Returning false here, together with newInstance returning null, means the binding creates no
	 * module instance; the proxy type is the one getProxyClass names.
	 */
	@Override
	public boolean isModule() {
		return false;
	}

	@Override
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	/**
	 * No per-context setup is done; every binding is built lazily in getBinding instead.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy krollProxy) {
	}

	/**
	 * Returns the cached object for a name, or builds it when the cached value is null. A name
	 * that was never put also reads as null from the map and takes the same path, so it reaches
	 * super.getBinding only after failing every name test.
	 */
	@Override
	public Object getBinding(String bindingName) {
		Object value = bindings.get(bindingName);

		// Null covers both the constructor's placeholders and names this class does not know; the
		// chain below tells them apart by name.
		if (value == null) {
			if (bindingName.equals(DYNPROP_FAIL_ENCRYPT)) {
				// Read-only property: reads call the proxy's FAIL_ENCRYPT getter, and writes only
				// log a warning, so the value seen by script never changes through assignment.
				KrollDynamicProperty DYNPROP_FAIL_ENCRYPT_property = new KrollDynamicProperty(DYNPROP_FAIL_ENCRYPT, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_FAIL_ENCRYPT_converter = KrollConverter.getInstance();
						// The cast requires the invocation's proxy to be an ExportUtilProxy; any
						// other proxy type raises ClassCastException here, and the same holds for
						// every getter and method below.
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_ENCRYPT();
						// The primitive int is boxed and passed to the converter, which turns it
						// into the value script receives.
						return __DYNPROP_FAIL_ENCRYPT_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						// An assignment is not rejected with an exception; it is dropped after
						// this warning.
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.FAIL_ENCRYPT isn't writable");
					}
				};

				// The same shared converter instance handles both directions of conversion for
				// this property.
				DYNPROP_FAIL_ENCRYPT_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_FAIL_ENCRYPT_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_FAIL_ENCRYPT_property;
				// Storing the built property replaces the null placeholder, so the next lookup of
				// this name returns it from the map without rebuilding.
				bindings.put(DYNPROP_FAIL_ENCRYPT, DYNPROP_FAIL_ENCRYPT_property);
			} else if (bindingName.equals(DYNPROP_FAIL_CLOSE_ZIP)) {
				// Same read-only pattern as FAIL_ENCRYPT, calling the proxy's FAIL_CLOSE_ZIP
				// getter.
				KrollDynamicProperty DYNPROP_FAIL_CLOSE_ZIP_property = new KrollDynamicProperty(DYNPROP_FAIL_CLOSE_ZIP, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_FAIL_CLOSE_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_CLOSE_ZIP();
						return __DYNPROP_FAIL_CLOSE_ZIP_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.FAIL_CLOSE_ZIP isn't writable");
					}
				};

				DYNPROP_FAIL_CLOSE_ZIP_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_FAIL_CLOSE_ZIP_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_FAIL_CLOSE_ZIP_property;
				bindings.put(DYNPROP_FAIL_CLOSE_ZIP, DYNPROP_FAIL_CLOSE_ZIP_property);
			} else if (bindingName.equals(DYNPROP_SUCCESS)) {
				// Same read-only pattern, calling the proxy's SUCCESS getter.
				KrollDynamicProperty DYNPROP_SUCCESS_property = new KrollDynamicProperty(DYNPROP_SUCCESS, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_SUCCESS_converter = KrollConverter.getInstance();
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).SUCCESS();
						return __DYNPROP_SUCCESS_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.SUCCESS isn't writable");
					}
				};

				DYNPROP_SUCCESS_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_SUCCESS_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_SUCCESS_property;
				bindings.put(DYNPROP_SUCCESS, DYNPROP_SUCCESS_property);
			} else if (bindingName.equals(DYNPROP_FAIL_CREATE_ZIP)) {
				// Same read-only pattern, calling the proxy's FAIL_CREATE_ZIP getter.
				KrollDynamicProperty DYNPROP_FAIL_CREATE_ZIP_property = new KrollDynamicProperty(DYNPROP_FAIL_CREATE_ZIP, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_FAIL_CREATE_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_CREATE_ZIP();
						return __DYNPROP_FAIL_CREATE_ZIP_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.FAIL_CREATE_ZIP isn't writable");
					}
				};

				DYNPROP_FAIL_CREATE_ZIP_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_FAIL_CREATE_ZIP_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_FAIL_CREATE_ZIP_property;
				bindings.put(DYNPROP_FAIL_CREATE_ZIP, DYNPROP_FAIL_CREATE_ZIP_property);
			} else if (bindingName.equals(DYNPROP_FAIL_FOR_UNKNOWN_ERROR)) {
				// Same read-only pattern, calling the proxy's FAIL_FOR_UNKNOWN_ERROR getter.
				KrollDynamicProperty DYNPROP_FAIL_FOR_UNKNOWN_ERROR_property = new KrollDynamicProperty(DYNPROP_FAIL_FOR_UNKNOWN_ERROR, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_FAIL_FOR_UNKNOWN_ERROR_converter = KrollConverter.getInstance();
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_FOR_UNKNOWN_ERROR();
						return __DYNPROP_FAIL_FOR_UNKNOWN_ERROR_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.FAIL_FOR_UNKNOWN_ERROR isn't writable");
					}
				};

				DYNPROP_FAIL_FOR_UNKNOWN_ERROR_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_FAIL_FOR_UNKNOWN_ERROR_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_FAIL_FOR_UNKNOWN_ERROR_property;
				bindings.put(DYNPROP_FAIL_FOR_UNKNOWN_ERROR, DYNPROP_FAIL_FOR_UNKNOWN_ERROR_property);
			} else if (bindingName.equals(DYNPROP_FAIL_WRITE_ZIP)) {
				// Same read-only pattern, calling the proxy's FAIL_WRITE_ZIP getter.
				KrollDynamicProperty DYNPROP_FAIL_WRITE_ZIP_property = new KrollDynamicProperty(DYNPROP_FAIL_WRITE_ZIP, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_FAIL_WRITE_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_WRITE_ZIP();
						return __DYNPROP_FAIL_WRITE_ZIP_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.FAIL_WRITE_ZIP isn't writable");
					}
				};

				DYNPROP_FAIL_WRITE_ZIP_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_FAIL_WRITE_ZIP_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_FAIL_WRITE_ZIP_property;
				bindings.put(DYNPROP_FAIL_WRITE_ZIP, DYNPROP_FAIL_WRITE_ZIP_property);
			} else if (bindingName.equals(DYNPROP_FAIL_FOR_INVALID_ARGUMENT)) {
				// Same read-only pattern, calling the proxy's FAIL_FOR_INVALID_ARGUMENT getter.
				KrollDynamicProperty DYNPROP_FAIL_FOR_INVALID_ARGUMENT_property = new KrollDynamicProperty(DYNPROP_FAIL_FOR_INVALID_ARGUMENT, true, false, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __DYNPROP_FAIL_FOR_INVALID_ARGUMENT_converter = KrollConverter.getInstance();
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_FOR_INVALID_ARGUMENT();
						return __DYNPROP_FAIL_FOR_INVALID_ARGUMENT_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						org.appcelerator.titanium.util.Log.w(TAG, "Property ExportUtil.FAIL_FOR_INVALID_ARGUMENT isn't writable");
					}
				};

				DYNPROP_FAIL_FOR_INVALID_ARGUMENT_property.setJavascriptConverter(KrollConverter.getInstance());
				DYNPROP_FAIL_FOR_INVALID_ARGUMENT_property.setNativeConverter(KrollConverter.getInstance());
				value = DYNPROP_FAIL_FOR_INVALID_ARGUMENT_property;
				bindings.put(DYNPROP_FAIL_FOR_INVALID_ARGUMENT, DYNPROP_FAIL_FOR_INVALID_ARGUMENT_property);
			} else if (bindingName.equals(METHOD_SUCCESS)) {
				// Callable form of SUCCESS: __args is never read, so any arguments passed from
				// script are ignored and the same int the property returns comes back.
				KrollMethod METHOD_SUCCESS_method = new KrollMethod(METHOD_SUCCESS) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_SUCCESS_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).SUCCESS();
						return __METHOD_SUCCESS_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_SUCCESS_method;
				bindings.put(METHOD_SUCCESS, METHOD_SUCCESS_method);
			} else if (bindingName.equals(METHOD_compressDocument)) {
				// Callable wrapper for compressDocument: converts two script values to Strings,
				// records them as named arguments, and returns the proxy's int result.
				KrollMethod METHOD_compressDocument_method = new KrollMethod(METHOD_compressDocument) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						// Checks the argument count against two before __args[0] and __args[1] are
						// indexed below.
						KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_compressDocument);

						KrollConverter __METHOD_compressDocument_converter = KrollConverter.getInstance();

						KrollArgument inputDirPath_argument = new KrollArgument("inputDirPath");
						inputDirPath_argument.setOptional(false);
						// The converter is asked for a String; if it yields some other type, the
						// cast in setValue throws ClassCastException, which is rethrown as
						// IllegalArgumentException naming the argument and showing the value
						// received.
						Object __METHOD_compressDocument_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], java.lang.String.class);
						try {
							inputDirPath_argument.setValue((java.lang.String) __METHOD_compressDocument_tmp);
						} catch (ClassCastException __e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"inputDirPath\" in \"compressDocument\", but got " + __METHOD_compressDocument_tmp);
						}
						// Arguments are added in call order, inputDirPath first and outputFilePath
						// second.
						__invocation.addArgument(inputDirPath_argument);
						KrollArgument outputFilePath_argument = new KrollArgument("outputFilePath");
						outputFilePath_argument.setOptional(false);
						 // The temporary is reused for the second argument, so the first converted
						 // value is no longer held by it after this line.
						 __METHOD_compressDocument_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], java.lang.String.class);
						try {
							outputFilePath_argument.setValue((java.lang.String) __METHOD_compressDocument_tmp);
						} catch (ClassCastException __e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"outputFilePath\" in \"compressDocument\", but got " + __METHOD_compressDocument_tmp);
						}
						__invocation.addArgument(outputFilePath_argument);

						// Values are read back from the KrollArgument objects rather than from the
						// temporaries. Example: compressDocument("in", "out.zip") passes "in" as
						// inputDirPath and "out.zip" as outputFilePath, and the proxy's int result
						// is converted for script.
						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).compressDocument((java.lang.String) inputDirPath_argument.getValue(), (java.lang.String) outputFilePath_argument.getValue());
						return __METHOD_compressDocument_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_compressDocument_method;
				bindings.put(METHOD_compressDocument, METHOD_compressDocument_method);
			} else if (bindingName.equals(METHOD_FAIL_CREATE_ZIP)) {
				// Callable form of FAIL_CREATE_ZIP; arguments are ignored as in SUCCESS.
				KrollMethod METHOD_FAIL_CREATE_ZIP_method = new KrollMethod(METHOD_FAIL_CREATE_ZIP) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_FAIL_CREATE_ZIP_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_CREATE_ZIP();
						return __METHOD_FAIL_CREATE_ZIP_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_FAIL_CREATE_ZIP_method;
				bindings.put(METHOD_FAIL_CREATE_ZIP, METHOD_FAIL_CREATE_ZIP_method);
			} else if (bindingName.equals(METHOD_FAIL_CLOSE_ZIP)) {
				// Callable form of FAIL_CLOSE_ZIP; arguments are ignored.
				KrollMethod METHOD_FAIL_CLOSE_ZIP_method = new KrollMethod(METHOD_FAIL_CLOSE_ZIP) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_FAIL_CLOSE_ZIP_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_CLOSE_ZIP();
						return __METHOD_FAIL_CLOSE_ZIP_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_FAIL_CLOSE_ZIP_method;
				bindings.put(METHOD_FAIL_CLOSE_ZIP, METHOD_FAIL_CLOSE_ZIP_method);
			} else if (bindingName.equals(METHOD_FAIL_ENCRYPT)) {
				// Callable form of FAIL_ENCRYPT; arguments are ignored.
				KrollMethod METHOD_FAIL_ENCRYPT_method = new KrollMethod(METHOD_FAIL_ENCRYPT) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_FAIL_ENCRYPT_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_ENCRYPT();
						return __METHOD_FAIL_ENCRYPT_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_FAIL_ENCRYPT_method;
				bindings.put(METHOD_FAIL_ENCRYPT, METHOD_FAIL_ENCRYPT_method);
			} else if (bindingName.equals(METHOD_FAIL_FOR_UNKNOWN_ERROR)) {
				// Callable form of FAIL_FOR_UNKNOWN_ERROR; arguments are ignored.
				KrollMethod METHOD_FAIL_FOR_UNKNOWN_ERROR_method = new KrollMethod(METHOD_FAIL_FOR_UNKNOWN_ERROR) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_FAIL_FOR_UNKNOWN_ERROR_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_FOR_UNKNOWN_ERROR();
						return __METHOD_FAIL_FOR_UNKNOWN_ERROR_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_FAIL_FOR_UNKNOWN_ERROR_method;
				bindings.put(METHOD_FAIL_FOR_UNKNOWN_ERROR, METHOD_FAIL_FOR_UNKNOWN_ERROR_method);
			} else if (bindingName.equals(METHOD_FAIL_WRITE_ZIP)) {
				// Callable form of FAIL_WRITE_ZIP; arguments are ignored.
				KrollMethod METHOD_FAIL_WRITE_ZIP_method = new KrollMethod(METHOD_FAIL_WRITE_ZIP) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_FAIL_WRITE_ZIP_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_WRITE_ZIP();
						return __METHOD_FAIL_WRITE_ZIP_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_FAIL_WRITE_ZIP_method;
				bindings.put(METHOD_FAIL_WRITE_ZIP, METHOD_FAIL_WRITE_ZIP_method);
			} else if (bindingName.equals(METHOD_FAIL_FOR_INVALID_ARGUMENT)) {
				// Callable form of FAIL_FOR_INVALID_ARGUMENT; arguments are ignored.
				KrollMethod METHOD_FAIL_FOR_INVALID_ARGUMENT_method = new KrollMethod(METHOD_FAIL_FOR_INVALID_ARGUMENT) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter __METHOD_FAIL_FOR_INVALID_ARGUMENT_converter = KrollConverter.getInstance();

						int __retVal = ((ExportUtilProxy) __invocation.getProxy()).FAIL_FOR_INVALID_ARGUMENT();
						return __METHOD_FAIL_FOR_INVALID_ARGUMENT_converter.convertNative(__invocation, __retVal);
					}
				};

				value = METHOD_FAIL_FOR_INVALID_ARGUMENT_method;
				bindings.put(METHOD_FAIL_FOR_INVALID_ARGUMENT, METHOD_FAIL_FOR_INVALID_ARGUMENT_method);
			} else {
				// Whatever the superclass returns is passed back but not stored in bindings here,
				// so the superclass is asked again on each lookup of such a name.
				value = super.getBinding(bindingName);
			}
		}

		// Either the object cached earlier, the one just built, or the superclass result for an
		// unmatched name.
		return value;
	}
}
