package com.brinetor.standin;

/** A WISPr-style hotspot portal. */
public class WlanPortal {

	public WlanPortal(StandInServer server) {
	}
}
