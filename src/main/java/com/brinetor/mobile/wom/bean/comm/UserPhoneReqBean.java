/*
 * Asks for the phone number tied to a UUID: the value from setUUID is sent under the key unikey,
 * on top of the common parameters.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 根据UUID获取手机号
 * 
 */
public class UserPhoneReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/login_getMobile.cst";

	// UUID
	private String UUID;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("unikey", UUID);
		return params;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

}
