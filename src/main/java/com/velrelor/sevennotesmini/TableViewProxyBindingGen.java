/*
 * Binding description for the table view proxy. It adds a refreshView method to the bindings of
 * the Titanium table view binding it extends, and reports this module's API names, id and proxy
 * class.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class TableViewProxyBindingGen extends ti.modules.titanium.ui.TableViewProxyBindingGen
{
	private static final String TAG = "TableViewProxyBindingGen";
	private static final String FULL_API_NAME = "Mmjmineditormodule.TableView";
	private static final String SHORT_API_NAME = "TableView";
	private static final String ID = "com.velrelor.sevennotesmini.TableViewProxy";

	// Methods
	private static final String METHOD_refreshView = "refreshView";

	/**
	 * refreshView is registered with a null value; getBinding builds the method on its first
	 * lookup.
	 */
	public TableViewProxyBindingGen() {
    	super();
    	bindings.put(METHOD_refreshView, null);
    }

	public void bindContextSpecific(final KrollBridge bridge, final KrollProxy proxy) {
    }
    
    /**
     * Returns a cached binding, builds and caches refreshView on first request, and hands every
     * other name to the parent binding.
     */
    public Object getBinding(final String name) {
    	Object binding = bindings.get(name);
		if(binding == null) {
			if(name.equals(METHOD_refreshView)) {
				KrollMethod refreshView_method = new KrollMethod(METHOD_refreshView) {

					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						((TableViewProxy) __invocation.getProxy()).refreshView();
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_refreshView, refreshView_method);
				binding = refreshView_method;
			}

			else {
				binding = super.getBinding(name);
			}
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
    
    public KrollModule newInstance(TiContext context) {
        return null;
    }
    
    public Class<? extends KrollProxy> getProxyClass() {
        return TableViewProxy.class;
    }

    public boolean isModule() {
        return false;
    }

}
