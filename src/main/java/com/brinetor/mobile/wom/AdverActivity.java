/*
 * Shows a two-part advertisement from images saved on external storage, then closes itself after a
 * delay or when either image is tapped. onCreate binds the two image views, then calls setAdImage.
 * setAdImage reads the ad settings JSON through getAdInfo, decodes both images, sizes the bottom
 * one and schedules the close. If it returns false, the activity finishes at once. getImage reads
 * the same ad folder as raw bytes, apart from that path.
 */
package com.brinetor.mobile.wom;

import android.app.Activity;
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

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.BitmapHelper;
import com.brinetor.mobile.utils.KeyUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdverActivity extends Activity implements View.OnClickListener {
	private static final String TAG = AdverActivity.class.getSimpleName();
	private ImageView mAdverTopImg,mAdverBottomImg;
	/**
	 * Close delay in milliseconds; setAdImage replaces it with the JSON duration, which also falls
	 * back to 3000 when the key is absent.
	 */
	private long duration =3000;		// 延时启动
	private  boolean isLoadSuccess =false;
	
	/**
	 * Only message 1 is handled; setAdImage posts it after duration, and it closes the screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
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
		MLog.d(TAG, "onCreate");
		initComponets();
		isLoadSuccess = setAdImage();
		// Any failure in setAdImage leaves it false, so the screen closes before anything is
		// shown: no JSON, a false flag, an undecodable file or an exception.
		if(!isLoadSuccess){
			finish();
			return;
		}
		
	}

	
	private void initComponets() {
		mAdverTopImg = (ImageView) findViewById(R.id.ad_view_top);
		mAdverBottomImg = (ImageView) findViewById(R.id.ad_view_bottom);
		mAdverTopImg.setOnClickListener(this);
		mAdverBottomImg.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// A tap closes early, but no code removes the pending message 1, so it still arrives
		// later.
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.fade_out);
	}
	/**
	 * Returns true only when flag1 and flag2 are both true and both files decode to non-null
	 * bitmaps; only then is the close scheduled.
	 */
	private boolean setAdImage() {
		boolean flag = false;
		JSONObject jsonObject = getAdInfo();
		if (jsonObject != null) {
			duration = jsonObject.optLong("duration", 3000);
			String[] imgName = { "ad_img_01", "ad_img_02" };
			
			boolean[] isLoads = {jsonObject.optBoolean("flag1", false),jsonObject.optBoolean("flag2", false) };
			if (isLoads[0]&&isLoads[1]) {
					String filePath=Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackage(this)+ "/adimg/";
					// The top view takes ad_img_02 and the bottom view ad_img_01.
					String fileNameTop = filePath +imgName[1];
					String fileNameBottom = filePath +imgName[0];
					try {
						Bitmap bmpTop= BitmapHelper.readBitMap(fileNameTop);
						Bitmap bmpBottom= BitmapHelper.readBitMap(fileNameBottom);
						if(bmpTop!=null && bmpBottom!=null){
							mAdverTopImg.setImageBitmap(bmpTop);
							mAdverBottomImg.setImageBitmap(bmpBottom); 
							//调整底图的高，适应屏幕
							mAdverBottomImg.post(new Runnable() {
								
								@Override
								public void run() {
									
									// Runs through post so the view has its laid-out width; the
									// height keeps the image ratio, e.g. width 1080 with a 720x480
									// drawable gives 1080/720*480 = 720.
									Drawable d = mAdverBottomImg.getDrawable();
									float imgW = d.getMinimumWidth();
									float imgH = d.getMinimumHeight();
									int iHeight =(int) ((float)mAdverBottomImg.getWidth()/imgW*imgH);
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,iHeight);
									mAdverBottomImg.setLayoutParams(layoutParams);
								}
							});
						 
							mAdverTopImg.setVisibility(View.VISIBLE);
							mAdverBottomImg.setVisibility(View.VISIBLE);
							handler.sendEmptyMessageDelayed(1, duration);// 跳转
							flag =true;
							System.gc();
						}
						
					} catch (OutOfMemoryError e) {
						
						// The error is logged and flag stays false, so onCreate closes the screen.
						MLog.e(TAG, "OutOfMemoryError");
						System.gc();
						//受内存限制
						
					} catch (Exception e) {
						
						MLog.e(TAG, e.getLocalizedMessage(), e);
						
					}
				
			}
		}
		return flag;
	}

	/**
	 * Returns null when the preference is missing or empty, or when it is not valid JSON.
	 */
	private JSONObject getAdInfo() {
		JSONObject jsonObject = null;
		String intro = SharedPreferencesUtil.getString(this,
				KeyUtils.ADVER_JSON, null);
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
	 * Reads an ad file fully into memory in 1024-byte chunks; returns null if external storage is
	 * unavailable, the file is absent or reading throws.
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
	
	

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the UmengUtils call in onResume.
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
	
	
}
