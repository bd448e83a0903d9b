/*
 * Asks the server for the start-up ad and server time. It sends the common parameters plus the
 * phone number as "num" to the tag path.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 启动广告及服务器时间
 * 
 */
public class StartAdReqBean extends BaseRequestBean {
	public static final String tag = "/womthr/main_getStartAd.cst";

	private String phoneNum;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// If setPhoneNum was never called, the value is null, and RequestParameters keeps it but
		// leaves it out of the URL.
		params.add("num", phoneNum);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

}
