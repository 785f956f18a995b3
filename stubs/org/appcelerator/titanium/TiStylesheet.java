// Stand-in for the Titanium runtime's TiStylesheet: the app's (empty) style rules.
package org.appcelerator.titanium;

public class TiStylesheet {
	public TiStylesheet() {
	}
}
