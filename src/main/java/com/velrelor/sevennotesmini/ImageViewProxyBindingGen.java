/*
 * Adds three JavaScript bindings to the framework's image view bindings under the API name
 * Mmjmineditormodule.ImageView: a write-only image2 property, a setImage2 method and a release
 * method. As in the other binding classes, getBinding builds each binding on first lookup from a
 * null placeholder, caches it in the bindings map and leaves every other name to the framework
 * ImageViewProxyBindingGen. Assigning image2 and calling setImage2 both end in
 * ImageViewProxy.setImage2 with the same converted value.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.util.Log;

public class ImageViewProxyBindingGen extends ti.modules.titanium.ui.ImageViewProxyBindingGen
{
	private static final String ID = "com.velrelor.sevennotesmini.ImageViewProxy";
	private static final String FULL_API_NAME = "Mmjmineditormodule.ImageView";
	private static final String SHORT_API_NAME = "ImageView";
	
	private static final String METHOD_setImage2 = "setImage2";
	private static final String METHOD_release = "release";
	private static final String DYNPROP_image2 = "image2";

	private static final String TAG = "ImageViewProxyBindingGen";

	public ImageViewProxyBindingGen()
	{
		// The placeholders mark these names as handled here; the actual objects are created lazily
		// in getBinding.
		bindings.put("setImage2", null);
		bindings.put("image2", null);
		bindings.put("release", null);
	}

	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	@Override
	public Object getBinding(String name)
	{
		Object value = bindings.get(name);

		if (value == null) {
			if (name.equals("image2")) {
				// The getter only logs a warning and returns undefined, so reading image2 from
				// JavaScript never gives back the image that was set.
				KrollDynamicProperty image2_property = new KrollDynamicProperty(DYNPROP_image2, false, true, false) {
					@Override
					public Object dynamicGet(KrollInvocation __invocation)
					{
						Log.w(TAG, "Property ImageView.image2 isn't readable");

						return KrollProxy.UNDEFINED;
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value)
					{
						KrollArgument __image_argument = new KrollArgument("image");
						__image_argument.setOptional(false);
						// The assigned value is converted as a plain Object, with no type check,
						// and passed to setImage2 just as the method form below does.
						Object __setImage2_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, Object.class);
						Object image;
						image = __setImage2_tmp;
						__image_argument.setValue(image);
						__invocation.addArgument(__image_argument);

						ImageViewProxy proxy = (ImageViewProxy) __invocation.getProxy();
						proxy.setImage2(image);
					}
				};

				// The shared KrollConverter instance is attached for both conversion directions of
				// this property.
				image2_property.setJavascriptConverter(KrollConverter.getInstance());
				image2_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put("image2", image2_property);
				value = image2_property;
   			} else if (name.equals("setImage2")) {
				KrollMethod setImage2_method =
					new KrollMethod(METHOD_setImage2) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							// setImage2 requires one argument. The property form has no such check
							// because an assignment always supplies a value.
							KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setImage2);

							KrollArgument __image_argument = new KrollArgument("image");
							__image_argument.setOptional(false);
							Object __setImage2_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Object.class);
							Object image;
							image = __setImage2_tmp;
							__image_argument.setValue(image);
							__invocation.addArgument(__image_argument);

							ImageViewProxy proxy = (ImageViewProxy) __invocation.getProxy();
							proxy.setImage2(image);

							// Returns undefined to JavaScript because setImage2 has no result.
							return KrollProxy.UNDEFINED;
						}
					};

				bindings.put("setImage2", setImage2_method);
				value = setImage2_method;
			} else if (name.equals("release")) {
				KrollMethod release_method =
					new KrollMethod(METHOD_release) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							// release takes no arguments and does not check any that are passed;
							// it only clears the proxy's internal bitmap and sources properties.
							ImageViewProxy proxy = (ImageViewProxy) __invocation.getProxy();
							proxy.release();

							return KrollProxy.UNDEFINED;
						}
					};

				bindings.put("release", release_method);
				value = release_method;
			} else {
				// Every other name is resolved by the parent binding class.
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
		return null;
	}

	@Override
	public Class<? extends KrollProxy> getProxyClass()
	{
		// Each invoke casts its proxy to this class, which is the module's ImageViewProxy rather
		// than the framework class it extends.
		return ImageViewProxy.class;
	}

	@Override
	public boolean isModule()
	{
		return false;
	}

}
