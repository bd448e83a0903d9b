package com.brinetor.mobile.wom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.HbRequestBean;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HbLog;
import com.brinetor.mobile.wom.hb.HbUnit;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.util.List;

/**
 * Sends the usage counts collected since the last heartbeat, empties them once the server has
 * them, and stops.
 */
public class HeartbeatService02 extends Service {
	private static final String TAG = HeartbeatService02.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		List<HbUnit> units = HbDataBaseHelper.queryAllHbUnit(this);
		HbRequestBean bean = new HbRequestBean();
		bean.num = UserInfoSharedPreferences.getPhoneNumber(this);
		bean.mod = MobileInfoUtils.getModel();
		bean.time = StringUtils.timeMillisToString(0, "yyyyMMddHHmmss");
		bean.token = String.valueOf(SharedPreferencesUtil.getInt(this, "aliasHashCode", 0));
		bean.osv = MobileInfoUtils.getSysVersion();
		bean.ma = GetSystemInfo.getLocalMacAddress(this);
		bean.cot = units == null ? 0 : units.size();
		bean.opm = new HbLog(units).getLogString();
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				if (new BaseResponseBean(response).isSuccess()) {
					HbDataBaseHelper helper = HbDataBaseHelper.getHelper(HeartbeatService02.this);
					try {
						helper.clearHbUnit();
					} catch (Exception e) {
						MLog.e(TAG, e.getLocalizedMessage(), e);
					} finally {
						helper.close();
					}
				}
				stopSelf(startId);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
