/*
 * Serializable holder for one ad entry; ReminderResBean fills its fields from the keys ui, oi,
 * url, tp and il.
 */
package com.brinetor.mobile.wom.bean;

import java.io.Serializable;

/**
 * 广告
 * 
 */
public class AdData implements Serializable {

	private static final long serialVersionUID = 3290204580195434745L;

	/** 广告图片url */
	public String imgUrl;

	/** 序号 */
	public int no;

	/** 详情链接 */
	public String url;

	/**
	 * 类型
	 */
	public int type;

	/**
	 * 是否需要登录
	 */
	public int flag;

}
