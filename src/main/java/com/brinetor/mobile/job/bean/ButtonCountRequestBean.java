/*
 * Describes one request to /womthr/task_totalBtnsCl.cst. getParams starts from the shared set
 * returned by getPubParams and adds the phone number as num and the click log as cl.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class ButtonCountRequestBean extends BaseRequestBean {
	public String phoneNumber;
	public String clickLog;

	@Override
	public String getRequestTag() {
		return "/womthr/task_totalBtnsCl.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num",phoneNumber);
		params.add("cl",clickLog);
		return params;
	}

}
