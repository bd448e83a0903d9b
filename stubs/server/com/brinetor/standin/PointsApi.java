package com.brinetor.standin;

/** Hot activities, gifts and points. */
public class PointsApi {

	public PointsApi(StandInServer server) {
	}
}
