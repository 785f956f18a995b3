/*
 * Binding description for the slider proxy. It reports this module's API names, id and proxy
 * class, and leaves every script binding to the Titanium slider binding it extends.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class SliderProxyBindingGen extends ti.modules.titanium.ui.SliderProxyBindingGen
{
	private static final String TAG = "SliderProxyBindingGen";
	private static final String FULL_API_NAME = "Mmjmineditormodule.Slider";
	private static final String SHORT_API_NAME = "Slider";
	private static final String ID = "com.velrelor.sevennotesmini.SliderProxy";

	public void bindContextSpecific(final KrollBridge bridge, final KrollProxy proxy) {
    }
    
    /**
     * Adds no bindings of its own: a name already in the map is returned, and otherwise the
     * parent's lookup supplies it.
     */
    public Object getBinding(final String name) {
    	Object binding = bindings.get(name);
		if(binding == null) {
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
     * No module instance is made, and isModule reports false.
     */
    public KrollModule newInstance(TiContext context) {
        return null;
    }
    
    public Class<? extends KrollProxy> getProxyClass() {
        return SliderProxy.class;
    }

    public boolean isModule() {
        return false;
    }

}
