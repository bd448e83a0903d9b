package com.brinetor.mobile.points.bean;

/**
 * 热门活动
 */
public class ActiData {

	/** 活动ID */
	public String id;

	/** 活动图片url */
	public String addr;

	/** 活动名称 */
	public String name;

	/** 状态：10 未开始，11 进行中，12 已结束 */
	public int state;

	/** 开始时间 */
	public String startTime;

	/** 活动说明 */
	public String note;

}
