// Stand-in for the Tencent Weibo SDK's sign-in token (the SDK isn't on Maven Central).
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
}
