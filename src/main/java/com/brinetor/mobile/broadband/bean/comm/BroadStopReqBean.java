/*
 * Describes a request to stop a speed-up. getParams appends et, uid, un, mod, osv and num to the
 * getPubParams set, and getRequestTag returns the fixed funcation path. The fields are read only
 * when getParams runs, so every setter must be called before the request is built.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadStopReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/bro_stopBandSpeed.cst";
	
	private String et;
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
		RequestParameters params = getPubParams();
		// et is the only key here not shared with BroadApplySpeedReqBean, which sends band and st
		// in its place.
		params.add("et", getEt());
		params.add("uid", getUid());
		params.add("un", getUn());
		params.add("mod", getMod());
		params.add("osv", getOsv());
		params.add("num", getNum());
		return params;
	}

	//实验台账id
	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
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

	//手机号
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	
}
