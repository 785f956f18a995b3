/*
 * Connects the JavaScript-facing Person API to the Java PersonProxy class. The constructor adds
 * every exposed name to the inherited bindings map with a null placeholder. getBinding builds the
 * real binding object the first time a name is looked up, then stores it so later lookups reuse
 * it. Each plain property becomes a reflection property. "image" is a dynamic property, and it and
 * the getImage/setImage methods route through PersonProxy.getImage and setImage. Names this class
 * does not handle go to the superclass. The remaining methods report fixed metadata: the API
 * names, the id and the proxy class.
 */
package ti.modules.titanium.contacts;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.KrollReflectionProperty;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class PersonProxyBindingGen
	extends KrollProxyBindingGen
{
	/**
	 * Returned unchanged by getId; it matches the fully qualified name of PersonProxy.
	 */
	private static final String ID = "ti.modules.titanium.contacts.PersonProxy";
	/**
	 * Both API name constants hold the same string, so getAPIName and getShortAPIName return equal
	 * values.
	 */
	private static final String SHORT_API_NAME = "Person";
	private static final String FULL_API_NAME = "Person";
	/**
	 * Each PROP_ constant is used as the key in bindings and as the name handed to the reflection
	 * property built for it in getBinding.
	 */
	private static final String PROP_middleName = "middleName";
	private static final String PROP_lastName = "lastName";
	private static final String PROP_birthday = "birthday";
	private static final String PROP_phone = "phone";
	private static final String PROP_nickname = "nickname";
	private static final String PROP_department = "department";
	private static final String PROP_suffix = "suffix";
	private static final String PROP_lastPhonetic = "lastPhonetic";
	private static final String PROP_kind = "kind";
	private static final String PROP_modified = "modified";
	private static final String PROP_id = "id";
	private static final String PROP_firstPhonetic = "firstPhonetic";
	private static final String PROP_organization = "organization";
	private static final String PROP_created = "created";
	private static final String PROP_address = "address";
	private static final String PROP_email = "email";
	private static final String PROP_middlePhonetic = "middlePhonetic";
	private static final String PROP_prefix = "prefix";
	private static final String PROP_fullName = "fullName";
	private static final String PROP_firstName = "firstName";
	private static final String PROP_note = "note";
	private static final String PROP_jobTitle = "jobTitle";
	/**
	 * The "image" key gets a dynamic property whose get and set are written out in code, rather
	 * than a reflection property like the PROP_ names.
	 */
	private static final String DYNPROP_image = "image";
	/**
	 * The method name constants serve both as bindings keys and as the names passed to the
	 * KrollMethod constructors.
	 */
	private static final String METHOD_getImage = "getImage";
	private static final String METHOD_setImage = "setImage";
	private static final String TAG = "PersonProxyBindingGen";
	
	/**
	 * Registers all 25 names with null values. This makes the names known up front without
	 * building any binding objects. getBinding reads a null value as "not built yet".
	 */
	public PersonProxyBindingGen()
	{
		// A null placeholder; getBinding later replaces it with a KrollReflectionProperty.
		bindings.put(PROP_middleName, null);
		bindings.put(PROP_lastName, null);
		bindings.put(PROP_birthday, null);
		bindings.put(PROP_phone, null);
		bindings.put(PROP_nickname, null);
		bindings.put(PROP_department, null);
		bindings.put(PROP_suffix, null);
		bindings.put(PROP_lastPhonetic, null);
		bindings.put(PROP_kind, null);
		bindings.put(PROP_modified, null);
		bindings.put(PROP_id, null);
		bindings.put(PROP_firstPhonetic, null);
		bindings.put(PROP_organization, null);
		bindings.put(PROP_created, null);
		bindings.put(PROP_email, null);
		bindings.put(PROP_address, null);
		bindings.put(PROP_middlePhonetic, null);
		bindings.put(PROP_prefix, null);
		bindings.put(PROP_fullName, null);
		bindings.put(PROP_firstName, null);
		bindings.put(PROP_note, null);
		bindings.put(PROP_jobTitle, null);
		// The dynamic property and both image methods are registered the same way as the plain
		// properties. Since bindings is keyed by name, the order of these puts has no effect.
		bindings.put(DYNPROP_image, null);
		bindings.put(METHOD_setImage, null);
		bindings.put(METHOD_getImage, null);
	}
	
	/**
	 * Left empty, so nothing is attached per bridge or per proxy; every binding is produced lazily
	 * by getBinding instead.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}
	
	/**
	 * Lazily creates and caches bindings. For example, the first getBinding("phone") finds the
	 * null placeholder, builds the property, stores it under "phone" and returns it. A second call
	 * finds the stored object and skips every branch, so both callers share one instance.
	 */
	@Override
	public Object getBinding(String binding)
	{
		// A null here means either a placeholder that has not been built yet or a name this class
		// never registered; the else-if chain tells the two apart.
		Object value = bindings.get(binding);
		if (value == null) {
			if (binding.equals(PROP_middleName)) {
				// The property name is passed twice, once as the first and once as the last
				// constructor argument, along with two true flags; every plain property below is
				// built with this same pattern.
				KrollReflectionProperty middleName_property = new KrollReflectionProperty("middleName", true, true, "middleName");
				// The same KrollConverter singleton is set for both directions of conversion, here
				// and in every other branch.
				middleName_property.setJavascriptConverter(KrollConverter.getInstance());
				middleName_property.setNativeConverter(KrollConverter.getInstance());
				// Overwrites the null placeholder, so this branch runs at most once per name for
				// this binding object.
				bindings.put(PROP_middleName, middleName_property);
				value = middleName_property;
			} else if (binding.equals(PROP_lastName)) {
				KrollReflectionProperty lastName_property = new KrollReflectionProperty("lastName", true, true, "lastName");
				lastName_property.setJavascriptConverter(KrollConverter.getInstance());
				lastName_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_lastName, lastName_property);
				value = lastName_property;
			} else if (binding.equals(PROP_birthday)) {
				KrollReflectionProperty birthday_property = new KrollReflectionProperty("birthday", true, true, "birthday");
				birthday_property.setJavascriptConverter(KrollConverter.getInstance());
				birthday_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_birthday, birthday_property);
				value = birthday_property;
			} else if (binding.equals(PROP_phone)) {
				KrollReflectionProperty phone_property = new KrollReflectionProperty("phone", true, true, "phone");
				phone_property.setJavascriptConverter(KrollConverter.getInstance());
				phone_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_phone, phone_property);
				value = phone_property;
			} else if (binding.equals(PROP_nickname)) {
				KrollReflectionProperty nickname_property = new KrollReflectionProperty("nickname", true, true, "nickname");
				nickname_property.setJavascriptConverter(KrollConverter.getInstance());
				nickname_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_nickname, nickname_property);
				value = nickname_property;
			} else if (binding.equals(PROP_department)) {
				KrollReflectionProperty department_property = new KrollReflectionProperty("department", true, true, "department");
				department_property.setJavascriptConverter(KrollConverter.getInstance());
				department_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_department, department_property);
				value = department_property;
			} else if (binding.equals(PROP_suffix)) {
				KrollReflectionProperty suffix_property = new KrollReflectionProperty("suffix", true, true, "suffix");
				suffix_property.setJavascriptConverter(KrollConverter.getInstance());
				suffix_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_suffix, suffix_property);
				value = suffix_property;
			} else if (binding.equals(PROP_lastPhonetic)) {
				KrollReflectionProperty lastPhonetic_property = new KrollReflectionProperty("lastPhonetic", true, true, "lastPhonetic");
				lastPhonetic_property.setJavascriptConverter(KrollConverter.getInstance());
				lastPhonetic_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_lastPhonetic, lastPhonetic_property);
				value = lastPhonetic_property;
			} else if (binding.equals(PROP_kind)) {
				KrollReflectionProperty kind_property = new KrollReflectionProperty("kind", true, true, "kind");
				kind_property.setJavascriptConverter(KrollConverter.getInstance());
				kind_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_kind, kind_property);
				value = kind_property;
			} else if (binding.equals(PROP_modified)) {
				KrollReflectionProperty modified_property = new KrollReflectionProperty("modified", true, true, "modified");
				modified_property.setJavascriptConverter(KrollConverter.getInstance());
				modified_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_modified, modified_property);
				value = modified_property;
			} else if (binding.equals(PROP_id)) {
				// "id" is bound exactly like the other plain properties, as a reflection property
				// with the shared converter.
				KrollReflectionProperty id_property = new KrollReflectionProperty("id", true, true, "id");
				id_property.setJavascriptConverter(KrollConverter.getInstance());
				id_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_id, id_property);
				value = id_property;
			} else if (binding.equals(PROP_firstPhonetic)) {
				KrollReflectionProperty firstPhonetic_property = new KrollReflectionProperty("firstPhonetic", true, true, "firstPhonetic");
				firstPhonetic_property.setJavascriptConverter(KrollConverter.getInstance());
				firstPhonetic_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_firstPhonetic, firstPhonetic_property);
				value = firstPhonetic_property;
			} else if (binding.equals(PROP_organization)) {
				KrollReflectionProperty organization_property = new KrollReflectionProperty("organization", true, true, "organization");
				organization_property.setJavascriptConverter(KrollConverter.getInstance());
				organization_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_organization, organization_property);
				value = organization_property;
			} else if (binding.equals(PROP_created)) {
				KrollReflectionProperty created_property = new KrollReflectionProperty("created", true, true, "created");
				created_property.setJavascriptConverter(KrollConverter.getInstance());
				created_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_created, created_property);
				value = created_property;
			} else if (binding.equals(PROP_email)) {
				KrollReflectionProperty email_property = new KrollReflectionProperty("email", true, true, "email");
				email_property.setJavascriptConverter(KrollConverter.getInstance());
				email_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_email, email_property);
				value = email_property;
			} else if (binding.equals(PROP_address)) {
				KrollReflectionProperty address_property = new KrollReflectionProperty("address", true, true, "address");
				address_property.setJavascriptConverter(KrollConverter.getInstance());
				address_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_address, address_property);
				value = address_property;
			} else if (binding.equals(PROP_middlePhonetic)) {
				KrollReflectionProperty middlePhonetic_property = new KrollReflectionProperty("middlePhonetic", true, true, "middlePhonetic");
				middlePhonetic_property.setJavascriptConverter(KrollConverter.getInstance());
				middlePhonetic_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_middlePhonetic, middlePhonetic_property);
				value = middlePhonetic_property;
			} else if (binding.equals(PROP_prefix)) {
				KrollReflectionProperty prefix_property = new KrollReflectionProperty("prefix", true, true, "prefix");
				prefix_property.setJavascriptConverter(KrollConverter.getInstance());
				prefix_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_prefix, prefix_property);
				value = prefix_property;
			} else if (binding.equals(PROP_fullName)) {
				// fullName is bound the same way as firstName and lastName, as its own reflection
				// property.
				KrollReflectionProperty fullName_property = new KrollReflectionProperty("fullName", true, true, "fullName");
				fullName_property.setJavascriptConverter(KrollConverter.getInstance());
				fullName_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_fullName, fullName_property);
				value = fullName_property;
			} else if (binding.equals(PROP_firstName)) {
				KrollReflectionProperty firstName_property = new KrollReflectionProperty("firstName", true, true, "firstName");
				firstName_property.setJavascriptConverter(KrollConverter.getInstance());
				firstName_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_firstName, firstName_property);
				value = firstName_property;
			} else if (binding.equals(PROP_note)) {
				KrollReflectionProperty note_property = new KrollReflectionProperty("note", true, true, "note");
				note_property.setJavascriptConverter(KrollConverter.getInstance());
				note_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_note, note_property);
				value = note_property;
			} else if (binding.equals(PROP_jobTitle)) {
				KrollReflectionProperty jobTitle_property = new KrollReflectionProperty("jobTitle", true, true, "jobTitle");
				jobTitle_property.setJavascriptConverter(KrollConverter.getInstance());
				jobTitle_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(PROP_jobTitle, jobTitle_property);
				value = jobTitle_property;
			} else if (binding.equals(DYNPROP_image)) {
				// An anonymous subclass supplies the getter and setter code. The four true flags
				// go to the KrollDynamicProperty constructor unchanged.
				KrollDynamicProperty image_property = new KrollDynamicProperty("image", true, true, true) {
					
					@Override
					public Object dynamicGet(KrollInvocation __invocation)
					{
						// Casts the invocation's proxy to PersonProxy. If the binding were used on
						// a proxy of another class, the cast would throw ClassCastException.
						KrollConverter getImageConverter = KrollConverter.getInstance();
						//convert kroll invocation into proxy
						TiBlob retVal = ((PersonProxy) __invocation.getProxy()).getImage();
						//return conversion into javascript
						return getImageConverter.convertNative(__invocation, retVal);
					}
					
					@Override
					public void dynamicSet(KrollInvocation __invocation, Object newValue)
					{
						// Records the converted value as a required argument named "blob" on the
						// invocation before the setter is called.
						KrollArgument blobArgument = new KrollArgument("blob");
						blobArgument.setOptional(false);
						KrollConverter setImageConverter = KrollConverter.getInstance();
						//convert the javascript argument into Java if possible
						Object setImageTmp = setImageConverter.convertJavascript(__invocation, newValue, TiBlob.class);
						TiBlob blob;
						// A null result passes this cast, so null reaches PersonProxy.setImage
						// unchanged.
						try {
							blob = (TiBlob) setImageTmp;
						} catch (ClassCastException cce) {
							// The message names "setImage" even on the property path, because it
							// is worded the same as in the setImage method.
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiBlob type for argument \"blob\" in \"setImage\", but got " + setImageTmp);
						}
						blobArgument.setValue(blob);
						__invocation.addArgument(blobArgument);
						//box the invocation as a proxy and invoke the Java setter
						((PersonProxy) __invocation.getProxy()).setImage(blob);
					}
				};
				// The converters are set on the property object as well as being fetched inside
				// dynamicGet and dynamicSet.
				image_property.setJavascriptConverter(KrollConverter.getInstance());
				image_property.setNativeConverter(KrollConverter.getInstance());
				// Cached under "image", like the plain properties, so the anonymous class is
				// created only once per binding object.
				bindings.put(DYNPROP_image, image_property);
				value = image_property;
			} else if (binding.equals(METHOD_setImage)) {
				// This method does the same conversion and the same setImage call as the image
				// property's setter, but it takes its value from the call arguments.
				KrollMethod setImage_method = new KrollMethod(METHOD_setImage) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						// Runs before __args[0] is read. The count 1 matches the single blob
						// parameter, and any further arguments are never read.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setImage);
						KrollArgument blobArgument = new KrollArgument("blob");
						blobArgument.setOptional(false);
						KrollConverter setImageConverter = KrollConverter.getInstance();
						// Only the first argument is converted; a conversion that yields a
						// non-TiBlob fails at the cast below.
						Object setImageTmp = setImageConverter.convertJavascript(__invocation, __args[0], TiBlob.class);
						TiBlob blob;
						try {
							blob = (TiBlob) setImageTmp;
						} catch (ClassCastException cce) {
							throw new IllegalArgumentException("Expected org.appcelerator.titanium.TiBlob type for argument \"blob\" in \"setImage\", but got " + setImageTmp);
						}
						blobArgument.setValue(blob);
						__invocation.addArgument(blobArgument);
						//box the invocation as a proxy and invoke the Java method
						((PersonProxy) __invocation.getProxy()).setImage(blob);
						// Returns the KrollProxy.UNDEFINED marker, since setImage produces no
						// value.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_setImage, setImage_method);
				value = setImage_method;
			} else if (binding.equals(METHOD_getImage)) {
				// Follows the same path as the image property's dynamicGet and ignores __args
				// entirely, so passing arguments has no effect.
				KrollMethod getImage_method = new KrollMethod(METHOD_getImage) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
						throws Exception
					{
						KrollConverter getImageConverter = KrollConverter.getInstance();
						//convert kroll invocation into proxy
						TiBlob retVal = ((PersonProxy) __invocation.getProxy()).getImage();
						//return conversion into javascript
						return getImageConverter.convertNative(__invocation, retVal);
					}
				};
				// Cached under "getImage", so later lookups return this same KrollMethod.
				bindings.put(METHOD_getImage, getImage_method);
				value = getImage_method;
			} else {
				// Names outside the 25 registered here, or names looked up before any put, are
				// resolved by KrollProxyBindingGen.getBinding.
				value = super.getBinding(binding);
			}
		}
		// Returns the cached object, the newly built one, or whatever the superclass produced.
		return value;
	}
	
	@Override
	public String getAPIName()
	{
		// Returns FULL_API_NAME, which holds the same text as SHORT_API_NAME.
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
	 * Returns null: this binding creates no KrollModule, which matches isModule reporting false.
	 */
	@Override
	public KrollModule newInstance(TiContext tiContext)
	{
		return null;
	}
	
	@Override
	public Class<? extends KrollProxy> getProxyClass()
	{
		// Every binding above casts the invocation's proxy to this class.
		return PersonProxy.class;
	}
	
	@Override
	public boolean isModule()
	{
		// Marks the binding as belonging to a proxy type rather than a module, consistent with
		// newInstance returning null.
		return false;
	}
	
}
