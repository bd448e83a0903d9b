/*
 * Request for the vas_conduct path. Callers set the public num, smsc and vd fields directly, and
 * getParams appends them, in that order, to the shared public parameters.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FlowTransactReq extends BaseRequestBean {

	private final String funcation = "/womthr/vas_conduct.cst";

	public FlowTransactReq() {

	}

	public String num;
	public String smsc;
	public String vd;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("smsc", smsc);
		params.add("vd", vd);
		return params;
	}
}
