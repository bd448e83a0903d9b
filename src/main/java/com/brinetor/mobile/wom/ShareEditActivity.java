/*
 * Lets the user edit a share and post it to Sina Weibo or Tencent Weibo, chosen by the way field
 * of the ShareContent passed in the intent. initData reads the extras and then calls auth. auth
 * starts authorization when no token is stored, appends the platform's user mention to the content
 * and, for Tencent, prefetches the share image into mTxBitmap; only then is the content copied
 * into the edit box. A text watcher caps the text at 140 counted characters. Send validates the
 * input, shows the loading dialog and dispatches to sendSinaweibo or sendTXweibo, whose callbacks
 * dismiss it, toast the result and finish on success.
 */
package com.brinetor.mobile.wom;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareSinaWeiboUtils;
import com.brinetor.mobile.utils.ShareTXweiboUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类名：ShareEditActivity.java <br>
 * 类描述： 分享编辑页
 */
@ContentViewById(R.layout.activity_share_edit)
public class ShareEditActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ShareEditActivity";

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.share_edit)
	EditText shareEdit;

	@ViewById(R.id.share_send)
	Button sendButton;

	/**
	 * Image posted to Tencent; it stays null until the prefetch succeeds, and sendTXweibo falls
	 * back to the bundled default image when it is still null.
	 */
	private Bitmap mTxBitmap;

	// 默认分享图地址
	private static final String DEFAULT_SHARE_IMG_URL = Configs.SERVER_URL + "/img/mall/shareDefault.jpg";
	
	//默认最大字数
	private static final int DEFAULT_MAX_LENGTH = 140;

	/**
	 * Share data from the intent; auth, buildUserContent, onClick and onDestroy all read or
	 * rewrite it, so initData must set it before any of them run.
	 */
	private ShareContent mShareContent;

	/**
	 * Optional menu ids from the intent; when present, index 1 is logged after a Sina success and
	 * index 2 after a Tencent success.
	 */
	private String[] menuId=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("分享");
	}

	@Override
	public void initData() {
		super.initData();
		mShareContent = (ShareContent) getIntent().getSerializableExtra(
				"ShareContent");
		menuId=getIntent().getStringArrayExtra("MenuId");
		// auth runs before the content is put into the edit box, so the user mention it appends
		// appears in the editable text.
		auth();
		if (!StringUtils.isEmpty(mShareContent.getContent())) {
			shareEdit.setText(mShareContent.getContent());
		}
	}

	@Override
	public void addListener() {
		super.addListener();
		sendButton.setOnClickListener(this);
		//限制输入字数，每个链接按10个字计算
		shareEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp=s.toString();
				// Matches http or https followed by letters, digits and common URL punctuation; a
				// space or any other character ends the link.
				String regexStr="(http://|https://){1}[[A-Za-z0-9\\._\\?%&+\\-=/#]]*";
				Pattern p = Pattern.compile(regexStr);
		        Matcher m = p.matcher(temp);
		        int urlLen=0;
		        int count=0;
		        // a link at the end stays whole: the text before it is cut instead
		        int end=temp.length();
		        // Each link counts as 10 characters whatever its real length. Only a link ending
		        // exactly at the end of the text moves the cut point to its start.
		        while(m.find()){ 
		        	String url=m.group();
		        	urlLen+=url.length();
		        	count++;
		        	if(m.end()==temp.length()){
		        		end=m.start();
		        	}
		        } 
		        // Example: 160 characters ending in one 20-character link give 160 - 20 + 10 =
		        // 150, so delCount is 10 and, with end at 140, characters 130 to 140 just before
		        // the link are removed.
		        int totalLen=temp.length()-urlLen+count*10;
		        
				if(totalLen>DEFAULT_MAX_LENGTH){
					int delCount=totalLen-DEFAULT_MAX_LENGTH;
					// Editing the Editable here calls this watcher again; the recount then finds
					// 140 and cuts nothing more.
					s.delete(end-delCount, end);
				}
			}
		});
	}

	/**
	 * 授权
	 */
	private void auth() {
		switch (mShareContent.getWay()) {
		case ShareContent.WAY_SINA_WEIBO:// 新浪微博
			Oauth2AccessToken accessToken = SharedPreferencesUtil
					.readAccessToken(this);
			// Authorization is started but the method carries on, so the mention is added either
			// way.
			if (!accessToken.isSessionValid()) {
				ShareSinaWeiboUtils.auth(this);
			}
			buildUserContent(0);//添加内容中的用户
			break;

		case ShareContent.WAY_TX_WEIBO:// 腾讯微博
			String mAccessToken = Util.getSharePersistent(
					getApplicationContext(), "ACCESS_TOKEN");
			// A null or empty persisted Tencent token counts as not authorized.
			if ((mAccessToken == null) || ("".equals(mAccessToken))) {
				ShareTXweiboUtils.auth(this);
			}
			buildUserContent(1);//添加内容中的用户
			// Only Tencent prefetches the image, because its post uploads a bitmap while Sina is
			// given a URL.
			if (!StringUtils.isEmpty(mShareContent.getImgUrl())) {
				HttpTools.addReqiest(this, new ImageRequest(mShareContent
						.getImgUrl(), new MyImageResponse(), 0, 0,
						Bitmap.Config.RGB_565, new MyImageError()));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_send:
			String tempContent = shareEdit.getText().toString();
			if (StringUtils.isEmpty(tempContent)) {
				MyToast.show(ShareEditActivity.this, "请输入您要分享的内容！");
				break;
			}else if(GetSystemInfo.getNetWorkType(this)==0){
				MyToast.show(ShareEditActivity.this, "网络连接失败，请稍后重试!");
				break;
			}
			mShareContent.setContent(tempContent);
			LoadingDialog.showDialog(this);
			switch (mShareContent.getWay()) {
			case ShareContent.WAY_SINA_WEIBO:// 新浪微博
				sendSinaweibo();
				break;
			case ShareContent.WAY_TX_WEIBO:// 腾讯微博
				sendTXweibo();
				break;
			}
			break;
		}
	}

	/**
	 * 腾讯微博
	 */
	private void sendTXweibo() {
		String mAccessToken = Util.getSharePersistent(getApplicationContext(),
				"ACCESS_TOKEN");
		// The token is checked again at send time; without one, authorization restarts and the
		// dialog opened by onClick is closed.
		if ((mAccessToken != null) && (!"".equals(mAccessToken))) {
			MLog.d(TAG, "content:" + mShareContent.getContent()
					+ ",imgUrl:" + mShareContent.getImgUrl());
			AccountModel account = new AccountModel(mAccessToken);
			WeiboAPI api = new WeiboAPI(account);
			if (mTxBitmap == null) {
				mTxBitmap = getDefaultImg();
			}
			// Posts the text and bitmap as JSON with zero coordinates; the result arrives in
			// TxHttpCallback.
			api.addPic(this, mShareContent.getContent(), "json", 0.0, 0.0, mTxBitmap,
					0, 0, new TxHttpCallback(), null, 4);
		} else {
			ShareTXweiboUtils.auth(this);
			LoadingDialog.dismissDialog(this);
		}
	}

	/**
	 * 新浪微博发送
	 */
	private void sendSinaweibo() {
		Oauth2AccessToken accessToken = SharedPreferencesUtil
				.readAccessToken(this);
		// An invalid session restarts authorization and closes the dialog instead of posting.
		if (!accessToken.isSessionValid()) {
			ShareSinaWeiboUtils.auth(this);
			LoadingDialog.dismissDialog(this);
		} else {
			MLog.d(TAG, "content:" + mShareContent.getContent()
					+ ",imgUrl:" + mShareContent.getImgUrl());
			StatusesAPI mStatusesAPI = new StatusesAPI(accessToken);
			// Sina always gets an image URL: the intent's URL when present, otherwise the default
			// image on the server.
			String tempUrl = DEFAULT_SHARE_IMG_URL;
			if (!TextUtils.isEmpty(mShareContent.getImgUrl())) {
				tempUrl = mShareContent.getImgUrl();
			}
			mStatusesAPI.uploadUrlText(mShareContent.getContent(), tempUrl, "", "0.0",
					"0.0", new RequestListener() {
						@Override
						public void onIOException(IOException e) {
							// Dialog and toast work is posted to the main thread with
							// runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.dismissDialog(ShareEditActivity.this);
									MyToast.show(ShareEditActivity.this,
											"分享失败，请稍后重试！");
								}
							});
							MLog.e(TAG,
									e.getMessage());
						}
						@Override
						public void onError(WeiboException e) {
							// A Weibo error closes the dialog and restarts authorization rather
							// than showing a failure toast.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.dismissDialog(ShareEditActivity.this);
									ShareSinaWeiboUtils
											.auth(ShareEditActivity.this);
								}
							});
							MLog.e(TAG, e.getMessage());
						}
						@Override
						public void onComplete(String response) {
							//记录分享点击
							if(menuId!=null){
								// The click-log write runs in the callback itself, before the UI
								// work is posted.
								DBUtil.saveClickLog(menuId[1]);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.dismissDialog(ShareEditActivity.this);
									MyToast.show(ShareEditActivity.this, "分享成功");
									ShareEditActivity.this.finish();
								}
							});
						}

						@Override
						public void onComplete4binary(
								ByteArrayOutputStream responseOS) {
						}
					});
		}
	}
	
	/*添加用户
	 * 0:新浪    1:腾讯
	 * */
	private void buildUserContent(int index){
		// Splits the user field on ";" and takes part 0 for Sina or 1 for Tencent; with no user or
		// fewer than two parts the mention is empty. Example: "@a;@b" with index 1 turns "hi" into
		// "hi  @b". The two spaces are always appended.
		String user="";
		if(mShareContent.getUser()!=null){
			String[] strArr=mShareContent.getUser().split(";");
			if(strArr.length>=2){
			user=strArr[index];
			}
		}
		String content=mShareContent.getContent()+"  "+user;
		mShareContent.setContent(content);
	}

	/**
	 * 获取分享时的默认图片
	 */
	private Bitmap getDefaultImg() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.default_share_img);
		return bitmapDrawable.getBitmap();
	}
	
	/**
	 * 显示分享后的状态
	 * @param content
	 */
	private void showShareResult(String content){
		LoadingDialog.dismissDialog(this);
		MyToast.show(this, content);
	}

	/**
	 * 类名：ShareEditActivity.java <br>
	 * 类描述：腾讯微博返回结果
	 */
	private class TxHttpCallback implements HttpCallback {
		@Override
		public void onResult(final Object object) {
			ShareEditActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					result(object);
				}
			});
		}

		/**
		 * A null result only closes the dialog. An expired token restarts authorization; success
		 * logs menuId[2] when present and finishes; anything else shows a failure toast. The
		 * dialog is dismissed in every case.
		 */
		private void result(Object object) {
			if (object != null) {
				ModelResult result = (ModelResult) object;
				if (result.isExpires()) {
					ShareTXweiboUtils.auth(ShareEditActivity.this);
				} else {
					if (result.isSuccess()) {
						//记录分享点击
						if(menuId!=null){
							DBUtil.saveClickLog(menuId[2]);
						}
						MyToast.show(ShareEditActivity.this, "分享成功");
						Log.d("分享成功", object.toString());
						ShareEditActivity.this.finish();
					} else {
						MyToast.show(ShareEditActivity.this, "分享失败，请稍后重试");
					}
				}
			}
			LoadingDialog.dismissDialog(ShareEditActivity.this);
		}
	}

	/**
	 * 类名：ShareEditActivity.java <br>
	 * 类描述： 图片下载返回后的操作
	 */
	private class MyImageResponse implements Response.Listener<Bitmap> {

		@Override
		public void onResponse(Bitmap response) {
			// If send is pressed before this arrives, the default image is posted instead.
			mTxBitmap = response;
		}
		
	}

	/**
	 * 类名：ShareEditActivity.java <br>
	 * 类描述： 图片下载失败时的操作
	 */
	private class MyImageError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed download only logs, leaving mTxBitmap null so the default image is used.
			MLog.d(TAG, error.getLocalizedMessage());
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancels requests under the tag equal to the share image URL when one was given;
    	// mShareContent must already have been set by initData.
    	if (mShareContent.getImgUrl() != null) {
    		HttpTools.cancelWithTag(mShareContent.getImgUrl());
    	}
    }
}
