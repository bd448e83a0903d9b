/*
 * Request for the vas_unBookFlux path. getParams appends the public num and smsc fields, read at
 * call time, to the shared public parameters from getPubParams.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FlowUnConDuctReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/vas_unBookFlux.cst";

	public FlowUnConDuctReqBean() {

	}

	public String num;
	public String smsc;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("smsc", smsc);
		return params;
	}
}
