// Stand-in for the Titanium runtime's SwitchProxyBindingGen: the binding that shows SwitchProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class SwitchProxyBindingGen extends TiViewProxyBindingGen {
	public SwitchProxyBindingGen() {
	}
}
