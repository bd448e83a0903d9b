package com.brinetor.mobile.points.bean;

/**
 * 我的礼品
 */
public class GiftData {

	/** 输赢文件名 */
	public String fn;

	/** 礼品id */
	public String pid;

	/** 活动ID */
	public String excid;

	/** 礼品类型：1 标准，2 刮刮卡 */
	public int type;

	/** 礼品图片url */
	public String imgUrl;

	/** 礼品名称 */
	public String name;

	/** 状态：1 未使用 */
	public int state;

	/** 兑换时间 yyyy-MM-dd HH:mm:ss */
	public String time;

}
