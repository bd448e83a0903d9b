/*
 * Assembles a broadband status query. getParams adds uid, un, num, mod and osv after the
 * getPubParams set, and getRequestTag returns the fixed funcation path.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadStateReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/bro_readHeartBeat.cst";
	private String uid;
	private String un;
	private String num;
	private String mod;
	private String osv;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// All five keys are added in this order whether or not they were set, and unset ones go in
		// as null.
		RequestParameters params = getPubParams();
		params.add("uid", getUid());
		params.add("un", getUn());
		params.add("num", getNum());
		params.add("mod", getMod());
		params.add("osv", getOsv());
		return params;
	}

	//用户编号
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	//宽带编号
	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	//手机号
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	//系统型号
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
