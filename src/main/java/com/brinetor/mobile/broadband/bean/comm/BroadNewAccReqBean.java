/*
 * Packs the account-opening data that BroadBandNewAccActivity fills. getParams appends num, un,
 * ud, pwd, mod and osv to the getPubParams set, and getRequestTag returns the fixed funcation
 * path.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadNewAccReqBean extends BaseRequestBean {
	/**
	 * The path is a final instance field, so every instance returns the same tag.
	 */
	private final String funcation = "/womthr/bro_dredge.cst";
	private String num;
	private String un;
	private String ud;
	private String pwd;
	private String mod;
	private String osv;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", getNum());
		params.add("un", getUn());
		// ud arrives already URL-encoded from the activity, and pwd is sent as typed. The bean
		// passes both through unchanged.
		params.add("ud", getUd());
		params.add("pwd", getPwd());
		params.add("mod", getMod());
		params.add("osv", getOsv());
		return params;
	}

	/********************* 开户 ********************/
	//手机号
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	//宽带编号
	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	//宽带用户名
	public String getUd() {
		return ud;
	}

	public void setUd(String ud) {
		this.ud = ud;
	}

	// 开户密码
	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	//系统机型
	public String getMod() {
		return mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	//系统版本
	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}
}
