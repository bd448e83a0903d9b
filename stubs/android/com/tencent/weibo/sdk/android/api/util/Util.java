package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

/**
 * Placeholder for the Tencent weibo SDK so that the share screen compiles in the speed-test
 * branch; the login area's stand-in replaces it.
 */
public class Util {

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences("tx_weibo", Context.MODE_PRIVATE).getString(key, "");
	}
}
