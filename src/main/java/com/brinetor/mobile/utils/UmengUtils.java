package com.brinetor.mobile.utils;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service, which can't be had here: the page hooks do nothing.
 */
public class UmengUtils {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
