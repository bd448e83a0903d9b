package com.brinetor.mobile.points.bean;

/**
 * 点券收支记录
 */
public class PointData {

	/** 类型：2 收入，其他为支出 */
	public int type;

	/** 内容 */
	public String content;

	/** 时间 */
	public String time;

	/** 点券数 */
	public String count;

}
