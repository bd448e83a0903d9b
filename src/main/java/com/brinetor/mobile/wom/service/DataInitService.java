/*
 * Fetches the launch settings each time the service is started. The reply's server time is stored
 * under SYS_TIME. The two ad pictures are then downloaded on a worker thread. After both downloads
 * finish, their result flags and the display duration are saved as JSON under ADVER_JSON, and the
 * service stops itself once that thread ends. Without external storage, only the time is updated.
 */
package com.brinetor.mobile.wom.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.KeyUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.StartAdReqBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Started after launch: keeps the server's time and saves the launch ad (its two pictures where
 * LaunchActivity and AdverActivity read them, then its settings under ad_image_url).
 */
public class DataInitService extends Service {
	private static final String TAG = DataInitService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		// No binding: the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StartAdReqBean bean = new StartAdReqBean();
		bean.setPhoneNum(UserInfoSharedPreferences.getPhoneNumber(this));
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					JSONObject json = res.getJson();
					SharedPreferencesUtil.putLong(DataInitService.this, KeyUtils.SYS_TIME,
							json.optLong("time", System.currentTimeMillis()));
					// A reply without duration gives 3000. A missing picture address gives an
					// empty string, which new URL rejects, so that download returns false.
					saveAd(json.optLong("duration", 3000), json.optString("bottom"), json.optString("top"));
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				MLog.e(TAG, String.valueOf(volleyError));
			}
		});
		// If the process is killed, the system does not restart the service with a null intent.
		return START_NOT_STICKY;
	}

	/** ad_img_01 is the bottom picture, ad_img_02 the top one. */
	private void saveAd(final long duration, final String bottomUrl, final String topUrl) {
		// Nothing is downloaded here, and ADVER_JSON keeps its earlier value.
		if (!MobileInfoUtils.isSdcardEnable()) {
			return;
		}
		final File dir = new File(Environment.getExternalStorageDirectory(), AppInfo.getPackage(this) + "/adimg/");
		// Network I/O cannot run on the main thread, which is where onStartCommand is called.
		new Thread() {
			@Override
			public void run() {
				try {
					dir.mkdirs();
					boolean flag1 = download(bottomUrl, new File(dir, "ad_img_01"));
					boolean flag2 = download(topUrl, new File(dir, "ad_img_02"));
					JSONObject ad = new JSONObject();
					ad.put("duration", duration);
					ad.put("flag1", flag1);
					ad.put("flag2", flag2);
					// This is saved only after both downloads, so the flags match the files
					// written. For example, flag1 is true and flag2 false when only the top
					// picture failed.
					SharedPreferencesUtil.putString(DataInitService.this, KeyUtils.ADVER_JSON, ad.toString());
				} catch (Exception e) {
					MLog.e(TAG, e.getLocalizedMessage(), e);
				}
				// This runs whether saving succeeded or threw.
				stopSelf();
			}
		}.start();
	}

	private static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200, redirects included, counts as a failure, and the file is
			// never opened.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
			return false;
		}
	}
}
