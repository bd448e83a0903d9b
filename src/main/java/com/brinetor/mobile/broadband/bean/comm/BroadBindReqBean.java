/*
 * Holds the data for binding an existing broadband account. getParams takes the shared set from
 * getPubParams and adds num, ud, un, uid, mod and osv from the caller's fields. getRequestTag
 * returns the fixed funcation path.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadBindReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/bro_bind.cst";
	private String num;
	private String ud;
	private String un;
	private String uid;
	private String mod;
	private String osv;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// No password is sent for a bind. The bean does no encoding, so ud goes in exactly as it
		// was passed to setUd.
		RequestParameters params = getPubParams();
		params.add("num", getNum());
		params.add("ud", getUd());
		params.add("un", getUn());
		params.add("uid", getUid());
		params.add("mod", getMod());
		params.add("osv", getOsv());
		return params;
	}

	/****************************** 有宽带账号绑定 **************************************/

	// 手机号
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	//宽带用户
	public String getUd() {
		return ud;
	}

	public void setUd(String ud) {
		this.ud = ud;
	}

	//宽帯号码
	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	//用户ID
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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
