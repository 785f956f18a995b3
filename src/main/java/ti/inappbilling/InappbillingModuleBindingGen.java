/*
 * Publishes the Inappbilling module's constants and methods to JavaScript through the inherited
 * bindings map. The constructor stores each constant's value directly and stores null under each
 * method name. getBinding treats a null entry as a method not yet built. On first lookup it builds
 * an anonymous KrollMethod that checks and converts the JavaScript arguments, calls the matching
 * InappbillingModule method on the invocation's proxy, and caches the wrapper back into bindings.
 * Names that match no method branch here go to the superclass lookup, while the remaining methods
 * report the module's names and id and create its instances.
 */
package ti.inappbilling;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

/**
 * Binding class for the module; every bindings lookup for the module's names goes through the
 * constructor's entries and getBinding below.
 */
public class InappbillingModuleBindingGen extends KrollModuleBindingGen {

	public InappbillingModuleBindingGen() {
		super();
		// Integer codes are grouped by meaning, but values repeat across groups: SIGNATURE_ERROR,
		// SECEXCEPTION and RESULT_SERVICE_UNAVAILABLE all hold 2. A script must therefore compare
		// a code only against constants of the group it came from.
		final String CONST_SIGNATURE_ERROR = "SIGNATURE_ERROR";
		bindings.put(CONST_SIGNATURE_ERROR, 2 /* SIGNATURE_ERROR */);
		final String CONST_RESULT_DEVELOPER_ERROR = "RESULT_DEVELOPER_ERROR";
		bindings.put(CONST_RESULT_DEVELOPER_ERROR, 5 /* RESULT_DEVELOPER_ERROR */);
		final String CONST_PUBLIC_KEY_NULL = "PUBLIC_KEY_NULL";
		bindings.put(CONST_PUBLIC_KEY_NULL, 4 /* PUBLIC_KEY_NULL */);
		final String CONST_UNKNOWN_NONCE = "UNKNOWN_NONCE";
		bindings.put(CONST_UNKNOWN_NONCE, 3 /* UNKNOWN_NONCE */);
		final String CONST_ON_CONNECT_EVENT = "ON_CONNECT_EVENT";
		// Unlike the integer codes, the *_EVENT entries map to string values; here
		// ON_CONNECT_EVENT reads as "onConnect" from script.
		bindings.put(CONST_ON_CONNECT_EVENT, "onConnect");
		final String CONST_RESPONSE_EVENT = "RESPONSE_EVENT";
		bindings.put(CONST_RESPONSE_EVENT, "response");
		final String CONST_SECEXCEPTION = "SECEXCEPTION";
		bindings.put(CONST_SECEXCEPTION, 2 /* SECEXCEPTION */);
		final String CONST_PURCHASE_STATE_CHANGED_EVENT = "PURCHASE_STATE_CHANGED_EVENT";
		bindings.put(CONST_PURCHASE_STATE_CHANGED_EVENT, "purchasestatechanged");
		final String CONST_NULL_DATA = "NULL_DATA";
		bindings.put(CONST_NULL_DATA, 1 /* NULL_DATA */);
		final String CONST_SIGNATURE_VERIFIED = "SIGNATURE_VERIFIED";
		bindings.put(CONST_SIGNATURE_VERIFIED, 0 /* SIGNATURE_VERIFIED */);
		final String CONST_RESULT_USER_CANCELED = "RESULT_USER_CANCELED";
		bindings.put(CONST_RESULT_USER_CANCELED, 1 /* RESULT_USER_CANCELED */);
		final String CONST_RESULT_ERROR = "RESULT_ERROR";
		bindings.put(CONST_RESULT_ERROR, 6 /* RESULT_ERROR */);
		final String CONST_FAILED = "FAILED";
		bindings.put(CONST_FAILED, 1 /* FAILED */);
		final String CONST_RESULT_OK = "RESULT_OK";
		bindings.put(CONST_RESULT_OK, 0 /* RESULT_OK */);
		final String CONST_NOTIFY_EVENT = "NOTIFY_EVENT";
		bindings.put(CONST_NOTIFY_EVENT, "inappnotify");
		final String CONST_RESULT_SERVICE_UNAVAILABLE = "RESULT_SERVICE_UNAVAILABLE";
		bindings.put(CONST_RESULT_SERVICE_UNAVAILABLE, 2 /* RESULT_SERVICE_UNAVAILABLE */);
		final String CONST_ON_BIND_EVENT = "ON_BIND_EVENT";
		bindings.put(CONST_ON_BIND_EVENT, "onBind");
		final String CONST_SUCCESS = "SUCCESS";
		bindings.put(CONST_SUCCESS, 0 /* SUCCESS */);
		final String CONST_RESULT_BILLING_UNAVAILABLE = "RESULT_BILLING_UNAVAILABLE";
		bindings.put(CONST_RESULT_BILLING_UNAVAILABLE, 3 /* RESULT_BILLING_UNAVAILABLE */);
		final String CONST_RESULT_ITEM_UNAVAILABLE = "RESULT_ITEM_UNAVAILABLE";
		bindings.put(CONST_RESULT_ITEM_UNAVAILABLE, 4 /* RESULT_ITEM_UNAVAILABLE */);


		final String METHOD_setPublicKey = "setPublicKey";
		// The null value is a placeholder. getBinding sees null from bindings.get and builds the
		// KrollMethod on demand, then overwrites this entry with it.
		bindings.put(METHOD_setPublicKey,	null /* Indicates that this is a method to be generated lazily */);
		final String METHOD_restoreTransactions = "restoreTransactions";
		bindings.put(METHOD_restoreTransactions,	null /* Indicates that this is a method to be generated lazily */);
		final String METHOD_startBillingService = "startBillingService";
		bindings.put(METHOD_startBillingService,	null /* Indicates that this is a method to be generated lazily */);
		final String METHOD_getPurchaseInformation = "getPurchaseInformation";
		bindings.put(METHOD_getPurchaseInformation,	null /* Indicates that this is a method to be generated lazily */);
		final String METHOD_requestPurchase = "requestPurchase";
		bindings.put(METHOD_requestPurchase,	null /* Indicates that this is a method to be generated lazily */);
		final String METHOD_checkBillingSupported = "checkBillingSupported";
		bindings.put(METHOD_checkBillingSupported,	null /* Indicates that this is a method to be generated lazily */);
		final String METHOD_confirmNotifications = "confirmNotifications";
		bindings.put(METHOD_confirmNotifications,	null /* Indicates that this is a method to be generated lazily */);

	}

	private static final String TAG = "InappbillingModuleBindingGen";

	private static final String ID = "ti.inappbilling";

    /**
     * Both the full and short API names are "Inappbilling", so getAPIName and getShortAPIName
     * return the same string.
     */
    private static final String FULL_API_NAME = "Inappbilling";
	private static final String SHORT_API_NAME = "Inappbilling";

	//
	// Constants Properties
	//
	private static final String CONST_SIGNATURE_ERROR = "SIGNATURE_ERROR";
	private static final String CONST_RESULT_DEVELOPER_ERROR = "RESULT_DEVELOPER_ERROR";
	private static final String CONST_PUBLIC_KEY_NULL = "PUBLIC_KEY_NULL";
	private static final String CONST_UNKNOWN_NONCE = "UNKNOWN_NONCE";
	private static final String CONST_ON_CONNECT_EVENT = "ON_CONNECT_EVENT";
	private static final String CONST_RESPONSE_EVENT = "RESPONSE_EVENT";
	private static final String CONST_SECEXCEPTION = "SECEXCEPTION";
	private static final String CONST_PURCHASE_STATE_CHANGED_EVENT = "PURCHASE_STATE_CHANGED_EVENT";
	private static final String CONST_NULL_DATA = "NULL_DATA";
	private static final String CONST_SIGNATURE_VERIFIED = "SIGNATURE_VERIFIED";
	private static final String CONST_RESULT_USER_CANCELED = "RESULT_USER_CANCELED";
	private static final String CONST_RESULT_ERROR = "RESULT_ERROR";
	private static final String CONST_FAILED = "FAILED";
	private static final String CONST_RESULT_OK = "RESULT_OK";
	private static final String CONST_NOTIFY_EVENT = "NOTIFY_EVENT";
	private static final String CONST_RESULT_SERVICE_UNAVAILABLE = "RESULT_SERVICE_UNAVAILABLE";
	private static final String CONST_ON_BIND_EVENT = "ON_BIND_EVENT";
	private static final String CONST_SUCCESS = "SUCCESS";
	private static final String CONST_RESULT_BILLING_UNAVAILABLE = "RESULT_BILLING_UNAVAILABLE";
	private static final String CONST_RESULT_ITEM_UNAVAILABLE = "RESULT_ITEM_UNAVAILABLE";

	//
	// Method Properties
	//
	private static final String METHOD_setPublicKey = "setPublicKey";
	private static final String METHOD_restoreTransactions = "restoreTransactions";
	private static final String METHOD_startBillingService = "startBillingService";
	private static final String METHOD_getPurchaseInformation = "getPurchaseInformation";
	private static final String METHOD_requestPurchase = "requestPurchase";
	private static final String METHOD_checkBillingSupported = "checkBillingSupported";
	private static final String METHOD_confirmNotifications = "confirmNotifications";

	public String getAPIName() {
		return FULL_API_NAME;
	}

	public String getShortAPIName() {
		return SHORT_API_NAME;
	}

	public String getId() {
		return ID;
	}

	/**
	 * Creates a fresh InappbillingModule bound to the given TiContext; this class keeps no
	 * reference to the instance.
	 */
	public KrollModule newInstance(TiContext context) {
		return new InappbillingModule(context);
	}

	/**
	 * The method wrappers cast __invocation.getProxy() to InappbillingModule, which holds as long
	 * as proxies are created from the class reported here.
	 */
	@Override
	public Class<? extends KrollProxy> getProxyClass() {
		return InappbillingModule.class;
	}

	public boolean isModule() {
		return true;
	}

	/**
	 * No per-bridge setup; all bindings come from the shared constructor entries and lazy
	 * getBinding.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy apiObject) {

	}

	@Override
	public Object getBinding(String name) {

		// A null result covers two cases: a method placeholder not yet built, and a name this
		// class never registered. The branches below tell them apart by name; a non-null entry (a
		// constant or an already-built method) is returned at once.
		Object obj = bindings.get(name);
		if (obj == null) {

			if (name.equals(METHOD_setPublicKey)) {
				KrollMethod method = new KrollMethod(METHOD_setPublicKey) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
						// Throws when fewer than one argument is passed. Extra arguments are
						// accepted but never read, since only __args[0] is converted.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setPublicKey);
						KrollArgument __publicKey_argument = new KrollArgument("publicKey");
						__publicKey_argument.setOptional(false);
						// Converts the raw JavaScript value toward String. If the result is not a
						// String, the cast below fails and is rethrown as IllegalArgumentException
						// naming the argument, the method and the received value.
						Object ___setPublicKey_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], java.lang.String.class);
						String publicKey;
				try {publicKey = (String)___setPublicKey_tmp;} catch (ClassCastException cce) {throw new IllegalArgumentException("Expected java.lang.String type for argument \"publicKey\" in \""+METHOD_setPublicKey+"\", but got " + ___setPublicKey_tmp);}
						// Records the converted, required argument on the invocation before the
						// call.
						__publicKey_argument.setValue(publicKey);
						__invocation.addArgument(__publicKey_argument);

						((InappbillingModule) __invocation.getProxy()).setPublicKey(publicKey);
						// The wrapper always returns UNDEFINED, so script callers never receive a
						// value from setPublicKey.
						return KrollProxy.UNDEFINED;
					}
				};
				// Caching the wrapper replaces the null placeholder. Later lookups of this name
				// return it from the first bindings.get without building a new KrollMethod.
				bindings.put(METHOD_setPublicKey, method);
				obj = method;

			} else if (name.equals(METHOD_restoreTransactions)) {
				// Takes no script arguments: anything passed is ignored, and only the invocation
				// is forwarded to the module.
				KrollMethod method = new KrollMethod(METHOD_restoreTransactions) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						((InappbillingModule) __invocation.getProxy()).restoreTransactions(__invocation);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_restoreTransactions, method);
				obj = method;

			} else if (name.equals(METHOD_startBillingService)) {
				// Like restoreTransactions, this passes only the invocation and ignores any script
				// arguments.
				KrollMethod method = new KrollMethod(METHOD_startBillingService) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						((InappbillingModule) __invocation.getProxy()).startBillingService(__invocation);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_startBillingService, method);
				obj = method;

			} else if (name.equals(METHOD_getPurchaseInformation)) {
				KrollMethod method = new KrollMethod(METHOD_getPurchaseInformation) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
						// Requires one argument, which must convert to a KrollDict. For example, a
						// script object literal would be converted by KrollConverter, while a
						// value that converts to something else fails the cast below with
						// IllegalArgumentException.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getPurchaseInformation);
						KrollArgument __args_argument = new KrollArgument("args");
						__args_argument.setOptional(false);
						Object ___getPurchaseInformation_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						KrollDict args;
				try {args = (KrollDict)___getPurchaseInformation_tmp;} catch (ClassCastException cce) {throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"args\" in \""+METHOD_getPurchaseInformation+"\", but got " + ___getPurchaseInformation_tmp);}
						__args_argument.setValue(args);
						__invocation.addArgument(__args_argument);

						((InappbillingModule) __invocation.getProxy()).getPurchaseInformation(__invocation, args);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_getPurchaseInformation, method);
				obj = method;

			} else if (name.equals(METHOD_requestPurchase)) {
				KrollMethod method = new KrollMethod(METHOD_requestPurchase) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
						// Uses the same one-KrollDict-argument pattern as getPurchaseInformation,
						// with its own method name in the error messages.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_requestPurchase);
						KrollArgument __args_argument = new KrollArgument("args");
						__args_argument.setOptional(false);
						Object ___requestPurchase_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						KrollDict args;
				try {args = (KrollDict)___requestPurchase_tmp;} catch (ClassCastException cce) {throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"args\" in \""+METHOD_requestPurchase+"\", but got " + ___requestPurchase_tmp);}
						__args_argument.setValue(args);
						__invocation.addArgument(__args_argument);

						((InappbillingModule) __invocation.getProxy()).requestPurchase(__invocation, args);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_requestPurchase, method);
				obj = method;

			} else if (name.equals(METHOD_checkBillingSupported)) {
				// Passes only the invocation; arguments from script are not inspected.
				KrollMethod method = new KrollMethod(METHOD_checkBillingSupported) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						((InappbillingModule) __invocation.getProxy()).checkBillingSupported(__invocation);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_checkBillingSupported, method);
				obj = method;

			} else if (name.equals(METHOD_confirmNotifications)) {
				KrollMethod method = new KrollMethod(METHOD_confirmNotifications) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
						// Uses the same one-KrollDict-argument pattern; the dictionary is checked
						// and recorded on the invocation before confirmNotifications is called.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_confirmNotifications);
						KrollArgument __args_argument = new KrollArgument("args");
						__args_argument.setOptional(false);
						Object ___confirmNotifications_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], org.appcelerator.kroll.KrollDict.class);
						KrollDict args;
				try {args = (KrollDict)___confirmNotifications_tmp;} catch (ClassCastException cce) {throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"args\" in \""+METHOD_confirmNotifications+"\", but got " + ___confirmNotifications_tmp);}
						__args_argument.setValue(args);
						__invocation.addArgument(__args_argument);

						((InappbillingModule) __invocation.getProxy()).confirmNotifications(__invocation, args);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_confirmNotifications, method);
				obj = method;

			} else {
				// Any name that reached here with a null entry but matched no method branch goes
				// to the superclass lookup. The result is not cached by this class.
				obj = super.getBinding(name);
			}
		}

		// Returns the stored constant, the cached or newly built method wrapper, or whatever the
		// superclass produced.
		return obj;
	}


}
