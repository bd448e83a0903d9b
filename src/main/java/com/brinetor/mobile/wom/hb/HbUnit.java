/*
 * Maps one OrmLite row per counted code: a generated id, the code, an amount column and the
 * comma-separated time log. HbLog joins the code and time log of each row into the heartbeat
 * string.
 */
package com.brinetor.mobile.wom.hb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One counted code and the times (yyyyMMddHHmmss, comma-separated) it was used.
 */
@DatabaseTable
public class HbUnit {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String code;
	@DatabaseField
	private int amount;
	@DatabaseField
	private String timeLog;

	/**
	 * OrmLite needs a no-argument constructor to build rows read from the table.
	 */
	public HbUnit() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTimeLog() {
		return timeLog;
	}

	public void setTimeLog(String timeLog) {
		this.timeLog = timeLog;
	}
}
