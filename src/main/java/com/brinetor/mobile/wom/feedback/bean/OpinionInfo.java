/*
 * Request bean for the feedback info endpoint, carrying num, tp, ti, msg and otmsg after the
 * shared public parameters.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class OpinionInfo extends BaseRequestBean {

	/**
	 * Public, so the path can be read outside the class as OpinionInfo.tag.
	 */
	public static final String tag = "/womthr/feedback_info.cst";

	private String num;
	private String tp;
	private String ti;
	private String msg;
	private String otmsg;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		// Each field is added under a key equal to its own name, in declaration order.
		RequestParameters params = getPubParams();

		params.add("num", num);
		params.add("tp", tp);
		params.add("ti", ti);
		params.add("msg", msg);
		params.add("otmsg", otmsg);

		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}


	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOtmsg() {
		return otmsg;
	}

	public void setOtmsg(String otmsg) {
		this.otmsg = otmsg;
	}


}
