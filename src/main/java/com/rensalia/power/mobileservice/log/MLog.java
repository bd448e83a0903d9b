package com.rensalia.power.mobileservice.log;

/**
 * The mobile-service log, written through the app's own MLog.
 */
public class MLog {

	public static void e(String tag, String msg) {
		com.brinetor.mobile.utils.MLog.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		com.brinetor.mobile.utils.MLog.e(tag, msg, t);
	}
}
