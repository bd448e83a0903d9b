// Stand-in for the Sina Weibo SDK's sign-in (the SDK isn't on Maven Central). The real one shows
// Weibo's sign-in page in a web view; this one signs the user in at once and hands back an
// authorization code that the stand-in AsyncWeiboRunner exchanges for a token.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;

public class WeiboAuth {
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		// the real sign-in page is a web view, which makes the cookie manager the app then syncs
		CookieSyncManager.createInstance(context);
	}

	/** Type 0 asks for an authorization code, handed to onComplete as "code". */
	public void authorize(final WeiboAuthListener listener, int type) {
		final String code = AsyncWeiboRunner.newAuthCode(appKey);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("code", code);
				listener.onComplete(values);
			}
		});
	}
}
