package com.brinetor.mobile.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers; none of them throws.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isPhoneNum(String str) {
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	public static int String2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long String2Long(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	public static double String2Double(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0d;
		}
	}

	/** 0 stands for now. */
	public static String timeMillisToString(long millis, String pattern) {
		return convertDate(millis == 0 ? System.currentTimeMillis() : millis, pattern);
	}

	/** A null time stands for now, an empty pattern for yyyyMMddHHmmss. */
	public static String now4Timestamp(String pattern, Long millis) {
		return convertDate(millis == null ? System.currentTimeMillis() : millis,
				isEmpty(pattern) ? "yyyyMMddHHmmss" : pattern);
	}

	/** The current date when the text doesn't parse. */
	public static Date strConvertDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (Exception e) {
			return new Date();
		}
	}

	public static String convertDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Re-formats a date text; the text itself when it doesn't parse. */
	public static String convertDate(String str, String fromPattern, String toPattern) {
		try {
			return convertDate(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(str).getTime(), toPattern);
		} catch (Exception e) {
			return str;
		}
	}

	/** Two decimals. */
	public static String formatNumber(double number) {
		return new DecimalFormat("0.00").format(number);
	}
}
