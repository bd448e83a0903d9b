package com.brinetor.mobile.wom.db.pojos;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * One cached value per key, such as a whole server reply, with the time it was stored.
 */
public class DataMap {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "key", unique = true)
	private String key;
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String value;
	@DatabaseField
	private long time;

	public DataMap() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
