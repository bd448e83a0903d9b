package com.brinetor.mobile.job.model;

/**
 * 奖品: isGet 1 once it was handed out.
 */
public class Prize {
	public int isGet;
	public String name;
}
