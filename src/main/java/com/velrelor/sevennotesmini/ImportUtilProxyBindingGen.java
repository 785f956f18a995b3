/*
 * Exposes ImportUtilProxy to the Titanium JavaScript layer under the names
 * Mmjmineditormodule.ImportUtil and ImportUtil. The constructor seeds the inherited bindings map
 * with a null entry for each exposed name. getBinding turns a null entry into a real binding on
 * first lookup and stores it back, so later lookups get the same object. Status codes are exposed
 * as read-only properties (and as zero-argument methods) that call the matching int getter on
 * ImportUtilProxy. uncompressDocument, downloadFile and importFile convert their JavaScript
 * arguments to Java types before calling the proxy, and names not handled here go to the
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
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.util.Log;

/**
 * Each member lookup on the JavaScript object goes through getBinding, which casts the
 * invocation's proxy to ImportUtilProxy. That cast relies on getProxyClass naming that class.
 */
public class ImportUtilProxyBindingGen extends KrollProxyBindingGen {
	/**
	 * Log tag used only by the warnings that dynamicSet writes when script assigns to a read-only
	 * status property.
	 */
	private static final String TAG = "ImportUtilProxyBindingGen";
	/**
	 * Identity strings returned by getId, getAPIName and getShortAPIName. ID spells out the
	 * proxy's fully qualified class name.
	 */
	private static final String ID = "com.velrelor.sevennotesmini.ImportUtilProxy";
	private static final String FULL_API_NAME = "Mmjmineditormodule.ImportUtil";
	private static final String SHORT_API_NAME = "ImportUtil";

	/**
	 * JavaScript property names for the status codes. Each one is backed by the int getter of the
	 * same name on ImportUtilProxy.
	 */
	private static final String DYNPROP_SUCCESS = "SUCCESS";
	private static final String DYNPROP_FAIL_OPEN_ZIP = "FAIL_OPEN_ZIP";
	private static final String DYNPROP_FAIL_LOAD_FILE = "FAIL_LOAD_FILE";
	private static final String DYNPROP_FAIL_CLOSE_ZIP = "FAIL_CLOSE_ZIP";
	private static final String DYNPROP_FAIL_READ_ZIP = "FAIL_READ_ZIP";
	private static final String DYNPROP_FAIL_CHECK_SUM = "FAIL_CHECK_SUM";
	private static final String DYNPROP_FAIL_FOR_UNKNOWN_ERROR = "FAIL_FOR_UNKNOWN_ERROR";
	private static final String DYNPROP_FAIL_FOR_INVALID_ARGUMENT = "FAIL_FOR_INVALID_ARGUMENT";

	/**
	 * Script-visible names of the three operations that take arguments.
	 */
	private static final String METHOD_uncompressDocument = "uncompressDocument";
	private static final String METHOD_downloadFile = "downloadFile";
	private static final String METHOD_importFile = "importFile";

	/**
	 * Names used when a status-code getter is reached as a zero-argument method rather than read
	 * as a property.
	 */
	private static final String METHOD_SUCCESS = "SUCCESS";
	private static final String METHOD_FAIL_OPEN_ZIP = "FAIL_OPEN_ZIP";
	private static final String METHOD_FAIL_LOAD_FILE = "FAIL_LOAD_FILE";
	private static final String METHOD_FAIL_CLOSE_ZIP = "FAIL_CLOSE_ZIP";
	private static final String METHOD_FAIL_READ_ZIP = "FAIL_READ_ZIP";
	private static final String METHOD_FAIL_CHECK_SUM = "FAIL_CHECK_SUM";
	private static final String METHOD_FAIL_FOR_UNKNOWN_ERROR = "FAIL_FOR_UNKNOWN_ERROR";
	private static final String METHOD_FAIL_FOR_INVALID_ARGUMENT = "FAIL_FOR_INVALID_ARGUMENT";

	/**
	 * A null value marks a name as known but not yet built. getBinding relies on that null to
	 * decide when to construct the binding. Any name missing from these entries still reaches
	 * getBinding, which falls back to the superclass for it.
	 */
	public ImportUtilProxyBindingGen() {
		bindings.put(DYNPROP_SUCCESS, null);
		bindings.put(DYNPROP_FAIL_OPEN_ZIP, null);
		bindings.put(DYNPROP_FAIL_LOAD_FILE, null);
		bindings.put(DYNPROP_FAIL_CLOSE_ZIP, null);
		bindings.put(DYNPROP_FAIL_READ_ZIP, null);
		bindings.put(DYNPROP_FAIL_CHECK_SUM, null);
		bindings.put(DYNPROP_FAIL_FOR_UNKNOWN_ERROR, null);
		bindings.put(DYNPROP_FAIL_FOR_INVALID_ARGUMENT, null);
		bindings.put(METHOD_SUCCESS, null);
		bindings.put(METHOD_FAIL_OPEN_ZIP, null);
		bindings.put(METHOD_FAIL_LOAD_FILE, null);
		bindings.put(METHOD_uncompressDocument, null);
		bindings.put(METHOD_FAIL_CLOSE_ZIP, null);
		bindings.put(METHOD_FAIL_READ_ZIP, null);
		bindings.put(METHOD_FAIL_CHECK_SUM, null);
		bindings.put(METHOD_FAIL_FOR_UNKNOWN_ERROR, null);
		bindings.put(METHOD_importFile, null);
		bindings.put(METHOD_downloadFile, null);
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
	public String getId() {
		return ID;
	}
	@Override
	public Class<? extends KrollProxy> getProxyClass() {
		return ImportUtilProxy.class;
	}

	/**
	 * No module instance is produced. This matches isModule returning false for this proxy
	 * binding.
	 */
	@Override
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	@Override
	public boolean isModule() {
		return false;
	}
	
	/**
	 * Nothing is attached per bridge. All bindings come from the shared map through getBinding.
	 */
	@Override
	public void bindContextSpecific (KrollBridge bridge, KrollProxy proxy)
	{
	}

	/**
	 * Resolves a member name to a cached binding, building it on first use. Example: the first
	 * getBinding("FAIL_READ_ZIP") finds null, builds a KrollDynamicProperty, stores it and returns
	 * it. The second call finds that object in the map and skips every branch below.
	 */
	@Override
	public Object getBinding(String name) {
		Object value = bindings.get(name);
		// Only names with no built binding reach the chain below, whether they are still null
		// placeholders or names this class never registered.
		if (value == null) {
			if (name.equals(DYNPROP_SUCCESS)) {
				// Read-only property: dynamicGet asks the proxy for the current value on every
				// read, so nothing is copied or cached except the property object itself.
				KrollDynamicProperty SUCCESS_property = new KrollDynamicProperty(DYNPROP_SUCCESS, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __SUCCESS_converter = KrollConverter.getInstance();
						// The cast throws ClassCastException if this binding is ever used with a
						// proxy that is not an ImportUtilProxy. The int result is then boxed and
						// converted for JavaScript.
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).SUCCESS();
						return __SUCCESS_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						// The assignment is dropped after the warning and nothing is thrown. Later
						// reads still return the proxy's getter result.
						Log.w(TAG, "Property ImportUtil.SUCCESS isn't writable");
					}
				};
				// Both directions use the shared KrollConverter singleton, the same one dynamicGet
				// fetches for its return value.
				SUCCESS_property.setJavascriptConverter(KrollConverter.getInstance());
				SUCCESS_property.setNativeConverter(KrollConverter.getInstance());
				// Storing the built property replaces the null placeholder, so the next lookup of
				// this name returns it directly.
				bindings.put(DYNPROP_SUCCESS, SUCCESS_property);
				value = SUCCESS_property;

			} else if (name.equals(DYNPROP_FAIL_OPEN_ZIP)) {
				// Same pattern as SUCCESS: reads call FAIL_OPEN_ZIP() on the proxy, and writes
				// only log a warning.
				KrollDynamicProperty FAIL_OPEN_ZIP_property = new KrollDynamicProperty(DYNPROP_FAIL_OPEN_ZIP, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_OPEN_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_OPEN_ZIP();
						return __FAIL_OPEN_ZIP_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_OPEN_ZIP isn't writable");
					}
				};
				FAIL_OPEN_ZIP_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_OPEN_ZIP_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_OPEN_ZIP, FAIL_OPEN_ZIP_property);
				value = FAIL_OPEN_ZIP_property;

			} else if (name.equals(DYNPROP_FAIL_LOAD_FILE)) {
				// Same read-only pattern, backed by FAIL_LOAD_FILE().
				KrollDynamicProperty FAIL_LOAD_FILE_property = new KrollDynamicProperty(DYNPROP_FAIL_LOAD_FILE, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_LOAD_FILE_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_LOAD_FILE();
						return __FAIL_LOAD_FILE_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_LOAD_FILE isn't writable");
					}
				};
				FAIL_LOAD_FILE_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_LOAD_FILE_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_LOAD_FILE, FAIL_LOAD_FILE_property);
				value = FAIL_LOAD_FILE_property;

			} else if (name.equals(DYNPROP_FAIL_CLOSE_ZIP)) {
				// Same read-only pattern, backed by FAIL_CLOSE_ZIP().
				KrollDynamicProperty FAIL_CLOSE_ZIP_property = new KrollDynamicProperty(DYNPROP_FAIL_CLOSE_ZIP, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_CLOSE_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_CLOSE_ZIP();
						return __FAIL_CLOSE_ZIP_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_CLOSE_ZIP isn't writable");
					}
				};
				FAIL_CLOSE_ZIP_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_CLOSE_ZIP_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_CLOSE_ZIP, FAIL_CLOSE_ZIP_property);
				value = FAIL_CLOSE_ZIP_property;

			} else if (name.equals(DYNPROP_FAIL_READ_ZIP)) {
				// Same read-only pattern, backed by FAIL_READ_ZIP().
				KrollDynamicProperty FAIL_READ_ZIP_property = new KrollDynamicProperty(DYNPROP_FAIL_READ_ZIP, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_READ_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_READ_ZIP();
						return __FAIL_READ_ZIP_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_READ_ZIP isn't writable");
					}
				};
				FAIL_READ_ZIP_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_READ_ZIP_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_READ_ZIP, FAIL_READ_ZIP_property);
				value = FAIL_READ_ZIP_property;

			} else if (name.equals(DYNPROP_FAIL_CHECK_SUM)) {
				// Same read-only pattern, backed by FAIL_CHECK_SUM().
				KrollDynamicProperty FAIL_CHECK_SUM_property = new KrollDynamicProperty(DYNPROP_FAIL_CHECK_SUM, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_CHECK_SUM_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_CHECK_SUM();
						return __FAIL_CHECK_SUM_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_CHECK_SUM isn't writable");
					}
				};
				FAIL_CHECK_SUM_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_CHECK_SUM_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_CHECK_SUM, FAIL_CHECK_SUM_property);
				value = FAIL_CHECK_SUM_property;

			} else if (name.equals(DYNPROP_FAIL_FOR_UNKNOWN_ERROR)) {
				// Same read-only pattern, backed by FAIL_FOR_UNKNOWN_ERROR().
				KrollDynamicProperty FAIL_FOR_UNKNOWN_ERROR_property = new KrollDynamicProperty(DYNPROP_FAIL_FOR_UNKNOWN_ERROR, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_FOR_UNKNOWN_ERROR_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_FOR_UNKNOWN_ERROR();
						return __FAIL_FOR_UNKNOWN_ERROR_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_FOR_UNKNOWN_ERROR isn't writable");
					}
				};
				FAIL_FOR_UNKNOWN_ERROR_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_FOR_UNKNOWN_ERROR_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_FOR_UNKNOWN_ERROR, FAIL_FOR_UNKNOWN_ERROR_property);
				value = FAIL_FOR_UNKNOWN_ERROR_property;

			} else if (name.equals(DYNPROP_FAIL_FOR_INVALID_ARGUMENT)) {
				// Same read-only pattern, backed by FAIL_FOR_INVALID_ARGUMENT().
				KrollDynamicProperty FAIL_FOR_INVALID_ARGUMENT_property = new KrollDynamicProperty(DYNPROP_FAIL_FOR_INVALID_ARGUMENT, true, false, false)
				{
					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __FAIL_FOR_INVALID_ARGUMENT_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_FOR_INVALID_ARGUMENT();
						return __FAIL_FOR_INVALID_ARGUMENT_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
						Log.w(TAG, "Property ImportUtil.FAIL_FOR_INVALID_ARGUMENT isn't writable");
					}
				};
				FAIL_FOR_INVALID_ARGUMENT_property.setJavascriptConverter(KrollConverter.getInstance());
				FAIL_FOR_INVALID_ARGUMENT_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_FAIL_FOR_INVALID_ARGUMENT, FAIL_FOR_INVALID_ARGUMENT_property);
				value = FAIL_FOR_INVALID_ARGUMENT_property;

			} else if (name.equals(METHOD_SUCCESS)) {
				// Method form of the SUCCESS getter. The __args array is never read and no
				// argument count is checked, so extra arguments are accepted and ignored.
				KrollMethod SUCCESS_method = new KrollMethod(METHOD_SUCCESS) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __SUCCESS_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).SUCCESS();
						return __SUCCESS_converter.convertNative(__invocation, __retVal);
					}
				};
				// Cached under its name like the properties, so the KrollMethod is built once per
				// binding generator.
				bindings.put(METHOD_SUCCESS, SUCCESS_method);
				value = SUCCESS_method;

			} else if (name.equals(METHOD_FAIL_OPEN_ZIP)) {
				KrollMethod FAIL_OPEN_ZIP_method = new KrollMethod(METHOD_FAIL_OPEN_ZIP) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __FAIL_OPEN_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_OPEN_ZIP();
						return __FAIL_OPEN_ZIP_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_OPEN_ZIP, FAIL_OPEN_ZIP_method);
				value = FAIL_OPEN_ZIP_method;

			} else if (name.equals(METHOD_FAIL_LOAD_FILE)) {
				KrollMethod FAIL_LOAD_FILE_method = new KrollMethod(METHOD_FAIL_LOAD_FILE) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __FAIL_LOAD_FILE_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_LOAD_FILE();
						return __FAIL_LOAD_FILE_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_LOAD_FILE, FAIL_LOAD_FILE_method);
				value = FAIL_LOAD_FILE_method;

			} else if (name.equals(METHOD_uncompressDocument)) {
				KrollMethod uncompressDocument_method = new KrollMethod(METHOD_uncompressDocument) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						// The argument count is checked first, so __args[0] and __args[1] are only
						// indexed once at least two arguments are present. For example, a
						// one-argument call stops here, before any conversion.
						KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_uncompressDocument);
						KrollConverter __uncompressDocument_converter = KrollConverter.getInstance();
						// Each argument is wrapped in a KrollArgument and recorded on the
						// invocation before the proxy call. The proxy's parameters are then read
						// back from these wrappers.
						KrollArgument __inputFilePath_argument = new KrollArgument("inputFilePath");
						__inputFilePath_argument.setOptional(false);
						{
							// The converter is asked for a String. If its result is some other
							// object, the cast below throws ClassCastException, which is rethrown
							// as IllegalArgumentException naming the argument and the value
							// received.
							Object __uncompressDocument_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
							String inputFilePath = null;
							try {
								// A null result passes the cast, so a null inputFilePath is
								// recorded and reaches the proxy as null.
								inputFilePath = (String)__uncompressDocument_tmp; 
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected java.lang.String type for argument \"inputFilePath\" in \"uncompressDocument\", but got " + __uncompressDocument_tmp);
							}
							__inputFilePath_argument.setValue(inputFilePath);
							__invocation.addArgument(__inputFilePath_argument);
						}
						// The second argument is converted only after the first is recorded. If it
						// fails, inputFilePath is already on the invocation when the exception
						// propagates.
						KrollArgument __outputDirPath_argument = new KrollArgument("outputDirPath");
						__outputDirPath_argument.setOptional(false);
						{
							Object __uncompressDocument_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], String.class);
							String outputDirPath = null;
							try {
								outputDirPath = (String)__uncompressDocument_tmp; 
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected java.lang.String type for argument \"outputDirPath\" in \"uncompressDocument\", but got " + __uncompressDocument_tmp);
							}
							__outputDirPath_argument.setValue(outputDirPath);
							__invocation.addArgument(__outputDirPath_argument);
						}
						// The proxy returns an int status, which can be compared in script against
						// the status-code properties above. It is converted back for JavaScript
						// like the property getters.
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).uncompressDocument((String)__inputFilePath_argument.getValue(), (String)__outputDirPath_argument.getValue());
						return __uncompressDocument_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_uncompressDocument, uncompressDocument_method);
				value = uncompressDocument_method;

			} else if (name.equals(METHOD_FAIL_CLOSE_ZIP)) {
				KrollMethod FAIL_CLOSE_ZIP_method = new KrollMethod(METHOD_FAIL_CLOSE_ZIP) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						// Method form of the FAIL_CLOSE_ZIP getter. Like the other zero-argument
						// forms, it ignores __args.
						KrollConverter __FAIL_CLOSE_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_CLOSE_ZIP();
						return __FAIL_CLOSE_ZIP_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_CLOSE_ZIP, FAIL_CLOSE_ZIP_method);
				value = FAIL_CLOSE_ZIP_method;

			} else if (name.equals(METHOD_FAIL_READ_ZIP)) {
				KrollMethod FAIL_READ_ZIP_method = new KrollMethod(METHOD_FAIL_READ_ZIP) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __FAIL_READ_ZIP_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_READ_ZIP();
						return __FAIL_READ_ZIP_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_READ_ZIP, FAIL_READ_ZIP_method);
				value = FAIL_READ_ZIP_method;

			} else if (name.equals(METHOD_FAIL_CHECK_SUM)) {
				KrollMethod FAIL_CHECK_SUM_method = new KrollMethod(METHOD_FAIL_CHECK_SUM) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __FAIL_CHECK_SUM_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_CHECK_SUM();
						return __FAIL_CHECK_SUM_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_CHECK_SUM, FAIL_CHECK_SUM_method);
				value = FAIL_CHECK_SUM_method;

			} else if (name.equals(METHOD_FAIL_FOR_UNKNOWN_ERROR)) {
				KrollMethod FAIL_FOR_UNKNOWN_ERROR_method = new KrollMethod(METHOD_FAIL_FOR_UNKNOWN_ERROR) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __FAIL_FOR_UNKNOWN_ERROR_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_FOR_UNKNOWN_ERROR();
						return __FAIL_FOR_UNKNOWN_ERROR_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_FOR_UNKNOWN_ERROR, FAIL_FOR_UNKNOWN_ERROR_method);
				value = FAIL_FOR_UNKNOWN_ERROR_method;

			} else if (name.equals(METHOD_importFile)) {
				KrollMethod importFile_method = new KrollMethod(METHOD_importFile) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						// One argument is required. It must convert to a TiFileProxy, so a
						// non-file value leads to the IllegalArgumentException below rather than a
						// call into the proxy.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_importFile);
						KrollArgument __file_argument = new KrollArgument("file");
						__file_argument.setOptional(false);
						{
							// The conversion targets TiFileProxy. As with the string arguments, a
							// null result casts without error and is passed on.
							Object __importFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], TiFileProxy.class);
							TiFileProxy file = null;
							try {
								file = (TiFileProxy)__importFile_tmp; 
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiFileProxy type for argument \"file\" in \"importFile\", but got " + __importFile_tmp);
							}
							__file_argument.setValue(file);
							__invocation.addArgument(__file_argument);
						}
						((ImportUtilProxy)__invocation.getProxy()).importFile((TiFileProxy)__file_argument.getValue());
						// Anything importFile produces is discarded, so the script always receives
						// undefined. Any outcome has to reach script by some other means than this
						// return value.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_importFile, importFile_method);
				value = importFile_method;

			} else if (name.equals(METHOD_downloadFile)) {
				KrollMethod downloadFile_method = new KrollMethod(METHOD_downloadFile) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						// Two arguments, a URL string and a file path, must be present before
						// either is converted.
						KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_downloadFile);
						KrollConverter __downloadFile_converter = KrollConverter.getInstance();
						KrollArgument __urlstr_argument = new KrollArgument("urlstr");
						__urlstr_argument.setOptional(false);
						{
							// The URL is converted and cast as a String only. Nothing here checks
							// its format; that is left to the proxy's downloadFile.
							Object __downloadFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
							String urlstr = null;
							try {
								urlstr = (String)__downloadFile_tmp; 
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected java.lang.String type for argument \"urlstr\" in \"downloadFile\", but got " + __downloadFile_tmp);
							}
							__urlstr_argument.setValue(urlstr);
							__invocation.addArgument(__urlstr_argument);
						}
						KrollArgument __filepath_argument = new KrollArgument("filepath");
						__filepath_argument.setOptional(false);
						{
							// The file path goes through the same String conversion and
							// ClassCastException handling as the URL.
							Object __downloadFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], String.class);
							String filepath = null;
							try {
								filepath = (String)__downloadFile_tmp; 
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected java.lang.String type for argument \"filepath\" in \"downloadFile\", but got " + __downloadFile_tmp);
							}
							__filepath_argument.setValue(filepath);
							__invocation.addArgument(__filepath_argument);
						}
						// Arguments are passed in the order url, then path, and the proxy's int
						// status is returned to script through the converter.
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).downloadFile((String)__urlstr_argument.getValue(), (String)__filepath_argument.getValue());
						return __downloadFile_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_downloadFile, downloadFile_method);
				value = downloadFile_method;

			} else if (name.equals(METHOD_FAIL_FOR_INVALID_ARGUMENT)) {
				// Method form of the FAIL_FOR_INVALID_ARGUMENT getter. It ignores __args and
				// returns the proxy's int unchanged apart from conversion.
				KrollMethod FAIL_FOR_INVALID_ARGUMENT_method = new KrollMethod(METHOD_FAIL_FOR_INVALID_ARGUMENT) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception {
						KrollConverter __FAIL_FOR_INVALID_ARGUMENT_converter = KrollConverter.getInstance();
						int __retVal = ((ImportUtilProxy)__invocation.getProxy()).FAIL_FOR_INVALID_ARGUMENT();
						return __FAIL_FOR_INVALID_ARGUMENT_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_FAIL_FOR_INVALID_ARGUMENT, FAIL_FOR_INVALID_ARGUMENT_method);
				value = FAIL_FOR_INVALID_ARGUMENT_method;

			} else {
				// Names this class does not build are resolved by KrollProxyBindingGen, and
				// whatever it returns is passed through unchanged.
				value = super.getBinding(name);
			}
		}

		// The value is the cached binding, a newly built one, or the superclass result for
		// unrecognised names.
		return value;
	}

}
