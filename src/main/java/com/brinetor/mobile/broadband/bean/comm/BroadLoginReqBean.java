/*
 * Gathers the broadband login check: account, password, tap coordinates, phone number and device
 * details. getParams appends them after getPubParams under eleven short keys. The fields sit at
 * the bottom of the class but are ordinary instance state read by the getters.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadLoginReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/bro_checkLogin.cst";

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("ud", getUd());
		params.add("ps", getPs());
		// sx and sy are ints, so an unset coordinate is sent as 0, while an unset string field
		// goes in as null.
		params.add("sx", getSx());
		params.add("sy", getSy());
		params.add("num", getNum());
		params.add("tp", getTp()); 
		params.add("mod", getMod());
		params.add("osv", getOsv());
		//是否自主异网
		params.add("se", getSe());
		//是否包年包月用户的标识
		params.add("ma", getMa());
		params.add("pt", getPt());
		return params;
	}

	/********************* 登录 ********************/

	//宽带账号
	public String getUd() {
		return ud;
	}

	public void setUd(String ud) {
		this.ud = ud;
	}

	//宽带密码 
	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	//点击X坐标
	public int getSx() {
		return sx;
	}

	public void setSx(int sx) {
		this.sx = sx;
	}

	//点击Y坐标
	public int getSy() {
		return sy;
	}

	public void setSy(int sy) {
		this.sy = sy;
	}

	//手机号
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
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

	//是否自主异网
	public String getSe() {
		return se;
	}

	public void setSe(String se) {
		this.se = se;
	}

	//是否包年包月用户的标识
	public String getMa() {
		return ma;
	}

	public void setMa(String ma) {
		this.ma = ma;
	}

	//在手机包年折扣包中状态
	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	/**
	 * ud and ps hold the account and password exactly as set. Nothing in this bean hashes or
	 * encodes them before getParams adds them.
	 */
	private String ud;
	private String ps;
	private int sx;
	private int sy;
	private String num;
	private String tp;
	private String mod;
	private String osv;
	private String se;
	private String ma;
	private String pt;

}
