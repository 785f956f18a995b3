// Stand-in for the Titanium runtime's ViewProxyBindingGen: the binding that shows ViewProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class ViewProxyBindingGen extends TiViewProxyBindingGen {
	public ViewProxyBindingGen() {
	}
}
