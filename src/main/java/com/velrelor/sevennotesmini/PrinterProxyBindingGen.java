/*
 * Binds PrinterProxy to the Kroll script bridge under the API name Mmjmineditormodule.Printer. The
 * constructor registers four method names with null placeholders. getBinding builds the
 * KrollMethod for a name the first time it is asked for and caches it back in bindings. Each built
 * method asserts one required argument and converts args[0] to TiBlob or KrollDict as the proxy
 * method expects. It records that argument on the invocation, calls the matching PrinterProxy
 * method on the invocation's proxy and converts the return value back to a script value. Names not
 * handled here go to the superclass.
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

public class PrinterProxyBindingGen extends KrollProxyBindingGen
{
	/**
	 * Full script-visible name; SHORT_API_NAME is the last segment alone.
	 */
	private static final String FULL_API_NAME = "Mmjmineditormodule.Printer";
	private static final String SHORT_API_NAME = "Printer";
	/**
	 * Identifier returned by getId: the fully qualified name of the proxy class.
	 */
	private static final String ID = "com.velrelor.sevennotesmini.PrinterProxy";

	private static final String TAG = "PrinterProxyBindingGen";

	// Method names
	private static final String METHOD_getEncodedHash = "getEncodedHash";
	private static final String METHOD_getImageSize = "getImageSize";
	private static final String METHOD_changeBrightness = "changeBrightness";
	private static final String METHOD_shrinkImage = "shrinkImage";

	/**
	 * A null entry marks a name as known but not yet built. getBinding replaces it with a
	 * KrollMethod on first lookup.
	 */
	public PrinterProxyBindingGen()
	{
		super();
		
		bindings.put("getImageSize", null);
		bindings.put("getEncodedHash", null);
		bindings.put("changeBrightness", null);
		bindings.put("shrinkImage", null);
	}

	public String getAPIName()
	{
		return FULL_API_NAME;
	}
	
	public String getShortAPIName()
	{
		return SHORT_API_NAME;
	}

	public String getId()
	{
		return ID;
	}

	/**
	 * Returns no module instance, which matches isModule returning false for this proxy binding.
	 */
	public KrollModule newInstance(TiContext context)
	{		
		return null;
	}

	/**
	 * The proxy type that every generated method casts invocation.getProxy() to.
	 */
	public Class<? extends KrollProxy> getProxyClass()
	{
		return PrinterProxy.class;
	}

	/**
	 * No bindings depend on the bridge context, so this does nothing.
	 */
	@Override
	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
		
	}

	@Override
	public boolean isModule()
	{
		
		return false;
	}
	
	/**
	 * Returns the cached binding when there is one. Otherwise it builds the method, stores it and
	 * returns it, so later lookups skip construction.
	 */
	public Object getBinding(String name)
	{
		Object result = bindings.get(name);
		
		// Null covers both a placeholder not yet built and a name never registered, and the final
		// else handles the latter.
		if (result == null) {
 
			if (name.equals("getImageSize")) {
				KrollMethod getImageSize_method = new KrollMethod(METHOD_getImageSize) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
							throws Exception
					{
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getImageSize);
						KrollConverter __getImageSize_converter = KrollConverter.getInstance();
						KrollArgument __dataBlob_argument = new KrollArgument("dataBlob");
						__dataBlob_argument.setOptional(false);
						// Converts the script value to TiBlob. If the converter yields another
						// type, the cast below fails and is rethrown as IllegalArgumentException
						// naming the argument and the value received.
						Object __getImageSize_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], TiBlob.class);;
						TiBlob dataBlob;
						
						try {
							dataBlob = (TiBlob) __getImageSize_tmp;;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected " + "org.appcelerator.titanium.TiBlob" + " type for argument \"" + "dataBlob" + "\" in \"" + METHOD_getImageSize + "\", but got " + __getImageSize_tmp);
						}
						
						// Records the converted argument on the invocation under its parameter
						// name, after the type check has passed.
						__dataBlob_argument.setValue(dataBlob);
						__invocation.addArgument(__dataBlob_argument); 
						
						// The int[] of width and height is converted to a script value. An
						// exception from the decode in getImageSize propagates to the caller.
						int[] __retVal = ((PrinterProxy) __invocation.getProxy()).getImageSize(dataBlob);
						Object __getImageSize_convertedReturn = __getImageSize_converter.convertNative(__invocation, __retVal);
						
						return __getImageSize_convertedReturn;
					}
				};

				bindings.put("getImageSize", getImageSize_method);
				result = getImageSize_method;
			} else if (name.equals("getEncodedHash")) {
				KrollMethod getEncodedHash_method = new KrollMethod(METHOD_getEncodedHash) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
							throws Exception
					{
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_getEncodedHash);
						KrollConverter __getEncodedHash_converter = KrollConverter.getInstance();
						KrollArgument __data_argument = new KrollArgument("data");
						__data_argument.setOptional(false);
						// Converts the script value to TiBlob for getEncodedHash in the same way
						// as for getImageSize.
						Object __getEncodedHash_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], TiBlob.class);;
						TiBlob data;
						
						try {
							data = (TiBlob) __getEncodedHash_tmp;;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected " + "org.appcelerator.titanium.TiBlob" + " type for argument \"" + "data" + "\" in \"" + METHOD_getEncodedHash + "\", but got " + __getEncodedHash_tmp);
						}
						
						__data_argument.setValue(data);
						__invocation.addArgument(__data_argument); 
						
						// getEncodedHash returns null when hashing fails, and that null is passed
						// to convertNative.
						TiBlob __retVal = ((PrinterProxy) __invocation.getProxy()).getEncodedHash(data);
						Object __getEncodedHash_convertedReturn = __getEncodedHash_converter.convertNative(__invocation, __retVal);
						
						return __getEncodedHash_convertedReturn;
					}
				};

				bindings.put("getEncodedHash", getEncodedHash_method);
				result = getEncodedHash_method;
			} else if (name.equals("changeBrightness")) {
				KrollMethod changeBrightness_method = new KrollMethod(METHOD_changeBrightness) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
							throws Exception
					{
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_changeBrightness);
						KrollConverter __changeBrightness_converter = KrollConverter.getInstance();
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						// Converts the script argument to KrollDict, so the caller passes one
						// object holding image and brightness.
						Object __changeBrightness_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);;
						KrollDict params;
						
						try {
							params = (KrollDict) __changeBrightness_tmp;;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected " + "org.appcelerator.kroll.KrollDict" + " type for argument \"" + "params" + "\" in \"" + METHOD_changeBrightness + "\", but got " + __changeBrightness_tmp);
						}
						
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument); 
						
						// The PNG blob, or null when compression failed, is converted for script.
						TiBlob __retVal = ((PrinterProxy) __invocation.getProxy()).changeBrightness(params);
						Object __changeBrightness_convertedReturn = __changeBrightness_converter.convertNative(__invocation, __retVal);
						
						return __changeBrightness_convertedReturn;
					}
				};

				bindings.put("changeBrightness", changeBrightness_method);
				result = changeBrightness_method;
			} else if (name.equals("shrinkImage")) {
				KrollMethod shrinkImage_method = new KrollMethod(METHOD_shrinkImage) {
					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args)
							throws Exception
					{
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_shrinkImage);
						KrollConverter __shrinkImage_converter = KrollConverter.getInstance();
						KrollArgument __params_argument = new KrollArgument("params");
						__params_argument.setOptional(false);
						// shrinkImage likewise takes a single options object converted to
						// KrollDict.
						Object __shrinkImage_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], KrollDict.class);;
						KrollDict params;
						
						try {
							params = (KrollDict) __shrinkImage_tmp;;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected " + "org.appcelerator.kroll.KrollDict" + " type for argument \"" + "params" + "\" in \"" + METHOD_shrinkImage + "\", but got " + __shrinkImage_tmp);
						}
						
						__params_argument.setValue(params);
						__invocation.addArgument(__params_argument); 
						
						// shrinkImage itself catches its failures and returns null, so this call
						// usually yields a blob or null rather than throwing.
						TiBlob __retVal = ((PrinterProxy) __invocation.getProxy()).shrinkImage(params);
						Object __shrinkImage_convertedReturn = __shrinkImage_converter.convertNative(__invocation, __retVal);
						
						return __shrinkImage_convertedReturn;
					}
				};

				bindings.put("shrinkImage", shrinkImage_method);
				result = shrinkImage_method;
			} else {
				// Names not registered in this class are resolved by KrollProxyBindingGen.
				result = super.getBinding(name);
			}
		}
		
		return result;
	}
	
}
