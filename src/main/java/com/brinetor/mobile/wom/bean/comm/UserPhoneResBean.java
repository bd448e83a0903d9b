/*
 * Reads num from the reply into a field. optString gives an empty string when it is missing, and
 * any exception is logged.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.util.Log;

public class UserPhoneResBean extends BaseResponseBean {
	/* 手机号码 */
	private String num;

	public UserPhoneResBean(String jsonStr) {
		super(jsonStr);
		try {
			num = getJson().optString("num");
		} catch (Exception e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
