package com.brinetor.mobile.wom.hb;

import com.brinetor.mobile.utils.StringUtils;

import java.util.List;

/**
 * The usage log sent with the heartbeat: "code:time,time;code:time", leaving out the rows of
 * uncounted ("") codes.
 */
public class HbLog {
	private final List<HbUnit> units;

	public HbLog(List<HbUnit> units) {
		this.units = units;
	}

	public String getLogString() {
		StringBuilder sb = new StringBuilder();
		if (units != null) {
			for (HbUnit unit : units) {
				if (StringUtils.isEmpty(unit.getCode())) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(';');
				}
				sb.append(unit.getCode()).append(':').append(unit.getTimeLog());
			}
		}
		return sb.toString();
	}
}
