/*
 * Parses the package reply into flat fields and lists. The constructor reads top-level scalars,
 * then the pg array for the voice and flow rules, and the vas array into title and description
 * maps. It then reads the call, flow, sms and mss objects, each of which yields a list of
 * MealItemBean plus a used and a total count. All parsing sits in one try block, so a
 * JSONException from the pg or vas loops is logged and skips every later section, leaving those
 * fields at their defaults. The setters and list accessors let other code adjust or replace the
 * parsed values afterwards.
 */
package com.brinetor.mobile.meal.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealResBean extends BaseResponseBean implements Serializable{
	
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5303950457940964379L;

	/**
	 * Filled from the nm key, not a key of the same name.
	 */
	private String userName;
	
	/**用户类型:1预付费,2后付费付费,8集团付费  */
	private int payType;
	
	/** 余额 */
	private double pi;
	
	/** 未出账单  **/
	private double pu;
	
	/**语音-----声音规则 */
	private String wllb;
	
	/**流量 -----流量规则*/
	private String wgz;
	/**开通的此套餐，资费-----对应开通的的套餐名字*/
	private String me;
	
	/**
	 * 语音、包含套餐名称
	 */
	private String voiceRule;
	
	/**
	 * 流量、包含套餐名称
	 */
	private String flowRule;
	
	/**
	 * 流量、包含流量流量包-----对应开通的的套餐名字
	 */
	private List<Map<String,String>> flowList = new ArrayList<Map<String,String>>();
	
	/**总分钟数*/
	private int totalCallMin;
	/**已使用分钟数*/
	private int calledMin;
	
	/**已使用流量 Mb*/
	private int flowedMb;
	/**总版流量总数 **/
	private int totalFlowMb;
	
	/**已使用条数*/
	private int smsedNum;
	/**总条数*/
	private int totalSmsNum;
	
	/**总条数*/
	private int totalMMSNum;
	/**已使用条数*/
	private int mmsedNum;
	
	/**语音包明细**/
	private List<MealItemBean> call_Item_List = new ArrayList<MealItemBean>();
	
	/**流量包明细**/
	private List<MealItemBean> flow_Item_List = new ArrayList<MealItemBean>();
	
	/**短信包明细**/
	private List<MealItemBean> sms_Item_List = new ArrayList<MealItemBean>();
	
	/**彩信包明细**/
	private List<MealItemBean> mss_Item_List = new ArrayList<MealItemBean>();

	public MealResBean(String res) {
		super(res);
		try {
			// getJson comes from the base class; each opt call below tolerates a missing key.
			JSONObject json = getJson();
			this.userName = json.optString("nm");
			this.payType = json.optInt("pe");
			this.pi = json.optDouble("pi");
			// pu falls back to 0.00 when absent, whereas pi above has no fallback and becomes NaN.
			this.pu = json.optDouble("pu",0.00);
			this.wllb = json.optString("wllb");//语音-----声音规则
			this.wgz = json.optString("wgz");//流量 -----流量规则
			this.me = json.optString("me");//开通的此套餐，资费-----对应开通的的套餐名字
			
			
			// pg entries are sorted by gx: 1 sets the voice rule, 2 the flow rule, and any other
			// value or a missing gx (read as 0) is ignored; a later entry with the same gx
			// overwrites an earlier one.
			JSONArray arrays1 = json.optJSONArray("pg");
			if (arrays1 != null) {
				for(int i = 0;i<arrays1.length();i++){
					// getJSONObject throws JSONException for a non-object element, which jumps to
					// the catch and skips all sections after this one.
					JSONObject jo = arrays1.getJSONObject(i);
					if(jo.optInt("gx") == 1){
						setVoiceRule(jo.optString("gz"));
					}
					// This is a separate if rather than else-if, so each entry is tested against
					// both values.
					if(jo.optInt("gx") == 2){
						setFlowRule(jo.optString("gz"));
					}
				}
			}
			
			
			
			JSONArray arrays2 = json.optJSONArray("vas");
			if (arrays2 != null) {
				for(int i = 0;i<arrays2.length();i++){
					JSONObject jo = arrays2.getJSONObject(i);
					// Each vas element becomes one map whose flowTitle comes from pn and flowDesc
					// from pm, with missing keys giving empty strings.
					Map<String,String> map = new HashMap<String, String>();
					map.put("flowTitle", jo.optString("pn"));
					map.put("flowDesc", jo.optString("pm"));
					flowList.add(map);
				}
			}
			// Each of the four usage sections follows one pattern; for example call {ttol 100,
			// tlft 30, list [{na x, lft 10, tol 50}]} gives totalCallMin 100, calledMin 30 and one
			// item with now 10 and tol 50.
			JSONObject call_object = json.optJSONObject("call");
			if(call_object != null) {
				JSONArray call = call_object.optJSONArray("list");
				if(call != null){
					for(int i = 0; i < call.length(); i ++) {
						MealItemBean bean = new MealItemBean();
						bean.setNa(call.optJSONObject(i).optString("na"));
						// lft is stored as now; a missing lft or tol becomes 0.
						int lft = call.optJSONObject(i).optInt("lft", 0);
						int tol = call.optJSONObject(i).optInt("tol", 0);
						
						bean.setNow(lft);
						bean.setTol(tol);
						call_Item_List.add(bean);
					}
				}
				// The totals are read even when list is absent; a missing ttol or tlft gives 0.
				setTotalCallMin(call_object.optInt("ttol"));
				setCalledMin(call_object.optInt("tlft"));
			}
			
			JSONObject flow_object = json.optJSONObject("flow");
			if(flow_object != null) {
				JSONArray flow = flow_object.optJSONArray("list");
				if(flow != null){
					for(int i = 0; i < flow.length(); i ++){
						MealItemBean bean = new MealItemBean();
						bean.setNa(flow.optJSONObject(i).optString("na"));
						int lft = flow.optJSONObject(i).optInt("lft", 0);
						int tol = flow.optJSONObject(i).optInt("tol", 0);
						
						bean.setNow(lft);
						bean.setTol(tol);
						flow_Item_List.add(bean);
					}
				}
				// Here tlft goes to flowedMb and ttol to totalFlowMb, the same pairing as the call
				// section with the setter calls in the other order.
				setFlowedMb(flow_object.optInt("tlft"));
				setTotalFlowMb(flow_object.optInt("ttol"));
			}
			
			JSONObject sms_object = json.optJSONObject("sms");
			if(sms_object != null){
				JSONArray sms = sms_object.optJSONArray("list");
				if(sms != null){
					for(int i = 0; i<sms.length(); i ++) {
						MealItemBean bean = new MealItemBean();
						bean.setNa(sms.optJSONObject(i).optString("na"));
						int lft = sms.optJSONObject(i).optInt("lft", 0);
						int tol = sms.optJSONObject(i).optInt("tol", 0);
						
						bean.setNow(lft);
						bean.setTol(tol);
						sms_Item_List.add(bean);
					}
				}
				setTotalSmsNum(sms_object.optInt("ttol"));
				setSmsedNum(sms_object.optInt("tlft"));
			}
			
			// The mss key fills the mss list and the MMS counts.
			JSONObject mss_object = json.optJSONObject("mss");
			if( mss_object != null) {
				
				JSONArray mss = mss_object.optJSONArray("list");
				if(mss != null){
					for(int i = 0; i<mss.length(); i ++) {
						MealItemBean bean = new MealItemBean();
						bean.setNa(mss.optJSONObject(i).optString("na"));
						int lft = mss.optJSONObject(i).optInt("lft", 0);
						int tol = mss.optJSONObject(i).optInt("tol", 0);
						bean.setNow(lft);
						bean.setTol(tol);
						mss_Item_List.add(bean);
					}
				}
				// tlft fills mmsedNum and ttol fills totalMMSNum; an absent mss object leaves both
				// at 0 and the list empty.
				setMmsedNum(mss_object.optInt("tlft"));
				setTotalMMSNum(mss_object.optInt("ttol"));
			}
			
		}catch (JSONException e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public double getPi() {
		return pi;
	}

	public void setPi(double pi) {
		this.pi = pi;
	}

	public double getPu() {
		return pu;
	}

	public void setPu(double pu) {
		this.pu = pu;
	}

	public String getWllb() {
		return wllb;
	}

	public void setWllb(String wllb) {
		this.wllb = wllb;
	}

	public String getWgz() {
		return wgz;
	}

	public void setWgz(String wgz) {
		this.wgz = wgz;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getVoiceRule() {
		return voiceRule;
	}

	public void setVoiceRule(String voiceRule) {
		this.voiceRule = voiceRule;
	}

	public String getFlowRule() {
		return flowRule;
	}

	public void setFlowRule(String flowRule) {
		this.flowRule = flowRule;
	}

	/**
	 * Returns the live list of maps built from vas.
	 */
	public List<Map<String, String>> getFlowList() {
		return flowList;
	}

	public void setFlowList(List<Map<String, String>> flowList) {
		this.flowList = flowList;
	}

	public int getTotalCallMin() {
		return totalCallMin;
	}

	public void setTotalCallMin(int totalCallMin) {
		this.totalCallMin = totalCallMin;
	}

	public int getCalledMin() {
		return calledMin;
	}

	public void setCalledMin(int calledMin) {
		this.calledMin = calledMin;
	}

	public int getFlowedMb() {
		return flowedMb;
	}

	public void setFlowedMb(int flowedMb) {
		this.flowedMb = flowedMb;
	}

	public int getTotalFlowMb() {
		return totalFlowMb;
	}

	public void setTotalFlowMb(int totalFlowMb) {
		this.totalFlowMb = totalFlowMb;
	}

	public int getSmsedNum() {
		return smsedNum;
	}

	public void setSmsedNum(int smsedNum) {
		this.smsedNum = smsedNum;
	}

	public int getTotalSmsNum() {
		return totalSmsNum;
	}

	public void setTotalSmsNum(int totalSmsNum) {
		this.totalSmsNum = totalSmsNum;
	}

	public int getTotalMMSNum() {
		return totalMMSNum;
	}

	public void setTotalMMSNum(int totalMMSNum) {
		this.totalMMSNum = totalMMSNum;
	}

	public int getMmsedNum() {
		return mmsedNum;
	}

	public void setMmsedNum(int mmsedNum) {
		this.mmsedNum = mmsedNum;
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller appear in this bean.
	 */
	public List<MealItemBean> getCall_Item_List() {
		return call_Item_List;
	}

	/**
	 * Replaces the list object outright; null is stored as given.
	 */
	public void setCall_Item_List(List<MealItemBean> call_Item_List) {
		this.call_Item_List = call_Item_List;
	}

	public List<MealItemBean> getFlow_Item_List() {
		return flow_Item_List;
	}

	public void setFlow_Item_List(List<MealItemBean> flow_Item_List) {
		this.flow_Item_List = flow_Item_List;
	}

	public List<MealItemBean> getSms_Item_List() {
		return sms_Item_List;
	}

	public void setSms_Item_List(List<MealItemBean> sms_Item_List) {
		this.sms_Item_List = sms_Item_List;
	}

	public List<MealItemBean> getMss_Item_List() {
		return mss_Item_List;
	}

	public void setMss_Item_List(List<MealItemBean> mss_Item_List) {
		this.mss_Item_List = mss_Item_List;
	}

	
	
}
