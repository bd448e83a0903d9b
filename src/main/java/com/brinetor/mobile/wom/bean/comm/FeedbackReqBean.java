/*
 * Feedback request: the phone number, type, title, content and other message are added under short
 * keys on top of the common parameters, and the tag names the feedback endpoint.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 意见反馈
 * 
 */
public class FeedbackReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/feedback_info.cst";

	// 手机号码
	private String phoneNum;
	// 意见反馈类型
	private String type;
	// 标题
	private String title;
	// 反馈内容
	private String content;
	// 其他反馈
	private String otherMessage;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		// None of the setters has to be called; a field left unset is still passed to add, as
		// null.
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		params.add("tp", type);
		params.add("ti", title);
		params.add("msg", content);
		params.add("otmsg", otherMessage);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOtherMessage(String otherMessage) {
		this.otherMessage = otherMessage;
	}

}
