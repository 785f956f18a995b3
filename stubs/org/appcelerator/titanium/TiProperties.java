// Stand-in for the Titanium runtime's TiProperties: string and int settings kept in
// SharedPreferences.
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

public class TiProperties {
	private final SharedPreferences preferences;

	public TiProperties(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		Object value = preferences.getAll().get(key);
		return value == null ? def : value.toString();
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		Object value = preferences.getAll().get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return value == null ? def : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public boolean hasProperty(String key) {
		return preferences.contains(key);
	}
}
