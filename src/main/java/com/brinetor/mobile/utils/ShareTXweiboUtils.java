package com.brinetor.mobile.utils;

import android.app.Activity;
import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * Tencent Weibo sign-in for sharing: the token is kept as ACCESS_TOKEN, where ShareEditActivity
 * reads it. The app's id and secret are given by Tencent for the app.
 */
public class ShareTXweiboUtils {
	public static final long APP_ID = 0L;
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	public static void auth(final Activity activity) {
		final Context context = activity.getApplicationContext();
		AuthHelper.register(context, APP_ID, APP_SECRET, new OnAuthListener() {

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				MyToast.show(activity, "授权成功!");
			}
		});
		AuthHelper.auth(activity, "");
	}
}
