// Stand-in for the Tencent Weibo SDK's helpers (the SDK isn't on Maven Central): the values it
// keeps for the app, such as the signed-in user's ACCESS_TOKEN.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
	private static final String PREFS_NAME = "ANDROID_SDK";

	/** The kept value, null when none. */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
