// Stand-in for the Titanium runtime's ImageViewProxyBindingGen: the binding that shows ImageViewProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class ImageViewProxyBindingGen extends TiViewProxyBindingGen {
	public ImageViewProxyBindingGen() {
	}
}
