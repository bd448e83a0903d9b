/*
 * Carries the fields of a speed-up application. Callers fill them through the setters, and
 * getParams starts from getPubParams and appends band, st, uid, un, mod, osv and num in that
 * order. getRequestTag returns the fixed path held in funcation, the only value here that no
 * setter supplies.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadApplySpeedReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/bro_applyBandSpeed.cst";
	private String band;
	private String st;
	private String uid;
	private String un;
	private String mod;
	private String osv;
	private String num;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// Every key is added whether or not its setter was called, so a field never set goes in as
		// null.
		RequestParameters params = getPubParams();
		params.add("band", getBand());
		params.add("st", getSt());
		params.add("uid", getUid());
		params.add("un", getUn());
		params.add("mod", getMod());
		params.add("osv", getOsv());
		params.add("num", getNum());
		return params;
	}

	/********************* 开通提速 ********************/

	// 带宽变化状态
	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	// 云网通状态
	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	// 用户编号
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	// 宽带编号
	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	// 系统型号
	public String getMod() {
		return mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	// 系统版本
	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	// 手机号
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
