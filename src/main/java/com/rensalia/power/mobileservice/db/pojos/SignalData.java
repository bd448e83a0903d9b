/*
 * Stores one longitude and latitude pair per row, tied to a comm id that is indexed for lookup,
 * with ORMLite generating the row id.
 */
package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Where the phone was when a test ran.
 */
@DatabaseTable
public class SignalData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private int commId;
	@DatabaseField
	private double longitude;
	@DatabaseField
	private double latitude;

	/**
	 * ORMLite needs this empty constructor to build the rows it reads back.
	 */
	public SignalData() {
	}

	public SignalData(int commId, double longitude, double latitude) {
		this.commId = commId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
