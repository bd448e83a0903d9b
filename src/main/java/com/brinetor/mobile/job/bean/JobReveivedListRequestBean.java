/*
 * Requests one page of /womthr/task_gainedlist.cst by adding the phone number as num and the page
 * index as idx to the getPubParams set.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class JobReveivedListRequestBean extends BaseRequestBean {
	public String phoneNumber;
	/**
	 * The only constructor always replaces this default of 1; ReveivedJobsFragment passes its
	 * current mPageIndex, which starts at 1.
	 */
	public int pageIndex = 1;

	public JobReveivedListRequestBean(String phoneNumber, int pageIndex) {
		super();
		this.phoneNumber = phoneNumber;
		this.pageIndex = pageIndex;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_gainedlist.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("idx", pageIndex);
		return params;
	}

}
