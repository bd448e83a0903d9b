package com.brinetor.mobile.job.model;

import java.io.Serializable;

/**
 * 任务: one task of the task wall, as task_currentlist / task_gainedlist list it.
 */
public class Job implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String imgUrl;
	public String title;
	public String subTitle;
	public String detailTitle;
	public String btns;
	public String md;
	/** 1 when all steps are done and the reward can be taken. */
	public int state;
	public int isrepeat;
	public long startTime;
	public long endTime;
}
