package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One timed transfer of a test: type 1 download, 2 upload; the speed in Kbps.
 */
@DatabaseTable
public class FtpTestData {
	public static final int TYPE_DOWN = 1;
	public static final int TYPE_UP = 2;

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private int commId;
	@DatabaseField
	private int type;
	@DatabaseField
	private double appSpeed;

	public FtpTestData() {
	}

	public FtpTestData(int commId, int type, double appSpeed) {
		this.commId = commId;
		this.type = type;
		this.appSpeed = appSpeed;
	}

	public int getType() {
		return type;
	}

	public double getAppSpeed() {
		return appSpeed;
	}
}
