/*
 * Request for /womthr/task_trunfinish.cst built from five constructor values. getParams sends each
 * value under its own field name, except phoneNumber, which goes out as num.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class OpenWebsiteRequestBean extends BaseRequestBean {
	
	public String phoneNumber,spid,sid,tid;
	public int st;
	
	public OpenWebsiteRequestBean(String phoneNumber,String spid,String sid,String tid,int st) {
		super();
		this.phoneNumber = phoneNumber;
		this.spid = spid;
		this.sid = sid;
		this.tid = tid;
		this.st = st;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_trunfinish.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("sid", sid);
		params.add("tid", tid);
		params.add("spid", spid);
		// st is an int here, sent under the same st key that JobDetailRequestBean uses for its
		// long startTime.
		params.add("st", st);
		return params;
	}

}
