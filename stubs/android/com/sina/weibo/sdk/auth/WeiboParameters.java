// Stand-in for the Sina Weibo SDK's request parameters (the SDK isn't on Maven Central).
package com.sina.weibo.sdk.auth;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}
}
