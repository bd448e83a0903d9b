/*
 * Describes one request: the fixed path is its tag, and its parameters are the shared public ones
 * plus num, which setNum must supply before getParams is called.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BillBalanceReqBean extends BaseRequestBean {
	
	private String num;
	
	private final String funcation = "/womthr/usemeal_getCallBalance.cst";
	
	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", getNum());
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
