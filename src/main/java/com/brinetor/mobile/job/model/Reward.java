package com.brinetor.mobile.job.model;

/**
 * 领奖结果: one line of the reward dialog.
 */
public class Reward {
	public boolean isSuccess;
	public String msg;
}
