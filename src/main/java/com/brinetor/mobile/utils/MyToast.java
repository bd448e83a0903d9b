/*
 * Shows toasts, short by default with a long variant. Every overload funnels into the first, which
 * drops null or empty text.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToast {

	/** Shows nothing for a null or empty text. */
	public static void show(Context context, String text, int duration) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration) {
		// A resource whose string is empty shows nothing, like empty text.
		show(context, context.getString(resId), duration);
	}

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}
}
