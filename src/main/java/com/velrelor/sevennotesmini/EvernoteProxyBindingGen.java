/*
 * Publishes the EvernoteProxy class to JavaScript through a name-to-value bindings map. The
 * constructor fills the map with integer error-code constants and with null placeholders for
 * twelve method names. getBinding turns a placeholder into a KrollMethod on first lookup and
 * caches it back in the map, so later lookups get the same object. Each invoker checks the
 * argument count, converts the JavaScript arguments with KrollConverter, records them on the
 * invocation, casts the invocation's proxy to EvernoteProxy and calls the matching Java method. It
 * then converts the result back or returns UNDEFINED, while the remaining overrides report the API
 * names, id and proxy class.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

/**
 * Binding for the Proxy class com.velrelor.sevennotesmini.EvernoteProxy.
 * It associates the proxy name with its Java counterpart, creates invokers
 * that call the Java methods on the proxy, and exposes the error code
 * constants to JavaScript.
 */
public class EvernoteProxyBindingGen extends KrollProxyBindingGen
{
	private static final String TAG = "EvernoteProxyBindingGen";

	/**
	 * Returned by getAPIName. The concatenation gives the single string
	 * "Mmjmineditormodule.Evernote", and it is kept as it stands.
	 */
	private static final String FULL_API_NAME = "Mmjmineditormodule." + "Evernote";
	private static final String SHORT_API_NAME = "Evernote";
	/**
	 * Fully qualified name of the proxy class, returned by getId; getProxyClass returns the same
	 * class as a Class object.
	 */
	private static final String ID = "com.velrelor.sevennotesmini.EvernoteProxy";

	/**
	 * Keys under which the constructor publishes integer values to JavaScript; the numbers are
	 * assigned there, not here.
	 */
	private static final String CONST_EDAMERR_UNKNOWN = "EDAMERR_UNKNOWN";
	private static final String CONST_EDAMERR_DATA_REQUIRED = "EDAMERR_DATA_REQUIRED";
	private static final String CONST_EDAMERR_BAD_DATA_FORMAT = "EDAMERR_BAD_DATA_FORMAT";
	private static final String CONST_EDAMERR_AUTH_EXPIRED = "EDAMERR_AUTH_EXPIRED";
	private static final String CONST_EDAMERR_ENML_VALIDATION = "EDAMERR_ENML_VALIDATION";
	private static final String CONST_ERR_SUCCESS = "ERR_SUCCESS";
	private static final String CONST_EDAMERR_LIMIT_REACHED = "EDAMERR_LIMIT_REACHED";
	private static final String CONST_ERR_FILE_MAKE_FAILED = "ERR_FILE_MAKE_FAILED";
	private static final String CONST_EDAMERR_DATA_CONFLICT = "EDAMERR_DATA_CONFLICT";
	private static final String CONST_EDAMERR_SHARD_UNAVAILABLE = "EDAMERR_SHARD_UNAVAILABLE";
	private static final String CONST_ERR_INVALID_API_VERSION = "ERR_INVALID_API_VERSION";
	private static final String CONST_EDAMERR_PERMISSION_DENIED = "EDAMERR_PERMISSION_DENIED";
	private static final String CONST_EDAMERR_INTERNAL_ERROR = "EDAMERR_INTERNAL_ERROR";
	private static final String CONST_ERR_UNKNOWN = "ERR_UNKNOWN";
	private static final String CONST_EDAMERR_NOT_FOUND = "EDAMERR_NOT_FOUND";
	private static final String CONST_EDAMERR_INVALID_AUTH = "EDAMERR_INVALID_AUTH";
	private static final String CONST_EDAMERR_QUOTA_REACHED = "EDAMERR_QUOTA_REACHED";

	/**
	 * Each string does three jobs: it is a bindings key, it is the name given to the KrollMethod
	 * built for it, and getBinding compares lookups against it. The Java method actually called is
	 * hard-coded in each invoker, so renaming a string changes only the JavaScript-facing name.
	 */
	private static final String METHOD_logout = "logout";
	private static final String METHOD_getAuthToken = "getAuthToken";
	private static final String METHOD_getNotebooks = "getNotebooks";
	private static final String METHOD_updateNote = "updateNote";
	private static final String METHOD_getResourceInfo = "getResourceInfo";
	private static final String METHOD_isLoggedIn = "isLoggedIn";
	private static final String METHOD_createNewNote = "createNewNote";
	private static final String METHOD_init = "init";
	private static final String METHOD_getNoteInfo = "getNoteInfo";
	private static final String METHOD_login = "login";
	private static final String METHOD_getNoteList = "getNoteList";
	private static final String METHOD_getTags = "getTags";

	/**
	 * Only seeds the map. Constants get their final values now, while methods get null
	 * placeholders that getBinding fills in lazily.
	 */
	public EvernoteProxyBindingGen()
	{
		super();

		// Generate bindings for module/event/method constants
		bindings.put(CONST_EDAMERR_UNKNOWN, 1);
		// Insertion order does not matter. All seventeen values are distinct, so a returned code
		// matches at most one name. The EDAMERR_ keys take 1 to 13, and the ERR_ keys take 0 and
		// 100 to 102.
		bindings.put(CONST_EDAMERR_DATA_REQUIRED, 5);
		bindings.put(CONST_EDAMERR_BAD_DATA_FORMAT, 2);
		bindings.put(CONST_EDAMERR_AUTH_EXPIRED, 9);
		bindings.put(CONST_EDAMERR_ENML_VALIDATION, 11);
		bindings.put(CONST_ERR_SUCCESS, 0);
		bindings.put(CONST_EDAMERR_LIMIT_REACHED, 6);
		bindings.put(CONST_ERR_FILE_MAKE_FAILED, 102);
		bindings.put(CONST_EDAMERR_DATA_CONFLICT, 10);
		bindings.put(CONST_EDAMERR_SHARD_UNAVAILABLE, 12);
		bindings.put(CONST_ERR_INVALID_API_VERSION, 101);
		bindings.put(CONST_EDAMERR_PERMISSION_DENIED, 3);
		bindings.put(CONST_EDAMERR_INTERNAL_ERROR, 4);
		bindings.put(CONST_ERR_UNKNOWN, 100);
		bindings.put(CONST_EDAMERR_NOT_FOUND, 13);
		bindings.put(CONST_EDAMERR_INVALID_AUTH, 8);
		bindings.put(CONST_EDAMERR_QUOTA_REACHED, 7);

		// Generate bindings for methods
		bindings.put(METHOD_logout, null);
		// A null entry, like logout's just above, marks "known method, invoker not yet built".
		// getBinding relies on this: a null value sends the lookup into the if/else chain instead
		// of returning it.
		bindings.put(METHOD_getAuthToken, null);
		bindings.put(METHOD_getNotebooks, null);
		bindings.put(METHOD_updateNote, null);
		bindings.put(METHOD_getResourceInfo, null);
		bindings.put(METHOD_isLoggedIn, null);
		bindings.put(METHOD_createNewNote, null);
		bindings.put(METHOD_init, null);
		bindings.put(METHOD_getNoteInfo, null);
		bindings.put(METHOD_login, null);
		bindings.put(METHOD_getNoteList, null);
		bindings.put(METHOD_getTags, null);
	}

	/**
	 * Does nothing per bridge or per proxy. Every binding this class exposes comes from the shared
	 * bindings map through getBinding.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	/**
	 * A non-null map value, meaning a constant or an already built invoker, is returned directly.
	 * For example, the first getBinding("logout") finds null, builds the KrollMethod, stores it
	 * and returns it; a second call returns that same stored instance without rebuilding.
	 */
	@Override
	public Object getBinding(String name)
	{
		Object value = bindings.get(name);
		// The value is null in two cases: the key is one of the method placeholders, or the key
		// was never put into this map. The final else sends the second case to the superclass.
		if (value == null) {
			if (name.equals(METHOD_logout)) {
				KrollMethod __logout_method = new KrollMethod(METHOD_logout) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{

						// The invocation's proxy must be an EvernoteProxy; any other proxy type
						// fails here with ClassCastException before logout runs.
						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						__evernote.logout();
						// logout returns void, so the call yields JavaScript undefined instead of
						// a converted value.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_logout, __logout_method);
				value = __logout_method;
			} else if (name.equals(METHOD_getAuthToken)) {
				KrollMethod __getAuthToken_method = new KrollMethod(METHOD_getAuthToken) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Obtained before the call so that the String result can be handed to
						// convertNative. A null token is passed to convertNative as is, and this
						// code does not check it.
						KrollConverter __getAuthToken_converter = KrollConverter.getInstance();

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						java.lang.String __retVal = __evernote.getAuthToken();
						return __getAuthToken_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getAuthToken, __getAuthToken_method);
				value = __getAuthToken_method;
			} else if (name.equals(METHOD_getNotebooks)) {
				KrollMethod __getNotebooks_method = new KrollMethod(METHOD_getNotebooks) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Rejects a call with fewer than one argument before __args[0] is read
						// below; without it, a zero-argument call would reach the array index
						// instead.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getNotebooks);
						KrollConverter __getNotebooks_converter = KrollConverter.getInstance();

						// Process argument 'params'
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						// Asks the converter for a KrollDict. If the result is some other type,
						// the cast below fails and is rethrown as IllegalArgumentException naming
						// the argument, the method and the value received. A null result casts
						// without error and is passed on as null.
						java.lang.Object __getNotebooks_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict params;
						try {
							params = (org.appcelerator.kroll.KrollDict) __getNotebooks_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"params\" in \"getNotebooks\", but got " + __getNotebooks_tmp);
						}
						// Recording the converted value under the name "params" leaves the
						// argument available on the invocation as well as in the local variable
						// passed to the proxy.
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.getNotebooks(params);
						return __getNotebooks_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getNotebooks, __getNotebooks_method);
				value = __getNotebooks_method;
			} else if (name.equals(METHOD_updateNote)) {
				KrollMethod __updateNote_method = new KrollMethod(METHOD_updateNote) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Same one-argument check, conversion and cast handling as getNotebooks.
						// Only the proxy method called differs.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_updateNote);
						KrollConverter __updateNote_converter = KrollConverter.getInstance();

						// Process argument 'params'
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						java.lang.Object __updateNote_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict params;
						try {
							params = (org.appcelerator.kroll.KrollDict) __updateNote_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"params\" in \"updateNote\", but got " + __updateNote_tmp);
						}
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.updateNote(params);
						return __updateNote_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_updateNote, __updateNote_method);
				value = __updateNote_method;
			} else if (name.equals(METHOD_getResourceInfo)) {
				KrollMethod __getResourceInfo_method = new KrollMethod(METHOD_getResourceInfo) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Follows the same single-KrollDict pattern; the argument is required, so
						// a call without it fails the count check.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getResourceInfo);
						KrollConverter __getResourceInfo_converter = KrollConverter.getInstance();

						// Process argument 'params'
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						java.lang.Object __getResourceInfo_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict params;
						try {
							params = (org.appcelerator.kroll.KrollDict) __getResourceInfo_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"params\" in \"getResourceInfo\", but got " + __getResourceInfo_tmp);
						}
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.getResourceInfo(params);
						return __getResourceInfo_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getResourceInfo, __getResourceInfo_method);
				value = __getResourceInfo_method;
			} else if (name.equals(METHOD_isLoggedIn)) {
				KrollMethod __isLoggedIn_method = new KrollMethod(METHOD_isLoggedIn) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// There are no arguments, so there is no count check, and any extra
						// JavaScript arguments are never read.
						KrollConverter __isLoggedIn_converter = KrollConverter.getInstance();

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						// The primitive boolean is boxed for convertNative, which produces the
						// JavaScript boolean.
						boolean __retVal = __evernote.isLoggedIn();
						return __isLoggedIn_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_isLoggedIn, __isLoggedIn_method);
				value = __isLoggedIn_method;
			} else if (name.equals(METHOD_createNewNote)) {
				KrollMethod __createNewNote_method = new KrollMethod(METHOD_createNewNote) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Again one required KrollDict named "params". The proxy's returned
						// KrollDict is converted back to a JavaScript object.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_createNewNote);
						KrollConverter __createNewNote_converter = KrollConverter.getInstance();

						// Process argument 'params'
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						java.lang.Object __createNewNote_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict params;
						try {
							params = (org.appcelerator.kroll.KrollDict) __createNewNote_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"params\" in \"createNewNote\", but got " + __createNewNote_tmp);
						}
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.createNewNote(params);
						return __createNewNote_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_createNewNote, __createNewNote_method);
				value = __createNewNote_method;
			} else if (name.equals(METHOD_init)) {
				KrollMethod __init_method = new KrollMethod(METHOD_init) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// init needs three arguments: consumerKey, consumerSecret and
						// tempFolderPath, read from positions 0, 1 and 2 in that order. A call
						// with two arguments fails this check before any conversion.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 3, METHOD_init);

						// Process argument 'consumerKey'
						KrollArgument __consumerKey_argument = new KrollArgument("consumerKey");
						__consumerKey_argument.setOptional(false);
						// Each string argument is converted with String as the target type. A
						// non-string result fails the cast and is rethrown as
						// IllegalArgumentException naming the argument.
						java.lang.Object __init_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], java.lang.String.class);
						java.lang.String consumerKey;
						try {
							consumerKey = (java.lang.String) __init_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected java.lang.String type for argument \"consumerKey\" in \"init\", but got " + __init_tmp);
						}
						__consumerKey_argument.setValue(consumerKey);
						__invocation.addArgument(__consumerKey_argument);

						// Process argument 'consumerSecret'
						KrollArgument __consumerSecret_argument = new KrollArgument("consumerSecret");
						__consumerSecret_argument.setOptional(false);
						// The same temporary is reused for each argument. This is sound only
						// because each value is cast into its own variable before the temporary is
						// overwritten.
						__init_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[1], java.lang.String.class);
						java.lang.String consumerSecret;
						try {
							consumerSecret = (java.lang.String) __init_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected java.lang.String type for argument \"consumerSecret\" in \"init\", but got " + __init_tmp);
						}
						__consumerSecret_argument.setValue(consumerSecret);
						__invocation.addArgument(__consumerSecret_argument);

						// Process argument 'tempFolderPath'
						KrollArgument __tempFolderPath_argument = new KrollArgument("tempFolderPath");
						__tempFolderPath_argument.setOptional(false);
						__init_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[2], java.lang.String.class);
						java.lang.String tempFolderPath;
						try {
							tempFolderPath = (java.lang.String) __init_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected java.lang.String type for argument \"tempFolderPath\" in \"init\", but got " + __init_tmp);
						}
						__tempFolderPath_argument.setValue(tempFolderPath);
						__invocation.addArgument(__tempFolderPath_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						// The three strings are passed in the same positional order they were
						// read. init returns void, so JavaScript receives undefined.
						__evernote.init(consumerKey, consumerSecret, tempFolderPath);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_init, __init_method);
				value = __init_method;
			} else if (name.equals(METHOD_getNoteInfo)) {
				KrollMethod __getNoteInfo_method = new KrollMethod(METHOD_getNoteInfo) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Uses the same single required KrollDict pattern as the other
						// params-taking methods.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getNoteInfo);
						KrollConverter __getNoteInfo_converter = KrollConverter.getInstance();

						// Process argument 'params'
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						java.lang.Object __getNoteInfo_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict params;
						try {
							params = (org.appcelerator.kroll.KrollDict) __getNoteInfo_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"params\" in \"getNoteInfo\", but got " + __getNoteInfo_tmp);
						}
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.getNoteInfo(params);
						return __getNoteInfo_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getNoteInfo, __getNoteInfo_method);
				value = __getNoteInfo_method;
			} else if (name.equals(METHOD_login)) {
				KrollMethod __login_method = new KrollMethod(METHOD_login) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// The argument here is named "options", not "params", and that name
						// appears in the recorded KrollArgument and in the error message.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_login);
						KrollConverter __login_converter = KrollConverter.getInstance();

						// Process argument 'options'
						KrollArgument __options_argument = new KrollArgument("options");
						__options_argument.setOptional(false);
						java.lang.Object __login_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict options;
						try {
							options = (org.appcelerator.kroll.KrollDict) __login_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"options\" in \"login\", but got " + __login_tmp);
						}
						__options_argument.setValue(options);
						__invocation.addArgument(__options_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						// login is the only method shown that also receives the invocation itself
						// along with its converted argument. Its int result is boxed and converted
						// into a JavaScript number.
						int __retVal = __evernote.login(__invocation, options);
						return __login_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_login, __login_method);
				value = __login_method;
			} else if (name.equals(METHOD_getNoteList)) {
				KrollMethod __getNoteList_method = new KrollMethod(METHOD_getNoteList) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Uses the same single required KrollDict pattern. The returned KrollDict
						// becomes a JavaScript object.
						org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getNoteList);
						KrollConverter __getNoteList_converter = KrollConverter.getInstance();

						// Process argument 'params'
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						java.lang.Object __getNoteList_tmp = org.appcelerator.kroll.KrollConverter.getInstance().
							convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						org.appcelerator.kroll.KrollDict params;
						try {
							params = (org.appcelerator.kroll.KrollDict) __getNoteList_tmp;
						} catch (ClassCastException e) {
							throw new java.lang.IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"params\" in \"getNoteList\", but got " + __getNoteList_tmp);
						}
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument);

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.getNoteList(params);
						return __getNoteList_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getNoteList, __getNoteList_method);
				value = __getNoteList_method;
			} else if (name.equals(METHOD_getTags)) {
				KrollMethod __getTags_method = new KrollMethod(METHOD_getTags) {
					@Override
					public java.lang.Object invoke(org.appcelerator.kroll.KrollInvocation __invocation, java.lang.Object[] __args) throws java.lang.Exception
					{
						// Takes no arguments, so unlike the other KrollDict-returning methods
						// there is no count check, and __args is never read.
						KrollConverter __getTags_converter = KrollConverter.getInstance();

						EvernoteProxy __evernote = (EvernoteProxy) __invocation.getProxy();
						org.appcelerator.kroll.KrollDict __retVal = __evernote.getTags();
						return __getTags_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getTags, __getTags_method);
				value = __getTags_method;
			} else {
				// Handles names that this class never put into the map. The superclass result is
				// returned without being cached here.
				value = super.getBinding(name);
			}
		}
		return value;
	}

	/**
	 * Full dotted name under which the proxy is exposed; getShortAPIName gives only the final
	 * segment.
	 */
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

	/**
	 * Tells the framework which Java class the invokers above expect, matching the cast each
	 * invoker performs on getProxy().
	 */
	@Override
	public Class<? extends org.appcelerator.kroll.KrollProxy> getProxyClass()
	{
		return EvernoteProxy.class;
	}

	/**
	 * Returns null instead of creating a module. Together with isModule returning false, this
	 * binding describes a proxy class rather than a module.
	 */
	@Override
	public org.appcelerator.kroll.KrollModule newInstance(TiContext context)
	{
		return null;
	}

	@Override
	public boolean isModule()
	{
		return false;
	}
}
