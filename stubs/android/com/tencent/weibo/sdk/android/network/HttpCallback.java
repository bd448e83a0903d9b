package com.tencent.weibo.sdk.android.network;

/**
 * Placeholder for the Tencent weibo SDK so that the share screen compiles in the speed-test
 * branch; the login area's stand-in replaces it.
 */
public interface HttpCallback {
	void onResult(Object object);
}
