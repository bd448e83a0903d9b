package com.brinetor.standin;

import java.util.Map;

/** One request of the app's protocol, its values decrypted. */
public class Request {
	public final String path;
	public final Map<String, String> params;
	public final byte[] body;

	Request(String path, Map<String, String> params, byte[] body) {
		this.path = path;
		this.params = params;
		this.body = body;
	}

	/** The value, or null when it wasn't sent. */
	public String param(String name) {
		return params.get(name);
	}

	public int intParam(String name, int defValue) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (Exception e) {
			return defValue;
		}
	}

	/** The number the request is about, "" when none. */
	public String num() {
		String num = params.get("num");
		return num == null ? "" : num;
	}
}
