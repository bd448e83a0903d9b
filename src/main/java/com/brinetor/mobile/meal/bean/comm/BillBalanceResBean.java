/*
 * Parses a balance reply: the base class holds the JSON, and the constructor copies seven of its
 * keys into fields that only have getters.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class BillBalanceResBean extends BaseResponseBean{

	/**余额*/
	private double fze;
	/**话费告急，触发问题*/
	private String owe;
	/**1-可以快充，。。。。。状态位  对应 rtName*/
	private String rt;
	/**1-可以快充，。。。。。状态位 */
	private String rtName;
	/**已欠费----欠费状态*/
	private String over;
	/**已欠费----欠费状态，对应over*/
	private String overName;
	/**充值信息*/
	private int rato;
	public BillBalanceResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		this.rt = json.optString("rt");
		this.rtName = json.optString("rtName");
		this.over = json.optString("over");
		this.overName = json.optString("overName");
		// optDouble without a fallback gives NaN when fze is absent, while the optString fields
		// become empty strings and rato becomes 0.
		this.fze = json.optDouble("fze");
		this.owe = json.optString("owe");
		this.rato = json.optInt("rato");
		
	}

	public String getRt() {
		return rt;
	}

	public String getOver() {
		return over;
	}

	public double getFze() {
		return fze;
	}

	public String getOwe() {
		return owe;
	}

	public int getRato() {
		return rato;
	}

	public String getRtName() {
		return rtName;
	}

	public String getOverName() {
		return overName;
	}
	
	
}
