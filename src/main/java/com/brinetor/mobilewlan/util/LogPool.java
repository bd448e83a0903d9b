/*
 * Keeps one shared in-memory log as a single string, newest entry first. getInstance creates the
 * instance on first use; log prepends timestamped lines, clear swaps the whole text for one line,
 * and every timestamp uses the defaults of now4Timestamp.
 */
package com.brinetor.mobilewlan.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志记录池
 * 
 */
public class LogPool {

	private String logger = "";

	private static LogPool instance;

	private LogPool() {
		logger = now4Timestamp("", null) + "--初始化完成...";
	}

	public static LogPool getInstance() {
		if (instance == null) {
			instance = new LogPool();
		}
		return instance;
	}

	/**
	 * 记录信息，新记录插在最前面
	 * 
	 * @param msg
	 *            实际的信息
	 */
	public void log(String msg) {
		// The oldest line, written by the constructor or by clear, ends without CRLF, and each
		// newer line ends with it.
		logger = now4Timestamp("", null) + "--" + msg + "\r\n" + logger;
	}

	/**
	 * 清除缓存数据， 并且将时间戳设为当前时间
	 */
	public void clear() {
		logger = now4Timestamp("", null) + "--" + "日志清理完成";
	}

	/**
	 * 返回logger信息
	 * 
	 * @return logger
	 */
	public String getLogger() {
		return logger;
	}

	/**
	 * 以格式为式的当前系统日期
	 * 
	 * @param format
	 *            , 格式
	 * @param date
	 *            , 时间
	 * @return format的时间戳
	 */
	public static String now4Timestamp(String format, Timestamp date) {
		if ("".equals(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(format,
				Locale.getDefault());
		// A null date formats the current time taken from thisTime.
		return formatter
				.format(date == null ? thisTime() : date);
	}

	public static Date thisTime() {
		return new Date(System.currentTimeMillis());
	}

}
