// Stand-in for the Titanium runtime's SliderProxyBindingGen: the binding that shows SliderProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class SliderProxyBindingGen extends TiViewProxyBindingGen {
	public SliderProxyBindingGen() {
	}
}
