/*
 * Turns the p array of a reply into a list of BillInfoBean items, each holding fn, in and ob from
 * one element.
 */
package com.brinetor.mobile.meal.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillResBean extends BaseResponseBean{

	private List<BillInfoBean>	list	= new ArrayList<BillInfoBean>();

	public BillResBean(String res) {
		super(res);
		try {
			// A missing or non-array p leaves the list empty rather than failing.
			JSONArray arrays = getJson().optJSONArray("p");
			if (arrays != null) {
				for (int i = 0; i < arrays.length(); i++) {
					// getJSONObject throws when an element is not an object; the catch below logs
					// it and keeps the items added so far.
					JSONObject obj = arrays.getJSONObject(i);
					BillInfoBean billBean = new BillInfoBean();
					billBean.setFn(obj.optString("fn"));
					// A missing in key becomes 0, and missing fn or ob keys become empty strings.
					billBean.setIn(obj.optInt("in"));
					billBean.setOb(obj.optString("ob"));
					getList().add(billBean);
				}
			}
		}
		catch (JSONException e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}

	public List<BillInfoBean> getList() {
		return list;
	}

	public void setList(List<BillInfoBean> list) {
		this.list = list;
	}
	/**
	 * Inner, not static, so each instance needs an enclosing BillResBean to be created.
	 */
	public class BillInfoBean{
		private String fn;
		private int in;
		private String ob;
		public String getFn() {
			return fn;
		}
		public void setFn(String fn) {
			this.fn = fn;
		}
		public int getIn() {
			return in;
		}
		public void setIn(int in) {
			this.in = in;
		}
		public String getOb() {
			return ob;
		}
		public void setOb(String ob) {
			this.ob = ob;
		}
	}
}
