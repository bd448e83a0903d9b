/*
 * Parses the flow query reply, using the JSON object the base class built from the string. The
 * constructor reads ft and fn, then adds one FlowBagBean per element of the "vas" array, then
 * reads tc. All field reads use opt getters, so missing keys give 0 or an empty string. Only
 * getJSONObject on an array element that is not an object throws; that is logged and stops
 * parsing, which keeps the beans already added and leaves tc null.
 */
package com.brinetor.mobile.business.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowQueryResBean extends BaseResponseBean {

	List<FlowBagBean> flowBean = new ArrayList();
	private int ft;
	private int fn;
	private String tc;

	public FlowQueryResBean(String jsonstr) {
		super(jsonstr);
		try {
			JSONObject json = getJson();
			this.ft = json.optInt("ft");
			this.fn = json.optInt("fn");
			JSONArray arrays = json.optJSONArray("vas");
			if (arrays != null) {
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj = arrays.getJSONObject(i);
					FlowBagBean fb = new FlowBagBean();

					fb.setPd(obj.optString("pd"));
					fb.setPn(obj.optString("pn"));
					fb.setPm(obj.optString("pm"));
					fb.setPb(obj.optInt("pb"));
					fb.setPp(obj.optInt("pp"));
					fb.setPc(obj.optString("pc"));
					fb.setIc(obj.optInt("ic"));
					fb.setMs(obj.optString("ms"));
					flowBean.add(fb);
				}
			}
			this.tc = json.optString("tc");
		} catch (JSONException e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}

	}

	public int getFt() {
		return ft;
	}

	public int getFn() {
		return fn;
	}

	public String getTc() {
		return tc;
	}

	public List<FlowBagBean> getFlowBean() {
		return flowBean;
	}
}
