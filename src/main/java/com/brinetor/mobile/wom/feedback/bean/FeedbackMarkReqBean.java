/*
 * Request for the feedback mark endpoint, sending the shared public parameters plus num.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FeedbackMarkReqBean extends BaseRequestBean{
	private static final String tag = "/womthr/feedback_getMark.cst";
	private String num;
	@Override
	public String getRequestTag() {
		return tag;
	}
	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// num is appended after the public parameters from getPubParams.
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
