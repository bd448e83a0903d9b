/*
 * Share content request: adds num to the common parameters through getNum, so overriding getNum
 * changes what is sent. The tag is held in the instance constant funcation.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 获取分享内容接口使用参数
 * 
 */
public class ShareMsgReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/share_getShareMsg.cst";

	private String num;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", getNum());
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
