package com.brinetor.mobile.wom.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's login data. Every getter reads the stored value, so instances kept by different
 * screens agree.
 */
public class UserInfoSharedPreferences {
	private static final String PREFS_NAME = "wom_user_info";
	private static final String PHONE_NUMBER = "phoneNumber";

	private final SharedPreferences prefs;

	public UserInfoSharedPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getPhoneNumber(Context context) {
		return new UserInfoSharedPreferences(context).getPhoneNumber();
	}

	public String getPhoneNumber() {
		return prefs.getString(PHONE_NUMBER, "");
	}

	public void setPhoneNumber(String phoneNumber) {
		prefs.edit().putString(PHONE_NUMBER, phoneNumber).commit();
	}

	public void setPasswd(String passwd) {
		prefs.edit().putString("passwd", passwd).commit();
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setToken(String token) {
		prefs.edit().putString("token", token).commit();
	}

	public String getUserName() {
		return prefs.getString("userName", "");
	}

	public void setUserName(String userName) {
		prefs.edit().putString("userName", userName).commit();
	}

	public void setUserType(String userType) {
		prefs.edit().putString("userType", userType).commit();
	}

	public boolean isLogin() {
		return prefs.getBoolean("isLogin", false);
	}

	public void setIsLogin(boolean isLogin) {
		prefs.edit().putBoolean("isLogin", isLogin).commit();
	}

	public boolean isAutoLogin() {
		return prefs.getBoolean("isAutoLogin", false);
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		prefs.edit().putBoolean("isAutoLogin", isAutoLogin).commit();
	}

	public void setIsLoginOut(boolean isLoginOut) {
		prefs.edit().putBoolean("isLoginOut", isLoginOut).commit();
	}

	public void setLoginTime(long loginTime) {
		prefs.edit().putLong("loginTime", loginTime).commit();
	}
}
