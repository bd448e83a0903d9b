/*
 * Home page news ticker request: adds the number from setPhoneNum as num to the common parameters.
 * There is no getter, so the number can only be written.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 首页滚动新闻条
 * 
 */
public class MainNewsReqBean extends BaseRequestBean {
	public static final String tag = "/womthr/pm_phoneMainNews.cst";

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
