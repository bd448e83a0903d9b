/*
 * Gift coupon request for the home page: the number from setPhoneNum is added as num to the common
 * parameters. Its tag is the only one here under /pts.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 首页礼品券请求
 * 
 */
public class MainGiftInfoReqBean extends BaseRequestBean {

	public static final String tag = "/pts/womthr/flow_getGiftCoupon.cst";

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

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

}
