/*
 * Request for /womthr/task_mainTaskSrp.cst whose only added parameter is the phone number, sent as
 * num alongside the getPubParams set.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class JobListRequestBean extends BaseRequestBean {
	public String phoneNumber;

	public JobListRequestBean(String phoneNumber) {
		super();
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_mainTaskSrp.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		return params;
	}

}
