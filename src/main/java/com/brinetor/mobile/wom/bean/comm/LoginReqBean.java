/*
 * Login request: the caller fills the fields through setters. getParams then adds them under short
 * keys (num, pas, osv, ma, mod, token, tls, lt, pt, rt, ip, isd, code) after the common
 * parameters. The tag names the login check endpoint. Because getPubParams already sends the
 * stored token as tk, this request carries both tk and the token field.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 登录接口使用参数
 * 
 */
public class LoginReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/login_checkLogin.cst";
	// 手机号码
	private String phoneNum;
	// 服务密码
	private String passwd;
	// 操作系统版本
	private String osVersion;
	// 手机厂商
	private String vendors;
	// 手机型号
	private String model;
	// 用户态
	private String token;
	// 其它工具信息
	private String otherTools;
	// 登录方式
	private String loginType;
	// 当前本地时间
	private String currentTime;
	// 连续运行时间
	private String runningTime;
	// IP
	private String ip;
	// 是否是随机码
	private int isRandomPasswd;
	// 登录的短信验证码
	private String code;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		// The common parameters go in first. None of their keys (tk, inv, mac, did, nw, se, wver)
		// matches a key added below.
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		params.add("pas", passwd);
		params.add("osv", osVersion);
		params.add("ma", vendors);
		params.add("mod", model);
		// This value comes from setToken and can differ from the tk value read from stored user
		// info.
		params.add("token", token);
		params.add("tls", otherTools);
		params.add("lt", loginType);
		params.add("pt", currentTime);
		params.add("rt", runningTime);
		params.add("ip", ip);
		// Sent as an int; it stays 0 when setIsRandomPasswd is never called.
		params.add("isd", isRandomPasswd);
		// Added whatever isd holds; when setCode was not called, null is passed.
		params.add("code", code);
		return params;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getVendors() {
		return vendors;
	}

	public void setVendors(String vendors) {
		this.vendors = vendors;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOtherTools() {
		return otherTools;
	}

	public void setOtherTools(String otherTools) {
		this.otherTools = otherTools;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getRunningTime() {
		return runningTime;
	}

	public void setRunningTime(String runningTime) {
		this.runningTime = runningTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getIsRandomPasswd() {
		return isRandomPasswd;
	}

	public void setIsRandomPasswd(int isRandomPasswd) {
		this.isRandomPasswd = isRandomPasswd;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
