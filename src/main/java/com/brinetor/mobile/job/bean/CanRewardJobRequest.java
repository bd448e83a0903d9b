/*
 * Builds the request for /womthr/task_mainTaskBtnSrp.cst. The constructor takes the phone number
 * and cl, and getParams sends them as num and cl after the parameters from getPubParams.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class CanRewardJobRequest extends BaseRequestBean {
	public String phoneNumber;
	public String cl;
	
	
	public CanRewardJobRequest(String phoneNumber,String cl) {
		super();
		this.phoneNumber = phoneNumber;
		this.cl = cl;
	}


	@Override
	public String getRequestTag() {
		return "/womthr/task_mainTaskBtnSrp.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num",phoneNumber);
		params.add("cl",cl);
		return params;
	}

}
