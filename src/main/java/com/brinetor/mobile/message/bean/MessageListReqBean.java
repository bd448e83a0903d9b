/*
 * Request for the message list of one phone number, sent as num with the common parameters to the
 * path in tag; setPhoneNum needs to be called before getParams.
 */
package com.brinetor.mobile.message.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 消息中心列表
 * 
 */
public class MessageListReqBean extends BaseRequestBean {
	public static final String tag = "/womthr/pm_phoneMessageList.cst";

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
