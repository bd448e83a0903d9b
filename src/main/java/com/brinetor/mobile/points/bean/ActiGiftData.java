package com.brinetor.mobile.points.bean;

/**
 * 活动礼品
 */
public class ActiGiftData {

	/** 礼品id */
	public String pid;

	/** 礼品图片url */
	public String img;

	/** 礼品名称 */
	public String name;

	/** 兑换点券数 */
	public String points;

	/** 距开始兑换的秒数，0 为已开始 */
	public long countdown;

	/** 开始兑换时间 */
	public String stime;

	/** 礼品类型：1 标准，2 刮刮卡 */
	public int type;

}
