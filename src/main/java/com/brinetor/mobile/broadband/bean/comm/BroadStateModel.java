/*
 * Turns the status JSON into typed values inside the constructor. The base class parses the text,
 * then each key is read once with optString or optInt and trimmed. The setters are public, so
 * later code can overwrite what the constructor derived.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class BroadStateModel extends BaseResponseBean {
	// 总剩余时间
	private String totalRemainTime;
	// 宽带状态
	private int broadStateCode;
	// 结束带宽期限
	private String endTime;
	// 最大提速时长
	private String maxSpeedTime;

	private double speedValue;

	private boolean isSubscribeSpeed;

	public int getBroadStateCode() {
		return broadStateCode;
	}

	public void setBroadStateCode(int broadStateCode) {
		this.broadStateCode = broadStateCode;
	}

	public double getSpeedValue() {
		return speedValue;
	}

	public void setSpeedValue(double speedValue) {
		this.speedValue = speedValue;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTotalRemainTime() {
		return totalRemainTime;
	}

	public void setTotalRemainTime(String totalRemainTime) {
		this.totalRemainTime = totalRemainTime;
	}

	public String getMaxSpeedTime() {
		return maxSpeedTime;
	}

	public void setMaxSpeedTime(String maxSpeedTime) {
		this.maxSpeedTime = maxSpeedTime;
	}

	public BroadStateModel(String jsonStr) {
		super(jsonStr);
		JSONObject root = getJson();
		// Only the part before the first '#' is kept. "120#x" gives "120", a value with no '#' is
		// kept whole, and a key that is not there gives an empty string.
		setTotalRemainTime(root.optString("tr").split("#")[0]);
		// optInt yields 0 when has is absent or not numeric.
		setBroadStateCode(root.optInt("has"));
		String endTime = root.optString("eot");
		if (!StringUtils.isEmpty(endTime)) {
			// The last three characters are dropped, so "12:30:45" becomes "12:30". A value of one
			// or two characters makes substring throw.
			endTime = endTime.substring(0, endTime.length() - 3);
		}
		setEndTime(endTime);
		setMaxSpeedTime(root.optString("mtr").split("#")[0]);
		setSpeedValue(StringUtils.String2Double(root.optString("re").split("#")[0]));
		String isSubScr = root.optString("isr");
		// Only "1" turns the flag on. "0", an empty value or any other text leaves it false.
		if ("0".equals(isSubScr)) {
			setSubscribeSpeed(false);
		} else {
			setSubscribeSpeed("1".equals(isSubScr));
		}
	}

	public boolean isSubscribeSpeed() {
		return isSubscribeSpeed;
	}

	public void setSubscribeSpeed(boolean isSubscribeSpeed) {
		this.isSubscribeSpeed = isSubscribeSpeed;
	}
}
