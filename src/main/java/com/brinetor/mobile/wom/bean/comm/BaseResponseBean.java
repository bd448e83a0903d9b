package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

/**
 * The reply envelope: success and msg, and the whole reply for the subclasses to read. Its fields
 * are not serialized: a Serializable subclass comes back through an Intent with them reset.
 */
public class BaseResponseBean {

	private JSONObject json;

	private boolean success = false;

	public String msg;

	public BaseResponseBean() {
	}

	public BaseResponseBean(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
		} catch (Exception e) {
			json = new JSONObject();
		}
		success = json.optBoolean("success", false);
		msg = json.optString("msg", "");
	}

	/** Never null: an empty object when the reply was not JSON. */
	public JSONObject getJson() {
		if (json == null) {
			json = new JSONObject();
		}
		return json;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return msg;
	}
}
