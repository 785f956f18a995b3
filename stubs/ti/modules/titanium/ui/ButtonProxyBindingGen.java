// Stand-in for the Titanium runtime's ButtonProxyBindingGen: the binding that shows ButtonProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class ButtonProxyBindingGen extends TiViewProxyBindingGen {
	public ButtonProxyBindingGen() {
	}
}
