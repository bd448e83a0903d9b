package com.brinetor.mobile.wom.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Request parameters in the order they were added. Adding a key again replaces its value and keeps
 * its place, so every key is sent once. Numbers are kept as their decimal text; a null value is
 * kept and left out when the URL is built.
 */
public class RequestParameters {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}

	public void add(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	public int size() {
		return params.size();
	}

	public String getKey(int index) {
		return getKeys().get(index);
	}

	public String getValue(String key) {
		return params.get(key);
	}

	public ArrayList<String> getKeys() {
		return new ArrayList<String>(params.keySet());
	}
}
