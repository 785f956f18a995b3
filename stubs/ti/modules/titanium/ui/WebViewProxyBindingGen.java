// Stand-in for the Titanium runtime's WebViewProxyBindingGen: the binding that shows WebViewProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class WebViewProxyBindingGen extends TiViewProxyBindingGen {
	public WebViewProxyBindingGen() {
	}
}
