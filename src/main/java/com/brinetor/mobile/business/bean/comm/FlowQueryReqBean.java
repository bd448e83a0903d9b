/*
 * Request for the flow query path. getParams adds num to the shared public parameters from
 * getPubParams; num is read when getParams runs, so setNum must come first.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FlowQueryReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/flow_flowQuery.cst";
	private String num; // 号码

	public FlowQueryReqBean() {

	}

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
