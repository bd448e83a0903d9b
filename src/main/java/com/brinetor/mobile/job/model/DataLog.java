package com.brinetor.mobile.job.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 记录日志: a click already counted for a task's step.
 */
@DatabaseTable
public class DataLog {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String jobId;
	@DatabaseField
	public String stepId;
	@DatabaseField
	public String phoneNumber;
	@DatabaseField
	public long ctime;
}
