/*
 * Serializable holder for one share item: a type, a way, the message text, an image URL and the
 * sharing user. The TYPE_ constants name values of type, and the WAY_ constants name values of
 * way. ShareMsgResBean builds one item for each entry of its list and copies the same user into
 * each.
 */
package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

/**
 * 分享内容实体
 * 
 */
public class ShareContent implements Serializable {
	/* 序列化ID */
	private static final long serialVersionUID = 7926715193176252171L;

	/** 套餐设置 */
	public static final int TYPE_SETTING = 1;

	/** 已领取的礼品卷 */
	public static final int TYPE_GIFT = 2;

	/** 网络诊断 */
	public static final int TYPE_NETWORK_DIAGNOSIS = 3;

	/** 任务推荐 */
	public static final int TYPE_TASK_FOR = 4;

	/** 兑换礼品 */
	public static final int TYPE_EXCHANGE_GIFTS = 5;

	/** 宽带申请 */
	public static final int TYPE_BROADBAND = 6;
	
	/** 做任务 */
	public static final int TYPE_TASK = 7;

	/** 微信好友 */
	public static final int WAY_WECHAT = 1;

	/** 新浪微博 */
	public static final int WAY_SINA_WEIBO = 2;

	/** 腾讯微博 */
	public static final int WAY_TX_WEIBO = 3;

	/** 类型 */
	private int type;

	/** 内容 */
	private String content;

	/**
	 * 图片URL
	 */
	private String imgUrl;

	/**
	 * 分享方式
	 */
	private int way;

	/**
	 * 发起分享人
	 */
	private String user;

	public int getType() {
		return type;
	}

	/**
	 * Any int is accepted, and nothing checks it against the TYPE_ constants. ShareMsgResBean
	 * passes the reply's type value through unchanged.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getWay() {
		return way;
	}

	/**
	 * ShareMsgResBean sets this with optInt, so a reply without way gives 0, which matches none of
	 * the WAY_ constants.
	 */
	public void setWay(int way) {
		this.way = way;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
