package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK: there is no push service here. It keeps the alias and tags the
 * app sets and answers through the callback on the main thread, with 0 (done) or, while
 * nextResultCode is set to another code (6002 is the SDK's timeout), that code once.
 */
public class JPushInterface {
	public static String alias;
	public static Set<String> tags;
	public static int nextResultCode = 0;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		final int code = nextResultCode;
		nextResultCode = 0;
		if (code == 0) {
			alias = newAlias;
			tags = newTags;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(code, newAlias, newTags);
				}
			}
		});
	}
}
