// Stand-in for the Titanium runtime's KrollModuleBindingGen: base of the bindings of modules.
package org.appcelerator.kroll;

public class KrollModuleBindingGen extends KrollProxyBindingGen {
	public KrollModuleBindingGen() {
	}

	@Override
	public boolean isModule() {
		return true;
	}
}
