/*
 * Exposes CustomDatePickerProxy to scripts as Mmjmineditormodule.CustomDatePicker. It adds no
 * methods of its own, so every binding comes from the generic view binding TiViewProxyBindingGen.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class CustomDatePickerProxyBindingGen extends TiViewProxyBindingGen {

    private static final String TAG = "CustomDatePickerProxyBindingGen";
    private static final String SHORT_API_NAME = "CustomDatePicker";
    private static final String FULL_API_NAME = "Mmjmineditormodule.CustomDatePicker";
    private static final String ID = "com.velrelor.sevennotesmini.CustomDatePickerProxy";
    

	public CustomDatePickerProxyBindingGen() {
		super();
	}

	/**
	 * Does nothing for any bridge or proxy passed in.
	 */
	public void bindContextSpecific(KrollBridge ctxBridge, KrollProxy proxy) {		
		return;
	}

	public Object getBinding(String name) {
		// A lookup with no cached entry falls back to TiViewProxyBindingGen.
		Object binding = bindings.get(name);
		if (binding == null) {
			binding = super.getBinding(name);
		}
		return binding;
	}
	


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
	 * Returns null, since this binding describes a view proxy and isModule reports false.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	public Class<? extends KrollProxy> getProxyClass() {
		// getProxyClass links this registration to CustomDatePickerProxy.
		return CustomDatePickerProxy.class;
	}

	public boolean isModule() {
		return false;
	}
}
