/*
 * Turns the btns array of a module list reply into ModuleData entries, one per object, in array
 * order. Each entry's fields come from the keys o_btn, t_btn, n_btn, c_btn, im, tip, lgc and
 * u_btn.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.ModuleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块查询响应
 * 
 */
public class ModuleListResBean extends BaseResponseBean {

	/** 模块数据列表 */
	List<ModuleData> dataList = new ArrayList<ModuleData>();

	public ModuleListResBean(String jsonStr) {
		super(jsonStr);
		try { 
			// 解析模块信息
			JSONArray moduleArray = getJson().getJSONArray("btns");
			// getJSONArray throws instead of returning when btns is missing. That case ends in the
			// catch below, with dataList left empty.
			if (moduleArray != null) {
				for (int i = 0; i < moduleArray.length(); i++) {
					JSONObject j = moduleArray.optJSONObject(i);
					// The first element that is not an object stops the loop, so the entries after
					// it are dropped.
					if (j == null) { 
						break;
					}
					ModuleData data = new ModuleData();
					data.index = j.optInt("o_btn");
					data.type = j.optInt("t_btn");
					data.name = j.optString("n_btn");
					data.descr = j.optString("c_btn");
					data.img = j.optString("im");
					data.tip = j.optString("tip");
					data.flag = j.optInt("lgc");
					data .url = j.optString("u_btn");
					dataList.add(data);
				}
			} 
		} catch (Exception e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		} 
	}

	public List<ModuleData> getDataList() {
		return dataList;
	}

	public void setDataList(List<ModuleData> dataList) {
		this.dataList = dataList;
	}

}
