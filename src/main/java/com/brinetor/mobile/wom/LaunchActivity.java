/*
 * Serves as the start-up screen: it sets the login flag from the auto-login preference, then takes
 * one of two routes. On the first run of a new version, it deletes share_msg.txt and opens
 * GuideActivity after 2000 ms. Otherwise it shows the stored ad images through setAdImage.
 * MainActivity then opens after the ad duration or on a tap on the top image, or at once when no
 * ad can be shown. On both routes, message 2 starts DataInitService 1000 ms after creation. All
 * timed steps share one Handler.
 */
package com.brinetor.mobile.wom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.BitmapHelper;
import com.brinetor.mobile.utils.FileStoregeUtils;
import com.brinetor.mobile.utils.KeyUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {
	private static final String TAG = "LaunchActivity";
	private UserInfoSharedPreferences shared;
	/**
	 * Set once in onCreate from AppInfo.isFirstRunNewVersion to choose between the guide route and
	 * the ad route.
	 */
	private boolean isFirst = false;
	private ImageView mAdverTopImg, mAdverBottomImg;
	private long duration = 3000; // 延时启动
	private boolean isLoadSuccess = false;
	private TextView versionTv;

	/**
	 * Runs the delayed steps: 1 opens MainActivity, 2 starts DataInitService, and 3 opens
	 * GuideActivity and closes this screen. No code here removes pending messages, so they still
	 * arrive after the activity has finished.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				toMainActivity();
				break;
			case 2:
				LaunchActivity.this.startService(new Intent(LaunchActivity.this,
						DataInitService.class));
				break;
			case 3:
				Intent intent = new Intent(LaunchActivity.this,
						GuideActivity.class);
				startActivity(intent);
				finish();

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		initComponents();
		shared = new UserInfoSharedPreferences(this);
		
		// Login is restored only when auto-login is enabled and a phone number is stored; e.g.
		// auto-login on with an empty number sets the login flag to false.
		boolean isAutoLogin = shared.isAutoLogin()
				&& !TextUtils.isEmpty(shared.getPhoneNumber())
				;
		shared.setIsLogin(isAutoLogin);	
		
		isFirst = AppInfo.isFirstRunNewVersion(this);
		
		if (!isFirst) {
			mAdverTopImg.setVisibility(View.VISIBLE);
			isLoadSuccess = setAdImage();
			if (!isLoadSuccess) {
				// Without a usable ad, the main screen opens immediately instead of waiting for a
				// timer.
				toMainActivity();
			}

		} else {
			FileStoregeUtils.delete(LaunchActivity.this, "share_msg.txt");
			// setAdImage is not called on this route, so no message 1 is posted; the guide opens
			// after 2000 ms.
			handler.sendEmptyMessageDelayed(3, 2000); // 延迟跳转
		}
		setListener();
		// Posted on both routes, so the service start is requested about 1000 ms after launch even
		// if this screen has already finished.
		handler.sendEmptyMessageDelayed(2, 1000);
	}

	private void setListener() {
		// Only the top image listens for taps; a tap skips the remaining ad time.
		mAdverTopImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toMainActivity();
			}
		});
	}

	private void initComponents() {
		mAdverTopImg = (ImageView) findViewById(R.id.ad_view_top);
		mAdverBottomImg = (ImageView) findViewById(R.id.ad_view_bottom);
	}

	/**
	 * Returns true only when flag1 and flag2 are both true and both bitmaps decode; on success it
	 * posts message 1 after duration ms, which is 3000 if the JSON lacks the key.
	 */
	private boolean setAdImage() {
		boolean flag = false;
		JSONObject jsonObject = getAdInfo();
		if (jsonObject != null) {
			duration = jsonObject.optLong("duration", 3000);
			String[] imgName = { "ad_img_01", "ad_img_02" };

			boolean[] isLoads = { jsonObject.optBoolean("flag1", false),
					jsonObject.optBoolean("flag2", false) };
			if (isLoads[0] && isLoads[1]) {
				String filePath = Environment.getExternalStorageDirectory() + "/"
						+ AppInfo.getPackage(this) + "/adimg/";
				String fileNameTop = filePath + imgName[1];
				String fileNameBottom = filePath + imgName[0];
				try {
					Bitmap bmpTop = BitmapHelper.readBitMap(fileNameTop);
					Bitmap bmpBottom = BitmapHelper.readBitMap(fileNameBottom);
					// Logs both paths and whether the two decode calls returned the same object
					// reference.
					MLog.d(TAG, "fileNameTop:" + fileNameTop
							+ ",fileNameBottom:" + fileNameBottom
							+ ",是否等于："
							+ (bmpTop == bmpBottom));
					if (bmpTop != null && bmpBottom != null) {

						mAdverTopImg.setImageBitmap(bmpTop);
						mAdverBottomImg.setImageBitmap(bmpBottom);
						// 调整底图的高，适应屏幕
						mAdverBottomImg.post(new Runnable() {

							@Override
							public void run() {

								// Deferred with post so the laid-out width is known; the height
								// keeps the image ratio, e.g. width 720 and a 1080x1920 drawable
								// gives 720/1080*1920 = 1280.
								Drawable d = mAdverBottomImg.getDrawable();
								float imgW = d.getMinimumWidth();
								float imgH = d.getMinimumHeight();
								int iHeight = (int) ((float) mAdverBottomImg
										.getWidth() / imgW * imgH);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, iHeight);
								mAdverBottomImg.setLayoutParams(layoutParams);
							}
						});

						mAdverTopImg.setVisibility(View.VISIBLE);
						mAdverBottomImg.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(1, duration);// 跳转
						flag = true;
						System.gc();
					}

				} catch (OutOfMemoryError e) {

					// flag stays false here, so onCreate goes straight to MainActivity.
					MLog.e(TAG, "OutOfMemoryError");
					System.gc();
					// 受内存限制

				} catch (Exception e) {

					MLog.e(TAG, e.getLocalizedMessage(), e);

				}

			}
		}
		return flag;
	}

	/**
	 * Returns null for a missing, empty or malformed ad preference, which makes setAdImage return
	 * false.
	 */
	private JSONObject getAdInfo() {
		JSONObject jsonObject = null;
		String intro = SharedPreferencesUtil.getString(this, KeyUtils.ADVER_JSON,
				null);
		if (!TextUtils.isEmpty(intro)) {
			try {
				jsonObject = new JSONObject(intro);
			} catch (JSONException e) {
				MLog.e(TAG, e.toString(), e);
			}
		}
		return jsonObject;
	}

	/**
	 * Reads an ad file into a byte array in 1024-byte chunks; returns null when external storage
	 * is unavailable, the file is absent or an exception is caught.
	 */
	public byte[] getImage(String name) {
		byte[] fileByte = null;
		try {
			if (MobileInfoUtils.isSdcardEnable()) {
				File file = new File(Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackage(this)
						+ "/adimg/" + name);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					ByteArrayOutputStream bis = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int n;
					while ((n = fis.read(b)) != -1) {
						bis.write(b, 0, n);
					}
					bis.close();
					fis.close();
					fileByte = bis.toByteArray();
					return fileByte;
				}
			}
		} catch (FileNotFoundException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		return fileByte;
	}

	/**
	 * Both the timer message and a tap can call this; the isFinishing check lets only the first
	 * call start MainActivity, and later calls do nothing.
	 */
	private synchronized void toMainActivity() {
		if (!isFinishing()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from here, MainActivity or GuideActivity, opens with no
		// transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, on either route, plays right_in and fade_out.
		overridePendingTransition(R.anim.right_in, R.anim.fade_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
		// Paired with the two calls in onResume.
		JPushInterface.onPause(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
		JPushInterface.onResume(this);
	}
	
}
