/*
 * Asks for a verification code for first login: the number from setNum is added as num to the
 * common parameters.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 首次登陆获取验证码
 * 
 */
public class LoginCodeReq extends BaseRequestBean {
	private static final String tag = "/womthr/login_getVerifiCode.cst";
	private String num;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
