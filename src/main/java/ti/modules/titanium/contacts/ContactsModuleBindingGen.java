/*
 * Exposes the Contacts module to JavaScript by mapping API names to constants and to KrollMethod
 * wrappers that call into ContactsModule. The constructor fills the shared bindings map with four
 * integer constants and four method names whose values start as null. getBinding builds a wrapper
 * the first time a method name is looked up, then stores it in the same map so later lookups
 * return that instance. Each wrapper converts the JavaScript arguments to Java types, records them
 * on the KrollInvocation, calls the module through the invocation's proxy, and converts the result
 * back. The remaining overrides report the module's names, id, proxy class and how to construct
 * it.
 */
package ti.modules.titanium.contacts;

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

public class ContactsModuleBindingGen extends KrollModuleBindingGen {

	private static final String TAG = "ContactsModuleBindingGen";

	/**
	 * Both the full and short API names are "Contacts"; getAPIName and getShortAPIName return
	 * them.
	 */
	private static final String FULL_API_NAME = "Contacts";
	/**
	 * Fully qualified name of ContactsModule, returned by getId.
	 */
	private static final String ID = "ti.modules.titanium.contacts.ContactsModule";

	// -- Module API Methods --
	private static final String METHOD_getAllPeople = "getAllPeople";
	/**
	 * Each method-name string serves twice: as the key in bindings and as the name passed to the
	 * KrollMethod built for it.
	 */
	private static final String METHOD_getPersonByID = "getPersonByID";
	private static final String METHOD_showContacts = "showContacts";
	private static final String METHOD_getPeopleWithName = "getPeopleWithName";

	// -- Module Constants --
	private static final String CONST_CONTACTS_KIND_PERSON = "CONTACTS_KIND_PERSON";
	private static final String CONST_CONTACTS_SORT_FIRST_NAME = "CONTACTS_SORT_FIRST_NAME";
	private static final String CONST_CONTACTS_SORT_LAST_NAME = "CONTACTS_SORT_LAST_NAME";
	private static final String CONST_CONTACTS_KIND_ORGANIZATION = "CONTACTS_KIND_ORGANIZATION";

	private static final String SHORT_API_NAME = "Contacts";
	
	public ContactsModuleBindingGen() {
		super();

		
		// -- Module Constants --
		
		bindings.put(CONST_CONTACTS_KIND_PERSON, 1);
		// The sort constants and the kind constants share the values 0 and 1.
		// CONTACTS_SORT_FIRST_NAME and CONTACTS_KIND_ORGANIZATION are 0, while
		// CONTACTS_SORT_LAST_NAME and CONTACTS_KIND_PERSON are 1.
		bindings.put(CONST_CONTACTS_SORT_FIRST_NAME, 0);
		bindings.put(CONST_CONTACTS_SORT_LAST_NAME, 1);
		bindings.put(CONST_CONTACTS_KIND_ORGANIZATION, 0);
		
		// A null value registers the method name without building it. getBinding treats null as
		// "not created yet" and constructs the KrollMethod on first lookup.
		bindings.put(METHOD_getAllPeople, null);
		bindings.put(METHOD_getPersonByID, null);
		bindings.put(METHOD_showContacts, null);
		bindings.put(METHOD_getPeopleWithName, null);
		

	}

	/**
	 * The body is empty, so no bindings depend on the bridge or proxy.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy) {
	}

	/**
	 * A cached non-null entry is returned first. Otherwise one of the four method names triggers
	 * construction and caching. Any other key, including a constant name, goes to super.getBinding
	 * when its map value is null.
	 */
	@Override
	public Object getBinding(String key) {
		// Let's see if we've created or set
		// this binding already
		Object binding = bindings.get(key);
		// if yes then return it
		if (binding != null) {
			return binding;
		}
		
		// If not, we'll check the static, guaranteed types first
		// and we'll create the binding ourselves
		
		if (key.equals(METHOD_getAllPeople)) {
			KrollMethod getAllPeople_method = new KrollMethod(METHOD_getAllPeople) {
				
				@Override
				public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
					
					// Setup Converters
					
					KrollConverter __getAllPeople_converter = KrollConverter.getInstance();
					
					
					
					// -- arguments ---------------------------------------------------------------------------------------
					// -- Java Types : [org.appcelerator.kroll.KrollDict] -------------------------------------------------
					
					// Argument: options
					
					KrollArgument __options_argument = new KrollArgument("options");
					// options may be omitted; calling getAllPeople() from JavaScript takes the
					// default branch below.
					__options_argument.setOptional(true);
					
					KrollDict options = null;
					// Only the first argument is read, so any extra arguments are ignored.
					if(__args.length >= 1) {
						Object __getAllPeople_tmp = KrollConverter.getInstance()
								.convertJavascript(__invocation, __args[0], KrollDict.class);
						try {
							options = (KrollDict) __getAllPeople_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected " + KrollDict.class.getName() + " type for argument \"options\" in \"getAllPeople\", but got " + __getAllPeople_tmp);
						}
					}
					else {
						// The argument is flagged as defaulted, and its value comes from the
						// converter's default for KrollDict instead of from the caller.
						__options_argument.setValueDefault(true);
						options = (KrollDict) KrollConverter.getInstance().getDefaultValue(KrollDict.class);
					}
					__options_argument.setValue(options);
					__invocation.addArgument(__options_argument);


							
					// -- Invocation ---------------------------------------------------------------------------------------------
					Object[] __retVal = ((ContactsModule)__invocation.getProxy()).getAllPeople(options);
					// The Object[] returned by the module is converted back to a JavaScript value
					// through the same converter instance.
					return __getAllPeople_converter.convertNative(__invocation, __retVal);

				}
			};
			
			bindings.put(METHOD_getAllPeople, getAllPeople_method);
			return getAllPeople_method;
		} else if (key.equals(METHOD_getPersonByID)) {
			KrollMethod getPersonByID_method = new KrollMethod(METHOD_getPersonByID) {
				
				@Override
				public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
					
					// Validate number of arguments
					
					KrollBindingUtils.assertRequiredArgs(__args, 1, "getPersonByID");
					
					// Setup Converters
					
					KrollConverter __getPersonByID_converter = KrollConverter.getInstance();
					
					
					

					
					// -- arguments ---------------------------------------------------------------------------------------
					// -- Java Types : [java.lang.Long] -------------------------------------------------------------------
					
					// Argument: id
					
					KrollArgument __id_argument = new KrollArgument("id");
					// This argument is required. assertRequiredArgs has already checked that
					// __args holds at least one element, which keeps __args[0] in range.
					__id_argument.setOptional(false);
					
					
					Object __getPersonByID_tmp = KrollConverter.getInstance()
							.convertJavascript(__invocation, __args[0], Long.class);
					// The converted value is cast to Long and unboxed into a primitive long. For
					// example, getPersonByID(5) converts 5 to Long 5, and the module receives id
					// 5L.
					long id = 0L;
					try {
						id = (Long) __getPersonByID_tmp;
					} catch(ClassCastException e) {
						throw new IllegalArgumentException("Expected Long type for argument \"id\" in \"getPersonByID\", but got " + __getPersonByID_tmp);
					}
					
					
					__id_argument.setValue(id);
					__invocation.addArgument(__id_argument);


							
					// -- Invocation ---------------------------------------------------------------------------------------------
					PersonProxy __retVal = ((ContactsModule)__invocation.getProxy()).getPersonByID(id);
					return __getPersonByID_converter.convertNative(__invocation, __retVal);

				}
			};
			
			bindings.put(METHOD_getPersonByID, getPersonByID_method);
			return getPersonByID_method;
		} else if (key.equals(METHOD_showContacts)) {
			KrollMethod showContacts_method = new KrollMethod(METHOD_showContacts) {
				
				@Override
				public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
					
					// -- arguments ---------------------------------------------------------------------------------------
					// -- Java Types : [org.appcelerator.kroll.KrollDict] -------------------------------------------------
					
					// Argument: d
					
					KrollArgument __d_argument = new KrollArgument("d");
					// The same optional-dictionary pattern as getAllPeople applies. With no
					// arguments, d takes the converter's KrollDict default.
					__d_argument.setOptional(true);
					
					KrollDict d = null;
					if(__args.length >= 1) {
						Object __showContacts_tmp = KrollConverter.getInstance()
								.convertJavascript(__invocation, __args[0], KrollDict.class);
						try {
							d = (KrollDict) __showContacts_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected " + KrollDict.class.getName() + " type for argument \"d\" in \"showContacts\", but got " + __showContacts_tmp);
						}
					}
					else {
						__d_argument.setValueDefault(true);
						d = (KrollDict) KrollConverter.getInstance().getDefaultValue(KrollDict.class);
					}
					__d_argument.setValue(d);
					__invocation.addArgument(__d_argument);


					// -- Invocation ---------------------------------------------------------------------------------------------
					((ContactsModule)__invocation.getProxy()).showContacts(__invocation, d);
					// showContacts is called with the invocation itself as well as d. Its result
					// is not used, so JavaScript always receives UNDEFINED.
					return KrollProxy.UNDEFINED;
					
				}
			};
			
			bindings.put(METHOD_showContacts, showContacts_method);
			return showContacts_method;
		} else if (key.equals(METHOD_getPeopleWithName)) {
			// getPeopleWithName requires exactly the first argument, checked by assertRequiredArgs
			// before __args[0] is read.
			KrollMethod getPeopleWithName_method = new KrollMethod(METHOD_getPeopleWithName) {
				
				@Override
				public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {
					
					// Validate number of arguments
					
					KrollBindingUtils.assertRequiredArgs(__args, 1, "getPeopleWithName");
					
					// Setup Converters
					
					KrollConverter __getPeopleWithName_converter = KrollConverter.getInstance();
					
					
					

					
					// -- arguments ---------------------------------------------------------------------------------------
					// -- Java Types : [java.lang.String] -----------------------------------------------------------------
					
					// Argument: name
					
					KrollArgument __name_argument = new KrollArgument("name");
					__name_argument.setOptional(false);
					
					
					Object __getPeopleWithName_tmp = KrollConverter.getInstance()
							.convertJavascript(__invocation, __args[0], String.class);
					// The converted value must cast to String; otherwise the ClassCastException is
					// rethrown as an IllegalArgumentException that names the argument and the
					// method.
					String name = null;
					try {
						name = (String) __getPeopleWithName_tmp;
					} catch(ClassCastException e) {
						throw new IllegalArgumentException("Expected " + String.class.getName() + " type for argument \"name\" in \"getPeopleWithName\", but got " + __getPeopleWithName_tmp);
					}
					
					
					__name_argument.setValue(name);
					__invocation.addArgument(__name_argument);


							
					// -- Invocation ---------------------------------------------------------------------------------------------
					Object[] __retVal = ((ContactsModule)__invocation.getProxy()).getPeopleWithName(name);
					return __getPeopleWithName_converter.convertNative(__invocation, __retVal);

				}
			};
			
			// Caching the wrapper means later lookups of this name return the stored instance from
			// the first branch of getBinding.
			bindings.put(METHOD_getPeopleWithName, getPeopleWithName_method);
			return getPeopleWithName_method;
		}
		
		// For anything else (subclasses)
		// fall back to super.getBinding(String key)
		return super.getBinding(key);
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
	
	/**
	 * Each call creates a new ContactsModule bound to the given TiContext. That module is the
	 * proxy the wrappers above cast __invocation.getProxy() to.
	 */
	@Override
	public KrollModule newInstance(TiContext context) {
		return new ContactsModule(context);
	}
	
	@Override
	public boolean isModule() {
		return true;
	}
	
	
	// -- Proxies --

	@Override
	public Class<? extends KrollProxy> getProxyClass() {
		// The proxy class is ContactsModule, the same type every wrapper casts the invocation's
		// proxy to before calling it.
		return ContactsModule.class;
	}
	



}
