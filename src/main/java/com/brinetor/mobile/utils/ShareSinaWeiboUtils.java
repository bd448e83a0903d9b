package com.brinetor.mobile.utils;

import android.app.Activity;

/**
 * Sina Weibo sign-in for sharing. The app's keys are given by Sina for the app.
 */
public class ShareSinaWeiboUtils {
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * Call on the UI thread: MyWeibo's handler takes the caller's looper.
	 */
	public static void auth(Activity activity) {
		new MyWeibo(activity, APP_KEY, REDIRECT_URL, APP_SECRET).auth();
	}
}
