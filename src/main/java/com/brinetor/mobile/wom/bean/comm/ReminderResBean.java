/*
 * Reads the home page reminder reply. The aimg array becomes a list of AdData, and top-level keys
 * give the remaining call, SMS and traffic amounts, a pc string, and the message and activity
 * flags. Every JSON read here uses opt methods, so a missing key falls back to a default instead
 * of throwing. Any exception is logged and leaves the fields set before it.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.AdData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页提醒信息接口响应
 * 
 */
public class ReminderResBean extends BaseResponseBean {

	/**
	 * 广告栏
	 */
	private List<AdData> adList = new ArrayList<AdData>();

	/**
	 * 是否有消息
	 */
	private int messageFlag = 0;

	/**
	 * 是否有活动
	 */
	private int activityFlag = 0;

	/**
	 * 免费通话剩余
	 */
	private int mealCall;

	/**
	 * 短信剩余
	 */
	private int mealMessage;

	/**
	 * 流量剩余
	 */
	private int mealTraffic;

	private String pc;

	public ReminderResBean(String jsonStr) {
		super(jsonStr);
		try {
			JSONObject json = getJson();
			// 解析广告
			JSONArray adArray = json.optJSONArray("aimg");
			if (adArray != null) {
				for (int i = 0; i < adArray.length(); i++) {
					JSONObject j = adArray.optJSONObject(i);
					// A non-object element ends the loop and drops the ads after it.
					if (j == null) {
						break;
					}
					AdData data = new AdData();
					data.imgUrl = j.optString("ui");
					data.no = j.optInt("oi");
					data.url = j.optString("url");
					data.type = j.optInt("tp");
					data.flag = j.optInt("il");
					adList.add(data);
				}
			}
			// -1 marks a missing value. A break in the loop above, or no ads, still reaches these
			// lines.
			mealCall = json.optInt("pm", -1);
			mealMessage = json.optInt("ps", -1);
			mealTraffic = json.optInt("pf", -1);
			// optString gives an empty string when pc is absent.
			pc = json.optString("pc");
			// 解析是否有消息、活动
			messageFlag = json.optInt("ism");
			activityFlag = json.optInt("isa");

		} catch (Exception e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}

	}

	public List<AdData> getAdList() {
		return adList;
	}

	public int getMessageFlag() {
		return messageFlag;
	}

	public int getActivityFlag() {
		return activityFlag;
	}

	public int getMealCall() {
		return mealCall;
	}

	public int getMealMessage() {
		return mealMessage;
	}

	public int getMealTraffic() {
		return mealTraffic;
	}

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

}
