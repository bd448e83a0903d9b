/*
 * Paged request for the opinion list: the phone number goes out under the key num, together with
 * the page number pn and the ct value.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class OpinionInfoPage extends BaseRequestBean {

	public static final String tag = "/womthr/feedback_getOpinionInfo.cst";
	private String phoneNum;
	private int pn;
	private String ct;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();

		params.add("num", phoneNum);
		// pn is passed as an int and stays 0 until setPn is called.
		params.add("pn", pn);
		params.add("ct", ct);
		return params;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getPn() {
		return pn;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

}
