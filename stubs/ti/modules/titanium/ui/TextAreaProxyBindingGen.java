// Stand-in for the Titanium runtime's TextAreaProxyBindingGen: the binding that shows TextAreaProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class TextAreaProxyBindingGen extends TiViewProxyBindingGen {
	public TextAreaProxyBindingGen() {
	}
}
