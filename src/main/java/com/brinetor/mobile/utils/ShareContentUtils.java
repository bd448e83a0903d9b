package com.brinetor.mobile.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.bean.comm.ShareMsgReqBean;
import com.brinetor.mobile.wom.bean.comm.ShareMsgResBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.io.IOException;

/**
 * The share texts the backend gives, by type and way. They are fetched once and kept in
 * share_msg.txt, which LaunchActivity deletes on the first run of a new version.
 */
public class ShareContentUtils {
	private static final String TAG = ShareContentUtils.class.getSimpleName();

	private static final String SHARE_MSG_FILE = "share_msg.txt";

	private Context mContext;

	private ShareMsgResBean mShareMsg;

	public ShareContentUtils(Context context) {
		mContext = context;
		try {
			mShareMsg = new ShareMsgResBean(new String(FileStoregeUtils.read(context, SHARE_MSG_FILE), "UTF-8"));
		} catch (IOException e) {
			requestShareMsg();
		}
	}

	private void requestShareMsg() {
		ShareMsgReqBean req = new ShareMsgReqBean();
		req.setNum(new UserInfoSharedPreferences(mContext).getPhoneNumber());
		HttpTools.addRequest(mContext, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int httpCode) {
				MLog.d(TAG, response);
				ShareMsgResBean bean = new ShareMsgResBean(response);
				if (bean.isSuccess()) {
					mShareMsg = bean;
					try {
						FileStoregeUtils.write(mContext, SHARE_MSG_FILE, response.getBytes("UTF-8"));
					} catch (IOException e) {
						MLog.e(TAG, e.getLocalizedMessage(), e);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				MLog.e(TAG, String.valueOf(volleyError));
			}
		});
	}

	/**
	 * A fresh copy of the content of that type, with the way set to the one asked for; null when
	 * there is none. Callers may rewrite the copy.
	 */
	public ShareContent getShareContent(int type, int way) {
		if (mShareMsg == null) {
			return null;
		}
		for (ShareContent item : mShareMsg.getShareContent()) {
			if (item.getType() == type && (item.getWay() == 0 || item.getWay() == way)) {
				ShareContent sc = new ShareContent();
				sc.setType(type);
				sc.setWay(way);
				sc.setContent(item.getContent());
				sc.setImgUrl(item.getImgUrl());
				sc.setUser(item.getUser());
				return sc;
			}
		}
		return null;
	}
}
