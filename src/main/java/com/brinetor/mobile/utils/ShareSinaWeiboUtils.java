package com.brinetor.mobile.utils;

import android.app.Activity;

/**
 * Placeholder so that the share screen compiles in the speed-test branch; the login area's
 * class replaces it.
 */
public class ShareSinaWeiboUtils {

	public static void auth(Activity activity) {
	}
}
