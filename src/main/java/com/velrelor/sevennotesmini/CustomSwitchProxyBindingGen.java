/*
 * Publishes CustomSwitchProxy to scripts as Mmjmineditormodule.CustomSwitch and reuses the
 * platform switch bindings unchanged.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

import ti.modules.titanium.ui.SwitchProxyBindingGen;

public class CustomSwitchProxyBindingGen extends SwitchProxyBindingGen {

    private static final String TAG = "CustomSwitchProxyBindingGen";
    private static final String SHORT_API_NAME = "CustomSwitch";
    private static final String FULL_API_NAME = "Mmjmineditormodule.CustomSwitch";
    private static final String ID = "com.velrelor.sevennotesmini.CustomSwitchProxy";
    

	public CustomSwitchProxyBindingGen() {
		super();
	}

	public void bindContextSpecific(KrollBridge ctxBridge, KrollProxy proxy) {		
		return;
	}

	public Object getBinding(String name) {
		// SwitchProxyBindingGen resolves every name not already in the map; this class defines no
		// methods of its own.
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
	 * No module instance is returned, because this binding describes a view proxy and isModule
	 * reports false.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	/**
	 * Points the registration at the customised switch proxy rather than SwitchProxy.
	 */
	public Class<? extends KrollProxy> getProxyClass() {
		return CustomSwitchProxy.class;
	}

	public boolean isModule() {
		return false;
	}
}
