// Stand-in for the Tencent Weibo SDK's sign-in listener (the SDK isn't on Maven Central).
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onAuthPassed(String name, WeiboToken token);
}
