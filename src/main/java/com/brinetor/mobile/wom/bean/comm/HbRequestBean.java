/*
 * Heartbeat request: the caller sets the public fields directly, and getParams copies each field
 * to its own key on top of the common parameters.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

public class HbRequestBean extends BaseRequestBean {
	public static final String tag = "/womthr/login_addHeartInfo.cst";
	public String num;
	public String mod;
	public String time;
	/**
	 * Defaults to an empty string instead of null, unlike the other string fields. The stored
	 * token is also sent separately as tk.
	 */
	public String token = "";
	public String op;
	public String idc;
	public String ss;
	public long cot;
	public String wlan;
	public String ma;
	public String osv;
	public String opm;
	public String ssid;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("mod", mod);
		params.add("time", time);
		params.add("token", token);
		params.add("op", op);
		params.add("idc", idc);
		params.add("ss", ss);
		params.add("cot", cot);
		params.add("wlan", wlan);
		params.add("ma", ma);
		params.add("osv", osv);
		params.add("opm", opm);
		params.add("ssid", ssid);
		return params;
	}

}
