/*
 * Exposes three native methods of ImageUtilProxy to JavaScript under the API name
 * Mmjmineditormodule.ImageUtil. The constructor registers each method name with a null
 * placeholder. On the first lookup of a name, getBinding replaces that placeholder with a
 * KrollMethod and caches it in the bindings map, so later lookups reuse the same object. Each
 * method checks its argument count, converts the JavaScript values to Java types, records them on
 * the invocation, calls the proxy taken from that invocation and converts the Java result back.
 * Names it does not handle fall through to the base binding class.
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
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class ImageUtilProxyBindingGen extends KrollProxyBindingGen
{
	private static final String ID = "com.velrelor.sevennotesmini.ImageUtilProxy";
	private static final String FULL_API_NAME = "Mmjmineditormodule.ImageUtil";
	private static final String SHORT_API_NAME = "ImageUtil";
	private static final String METHOD_getImageSize = "getImageSize";
	private static final String METHOD_convDipToPixel = "convDipToPixel";
	private static final String METHOD_imageFileToBlob = "imageFileToBlob";

	private static final String TAG = "ImageUtilProxyBindingGen";

	/**
	 * The null entries make the three names known keys, while their KrollMethod objects are only
	 * built when getBinding first asks for them.
	 */
	public ImageUtilProxyBindingGen()
	{
		bindings.put("getImageSize", null);
		bindings.put("convDipToPixel", null);
		bindings.put("imageFileToBlob", null);
	}

	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	@Override
	public Object getBinding(String name)
	{
		// A null here means either a placeholder that has not been built yet or a name this class
		// never registered; the chain below tells the two apart.
		Object value = bindings.get(name);

		if (value == null) {
			if (name.equals("getImageSize")) {
				KrollMethod getImageSize_method =
					new KrollMethod(METHOD_getImageSize) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							// A call with no arguments fails here, before any conversion or proxy
							// call.
							KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getImageSize);
							
							KrollConverter __getImageSize_converter = KrollConverter.getInstance();
							KrollArgument __object_argument = new KrollArgument("object");
							__object_argument.setOptional(false);
							// The argument is passed on as a plain Object, so any JavaScript value
							// is accepted and ImageUtilProxy.getImageSize decides what to do with
							// it.
							Object __getImageSize_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Object.class);
							Object object;
							object = __getImageSize_tmp;
							// Each argument is recorded on the invocation in the same order as the
							// Java parameters.
							__object_argument.setValue(object);
							__invocation.addArgument(__object_argument);

							// The proxy is read from the invocation rather than stored in the
							// binding, so one cached method serves every ImageUtilProxy instance.
							ImageUtilProxy proxy = (ImageUtilProxy) __invocation.getProxy();
							KrollDict __retVal = proxy.getImageSize(object);

							// The KrollDict returned by the proxy is converted to a JavaScript
							// value through the same shared converter.
							return __getImageSize_converter.convertNative(__invocation, __retVal);
						}
					};

				bindings.put("getImageSize", getImageSize_method);
				value = getImageSize_method;
			} else if (name.equals("convDipToPixel")) {
				KrollMethod convDipToPixel_method =
					new KrollMethod(METHOD_convDipToPixel) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_convDipToPixel);
							
							KrollConverter __convDipToPixel_converter = KrollConverter.getInstance();
							KrollArgument __val_argument = new KrollArgument("val");
							__val_argument.setOptional(false);
							// The value is converted toward Integer. If the result is still not an
							// Integer, the cast below fails and becomes an
							// IllegalArgumentException that names the argument and the value
							// received.
							Object __convDipToPixel_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Integer.class);
							int val;
							try {
								val = ((Integer) __convDipToPixel_tmp).intValue();
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected Integer type for argument \"val\" in \"convDipToPixel\", but got " + __convDipToPixel_tmp);
							}
							__val_argument.setValue(val);
							__invocation.addArgument(__val_argument);

							ImageUtilProxy proxy = (ImageUtilProxy) __invocation.getProxy();
							int __retVal = proxy.convDipToPixel(val);

							// The int result is boxed and converted back into a JavaScript number.
							return __convDipToPixel_converter.convertNative(__invocation, __retVal);
						}
					};

				bindings.put("convDipToPixel", convDipToPixel_method);
				value = convDipToPixel_method;
			} else if (name.equals("imageFileToBlob")) {
				KrollMethod imageFileToBlob_method =
					new KrollMethod(METHOD_imageFileToBlob) {
						@SuppressWarnings("unused")
						@Override
						public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
						{
							// All three arguments (object, width, height) are required, so a call
							// with only two throws before anything is converted.
							KrollBindingUtils.assertRequiredArgs(__args, 3, METHOD_imageFileToBlob);
							
							KrollConverter __imageFileToBlob_converter = KrollConverter.getInstance();
							KrollArgument __object_argument = new KrollArgument("object");
							__object_argument.setOptional(false);
							Object __imageFileToBlob_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], Object.class);
							Object object;
							object = __imageFileToBlob_tmp;
							__object_argument.setValue(object);
							__invocation.addArgument(__object_argument);
							
							KrollArgument __width_argument = new KrollArgument("width");
							__width_argument.setOptional(false);
							// The temporary variable is reused for each argument. Width and height
							// each get their own Integer check, so the error message names the one
							// that failed.
							__imageFileToBlob_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], Integer.class);
							int width;
							try {
								width = ((Integer) __imageFileToBlob_tmp).intValue();
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected Integer type for argument \"width\" in \"imageFileToBlob\", but got " + __imageFileToBlob_tmp);
							}
							__width_argument.setValue(width);
							__invocation.addArgument(__width_argument);
							
							KrollArgument __height_argument = new KrollArgument("height");
							__height_argument.setOptional(false);
							__imageFileToBlob_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[2], Integer.class);
							int height;
							try {
								height = ((Integer) __imageFileToBlob_tmp).intValue();
							} catch (ClassCastException e) {
								throw new IllegalArgumentException("Expected Integer type for argument \"height\" in \"imageFileToBlob\", but got " + __imageFileToBlob_tmp);
							}
							__height_argument.setValue(height);
							__invocation.addArgument(__height_argument);

							ImageUtilProxy proxy = (ImageUtilProxy) __invocation.getProxy();
							// Arguments reach the proxy in the order object, width, height, which
							// matches their positions in the JavaScript call.
							TiBlob __retVal = proxy.imageFileToBlob(object, width, height);

							return __imageFileToBlob_converter.convertNative(__invocation, __retVal);
						}
					};

				bindings.put("imageFileToBlob", imageFileToBlob_method);
				value = imageFileToBlob_method;
			} else {
				// Unrecognised names are resolved by KrollProxyBindingGen, which keeps inherited
				// bindings reachable.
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
		// Ties this binding to ImageUtilProxy, the class that every invoke casts the invocation's
		// proxy to.
		return ImageUtilProxy.class;
	}

	@Override
	public boolean isModule()
	{
		return false;
	}

}
