// Stand-in for the Titanium runtime's KrollProxyListener: told of a proxy's property changes.
package org.appcelerator.kroll;

public interface KrollProxyListener {
	void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy);

	void processProperties(KrollDict properties);
}
