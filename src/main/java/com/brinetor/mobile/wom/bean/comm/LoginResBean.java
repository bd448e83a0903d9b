package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.utils.MLog;

/**
 * 登录接口响应: the session token the later calls send as tk, the user's name and type.
 */
public class LoginResBean extends BaseResponseBean {
	private String token;
	private String userName;
	private String userType;

	public LoginResBean(String jsonStr) {
		super(jsonStr);
		try {
			token = getJson().optString("token");
			userName = getJson().optString("userName");
			userType = getJson().optString("userType");
		} catch (Exception e) {
			MLog.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}
}
