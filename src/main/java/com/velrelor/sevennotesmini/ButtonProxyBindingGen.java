/*
 * Registers ButtonProxy for scripting as Mmjmineditormodule.Button and inherits every method and
 * property binding from the platform's button binding.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class ButtonProxyBindingGen extends ti.modules.titanium.ui.ButtonProxyBindingGen {

    private static final String TAG = "ButtonProxyBindingGen";
    private static final String SHORT_API_NAME = "Button";
    private static final String FULL_API_NAME = "Mmjmineditormodule.Button";
    private static final String ID = "com.velrelor.sevennotesmini.ButtonProxy";
    

	public ButtonProxyBindingGen() {
		super();
	}

	public void bindContextSpecific(KrollBridge ctxBridge, KrollProxy proxy) {		
		return;
	}

	public Object getBinding(String name) {
		// No binding is added here; the parent button binding resolves any name missing from the
		// map.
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
	 * Returns null because this binding describes a view proxy, not a module, which matches
	 * isModule.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	/**
	 * This is what links the script name to the customised ButtonProxy rather than the platform
	 * one.
	 */
	public Class<? extends KrollProxy> getProxyClass() {
		return ButtonProxy.class;
	}

	public boolean isModule() {
		return false;
	}
}
