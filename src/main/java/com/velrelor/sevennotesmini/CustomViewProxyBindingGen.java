/*
 * Exposes CustomViewProxy to JavaScript through the Kroll binding table, adding one method,
 * setBackgroundImageWithoutLoad, on top of what ViewProxyBindingGen provides. The constructor
 * reserves that name with a null entry. getBinding builds the KrollMethod the first time the name
 * is looked up, caches it in bindings and hands every other name to the superclass. The method
 * needs one argument, converts it to a String, records it on the invocation and forwards it to the
 * proxy behind the call.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

import ti.modules.titanium.ui.ViewProxyBindingGen;

public class CustomViewProxyBindingGen
	extends ViewProxyBindingGen 
{
	private static final String FULL_API_NAME = "Mmjmineditormodule.CustomView";
	private static final String SHORT_API_NAME = "CustomView";
	private static final String ID = "com.velrelor.sevennotesmini.CustomViewProxy";
	private static final String TAG = CustomViewProxyBindingGen.class.getSimpleName();

	private static final String METHOD_setBackgroundImageWithoutLoad = "setBackgroundImageWithoutLoad";


	public CustomViewProxyBindingGen() 
	{
		// The null entry marks the name as known before any method object exists; getBinding reads
		// null as not yet built.
		bindings.put(METHOD_setBackgroundImageWithoutLoad, null);
	}

	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	public Object getBinding(String name)
	{
		Object value = bindings.get(name);
		if (value == null) {
			if (name.equals(METHOD_setBackgroundImageWithoutLoad)) {
				KrollMethod setBackgroundImageWithoutLoad_method = new KrollMethod(METHOD_setBackgroundImageWithoutLoad) {

					public Object invoke(KrollInvocation invocation, Object[] args) 
						throws Exception
					{
						// Fails before any conversion if no argument is given; extra arguments are
						// ignored, since only args[0] is read.
						KrollBindingUtils.assertRequiredArgs(args, 1, "setBackgroundImageWithoutLoad");
						KrollArgument urlArgument = new KrollArgument("url");
						urlArgument.setOptional(false);
						Object arg = KrollConverter.getInstance().convertJavascript(invocation, args[0], String.class);
						String tmpArg;
						try {
							// If conversion yields something other than a String, the cast fails
							// and is reported as an IllegalArgumentException naming the argument
							// and the value received.
							tmpArg = (String)arg;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"url\" in \"setBackgroundImageWithoutLoad\", but got " + arg);
						}
						urlArgument.setValue(tmpArg);
						invocation.addArgument(urlArgument);
						((CustomViewProxy)invocation.getProxy()).setBackgroundImageWithoutLoad(tmpArg);
						// The JavaScript caller always receives undefined; nothing from the proxy
						// call is passed back.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_setBackgroundImageWithoutLoad, setBackgroundImageWithoutLoad_method);
				value = setBackgroundImageWithoutLoad_method;
			} else {
				// Unknown names, and names this class does not handle, are resolved by
				// ViewProxyBindingGen.
				value = super.getBinding(name);
			}
		}
		return value;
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

	public KrollModule newInstance(TiContext context)
	{
		// No module instance is produced here, in line with isModule returning false.
		return null;
	}
	public Class<? extends KrollProxy> getProxyClass()
	{
		return CustomViewProxy.class;
	}
	public boolean isModule()
	{
		return false;
	}
}
