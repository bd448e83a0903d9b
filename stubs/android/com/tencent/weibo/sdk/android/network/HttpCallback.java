// Stand-in for the Tencent Weibo SDK's callback (the SDK isn't on Maven Central). It is called on
// a background thread with a ModelResult.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object object);
}
