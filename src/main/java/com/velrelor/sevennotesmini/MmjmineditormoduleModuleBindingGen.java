/*
 * Exposes one native module to JavaScript as a set of named constants, bridge methods, one dynamic
 * property and proxy factory methods, all held in the inherited bindings map. The constructor
 * fills that map with the constant values and with null for every other exported name. getBinding
 * is the lookup path: on a null entry it walks a chain of name tests, builds the matching
 * KrollMethod, KrollDynamicProperty or factory method, stores it back under the same name and
 * returns it, and it hands unmatched names to the superclass. Each bridge method converts its
 * JavaScript arguments with KrollConverter, records them on the invocation, calls the same-named
 * method on the MmjmineditormoduleModule behind the invocation and converts any result back. The
 * remaining overrides report the module's names, id and proxy class and create the module instance
 * that those casts expect.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.proxy.ActivityProxy;
import org.appcelerator.titanium.proxy.IntentProxy;

import ti.modules.titanium.facebook.FacebookModule;
import ti.modules.titanium.ui.WindowProxy;

// Binds the module's constants, methods, dynamic properties and proxy factories to JavaScript.
// Each binding is registered with a null value and built on first lookup, then cached.
public class MmjmineditormoduleModuleBindingGen extends KrollModuleBindingGen
{
	private static final String TAG = "MmjmineditormoduleModuleBindingGen";

	/**
	 * JavaScript-visible method names. Each string is used three times: as the map key seeded in
	 * the constructor, as the name tested in getBinding, and as the name given to the KrollMethod.
	 * All three must change together, or a lookup will miss its branch and fall through to the
	 * superclass.
	 */
	private static final String METHOD_example = "example";

	private static final String METHOD_getAndroidVersionSDK = "getAndroidVersionSDK";

	private static final String METHOD_suspend = "suspend";

	private static final String METHOD_dipToPixel = "dipToPixel";

	private static final String METHOD_importFromInstallGuideFinished = "importFromInstallGuideFinished";

	private static final String METHOD_gc = "gc";

	private static final String METHOD_showInstallGuide = "showInstallGuide";

	private static final String METHOD_getImagePathFromIntent = "getImagePathFromIntent";

	private static final String METHOD_facebookAuthorize = "facebookAuthorize";

	private static final String METHOD_clearLocalNotification = "clearLocalNotification";

	private static final String METHOD_getJPEGRepresentationData = "getJPEGRepresentationData";

	private static final String METHOD_quit = "quit";

	private static final String METHOD_openOptionsMenu = "openOptionsMenu";

	private static final String METHOD_sendText = "sendText";

	private static final String METHOD_checkLicense = "checkLicense";

	private static final String METHOD_getScreenSize = "getScreenSize";

	private static final String METHOD_showFileExplorer = "showFileExplorer";

	private static final String METHOD_getDensityType = "getDensityType";

	private static final String METHOD_showInAppBillingActivity = "showInAppBillingActivity";

	private static final String METHOD_unregisterReceiverToRoot = "unregisterReceiverToRoot";

	private static final String METHOD_showPrivacyPolicy = "showPrivacyPolicy";

	private static final String METHOD_getFilePathFromIntent = "getFilePathFromIntent";

	private static final String METHOD_showTrialActivationGuide = "showTrialActivationGuide";

	private static final String METHOD_removeAllCookies = "removeAllCookies";

	private static final String METHOD_blobToString = "blobToString";

	private static final String METHOD_setDummyWindowToRoot = "setDummyWindowToRoot";

	private static final String METHOD_isTrialActivated = "isTrialActivated";

	private static final String METHOD_entryLocalNotification = "entryLocalNotification";

	private static final String METHOD_getRotation = "getRotation";

	private static final String METHOD_isActivityFinishing = "isActivityFinishing";

	private static final String METHOD_prepareForFinish = "prepareForFinish";

	private static final String METHOD_getDensityDpi = "getDensityDpi";

	private static final String METHOD_isPortrait = "isPortrait";

	private static final String METHOD_fireRootActivityEvent = "fireRootActivityEvent";

	private static final String METHOD_sendData = "sendData";

	private static final String METHOD_showToast = "showToast";

	private static final String METHOD_registerReceiverToRoot = "registerReceiverToRoot";

	private static final String METHOD_getMimeTypeFromPath = "getMimeTypeFromPath";

	private static final String METHOD_getMimeTypeFromExtension = "getMimeTypeFromExtension";

	/**
	 * Name of the single dynamic property. Its getter and setter are built in getBinding and call
	 * getExampleProp and setExampleProp on the module, not a method named exampleProp.
	 */
	private static final String DYNPROP_exampleProp = "exampleProp";

	/**
	 * Factory method names. getBinding maps each one to a method whose creator builds the proxy
	 * class named after it; for example createSlider yields a SliderProxy and createTiMazecView
	 * yields a TiMazecViewProxy.
	 */
	private static final String CREATE_CustomSwitch = "createCustomSwitch";

	private static final String CREATE_CustomView = "createCustomView";

	private static final String CREATE_TextField = "createTextField";

	private static final String CREATE_Printer = "createPrinter";

	private static final String CREATE_Button = "createButton";

	private static final String CREATE_ExportUtil = "createExportUtil";

	private static final String CREATE_ImportUtil = "createImportUtil";

	private static final String CREATE_Evernote = "createEvernote";

	private static final String CREATE_ImageView = "createImageView";

	private static final String CREATE_CustomWebView = "createCustomWebView";

	private static final String CREATE_TableView = "createTableView";

	private static final String CREATE_TextViewUtil = "createTextViewUtil";

	private static final String CREATE_Slider = "createSlider";

	private static final String CREATE_TiMazecView = "createTiMazecView";

	private static final String CREATE_Backup = "createBackup";

	private static final String CREATE_EmailDialog = "createEmailDialog";

	private static final String CREATE_CustomDatePicker = "createCustomDatePicker";

	private static final String CREATE_ImageUtil = "createImageUtil";

	private static final String CREATE_SelectPopupWindow = "createSelectPopupWindow";

	private static final String CREATE_TextView = "createTextView";

	private static final String CREATE_TextViewDummy = "createTextViewDummy";

	/**
	 * Names of the constants published on the module. Unlike the other keys they hold their real
	 * values from construction, so getBinding returns them straight from the map and never reaches
	 * the branch chain for them.
	 */
	private static final String CONST_COMMANDID_ALIGN = "COMMANDID_ALIGN";

	private static final String CONST_PARAGRAPH_ALIGN_RIGHT = "PARAGRAPH_ALIGN_RIGHT";

	private static final String CONST_COMMANDID_DECORATIONS = "COMMANDID_DECORATIONS";

	private static final String CONST_PARAGRAPH_ALIGN_CENTER = "PARAGRAPH_ALIGN_CENTER";

	private static final String CONST_PARAGRAPH_ALIGN_LEFT = "PARAGRAPH_ALIGN_LEFT";

	private static final String CONST_INPUTMODE_STROKE = "INPUTMODE_STROKE";

	private static final String CONST_INPUTMODE_KEYBOARD = "INPUTMODE_KEYBOARD";

	private static final String CONST_INPUTMODE_TEXT = "INPUTMODE_TEXT";

	/**
	 * The full and short API names are the same string, so getAPIName and getShortAPIName report
	 * identical values.
	 */
	private static final String FULL_API_NAME = "Mmjmineditormodule";

	private static final String SHORT_API_NAME = "Mmjmineditormodule";

	/**
	 * Module identifier returned by getId; it is the same string as this class's package name.
	 */
	private static final String ID = "com.velrelor.sevennotesmini";

	public MmjmineditormoduleModuleBindingGen()
	{
		super();
		// The numeric constants are int literals autoboxed to Integer. Their values live only
		// here, unlike the paragraph-alignment constants, so changing one means changing it in
		// this map and wherever JavaScript or native code compares against it.
		this.bindings.put(CONST_COMMANDID_ALIGN, 101);
		this.bindings.put(CONST_INPUTMODE_STROKE, 1);
		// The paragraph-alignment values are read from static fields of MmjmineditormoduleModule
		// while this constructor runs. The value read at that moment is what stays in the map, so
		// a later reassignment of those fields is not seen through this binding.
		this.bindings.put(CONST_PARAGRAPH_ALIGN_RIGHT, MmjmineditormoduleModule.PARAGRAPH_ALIGN_RIGHT);
		this.bindings.put(CONST_COMMANDID_DECORATIONS, 100);
		this.bindings.put(CONST_INPUTMODE_KEYBOARD, 3);
		this.bindings.put(CONST_INPUTMODE_TEXT, 2);
		this.bindings.put(CONST_PARAGRAPH_ALIGN_LEFT, MmjmineditormoduleModule.PARAGRAPH_ALIGN_LEFT);
		this.bindings.put(CONST_PARAGRAPH_ALIGN_CENTER, MmjmineditormoduleModule.PARAGRAPH_ALIGN_CENTER);
		// A null value registers the name without building its object. The order of these puts
		// does not affect lookup, because getBinding selects by name alone.
		this.bindings.put(CREATE_Backup, null);
		this.bindings.put(CREATE_Button, null);
		this.bindings.put(CREATE_CustomDatePicker, null);
		this.bindings.put(CREATE_CustomSwitch, null);
		this.bindings.put(CREATE_CustomView, null);
		this.bindings.put(CREATE_CustomWebView, null);
		this.bindings.put(CREATE_EmailDialog, null);
		this.bindings.put(CREATE_Evernote, null);
		this.bindings.put(CREATE_ExportUtil, null);
		this.bindings.put(CREATE_ImageUtil, null);
		this.bindings.put(CREATE_ImageView, null);
		this.bindings.put(CREATE_ImportUtil, null);
		this.bindings.put(CREATE_Printer, null);
		this.bindings.put(CREATE_SelectPopupWindow, null);
		this.bindings.put(CREATE_Slider, null);
		this.bindings.put(CREATE_TableView, null);
		this.bindings.put(CREATE_TextField, null);
		this.bindings.put(CREATE_TextViewDummy, null);
		this.bindings.put(CREATE_TextView, null);
		this.bindings.put(CREATE_TextViewUtil, null);
		this.bindings.put(CREATE_TiMazecView, null);
		// The dynamic property is seeded with null like the methods, so its getter and setter
		// object is built on first lookup as well.
		this.bindings.put(DYNPROP_exampleProp, null);
		this.bindings.put(METHOD_getAndroidVersionSDK, null);
		this.bindings.put(METHOD_suspend, null);
		this.bindings.put(METHOD_importFromInstallGuideFinished, null);
		this.bindings.put(METHOD_dipToPixel, null);
		this.bindings.put(METHOD_gc, null);
		this.bindings.put(METHOD_showInstallGuide, null);
		this.bindings.put(METHOD_facebookAuthorize, null);
		this.bindings.put(METHOD_getImagePathFromIntent, null);
		this.bindings.put(METHOD_clearLocalNotification, null);
		this.bindings.put(METHOD_getJPEGRepresentationData, null);
		this.bindings.put(METHOD_quit, null);
		this.bindings.put(METHOD_openOptionsMenu, null);
		this.bindings.put(METHOD_sendText, null);
		this.bindings.put(METHOD_checkLicense, null);
		this.bindings.put(METHOD_getScreenSize, null);
		this.bindings.put(METHOD_showFileExplorer, null);
		this.bindings.put(METHOD_getDensityType, null);
		this.bindings.put(METHOD_showInAppBillingActivity, null);
		this.bindings.put(METHOD_unregisterReceiverToRoot, null);
		this.bindings.put(METHOD_showPrivacyPolicy, null);
		this.bindings.put(METHOD_getFilePathFromIntent, null);
		this.bindings.put(METHOD_showTrialActivationGuide, null);
		this.bindings.put(METHOD_removeAllCookies, null);
		this.bindings.put(METHOD_blobToString, null);
		this.bindings.put(METHOD_setDummyWindowToRoot, null);
		this.bindings.put(METHOD_isTrialActivated, null);
		this.bindings.put(METHOD_entryLocalNotification, null);
		this.bindings.put(METHOD_getRotation, null);
		this.bindings.put(METHOD_isActivityFinishing, null);
		this.bindings.put(METHOD_prepareForFinish, null);
		this.bindings.put(METHOD_getDensityDpi, null);
		this.bindings.put(METHOD_isPortrait, null);
		this.bindings.put(METHOD_fireRootActivityEvent, null);
		this.bindings.put(METHOD_sendData, null);
		this.bindings.put(METHOD_showToast, null);
		this.bindings.put(METHOD_registerReceiverToRoot, null);
		this.bindings.put(METHOD_getMimeTypeFromPath, null);
		this.bindings.put(METHOD_example, null);
		this.bindings.put(METHOD_getMimeTypeFromExtension, null);
	}

	/**
	 * Left empty, so nothing is attached for a particular bridge or proxy. Every binding comes
	 * from the shared map filled by the constructor and by getBinding.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	@Override
	public Object getBinding(String name)
	{
		// A null result covers two cases: a seeded placeholder and a name that was never put in
		// the map. Both go into the branch chain below, and only names tested there are built in
		// this class.
		Object out = this.bindings.get(name);
		// A non-null entry is either a constant or an object built by an earlier call. It is
		// returned unchanged, so each bridge object is created at most once per instance of this
		// class and is reused by later lookups.
		if (out == null) {
			// Each factory branch wraps an anonymous KrollProxyCreator in the method returned by
			// KrollBindingUtils.createCreateMethod. The creator receives a TiContext each time it
			// is asked and returns a new proxy bound to it; here that proxy is a BackupProxy.
			if (name.equals(CREATE_Backup)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						return new BackupProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_Backup, creator);
				// Writing the method back under its key replaces the null placeholder. The next
				// lookup of createBackup then finds a non-null entry and returns it without
				// reaching this branch again.
				this.bindings.put(CREATE_Backup, method);
				out = method;
			} else if (name.equals(CREATE_Button)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Same factory pattern as createBackup; only the proxy class differs. The
						// creator returns a new ButtonProxy for the context it is given.
						return new ButtonProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_Button, creator);
				this.bindings.put(CREATE_Button, method);
				out = method;
			} else if (name.equals(CREATE_CustomDatePicker)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for CustomDatePickerProxy. No arguments from the JavaScript call
						// are read in this creator; it receives only the context.
						return new CustomDatePickerProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_CustomDatePicker, creator);
				this.bindings.put(CREATE_CustomDatePicker, method);
				out = method;
			} else if (name.equals(CREATE_CustomSwitch)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for CustomSwitchProxy, following the same create-then-cache
						// pattern.
						return new CustomSwitchProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_CustomSwitch, creator);
				this.bindings.put(CREATE_CustomSwitch, method);
				out = method;
			} else if (name.equals(CREATE_CustomView)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for CustomViewProxy. The cached method, not the creator, is what
						// later lookups of createCustomView return.
						return new CustomViewProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_CustomView, creator);
				this.bindings.put(CREATE_CustomView, method);
				out = method;
			} else if (name.equals(CREATE_CustomWebView)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for CustomWebViewProxy.
						return new CustomWebViewProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_CustomWebView, creator);
				this.bindings.put(CREATE_CustomWebView, method);
				out = method;
			} else if (name.equals(CREATE_EmailDialog)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for EmailDialogProxy.
						return new EmailDialogProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_EmailDialog, creator);
				this.bindings.put(CREATE_EmailDialog, method);
				out = method;
			} else if (name.equals(CREATE_Evernote)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for EvernoteProxy.
						return new EvernoteProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_Evernote, creator);
				this.bindings.put(CREATE_Evernote, method);
				out = method;
			} else if (name.equals(CREATE_ExportUtil)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for ExportUtilProxy; its counterpart ImportUtilProxy is wired
						// the same way below.
						return new ExportUtilProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_ExportUtil, creator);
				this.bindings.put(CREATE_ExportUtil, method);
				out = method;
			} else if (name.equals(CREATE_ImageUtil)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for ImageUtilProxy.
						return new ImageUtilProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_ImageUtil, creator);
				this.bindings.put(CREATE_ImageUtil, method);
				out = method;
			} else if (name.equals(CREATE_ImageView)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for ImageViewProxy.
						return new ImageViewProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_ImageView, creator);
				this.bindings.put(CREATE_ImageView, method);
				out = method;
			} else if (name.equals(CREATE_ImportUtil)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for ImportUtilProxy.
						return new ImportUtilProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_ImportUtil, creator);
				this.bindings.put(CREATE_ImportUtil, method);
				out = method;
			} else if (name.equals(CREATE_Printer)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for PrinterProxy.
						return new PrinterProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_Printer, creator);
				this.bindings.put(CREATE_Printer, method);
				out = method;
			} else if (name.equals(CREATE_SelectPopupWindow)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for SelectPopupWindowProxy.
						return new SelectPopupWindowProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_SelectPopupWindow, creator);
				this.bindings.put(CREATE_SelectPopupWindow, method);
				out = method;
			} else if (name.equals(CREATE_Slider)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for SliderProxy.
						return new SliderProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_Slider, creator);
				this.bindings.put(CREATE_Slider, method);
				out = method;
			} else if (name.equals(CREATE_TableView)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for TableViewProxy.
						return new TableViewProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_TableView, creator);
				this.bindings.put(CREATE_TableView, method);
				out = method;
			} else if (name.equals(CREATE_TextField)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for TextFieldProxy.
						return new TextFieldProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_TextField, creator);
				this.bindings.put(CREATE_TextField, method);
				out = method;
			} else if (name.equals(CREATE_TextViewDummy)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for TextViewDummyProxy. Its key, createTextViewDummy, is tested
						// before createTextView, but the equals checks are exact, so the order
						// does not matter.
						return new TextViewDummyProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_TextViewDummy, creator);
				this.bindings.put(CREATE_TextViewDummy, method);
				out = method;
			} else if (name.equals(CREATE_TextView)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for TextViewProxy.
						return new TextViewProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_TextView, creator);
				this.bindings.put(CREATE_TextView, method);
				out = method;
			} else if (name.equals(CREATE_TextViewUtil)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for TextViewUtilProxy.
						return new TextViewUtilProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_TextViewUtil, creator);
				this.bindings.put(CREATE_TextViewUtil, method);
				out = method;
			} else if (name.equals(CREATE_TiMazecView)) {
				KrollBindingUtils.KrollProxyCreator creator = new KrollBindingUtils.KrollProxyCreator() {
					public KrollProxy create(TiContext context) {
						// Creator for TiMazecViewProxy, the last factory branch before the dynamic
						// property.
						return new TiMazecViewProxy(context);
					}
				}; 
				KrollMethod method = KrollBindingUtils.createCreateMethod(CREATE_TiMazecView, creator);
				this.bindings.put(CREATE_TiMazecView, method);
				out = method;
			} else if (name.equals(DYNPROP_exampleProp)) {
				// The three boolean flags are passed straight through to KrollDynamicProperty. The
				// getter and setter below keep no value of their own: they read and write through
				// the module instance behind each invocation.
				KrollDynamicProperty property = new KrollDynamicProperty(DYNPROP_exampleProp, true, true, true)
				{
					@Override
					public Object dynamicGet(KrollInvocation inv) {
						// dynamicGet fetches the shared converter, reads the String from the
						// module and converts it for JavaScript. A null returned by getExampleProp
						// is handed to convertNative unchanged.
						KrollConverter __getExampleProp_converter = KrollConverter.getInstance();
						String __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getExampleProp();
						return __getExampleProp_converter.convertNative(inv, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation inv, Object value) {
						// The setter records the incoming value as a required argument named value
						// before it calls setExampleProp. This matches the argument bookkeeping
						// the bridge methods do.
						KrollArgument __value_argument = new KrollArgument("value");
						__value_argument.setOptional(false);
						// The value is converted to String first. If the converter returns some
						// other type, the cast below fails and is rethrown as
						// IllegalArgumentException naming setExampleProp and showing the converted
						// value.
						java.lang.Object __setExampleProp_tmp = KrollConverter.getInstance().convertJavascript(inv, value, String.class);
						java.lang.String __value_tmp;
						try {
							__value_tmp = (java.lang.String) __setExampleProp_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"value\" in \"setExampleProp\", but got " + __setExampleProp_tmp);
						}
						__value_argument.setValue(__value_tmp);
						inv.addArgument(__value_argument);
						((MmjmineditormoduleModule) inv.getProxy()).setExampleProp(__value_tmp);
					}
				};
				// Both converter slots get the shared KrollConverter instance, which is the same
				// instance the getter and setter fetch for themselves.
				property.setJavascriptConverter(KrollConverter.getInstance());
				property.setNativeConverter(KrollConverter.getInstance());
				this.bindings.put(DYNPROP_exampleProp, property);
				out = property;
			} else if (name.equals(METHOD_getAndroidVersionSDK)) {
				// No-argument methods such as this one skip assertRequiredArgs and never read
				// args, so any arguments JavaScript passes are ignored.
				KrollMethod method = new KrollMethod(METHOD_getAndroidVersionSDK) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						KrollConverter __getAndroidVersionSDK_converter = KrollConverter.getInstance();
						int __retVal;

						// inv.getProxy() must be a MmjmineditormoduleModule. Any other proxy type
						// makes this cast throw ClassCastException before the module is called.
						// The int result is autoboxed for convertNative.
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getAndroidVersionSDK();
						return __getAndroidVersionSDK_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getAndroidVersionSDK, method);
				out = method;
			} else if (name.equals(METHOD_suspend)) {
				// Void module calls return the KrollProxy.UNDEFINED marker instead of a converted
				// value, so JavaScript receives no result from suspend.
				KrollMethod method = new KrollMethod(METHOD_suspend) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).suspend();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_suspend, method);
				out = method;
			} else if (name.equals(METHOD_importFromInstallGuideFinished)) {
				// No argument is read, so extra JavaScript arguments are dropped without error.
				KrollMethod method = new KrollMethod(METHOD_importFromInstallGuideFinished) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).importFromInstallGuideFinished();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_importFromInstallGuideFinished, method);
				out = method;
			} else if (name.equals(METHOD_dipToPixel)) {
				// Single-argument bridge method whose int result is converted back for JavaScript.
				KrollMethod method = new KrollMethod(METHOD_dipToPixel) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// The argument count is checked before args[0] is read. A call with no
						// argument therefore fails inside assertRequiredArgs rather than with an
						// array index error. A second argument is never read.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_dipToPixel);
						KrollConverter __dipToPixel_converter = KrollConverter.getInstance();
						int __retVal;

						KrollArgument __val_argument = new KrollArgument("val");
						__val_argument.setOptional(false);
						// The JavaScript value is converted to Integer. If the converter turns a
						// JavaScript 10 into Integer 10, the module receives int 10, and whatever
						// int it returns goes back through convertNative.
						java.lang.Object __dipToPixel_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], Integer.class);
						int __val_tmp;
						try {
							// This cast also unboxes to int. A wrong type throws
							// ClassCastException, which is rewritten below, but a null from the
							// converter throws NullPointerException, which this catch does not
							// handle.
							__val_tmp = (Integer) __dipToPixel_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"val\" in \"dipToPixel\", but got " + __dipToPixel_tmp);
						}
						// Each converted value is recorded on the invocation as a named, required
						// KrollArgument before the module call, in the same order as the
						// positional arguments.
						__val_argument.setValue(__val_tmp);
						inv.addArgument(__val_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).dipToPixel(__val_tmp);
						return __dipToPixel_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_dipToPixel, method);
				out = method;
			} else if (name.equals(METHOD_gc)) {
				// Delegates straight to the module's gc with no arguments and returns undefined;
				// any collection work happens in the module.
				KrollMethod method = new KrollMethod(METHOD_gc) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).gc();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_gc, method);
				out = method;
			} else if (name.equals(METHOD_showInstallGuide)) {
				KrollMethod method = new KrollMethod(METHOD_showInstallGuide) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Requires one options argument converted to KrollDict. The module also
						// receives the invocation itself. Six methods here pass inv through this
						// way: showInstallGuide, facebookAuthorize, showFileExplorer,
						// showInAppBillingActivity, showPrivacyPolicy and
						// showTrialActivationGuide.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_showInstallGuide);
						
						KrollArgument __options_argument = new KrollArgument("options");
						__options_argument.setOptional(false);
						java.lang.Object __showInstallGuide_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], KrollDict.class);
						org.appcelerator.kroll.KrollDict __options_tmp;
						try {
							__options_tmp = (org.appcelerator.kroll.KrollDict) __showInstallGuide_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"options\" in \"showInstallGuide\", but got " + __showInstallGuide_tmp);
						}
						__options_argument.setValue(__options_tmp);
						inv.addArgument(__options_argument);
						((MmjmineditormoduleModule) inv.getProxy()).showInstallGuide(inv, __options_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_showInstallGuide, method);
				out = method;
			} else if (name.equals(METHOD_facebookAuthorize)) {
				KrollMethod method = new KrollMethod(METHOD_facebookAuthorize) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// The single argument must convert to the Titanium FacebookModule, so
						// JavaScript has to pass that module object itself, not an options map.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_facebookAuthorize);
						
						KrollArgument __module_argument = new KrollArgument("module");
						__module_argument.setOptional(false);
						java.lang.Object __facebookAuthorize_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], FacebookModule.class);
						ti.modules.titanium.facebook.FacebookModule __module_tmp;
						try {
							__module_tmp = (ti.modules.titanium.facebook.FacebookModule) __facebookAuthorize_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected ti.modules.titanium.facebook.FacebookModule type for argument \"module\" in \"facebookAuthorize\", but got " + __facebookAuthorize_tmp);
						}
						__module_argument.setValue(__module_tmp);
						inv.addArgument(__module_argument);
						((MmjmineditormoduleModule) inv.getProxy()).facebookAuthorize(inv, __module_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				// This is one of three methods here marked to run on the UI thread; the others are
				// checkLicense and showToast. The flag is set before the method is cached, so
				// every later call through the cached object carries it.
				method.setRunOnUiThread(true);
				this.bindings.put(METHOD_facebookAuthorize, method);
				out = method;
			} else if (name.equals(METHOD_getImagePathFromIntent)) {
				KrollMethod method = new KrollMethod(METHOD_getImagePathFromIntent) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Two required arguments: an IntentProxy and a String name. Both are
						// converted and recorded in order, then the module's String result is
						// converted back for JavaScript.
						KrollBindingUtils.assertRequiredArgs(args, 2, METHOD_getImagePathFromIntent);
						KrollConverter __getImagePathFromIntent_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						KrollArgument __intentProxy_argument = new KrollArgument("intentProxy");
						__intentProxy_argument.setOptional(false);
						java.lang.Object __getImagePathFromIntent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], IntentProxy.class);
						org.appcelerator.titanium.proxy.IntentProxy __intentProxy_tmp;
						try {
							__intentProxy_tmp = (org.appcelerator.titanium.proxy.IntentProxy) __getImagePathFromIntent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.proxy.IntentProxy type for argument \"intentProxy\" in \"getImagePathFromIntent\", but got " + __getImagePathFromIntent_tmp);
						}
						__intentProxy_argument.setValue(__intentProxy_tmp);
						inv.addArgument(__intentProxy_argument);
						KrollArgument __name_argument = new KrollArgument("name");
						__name_argument.setOptional(false);
						// The second converted value reuses the same temporary. The cast right
						// after reads it before anything else can overwrite it, so the two
						// arguments do not get mixed up.
						__getImagePathFromIntent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[1], String.class);
						java.lang.String __name_tmp;
						try {
							__name_tmp = (java.lang.String) __getImagePathFromIntent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"name\" in \"getImagePathFromIntent\", but got " + __getImagePathFromIntent_tmp);
						}
						__name_argument.setValue(__name_tmp);
						inv.addArgument(__name_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getImagePathFromIntent(__intentProxy_tmp, __name_tmp);
						return __getImagePathFromIntent_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getImagePathFromIntent, method);
				out = method;
			} else if (name.equals(METHOD_clearLocalNotification)) {
				KrollMethod method = new KrollMethod(METHOD_clearLocalNotification) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Takes one required String named docId, the same first argument name and
						// type that entryLocalNotification takes.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_clearLocalNotification);
						
						KrollArgument __docId_argument = new KrollArgument("docId");
						__docId_argument.setOptional(false);
						java.lang.Object __clearLocalNotification_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], String.class);
						java.lang.String __docId_tmp;
						try {
							__docId_tmp = (java.lang.String) __clearLocalNotification_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"docId\" in \"clearLocalNotification\", but got " + __clearLocalNotification_tmp);
						}
						__docId_argument.setValue(__docId_tmp);
						inv.addArgument(__docId_argument);
						((MmjmineditormoduleModule) inv.getProxy()).clearLocalNotification(__docId_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_clearLocalNotification, method);
				out = method;
			} else if (name.equals(METHOD_getJPEGRepresentationData)) {
				KrollMethod method = new KrollMethod(METHOD_getJPEGRepresentationData) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Requires a TiBlob and a number. The number is converted to Float and
						// unboxed to float, so a converter result of Float 0.8 reaches the module
						// as 0.8f. The returned TiBlob goes back through convertNative.
						KrollBindingUtils.assertRequiredArgs(args, 2, METHOD_getJPEGRepresentationData);
						KrollConverter __getJPEGRepresentationData_converter = KrollConverter.getInstance();
						org.appcelerator.titanium.TiBlob __retVal;

						KrollArgument __imageBlob_argument = new KrollArgument("imageBlob");
						__imageBlob_argument.setOptional(false);
						java.lang.Object __getJPEGRepresentationData_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], TiBlob.class);
						org.appcelerator.titanium.TiBlob __imageBlob_tmp;
						try {
							__imageBlob_tmp = (org.appcelerator.titanium.TiBlob) __getJPEGRepresentationData_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiBlob type for argument \"imageBlob\" in \"getJPEGRepresentationData\", but got " + __getJPEGRepresentationData_tmp);
						}
						__imageBlob_argument.setValue(__imageBlob_tmp);
						inv.addArgument(__imageBlob_argument);
						KrollArgument __compression_argument = new KrollArgument("compression");
						__compression_argument.setOptional(false);
						__getJPEGRepresentationData_tmp = KrollConverter.getInstance().convertJavascript(inv, args[1], Float.class);
						float __compression_tmp;
						try {
							// A null compression value fails during unboxing with
							// NullPointerException, not with the IllegalArgumentException this
							// catch produces for a wrong type.
							__compression_tmp = (Float) __getJPEGRepresentationData_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected Float type for argument \"compression\" in \"getJPEGRepresentationData\", but got " + __getJPEGRepresentationData_tmp);
						}
						__compression_argument.setValue(__compression_tmp);
						inv.addArgument(__compression_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getJPEGRepresentationData(__imageBlob_tmp, __compression_tmp);
						return __getJPEGRepresentationData_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getJPEGRepresentationData, method);
				out = method;
			} else if (name.equals(METHOD_quit)) {
				// Takes no arguments and returns undefined; all of the work is in the module's
				// quit.
				KrollMethod method = new KrollMethod(METHOD_quit) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).quit();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_quit, method);
				out = method;
			} else if (name.equals(METHOD_openOptionsMenu)) {
				KrollMethod method = new KrollMethod(METHOD_openOptionsMenu) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// The argument must convert to an ActivityProxy. isActivityFinishing uses
						// the same conversion and argument name.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_openOptionsMenu);
						
						KrollArgument __act_argument = new KrollArgument("act");
						__act_argument.setOptional(false);
						java.lang.Object __openOptionsMenu_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], ActivityProxy.class);
						org.appcelerator.titanium.proxy.ActivityProxy __act_tmp;
						try {
							__act_tmp = (org.appcelerator.titanium.proxy.ActivityProxy) __openOptionsMenu_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.proxy.ActivityProxy type for argument \"act\" in \"openOptionsMenu\", but got " + __openOptionsMenu_tmp);
						}
						__act_argument.setValue(__act_tmp);
						inv.addArgument(__act_argument);
						((MmjmineditormoduleModule) inv.getProxy()).openOptionsMenu(__act_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_openOptionsMenu, method);
				out = method;
			} else if (name.equals(METHOD_sendText)) {
				KrollMethod method = new KrollMethod(METHOD_sendText) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// One required String. It is passed to the module with no checks beyond
						// the type cast.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_sendText);
						
						KrollArgument __text_argument = new KrollArgument("text");
						__text_argument.setOptional(false);
						java.lang.Object __sendText_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], String.class);
						java.lang.String __text_tmp;
						try {
							__text_tmp = (java.lang.String) __sendText_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"text\" in \"sendText\", but got " + __sendText_tmp);
						}
						__text_argument.setValue(__text_tmp);
						inv.addArgument(__text_argument);
						((MmjmineditormoduleModule) inv.getProxy()).sendText(__text_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_sendText, method);
				out = method;
			} else if (name.equals(METHOD_checkLicense)) {
				KrollMethod method = new KrollMethod(METHOD_checkLicense) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// The single argument must convert to a KrollCallback. The JavaScript call
						// itself returns undefined, so any licence result must reach the caller by
						// some other route, such as the callback it passed.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_checkLicense);
						
						KrollArgument __resultFunc_argument = new KrollArgument("resultFunc");
						__resultFunc_argument.setOptional(false);
						java.lang.Object __checkLicense_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], KrollCallback.class);
						org.appcelerator.titanium.kroll.KrollCallback __resultFunc_tmp;
						try {
							__resultFunc_tmp = (org.appcelerator.titanium.kroll.KrollCallback) __checkLicense_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.kroll.KrollCallback type for argument \"resultFunc\" in \"checkLicense\", but got " + __checkLicense_tmp);
						}
						__resultFunc_argument.setValue(__resultFunc_tmp);
						inv.addArgument(__resultFunc_argument);
						((MmjmineditormoduleModule) inv.getProxy()).checkLicense(__resultFunc_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				// Marked for the UI thread like facebookAuthorize and showToast.
				method.setRunOnUiThread(true);
				this.bindings.put(METHOD_checkLicense, method);
				out = method;
			} else if (name.equals(METHOD_getScreenSize)) {
				KrollMethod method = new KrollMethod(METHOD_getScreenSize) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Returns the module's int as a JavaScript value. What that number encodes
						// is decided entirely by the module.
						KrollConverter __getScreenSize_converter = KrollConverter.getInstance();
						int __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getScreenSize();
						return __getScreenSize_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getScreenSize, method);
				out = method;
			} else if (name.equals(METHOD_showFileExplorer)) {
				KrollMethod method = new KrollMethod(METHOD_showFileExplorer) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Same shape as showInstallGuide: one KrollDict options argument, with the
						// invocation also handed to the module.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_showFileExplorer);
						
						KrollArgument __options_argument = new KrollArgument("options");
						__options_argument.setOptional(false);
						java.lang.Object __showFileExplorer_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], KrollDict.class);
						org.appcelerator.kroll.KrollDict __options_tmp;
						try {
							__options_tmp = (org.appcelerator.kroll.KrollDict) __showFileExplorer_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"options\" in \"showFileExplorer\", but got " + __showFileExplorer_tmp);
						}
						__options_argument.setValue(__options_tmp);
						inv.addArgument(__options_argument);
						((MmjmineditormoduleModule) inv.getProxy()).showFileExplorer(inv, __options_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_showFileExplorer, method);
				out = method;
			} else if (name.equals(METHOD_getDensityType)) {
				KrollMethod method = new KrollMethod(METHOD_getDensityType) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Returns a String from the module, converted for JavaScript. No arguments
						// are read.
						KrollConverter __getDensityType_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getDensityType();
						return __getDensityType_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getDensityType, method);
				out = method;
			} else if (name.equals(METHOD_showInAppBillingActivity)) {
				KrollMethod method = new KrollMethod(METHOD_showInAppBillingActivity) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Same shape as the other options-taking calls: one required KrollDict,
						// plus the invocation passed to the module.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_showInAppBillingActivity);
						
						KrollArgument __options_argument = new KrollArgument("options");
						__options_argument.setOptional(false);
						java.lang.Object __showInAppBillingActivity_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], KrollDict.class);
						org.appcelerator.kroll.KrollDict __options_tmp;
						try {
							__options_tmp = (org.appcelerator.kroll.KrollDict) __showInAppBillingActivity_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"options\" in \"showInAppBillingActivity\", but got " + __showInAppBillingActivity_tmp);
						}
						__options_argument.setValue(__options_tmp);
						inv.addArgument(__options_argument);
						((MmjmineditormoduleModule) inv.getProxy()).showInAppBillingActivity(inv, __options_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_showInAppBillingActivity, method);
				out = method;
			} else if (name.equals(METHOD_unregisterReceiverToRoot)) {
				// Named as the counterpart of registerReceiverToRoot. Neither binding checks the
				// order of calls, so any required pairing is left to the module.
				KrollMethod method = new KrollMethod(METHOD_unregisterReceiverToRoot) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).unregisterReceiverToRoot();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_unregisterReceiverToRoot, method);
				out = method;
			} else if (name.equals(METHOD_showPrivacyPolicy)) {
				KrollMethod method = new KrollMethod(METHOD_showPrivacyPolicy) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// One required KrollDict options argument, passed to the module along with
						// the invocation.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_showPrivacyPolicy);
						
						KrollArgument __options_argument = new KrollArgument("options");
						__options_argument.setOptional(false);
						java.lang.Object __showPrivacyPolicy_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], KrollDict.class);
						org.appcelerator.kroll.KrollDict __options_tmp;
						try {
							__options_tmp = (org.appcelerator.kroll.KrollDict) __showPrivacyPolicy_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"options\" in \"showPrivacyPolicy\", but got " + __showPrivacyPolicy_tmp);
						}
						__options_argument.setValue(__options_tmp);
						inv.addArgument(__options_argument);
						((MmjmineditormoduleModule) inv.getProxy()).showPrivacyPolicy(inv, __options_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_showPrivacyPolicy, method);
				out = method;
			} else if (name.equals(METHOD_getFilePathFromIntent)) {
				KrollMethod method = new KrollMethod(METHOD_getFilePathFromIntent) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// All three arguments are checked for presence before any is read: the
						// IntentProxy, the name and the tempFilePath. A call with only two
						// arguments fails in assertRequiredArgs rather than at args[2].
						KrollBindingUtils.assertRequiredArgs(args, 3, METHOD_getFilePathFromIntent);
						KrollConverter __getFilePathFromIntent_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						KrollArgument __intentProxy_argument = new KrollArgument("intentProxy");
						__intentProxy_argument.setOptional(false);
						java.lang.Object __getFilePathFromIntent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], IntentProxy.class);
						org.appcelerator.titanium.proxy.IntentProxy __intentProxy_tmp;
						try {
							__intentProxy_tmp = (org.appcelerator.titanium.proxy.IntentProxy) __getFilePathFromIntent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.proxy.IntentProxy type for argument \"intentProxy\" in \"getFilePathFromIntent\", but got " + __getFilePathFromIntent_tmp);
						}
						__intentProxy_argument.setValue(__intentProxy_tmp);
						inv.addArgument(__intentProxy_argument);
						KrollArgument __name_argument = new KrollArgument("name");
						__name_argument.setOptional(false);
						__getFilePathFromIntent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[1], String.class);
						java.lang.String __name_tmp;
						try {
							__name_tmp = (java.lang.String) __getFilePathFromIntent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"name\" in \"getFilePathFromIntent\", but got " + __getFilePathFromIntent_tmp);
						}
						__name_argument.setValue(__name_tmp);
						inv.addArgument(__name_argument);
						KrollArgument __tempFilePath_argument = new KrollArgument("tempFilePath");
						__tempFilePath_argument.setOptional(false);
						__getFilePathFromIntent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[2], String.class);
						java.lang.String __tempFilePath_tmp;
						try {
							__tempFilePath_tmp = (java.lang.String) __getFilePathFromIntent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"tempFilePath\" in \"getFilePathFromIntent\", but got " + __getFilePathFromIntent_tmp);
						}
						__tempFilePath_argument.setValue(__tempFilePath_tmp);
						inv.addArgument(__tempFilePath_argument);
						// Each argument is added to the invocation before the next one is
						// converted. A conversion failure on a later argument therefore leaves the
						// earlier ones already recorded when the exception propagates.
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getFilePathFromIntent(__intentProxy_tmp, __name_tmp, __tempFilePath_tmp);
						return __getFilePathFromIntent_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getFilePathFromIntent, method);
				out = method;
			} else if (name.equals(METHOD_showTrialActivationGuide)) {
				KrollMethod method = new KrollMethod(METHOD_showTrialActivationGuide) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// One required KrollDict options argument, passed to the module along with
						// the invocation.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_showTrialActivationGuide);
						
						KrollArgument __options_argument = new KrollArgument("options");
						__options_argument.setOptional(false);
						java.lang.Object __showTrialActivationGuide_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], KrollDict.class);
						org.appcelerator.kroll.KrollDict __options_tmp;
						try {
							__options_tmp = (org.appcelerator.kroll.KrollDict) __showTrialActivationGuide_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"options\" in \"showTrialActivationGuide\", but got " + __showTrialActivationGuide_tmp);
						}
						__options_argument.setValue(__options_tmp);
						inv.addArgument(__options_argument);
						((MmjmineditormoduleModule) inv.getProxy()).showTrialActivationGuide(inv, __options_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_showTrialActivationGuide, method);
				out = method;
			} else if (name.equals(METHOD_removeAllCookies)) {
				// Takes no arguments and returns undefined; cookie handling is entirely in the
				// module.
				KrollMethod method = new KrollMethod(METHOD_removeAllCookies) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).removeAllCookies();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_removeAllCookies, method);
				out = method;
			} else if (name.equals(METHOD_blobToString)) {
				KrollMethod method = new KrollMethod(METHOD_blobToString) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// One TiBlob in, one String out. A JavaScript value that the converter
						// does not turn into a TiBlob fails the cast and is reported as
						// IllegalArgumentException.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_blobToString);
						KrollConverter __blobToString_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						KrollArgument __blob_argument = new KrollArgument("blob");
						__blob_argument.setOptional(false);
						java.lang.Object __blobToString_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], TiBlob.class);
						org.appcelerator.titanium.TiBlob __blob_tmp;
						try {
							__blob_tmp = (org.appcelerator.titanium.TiBlob) __blobToString_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiBlob type for argument \"blob\" in \"blobToString\", but got " + __blobToString_tmp);
						}
						__blob_argument.setValue(__blob_tmp);
						inv.addArgument(__blob_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).blobToString(__blob_tmp);
						return __blobToString_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_blobToString, method);
				out = method;
			} else if (name.equals(METHOD_setDummyWindowToRoot)) {
				KrollMethod method = new KrollMethod(METHOD_setDummyWindowToRoot) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Takes a WindowProxy from the Titanium UI module. The module receives the
						// proxy object itself, not a copy of its properties.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_setDummyWindowToRoot);
						
						KrollArgument __dummy_argument = new KrollArgument("dummy");
						__dummy_argument.setOptional(false);
						java.lang.Object __setDummyWindowToRoot_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], WindowProxy.class);
						ti.modules.titanium.ui.WindowProxy __dummy_tmp;
						try {
							__dummy_tmp = (ti.modules.titanium.ui.WindowProxy) __setDummyWindowToRoot_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected ti.modules.titanium.ui.WindowProxy type for argument \"dummy\" in \"setDummyWindowToRoot\", but got " + __setDummyWindowToRoot_tmp);
						}
						__dummy_argument.setValue(__dummy_tmp);
						inv.addArgument(__dummy_argument);
						((MmjmineditormoduleModule) inv.getProxy()).setDummyWindowToRoot(__dummy_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_setDummyWindowToRoot, method);
				out = method;
			} else if (name.equals(METHOD_isTrialActivated)) {
				KrollMethod method = new KrollMethod(METHOD_isTrialActivated) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// The boolean result is autoboxed to Boolean and passed through
						// convertNative, so JavaScript receives a boolean.
						KrollConverter __isTrialActivated_converter = KrollConverter.getInstance();
						boolean __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).isTrialActivated();
						return __isTrialActivated_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_isTrialActivated, method);
				out = method;
			} else if (name.equals(METHOD_entryLocalNotification)) {
				KrollMethod method = new KrollMethod(METHOD_entryLocalNotification) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Four required strings in a fixed order: docId, when, contentTitle,
						// contentText. The when value stays a String here, so any parsing of it
						// happens in the module.
						KrollBindingUtils.assertRequiredArgs(args, 4, METHOD_entryLocalNotification);
						
						KrollArgument __docId_argument = new KrollArgument("docId");
						__docId_argument.setOptional(false);
						java.lang.Object __entryLocalNotification_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], String.class);
						java.lang.String __docId_tmp;
						try {
							__docId_tmp = (java.lang.String) __entryLocalNotification_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"docId\" in \"entryLocalNotification\", but got " + __entryLocalNotification_tmp);
						}
						__docId_argument.setValue(__docId_tmp);
						inv.addArgument(__docId_argument);
						KrollArgument __when_argument = new KrollArgument("when");
						__when_argument.setOptional(false);
						__entryLocalNotification_tmp = KrollConverter.getInstance().convertJavascript(inv, args[1], String.class);
						java.lang.String __when_tmp;
						try {
							__when_tmp = (java.lang.String) __entryLocalNotification_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"when\" in \"entryLocalNotification\", but got " + __entryLocalNotification_tmp);
						}
						__when_argument.setValue(__when_tmp);
						inv.addArgument(__when_argument);
						KrollArgument __contentTitle_argument = new KrollArgument("contentTitle");
						__contentTitle_argument.setOptional(false);
						__entryLocalNotification_tmp = KrollConverter.getInstance().convertJavascript(inv, args[2], String.class);
						java.lang.String __contentTitle_tmp;
						try {
							__contentTitle_tmp = (java.lang.String) __entryLocalNotification_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"contentTitle\" in \"entryLocalNotification\", but got " + __entryLocalNotification_tmp);
						}
						__contentTitle_argument.setValue(__contentTitle_tmp);
						inv.addArgument(__contentTitle_argument);
						KrollArgument __contentText_argument = new KrollArgument("contentText");
						__contentText_argument.setOptional(false);
						__entryLocalNotification_tmp = KrollConverter.getInstance().convertJavascript(inv, args[3], String.class);
						java.lang.String __contentText_tmp;
						try {
							__contentText_tmp = (java.lang.String) __entryLocalNotification_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"contentText\" in \"entryLocalNotification\", but got " + __entryLocalNotification_tmp);
						}
						__contentText_argument.setValue(__contentText_tmp);
						inv.addArgument(__contentText_argument);
						((MmjmineditormoduleModule) inv.getProxy()).entryLocalNotification(__docId_tmp, __when_tmp, __contentTitle_tmp, __contentText_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_entryLocalNotification, method);
				out = method;
			} else if (name.equals(METHOD_getRotation)) {
				KrollMethod method = new KrollMethod(METHOD_getRotation) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Returns the module's int rotation value, converted for JavaScript. No
						// arguments are read.
						KrollConverter __getRotation_converter = KrollConverter.getInstance();
						int __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getRotation();
						return __getRotation_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getRotation, method);
				out = method;
			} else if (name.equals(METHOD_isActivityFinishing)) {
				KrollMethod method = new KrollMethod(METHOD_isActivityFinishing) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Takes an ActivityProxy argument as openOptionsMenu does. The boolean
						// answer is autoboxed and converted back.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_isActivityFinishing);
						KrollConverter __isActivityFinishing_converter = KrollConverter.getInstance();
						boolean __retVal;

						KrollArgument __act_argument = new KrollArgument("act");
						__act_argument.setOptional(false);
						java.lang.Object __isActivityFinishing_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], ActivityProxy.class);
						org.appcelerator.titanium.proxy.ActivityProxy __act_tmp;
						try {
							__act_tmp = (org.appcelerator.titanium.proxy.ActivityProxy) __isActivityFinishing_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.proxy.ActivityProxy type for argument \"act\" in \"isActivityFinishing\", but got " + __isActivityFinishing_tmp);
						}
						__act_argument.setValue(__act_tmp);
						inv.addArgument(__act_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).isActivityFinishing(__act_tmp);
						return __isActivityFinishing_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_isActivityFinishing, method);
				out = method;
			} else if (name.equals(METHOD_prepareForFinish)) {
				KrollMethod method = new KrollMethod(METHOD_prepareForFinish) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).prepareForFinish();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_prepareForFinish, method);
				out = method;
			} else if (name.equals(METHOD_getDensityDpi)) {
				KrollMethod method = new KrollMethod(METHOD_getDensityDpi) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Returns the module's int density value, converted for JavaScript.
						KrollConverter __getDensityDpi_converter = KrollConverter.getInstance();
						int __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getDensityDpi();
						return __getDensityDpi_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getDensityDpi, method);
				out = method;
			} else if (name.equals(METHOD_isPortrait)) {
				KrollMethod method = new KrollMethod(METHOD_isPortrait) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Returns the module's boolean, converted for JavaScript. No arguments are
						// read.
						KrollConverter __isPortrait_converter = KrollConverter.getInstance();
						boolean __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).isPortrait();
						return __isPortrait_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_isPortrait, method);
				out = method;
			} else if (name.equals(METHOD_fireRootActivityEvent)) {
				KrollMethod method = new KrollMethod(METHOD_fireRootActivityEvent) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Three required arguments of mixed types: interval as int, eventName as
						// String and data as KrollDict. The interval is unboxed the same way as
						// dipToPixel's value, so a null conversion result raises
						// NullPointerException.
						KrollBindingUtils.assertRequiredArgs(args, 3, METHOD_fireRootActivityEvent);
						
						KrollArgument __interval_argument = new KrollArgument("interval");
						__interval_argument.setOptional(false);
						java.lang.Object __fireRootActivityEvent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], Integer.class);
						int __interval_tmp;
						try {
							__interval_tmp = (Integer) __fireRootActivityEvent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"interval\" in \"fireRootActivityEvent\", but got " + __fireRootActivityEvent_tmp);
						}
						__interval_argument.setValue(__interval_tmp);
						inv.addArgument(__interval_argument);
						KrollArgument __eventName_argument = new KrollArgument("eventName");
						__eventName_argument.setOptional(false);
						__fireRootActivityEvent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[1], String.class);
						java.lang.String __eventName_tmp;
						try {
							__eventName_tmp = (java.lang.String) __fireRootActivityEvent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"eventName\" in \"fireRootActivityEvent\", but got " + __fireRootActivityEvent_tmp);
						}
						__eventName_argument.setValue(__eventName_tmp);
						inv.addArgument(__eventName_argument);
						KrollArgument __data_argument = new KrollArgument("data");
						__data_argument.setOptional(false);
						__fireRootActivityEvent_tmp = KrollConverter.getInstance().convertJavascript(inv, args[2], KrollDict.class);
						org.appcelerator.kroll.KrollDict __data_tmp;
						try {
							__data_tmp = (org.appcelerator.kroll.KrollDict) __fireRootActivityEvent_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.kroll.KrollDict type for argument \"data\" in \"fireRootActivityEvent\", but got " + __fireRootActivityEvent_tmp);
						}
						__data_argument.setValue(__data_tmp);
						inv.addArgument(__data_argument);
						((MmjmineditormoduleModule) inv.getProxy()).fireRootActivityEvent(__interval_tmp, __eventName_tmp, __data_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_fireRootActivityEvent, method);
				out = method;
			} else if (name.equals(METHOD_sendData)) {
				KrollMethod method = new KrollMethod(METHOD_sendData) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Two required arguments: a TiFileProxy and a type String. The file
						// argument must convert to a Titanium file proxy, or the cast below fails.
						KrollBindingUtils.assertRequiredArgs(args, 2, METHOD_sendData);
						
						KrollArgument __file_argument = new KrollArgument("file");
						__file_argument.setOptional(false);
						java.lang.Object __sendData_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], TiFileProxy.class);
						org.appcelerator.titanium.TiFileProxy __file_tmp;
						try {
							__file_tmp = (org.appcelerator.titanium.TiFileProxy) __sendData_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiFileProxy type for argument \"file\" in \"sendData\", but got " + __sendData_tmp);
						}
						__file_argument.setValue(__file_tmp);
						inv.addArgument(__file_argument);
						KrollArgument __type_argument = new KrollArgument("type");
						__type_argument.setOptional(false);
						__sendData_tmp = KrollConverter.getInstance().convertJavascript(inv, args[1], String.class);
						java.lang.String __type_tmp;
						try {
							__type_tmp = (java.lang.String) __sendData_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"type\" in \"sendData\", but got " + __sendData_tmp);
						}
						__type_argument.setValue(__type_tmp);
						inv.addArgument(__type_argument);
						((MmjmineditormoduleModule) inv.getProxy()).sendData(__file_tmp, __type_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_sendData, method);
				out = method;
			} else if (name.equals(METHOD_showToast)) {
				KrollMethod method = new KrollMethod(METHOD_showToast) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// The message is converted to String and passed to the module. Because of
						// the flag set below, the call runs on the UI thread.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_showToast);
						
						KrollArgument __message_argument = new KrollArgument("message");
						__message_argument.setOptional(false);
						java.lang.Object __showToast_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], String.class);
						java.lang.String __message_tmp;
						try {
							__message_tmp = (java.lang.String) __showToast_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"message\" in \"showToast\", but got " + __showToast_tmp);
						}
						__message_argument.setValue(__message_tmp);
						inv.addArgument(__message_argument);
						((MmjmineditormoduleModule) inv.getProxy()).showToast(__message_tmp);
						return KrollProxy.UNDEFINED;
					}
				}; 
				// The UI-thread flag is set before caching, as for facebookAuthorize and
				// checkLicense.
				method.setRunOnUiThread(true);
				this.bindings.put(METHOD_showToast, method);
				out = method;
			} else if (name.equals(METHOD_registerReceiverToRoot)) {
				// Takes no arguments and returns undefined; see unregisterReceiverToRoot for the
				// counterpart call.
				KrollMethod method = new KrollMethod(METHOD_registerReceiverToRoot) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						
						((MmjmineditormoduleModule) inv.getProxy()).registerReceiverToRoot();
						return KrollProxy.UNDEFINED;
					}
				}; 
				this.bindings.put(METHOD_registerReceiverToRoot, method);
				out = method;
			} else if (name.equals(METHOD_getMimeTypeFromPath)) {
				KrollMethod method = new KrollMethod(METHOD_getMimeTypeFromPath) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// One required String path in, one String out, both converted through the
						// shared KrollConverter.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_getMimeTypeFromPath);
						KrollConverter __getMimeTypeFromPath_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						KrollArgument __path_argument = new KrollArgument("path");
						__path_argument.setOptional(false);
						java.lang.Object __getMimeTypeFromPath_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], String.class);
						java.lang.String __path_tmp;
						try {
							__path_tmp = (java.lang.String) __getMimeTypeFromPath_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"path\" in \"getMimeTypeFromPath\", but got " + __getMimeTypeFromPath_tmp);
						}
						__path_argument.setValue(__path_tmp);
						inv.addArgument(__path_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getMimeTypeFromPath(__path_tmp);
						return __getMimeTypeFromPath_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getMimeTypeFromPath, method);
				out = method;
			} else if (name.equals(METHOD_example)) {
				KrollMethod method = new KrollMethod(METHOD_example) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// Takes no arguments and returns the module's String result converted for
						// JavaScript.
						KrollConverter __example_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).example();
						return __example_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_example, method);
				out = method;
			} else if (name.equals(METHOD_getMimeTypeFromExtension)) {
				KrollMethod method = new KrollMethod(METHOD_getMimeTypeFromExtension) {
					@Override
					public Object invoke(KrollInvocation inv, Object[] args) throws Exception {
						// One required String extension in, one String out. The module gets the
						// converted String as is, with no trimming or case change here.
						KrollBindingUtils.assertRequiredArgs(args, 1, METHOD_getMimeTypeFromExtension);
						KrollConverter __getMimeTypeFromExtension_converter = KrollConverter.getInstance();
						java.lang.String __retVal;

						KrollArgument __ext_argument = new KrollArgument("ext");
						__ext_argument.setOptional(false);
						java.lang.Object __getMimeTypeFromExtension_tmp = KrollConverter.getInstance().convertJavascript(inv, args[0], String.class);
						java.lang.String __ext_tmp;
						try {
							__ext_tmp = (java.lang.String) __getMimeTypeFromExtension_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"ext\" in \"getMimeTypeFromExtension\", but got " + __getMimeTypeFromExtension_tmp);
						}
						__ext_argument.setValue(__ext_tmp);
						inv.addArgument(__ext_argument);
						__retVal = ((MmjmineditormoduleModule) inv.getProxy()).getMimeTypeFromExtension(__ext_tmp);
						return __getMimeTypeFromExtension_converter.convertNative(inv, __retVal);
					}
				}; 
				this.bindings.put(METHOD_getMimeTypeFromExtension, method);
				out = method;
			} else {
				// Any name none of the branches match, including names never put in the map, goes
				// to the superclass. Its result is returned without being stored in this map.
				out = super.getBinding(name);
			}
		}
		// At this point out is a cached entry, a binding built just now or the superclass's
		// answer.
		return out;
	}

	@Override
	public String getAPIName() {
		// The full API name the framework reads from this binding.
		return FULL_API_NAME;
	}

	@Override
	public String getShortAPIName() {
		// The short API name, identical to the full one.
		return SHORT_API_NAME;
	}

	@Override
	public String getId() {
		// The id constant, which is the same string as the package name.
		return ID;
	}

	@Override
	public KrollModule newInstance(TiContext context) {
		// Creates the module instance whose type matches the casts that every bridge method
		// applies to inv.getProxy().
		return new MmjmineditormoduleModule(context);
	}

	@Override
	public Class<? extends KrollProxy> getProxyClass() {
		// Must name the same class that newInstance creates, since the bridge methods cast the
		// invocation's proxy to it.
		return MmjmineditormoduleModule.class;
	}

	@Override
	public boolean isModule() {
		// Reports true, so the framework treats this binding as a module rather than a plain
		// proxy.
		return true;
	}
}
