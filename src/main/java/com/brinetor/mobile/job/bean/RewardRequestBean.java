/*
 * Request for /womthr/task_getaward.cst. The constructor takes the phone number, tid, rp and md,
 * and getParams adds them as num, tid, rp and md to the getPubParams set; rp is the only int.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RewardRequestBean extends BaseRequestBean {
	
	public String phoneNumber,tid,md;
	public int rp;
	
	public RewardRequestBean(String phoneNumber,String tid,int rp,String md) {
		super();
		this.phoneNumber = phoneNumber;
		this.tid = tid;
		this.rp = rp;
		this.md = md;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getaward.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("tid", tid);
		params.add("rp", rp);
		params.add("md", md);
		return params;
	}

}
