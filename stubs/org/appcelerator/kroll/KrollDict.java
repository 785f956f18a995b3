// Stand-in for the Titanium runtime's KrollDict: a string-keyed map passed between scripts and Java.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

public class KrollDict extends HashMap<String, Object> {
	public KrollDict() {
	}

	public KrollDict(Map<? extends String, ? extends Object> map) {
		super(map);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : KrollConverter.toJavaString(value);
	}

	public Integer getInt(String key) {
		Object value = get(key);
		return value == null ? null : KrollConverter.toInt(value);
	}

	public boolean getBoolean(String key) {
		return KrollConverter.toBoolean(get(key));
	}

	public KrollDict getKrollDict(String key) {
		Object value = get(key);
		return value instanceof KrollDict ? (KrollDict) value : null;
	}
}
