/*
 * Performs a WLAN portal login and logout as a series of HTTP GETs, reading tag values from each
 * reply with ReplyReader and writing each step to LogPool. doLogin fetches the probe URL, builds a
 * query URL from its LoginURL and the credentials, requests it, and stores LogoffURL, MessageType,
 * ResponseCode and UserIP in fields. doLogout requests the stored LogoffURL, so it relies on
 * doLogin or setLogoffUrl having run first.
 */
package com.brinetor.mobilewlan.util;

import com.brinetor.mobile.utils.MLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WlanUtil {

	/**
	 * 探测地址，系统属性 wlan.probe.url 可另行指定
	 */
	public static final String PROBE_URL = System.getProperty("wlan.probe.url", "http://www.bing.com");

	/**
	 * 电话号
	 */
	private String telnum;

	/**
	 * 密码
	 */
	private String passwd;

	/**
	 * 城市
	 */
	private String city;

	/**
	 * 登陆的URL
	 */
	private String loginUrl;

	/**
	 * 登出的URL
	 */
	private String logoffUrl;

	/**
	 * 服务端反馈类型
	 */
	private String mssageType;

	/**
	 * 反馈信息
	 */
	private String repCode;

	/**
	 * 用户IP
	 */
	private String userIp;

	/**
	 * 日期，只在登出时有反馈
	 */
	private String date;

	public WlanUtil() {
		this.telnum = "18600000000";
		this.passwd = "123456";
		this.city = "cq"; // 默认重庆
	}

	/**
	 * 构造函数
	 * 
	 * @param telnum
	 *            ,电话号
	 * @param passwd
	 *            ,密码
	 * @param city
	 *            ,城市
	 * @throws NullPointerException
	 */
	public WlanUtil(String telnum, String passwd, String city)
			throws NullPointerException {
		// Only the phone number is trimmed; a null telnum throws NullPointerException here, while
		// passwd and city are stored as given.
		this.telnum = telnum.trim();
		this.passwd = passwd;
		this.city = city;
	}

	/**
	 * 构造函数，城市默认cq,即重庆
	 * 
	 * @param telnum
	 *            ,电话号
	 * @param passwd
	 *            ,密码
	 * @throws NullPointerException
	 */
	public WlanUtil(String telnum, String passwd) throws NullPointerException {
		this(telnum, passwd, "cq");
	}

	/**
	 * 创建最终重定向的URL
	 * 
	 * @param loginURL
	 *            ,原始的重定向URL
	 * @return 最终URL
	 */
	private String createLoginURL(String loginURL) throws UnsupportedEncodingException {
		String restURL = loginURL + "?localarea=" + city;
		restURL = restURL + "&localneedauthid=yes";
		restURL = restURL + "&roamneedauthid=no";
		restURL = restURL
				+ "&allownumber=186%2C156%2C130%2C133%2C131%2C132%2C185";
		restURL = restURL + "&basname=null";
		restURL = restURL + "&username=" + URLEncoder.encode(telnum, "UTF-8");
		restURL = restURL + "&useropenaddress=" + city;
		restURL = restURL + "&password=" + URLEncoder.encode(passwd, "UTF-8");
		restURL = restURL + "&button=yes";
		return restURL;
	}

	/**
	 * 进行登录验证
	 * 
	 * @throws URISyntaxException
	 * 
	 */
	public void doLogin() throws IOException, SAXException,
			ParserConfigurationException, URISyntaxException {
		// 重定向
		String redeirect = HttpConnUtil.get(PROBE_URL);
		LogPool.getInstance().log("重定向成功:");
		LogPool.getInstance().log(redeirect);

		// 重定向后分析
		ReplyReader redReader = new ReplyReader(redeirect);
		// The field first holds the raw LoginURL from the probe reply and is replaced by the full
		// query URL before the login request, so after a login getLoginUrl returns the URL with
		// the encoded password.
		loginUrl = redReader.getFriestTagValue("LoginURL");
		String messageType = redReader.getFriestTagValue("MessageType");
		LogPool.getInstance().log("MessageType(1)：" + messageType);
		LogPool.getInstance().log("LoginURL(1)：" + loginUrl);

		// An empty MessageType still passes; only a null one, or a null or empty LoginURL, stops
		// the method before any credentials are sent.
		if (loginUrl == null || messageType == null || loginUrl.equals("")) {

			throw new SAXException("LoginURL=" + loginUrl + ",MessageType="
					+ messageType);
		}

		// 构建登陆的URL
		loginUrl = createLoginURL(loginUrl);
		// 日志中不记录密码
		LogPool.getInstance().log("LoginURL(2)："
				+ loginUrl.replace("&password=" + passwd, "&password=******"));
		// 请求报文业务
		String auth = HttpConnUtil.get(loginUrl);

		LogPool.getInstance().log("请求成功:");
		LogPool.getInstance().log(auth);
		MLog.e("xml2", auth);

		// 解析
		ReplyReader authReader = new ReplyReader(auth);
		// Values from the reply are stored without checks and logged by string concatenation, so a
		// missing tag shows as null in the log.
		logoffUrl = authReader.getFriestTagValue("LogoffURL");
		mssageType = authReader.getFriestTagValue("MessageType");
		repCode = authReader.getFriestTagValue("ResponseCode");
		userIp = authReader.getFriestTagValue("UserIP");

		LogPool.getInstance().log("请求反馈:");
		LogPool.getInstance().log("LogoffURL：" + logoffUrl);
		LogPool.getInstance().log("MessageType：" + mssageType);
		LogPool.getInstance().log("ResponseCode：" + repCode);
		LogPool.getInstance().log("UserIP：" + userIp);

	}

	/**
	 * 进行登出动作， 需要先执行了 doLogin方法之后才能执行
	 * 
	 * @throws URISyntaxException
	 */
	public void doLogout() throws IOException, SAXException,
			ParserConfigurationException, URISyntaxException {
		String logoff = HttpConnUtil.get(logoffUrl);
		LogPool.getInstance().log("登出成功:");
		LogPool.getInstance().log(logoff);

		// 解析
		ReplyReader logoffReader = new ReplyReader(logoff);
		// mssageType and repCode are overwritten with the logout reply, while userIp keeps its
		// value from login.
		mssageType = logoffReader.getFriestTagValue("MessageType");
		repCode = logoffReader.getFriestTagValue("ResponseCode");
		date = logoffReader.getFriestTagValue("Date");

		LogPool.getInstance().log("登出反馈:");
		LogPool.getInstance().log("MessageType：" + mssageType);
		LogPool.getInstance().log("ResponseCode：" + repCode);
		LogPool.getInstance().log("Date：" + date);
	}

	/**
	 * 释放资源
	 */
	public void destroy() {

	}

	public String getTelnum() {
		return telnum;
	}

	/**
	 * Unlike the constructor, this setter does not trim.
	 */
	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	/**
	 * doLogin overwrites this field before using it, so a value set here does not change the login
	 * target.
	 */
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLogoffUrl() {
		return logoffUrl;
	}

	/**
	 * doLogout reads only this field, so setting it allows a logout without a doLogin on the same
	 * instance.
	 */
	public void setLogoffUrl(String logoffUrl) {
		this.logoffUrl = logoffUrl;
	}

	public String getMssageType() {
		return mssageType;
	}

	public void setMssageType(String mssageType) {
		this.mssageType = mssageType;
	}

	public String getRepCode() {
		return repCode;
	}

	public void setRepCode(String repCode) {
		this.repCode = repCode;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
