package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class BroadLoginResBean extends BaseResponseBean {
	// 用户编号
	private String uid;
	// 宽带账号
	private String un;
	// 是否已绑定宽带账号，1为已绑定
	private String bind;
	// 提速状态
	private String has;

	public String getUid() {
		return uid;
	}

	public String getUn() {
		return un;
	}

	public String getBind() {
		return bind;
	}

	public String getHas() {
		return has;
	}

	/**
	 * Parses through the base class first, then reads uid, un, bind and has from its JSON;
	 * optString gives "" for a missing key, so none is null.
	 */
	public BroadLoginResBean(String obj) {
		super(obj);
		JSONObject jo = getJson();
		uid = jo.optString("uid");
		un = jo.optString("un");
		bind = jo.optString("bind");
		has = jo.optString("has");
	}

}
