/*
 * Registers CustomWebViewProxy with the Kroll binding layer under the names CustomWebView and
 * Mmjmineditormodule.CustomWebView. It adds no bindings of its own, so every name not already
 * cached is looked up in WebViewProxyBindingGen.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

import ti.modules.titanium.ui.WebViewProxyBindingGen;

public class CustomWebViewProxyBindingGen
	extends WebViewProxyBindingGen 
{
	private static final String FULL_API_NAME = "Mmjmineditormodule.CustomWebView";
	private static final String SHORT_API_NAME = "CustomWebView";
	private static final String ID = "com.velrelor.sevennotesmini.CustomWebViewProxy";
	private static final String TAG = CustomWebViewProxyBindingGen.class.getSimpleName();

	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	public Object getBinding(String name)
	{
		Object value = bindings.get(name);
		if (value == null) {
			// A name with no cached value, including an unknown one, is resolved entirely by the
			// superclass.
			value = super.getBinding(name);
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
		return null;
	}
	public Class<? extends KrollProxy> getProxyClass()
	{
		// Ties these bindings to the proxy subclass whose createView turns off zoom controls.
		return CustomWebViewProxy.class;
	}
	public boolean isModule()
	{
		return false;
	}
}
