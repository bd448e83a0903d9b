/*
 * Builds the list of share items from a reply. user is read once, and then each object in list
 * becomes a ShareContent that carries that user. Parsing stops at the first exception, which is
 * logged, and the items built before it are kept.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.utils.MLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取分享内容接口响应
 * 
 */
public class ShareMsgResBean extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 2718758379574717747L;

	/**
	 * 分享活动发起者的号码
	 */
	private String user;

	/**
	 * 分享内容List
	 */
	private List<ShareContent> shareContent = new ArrayList<ShareContent>();

	public ShareMsgResBean(String jsonStr) {
		super(jsonStr);
		try {
			JSONObject json = getJson();
			user = json.optString("user");
			// getJSONArray throws if list is absent, which leaves shareContent empty.
			JSONArray list = json.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				ShareContent sc = new ShareContent();
				sc.setWay(obj.optInt("way"));
				// type, msg and url are required: getInt and getString throw when any of them is
				// missing, while way falls back to 0.
				sc.setType(obj.getInt("type"));
				sc.setContent(obj.getString("msg"));
				sc.setImgUrl(obj.getString("url"));
				sc.setUser(user);
				shareContent.add(sc);
			}
		} catch (Exception e) {
			MLog.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public List<ShareContent> getShareContent() {
		return shareContent;
	}

	public void setShareContent(List<ShareContent> shareContent) {
		this.shareContent = shareContent;
	}

}
