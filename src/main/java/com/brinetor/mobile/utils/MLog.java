package com.brinetor.mobile.utils;

import android.os.Environment;
import android.util.Log;

import com.brinetor.mobile.wom.configs.Configs;

import java.io.File;
import java.io.FileWriter;

/**
 * Logging behind Configs.LOG_ENABLED; a null message is logged as "null".
 */
public class MLog {

	public static void d(String tag, String msg) {
		if (Configs.LOG_ENABLED) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Configs.LOG_ENABLED) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (Configs.LOG_ENABLED) {
			Log.e(tag, String.valueOf(msg), t);
		}
	}

	/** Appends the text to wom_log.txt on external storage when logging is on. */
	public static void writeFileToSD(String text) {
		if (!Configs.LOG_ENABLED || !MobileInfoUtils.isSdcardEnable()) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "wom_log.txt"), true);
			writer.write(text + "\n");
			writer.close();
		} catch (Exception e) {
			Log.e("MLog", String.valueOf(e.getLocalizedMessage()));
		}
	}
}
