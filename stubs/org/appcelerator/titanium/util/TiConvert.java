// Stand-in for the Titanium runtime's TiConvert: value conversions.
package org.appcelerator.titanium.util;

public class TiConvert {
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}
}
