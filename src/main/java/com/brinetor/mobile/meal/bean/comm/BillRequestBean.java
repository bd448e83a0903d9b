/*
 * Builds the bill request for one number and month: getRequestTag returns the fixed endpoint path,
 * and getParams adds num and time to the common parameters from getPubParams. getParams reads both
 * fields when it runs, so the setters need to be called first.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * Asks for the bill of one number for one month (time as yyyyMM).
 */
public class BillRequestBean extends BaseRequestBean {
	
	private String num;
	
	private String time;
	
	private final String funcation = "/womthr/usemeal_getBill.cst";
	
	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", getNum());
		params.add("time", getTime());
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
