/*
 * Parses a reply into a state string from sm, an sp string, and a list of CallTopBean built from
 * the data array.
 */
package com.brinetor.mobile.meal.bean.comm;

import android.util.Log;

import com.brinetor.mobile.meal.bean.CallTopBean;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopResBean extends BaseResponseBean {

	public String state;
	public String sp;//续费时间

	public List<CallTopBean> list = new ArrayList<CallTopBean>();
	
	/**
	 * Parses nothing: state and sp stay null and list stays empty.
	 */
	public TopResBean(){}

	public TopResBean(String res) {
		super(res);
		try {
			JSONObject json = getJson();
			this.state = json.optString("sm");
			this.sp = json.optString("sp");//续费时间
			JSONArray arrays = json.optJSONArray("data");
			if (arrays != null) {
				for (int i = 0; i < arrays.length(); i++) {
					// A non-object element throws JSONException, which is caught below with the
					// items added so far kept; a missing time gives 0.
					JSONObject obj = arrays.getJSONObject(i);
					CallTopBean callBean = new CallTopBean();
					callBean.mnum = obj.optString("mnum");
					callBean.time = obj.optInt("time");
					callBean.top = obj.optString("top");
					list.add(callBean);
				}				
			}
		}catch (JSONException e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}

}
