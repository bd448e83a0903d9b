package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One ping of a test: the round trip of a small request, in ms.
 */
@DatabaseTable
public class PingTestData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private int commId;
	@DatabaseField
	private int delay;

	public PingTestData() {
	}

	public PingTestData(int commId, int delay) {
		this.commId = commId;
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}
}
