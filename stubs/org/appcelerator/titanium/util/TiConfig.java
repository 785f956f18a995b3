// Stand-in for the Titanium runtime's TiConfig: the debug-logging switch.
package org.appcelerator.titanium.util;

public class TiConfig {
	public static final boolean LOGD = false;
}
