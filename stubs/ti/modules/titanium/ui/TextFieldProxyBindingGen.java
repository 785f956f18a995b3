// Stand-in for the Titanium runtime's TextFieldProxyBindingGen: the binding that shows TextFieldProxy to scripts.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class TextFieldProxyBindingGen extends TiViewProxyBindingGen {
	public TextFieldProxyBindingGen() {
	}
}
