// Stand-in for the Tencent Weibo SDK's sign-in (the SDK isn't on Maven Central). The real one
// signs in through the Tencent Weibo app or page; this one signs the user in at once and issues a
// token that the stand-in WeiboAPI accepts.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AuthHelper {
	private static final Set<String> tokens = new HashSet<String>();
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	/** Signs in; the registered listener hears of it on the main thread. */
	public static boolean auth(Context context, String extra) {
		final OnAuthListener authListener = listener;
		if (authListener == null) {
			return false;
		}
		final WeiboToken token = new WeiboToken();
		token.accessToken = UUID.randomUUID().toString().replace("-", "");
		synchronized (tokens) {
			tokens.add(token.accessToken);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authListener.onAuthPassed("user", token);
			}
		});
		return true;
	}

	/** Whether the token was issued here. */
	public static boolean isIssued(String accessToken) {
		synchronized (tokens) {
			return tokens.contains(accessToken);
		}
	}
}
