/*
 * Reads UTF-8 JSON text into a JSONObject and turns JSONObject trees into plain Java maps and
 * lists. load joins the stream's lines and parses the result. createMapFromJson and
 * jsonValueToObject call each other recursively, turning nested objects into HashMaps and arrays
 * into ArrayLists.
 */
package com.zenvitec.mazec.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static JSONObject load(File f) throws IOException, JSONException
	{
		InputStream is = new FileInputStream(f);
		try {
			return load(is);
		} finally {
			// The stream opened here is closed even when reading or parsing throws.
			is.close();
		}
	}
	
	public static JSONObject load(InputStream is) throws IOException, JSONException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder buff = new StringBuilder();
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			// readLine drops the line terminators, and JSON allows those only between tokens.
			buff.append(line);
		}
		return new JSONObject(buff.toString());
	}
	
	public static Map<String, Object> createMapFromJson(JSONObject json) throws JSONException {
		Map<String, Object> dic = new HashMap<String, Object>();
		createMapFromJson(json, dic);
		return dic;
	}

	public static void createMapFromJson(JSONObject json, Map<String, Object> dic) throws JSONException {
		@SuppressWarnings("unchecked")
		Iterator<String> itr = json.keys();
		while (itr.hasNext()) {
			String key = itr.next();
			Object o = null;
			// isNull is true for JSONObject.NULL, so a JSON null value becomes a Java null in the
			// map, not the sentinel.
			if (!json.isNull(key)) {
				o = json.opt(key);
			}
			// put overwrites, so a key already in a map passed in by the caller is replaced.
			dic.put(key, jsonValueToObject(o));
		}
	}

	/**
	 * JSONValueの値をMap/Listに置き換えたものにする。
	 */
	static Object jsonValueToObject(Object value) throws JSONException {
		Object result;
		if (value == null) {
			result = null;
		} else if (value instanceof JSONObject) {
			// JSONObject -> Map<String, Object>
			result = JSONUtil.createMapFromJson((JSONObject)value);
		} else if (value instanceof JSONArray) {
			// JSONArray -> List<Object>
			JSONArray array = (JSONArray)value;
			ArrayList<Object> list = new ArrayList<Object>(array.length());
			result = list;
			for (int i=0; i<array.length(); i++) {
				// Array elements are not checked with isNull, so a JSON null inside an array stays
				// as JSONObject.NULL.
				list.add(JSONUtil.jsonValueToObject(array.get(i)));
			}
		} else {
			// Strings, numbers and booleans are returned as the org.json objects already hold
			// them.
			result = value;
		}
		return result;
	}
}
