package com.brinetor.mobile.job.model;

/**
 * 任务步骤: done fNumber of mNumber times.
 */
public class Step {
	public int fNumber;
	public int mNumber;
	public int oType;
	public int pType;
	public int tType;
	public int nn;
	public String name;
	public String msg;
	public String spid;
	public String url;
	public String sid;
}
