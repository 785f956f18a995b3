/*
 * Publishes TextViewDummyProxy to script as Mmjmineditormodule.TextViewDummy and adds no methods
 * of its own. getBinding returns whatever the inherited bindings map holds for a name and
 * otherwise defers to the text area binding, so every method comes from the parent.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

import ti.modules.titanium.ui.TextAreaProxyBindingGen;

public class TextViewDummyProxyBindingGen extends TextAreaProxyBindingGen {
	private static final String TAG = "TextViewDummyProxyBindingGen";
	private static final String ID = "com.velrelor.sevennotesmini.TextViewDummyProxy";
	private static final String FULL_API_NAME = "Mmjmineditormodule.TextViewDummy";
	private static final String SHORT_API_NAME = "TextViewDummy";

	public void bindContextSpecific(KrollBridge krollBridge, KrollProxy proxy) {
	}

	public Object getBinding(String key) {
		Object binding = bindings.get(key);
		if (binding == null) {
			binding = super.getBinding(key);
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
	 * Returns null because the class is a proxy binding, as isModule also reports.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	public Class<? extends KrollProxy> getProxyClass() {
		return TextViewDummyProxy.class;
	}

	public boolean isModule() {
		return false;
	}
}
