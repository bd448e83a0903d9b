/*
 * Version update check request: adds the number from setPhoneNum as num to the common parameters,
 * which already include the app version as wver.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 版本更新接口请求使用参数
 * 
 */
public class UpdateVersionReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/login_updateVers.cst";
	private String phoneNum;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

}
