package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.utils.MLog;

/**
 * 首页消息响应: whether there is an unread message (newsFlag 1), whether to pop one up (dialogFlag
 * 1), and that message.
 */
public class MainNewsResBean extends BaseResponseBean {
	public int newsFlag;
	public int dialogFlag;
	public String msgTitle;
	public String msgContent;
	public String msgId;
	public int ib;

	public MainNewsResBean(String jsonStr) {
		super(jsonStr);
		try {
			newsFlag = getJson().optInt("newsFlag");
			dialogFlag = getJson().optInt("dialogFlag");
			msgTitle = getJson().optString("msgTitle");
			msgContent = getJson().optString("msgContent");
			msgId = getJson().optString("msgId");
			ib = getJson().optInt("ib");
		} catch (Exception e) {
			MLog.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}
}
