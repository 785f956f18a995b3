// Stand-in for the Titanium runtime's TableViewProxyBindingGen: the binding that shows TableViewProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class TableViewProxyBindingGen extends TiViewProxyBindingGen {
	public TableViewProxyBindingGen() {
	}
}
