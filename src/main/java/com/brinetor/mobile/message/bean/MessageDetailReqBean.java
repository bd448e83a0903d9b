/*
 * Request for one message's detail: getParams adds the phone number as num and the message id as
 * mid to the common parameters, and the endpoint path is the tag constant. Both setters need to be
 * called before getParams.
 */
package com.brinetor.mobile.message.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 消息详情，读取后标为已读
 * 
 */
public class MessageDetailReqBean extends BaseRequestBean {
	public static final String tag = "/womthr/pm_phoneMessageDetail.cst";

	private String phoneNum;
	private String msgId;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		params.add("mid", msgId);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
