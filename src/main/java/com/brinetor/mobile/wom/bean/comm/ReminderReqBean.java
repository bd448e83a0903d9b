/*
 * Home page reminder request: adds the number from setPhoneNum as num to the common parameters
 * under the remind tag. A getter lets callers read the number back.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 首页提醒接口使用参数
 * 
 */
public class ReminderReqBean extends BaseRequestBean {
	public static final String tag = "/womthr/main_getRemind.cst";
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

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
