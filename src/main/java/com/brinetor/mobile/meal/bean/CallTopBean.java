package com.brinetor.mobile.meal.bean;

/**
 * One entry of the top callers: number, calls (or minutes) and rank.
 */
public class CallTopBean {
	public String mnum;
	public int time;
	public String top;
}
