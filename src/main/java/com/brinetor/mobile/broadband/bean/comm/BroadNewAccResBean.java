/*
 * Parses the account-opening reply, copying ld and pwd from the JSON that the base class read.
 * optString leaves either one as an empty string when the key is absent.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class BroadNewAccResBean extends BaseResponseBean {
	private String ld;
	private String pwd;

	public String getLd() {
		return ld;
	}

	public void setLd(String ld) {
		this.ld = ld;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public BroadNewAccResBean(String obj) {
		super(obj);
		JSONObject jo = getJson();
		setLd(jo.optString("ld"));
		setPwd(jo.optString("pwd"));

	}

}
