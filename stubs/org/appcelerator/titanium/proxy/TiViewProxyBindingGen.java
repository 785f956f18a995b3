// Stand-in for the Titanium runtime's TiViewProxyBindingGen: base of the bindings of view proxies.
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxyBindingGen;

public class TiViewProxyBindingGen extends KrollProxyBindingGen {
	public TiViewProxyBindingGen() {
	}
}
