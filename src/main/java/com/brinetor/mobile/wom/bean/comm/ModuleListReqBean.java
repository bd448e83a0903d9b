/*
 * Module list request: adds the number from setPhoneNum as num to the common parameters, which
 * carry the device and network fields, under the module list tag.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 模块查询
 * 
 */
public class ModuleListReqBean extends BaseRequestBean {
	public static final String tag = "/womthr/main_getModuleList.cst";

	private String phoneNum;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

}
