/*
 * Request for the vas_getValidateCode path, built from the shared public parameters plus num, code
 * and ot. All three are public fields; ot sends 0 unless set.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class ValidateCodeReq extends BaseRequestBean {
	private static final String tag = "/womthr/vas_getValidateCode.cst";
	public String num;
	public String code;
	public int ot;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("code", code);
		params.add("ot", ot);
		return params;
	}

}
