/*
 * Request for /womthr/task_currentlist.cst that adds only the phone number, as num, to the
 * parameters returned by getPubParams.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class JobStartingListRequestBean extends BaseRequestBean {
	public String phoneNumber;

	public JobStartingListRequestBean(String phoneNumber) {
		super();
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_currentlist.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		return params;
	}

}
