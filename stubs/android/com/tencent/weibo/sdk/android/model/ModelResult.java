package com.tencent.weibo.sdk.android.model;

/**
 * Placeholder for the Tencent weibo SDK so that the share screen compiles in the speed-test
 * branch; the login area's stand-in replaces it.
 */
public class ModelResult {

	public boolean isExpires() {
		return false;
	}

	public boolean isSuccess() {
		return false;
	}
}
