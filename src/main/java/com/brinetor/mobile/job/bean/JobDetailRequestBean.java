/*
 * Carries the seven values sent to /womthr/task_steplist.cst. The constructor fills every field,
 * and getParams appends them under short keys to the set returned by getPubParams.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class JobDetailRequestBean extends BaseRequestBean {
	public String phoneNumber;
	public String jobId;
	public String clickLog;
	public long startTime;
	public int type = 0;
	public String md;
	public int sta;

	/**
	 * The tid argument is stored as jobId and sent back under tid. The type argument replaces the
	 * field's default of 0 and is sent as tt.
	 */
	public JobDetailRequestBean(String phoneNumber, String tid,
			long startTime, String clickLog,int type,String md,int sta) {
		super();
		this.phoneNumber = phoneNumber;
		this.jobId = tid;
		this.clickLog = clickLog;
		this.startTime = startTime;
		this.type = type;
		this.md = md;
		this.sta = sta;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_steplist.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("tid", jobId);
		// startTime is a long, so this add call takes a numeric value, not a string.
		params.add("st", startTime);
		params.add("cl", clickLog);
		params.add("tt", type);
		params.add("md", md);
		params.add("sta", sta);
		return params;
	}

}
