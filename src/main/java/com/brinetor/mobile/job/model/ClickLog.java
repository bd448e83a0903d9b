package com.brinetor.mobile.job.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 点击日志: one tap on a counted button by a logged-in user.
 */
@DatabaseTable
public class ClickLog {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String btnId;
	@DatabaseField
	public long ctime;
	@DatabaseField
	public String phoneNumber;
}
