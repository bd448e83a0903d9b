/*
 * Sends POST requests through one shared Volley RequestQueue, moving a BaseRequestBean's
 * parameters into the URL query string. Each value is sent either Uri-encoded or run through
 * des.encryptStr, and the query ends with fixed os and ect values plus an hsey check value hashed
 * from the sorted encrypted parameters. Every response goes through checkResponse: an stt of 1
 * shows a re-login dialog and gives the listener an empty string instead. The queue is created
 * lazily by getInstance and thrown away by stop(), so the next request builds a fresh one. The
 * prompt dialog and its Activity are static state shared across all requests.
 */
package com.brinetor.mobile.wom.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HttpTools {
	private static final String TAG = "HttpTools";
	
	/**
	 * 20000 ms per attempt; the retry policy built from it allows zero retries, so this is the
	 * whole time limit for a request.
	 */
	private static final int DEFAULT_TIME_OUT = 20 * 1000;
	
	/**
	 * Shared by every caller; null before the first getInstance and again after stop().
	 */
	private static RequestQueue mRequestQueue = null;
	
	/**
	 * Reused only while the same Activity triggers another prompt; a different Activity gets a
	 * newly inflated dialog.
	 */
	private static Dialog promptsDialog;
	private static Activity currentActivity;
	
	
	/**
	 * Builds the queue from the given context on the first call or after stop(); later calls
	 * ignore the context and return the existing queue.
	 */
	public static RequestQueue getInstance(Context context) {
        if (mRequestQueue == null) {
        	mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }
	
	/**
	 * httpCode is not an HTTP status: it is the caller's code echoed back unchanged, or -1 from
	 * overloads that take none, so one listener can tell its requests apart.
	 */
	public interface ResponseListener{
		public void onResponse(String response, int httpCode);
		public void onErrorResponse(VolleyError volleyError, int httpCode);
	}
	/**
	 * These overloads all end in the six-argument version, filling in code -1, shouldCache true
	 * and isEncrypt true wherever the caller leaves them out.
	 */
	public static StringRequest addRequest(final Context context, BaseRequestBean baseRequestBean, 
			final ResponseListener listener, final int code){
		return addRequest(context, baseRequestBean, listener, code, true);
	}
	public static StringRequest addRequest(final Context context, BaseRequestBean baseRequestBean, 
			final ResponseListener listener){
		return addRequest(context, baseRequestBean, listener, -1, true);
	}
	public static StringRequest addRequest(final Context context, BaseRequestBean baseRequestBean, 
			final ResponseListener listener, boolean shouldCache){
		return addRequest(context, baseRequestBean, listener, -1, shouldCache);
	}
	public static void addReqiest(final Context context, ImageRequest imageRequest){
		// Called only so mRequestQueue is non-null before the add below.
		getInstance(context);
		mRequestQueue.add(imageRequest);
	}
	/**
	 * Same defaults, but the URL carries the Uri-encoded plain values instead of the encrypted
	 * ones.
	 */
	public static StringRequest addRequestNoEncrypt(final Context context, BaseRequestBean baseRequestBean, 
			final ResponseListener listener){
		return addRequest(context, baseRequestBean, listener, -1, true, false);
	}
	
	private static StringRequest addRequest(final Context context, BaseRequestBean baseRequestBean, 
			final ResponseListener listener, final int code, boolean shouldCache){
		return addRequest(context, baseRequestBean, listener, code, shouldCache, true);
	}
	public static StringRequest addRequest(final Context context, BaseRequestBean baseRequestBean, 
			final ResponseListener listener, final int code, boolean shouldCache, boolean isEncrypt){
		getInstance(context);
		// Must come before getHttpUrl, which reads the bean's parameters.
		baseRequestBean.setContext(context);
		String url = getHttpUrl(baseRequestBean, isEncrypt);
		MLog.d(TAG, "已转义URL-->"+url);
		// A POST whose parameters all travel in the URL; no request body is set.
		StringRequest requestObj = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	MLog.writeFileToSD(response);
                    	// When checkResponse rejects the reply (stt 1), the listener is still
                    	// called, but with "", so callers must handle an empty response.
                    	boolean isOk = checkResponse(context, response);
                    	if(isOk){
                    		listener.onResponse(response, code);
                    	}else{
                    		listener.onResponse("", code);
                    	}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    	listener.onErrorResponse(volleyError, code);
                    }
                });
		
		// The request tag is also the URL path segment, and cancelWithTag with the same value
		// cancels the request.
		requestObj.setTag(baseRequestBean.getRequestTag());
		requestObj.setShouldCache(shouldCache);
		// Zero retries means one attempt that fails after 20 s; the backoff multiplier then has no
		// effect.
		requestObj.setRetryPolicy(
				new DefaultRetryPolicy(DEFAULT_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(requestObj);
		return requestObj;
	}
	
	/**
	 * Builds the encrypted URL without queuing anything.
	 */
	public static String getRequestUrl(final Context context, BaseRequestBean baseRequestBean){
		baseRequestBean.setContext(context);
		return getHttpUrl(baseRequestBean, true);
	}
	
	public static void cancelWithTag(Object requestTag){
		// Does nothing if no queue exists yet or stop() already discarded it.
		if(mRequestQueue!=null){
			mRequestQueue.cancelAll(requestTag);
		}
	}
	public static void start(){
		if(mRequestQueue!=null){
			mRequestQueue.start();
		}
	}
	public static void stop(){
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
		// Discarding the queue also makes a later start() a no-op until getInstance creates a new
		// one.
		mRequestQueue = null;
	}
	/**
	 * Builds two query strings side by side and returns one of them. For params {a:"x"}, sb
	 * becomes "?a=x&os=2&ect=0&hsey=N" with x Uri-encoded, and sValue becomes
	 * "?a=E(x)&os=2&ect=1&hsey=E(N)", where E is des.encryptStr. In both modes N is computed from
	 * the encrypted values.
	 */
	private static String getHttpUrl(BaseRequestBean parameterBean, boolean isEncrypt){
		DESUtils des = new DESUtils("YOUR_KEY");
		RequestParameters params = parameterBean.getParams();
		RequestParameters desParams = new RequestParameters();
		StringBuilder sb = new StringBuilder("?");
		StringBuilder sValue = new StringBuilder("?");
		String key, value;
		for(int i=0; i<params.size(); i++){
			key = params.getKey(i);
			value = params.getValue(key);
			// Parameters with null values are left out of both strings and out of the hash.
			if(value!=null){
				sb.append(key+"="+Uri.encode(value)+"&");
				sValue.append(key+"="+des.encryptStr(value)+"&");
				desParams.add(key, des.encryptStr(value));
			}
		}
		// os and ect go into desParams only so they take part in the hash; hsey itself is not
		// hashed.
		desParams.add("os", 2);
		desParams.add("ect", 1);
		int hsey = computeHashValue(desParams);
		sb.append("os=2").append("&ect=0").append("&hsey="+hsey);
		sValue.append("os=2").append("&ect=1").append("&hsey="+des.encryptStr(hsey+""));
		MLog.d(TAG, "no encode request parameters:" + sb.toString());
		// The result is SERVER_URL, then the request tag, then the query string.
		return isEncrypt ? Configs.SERVER_URL+parameterBean.getRequestTag()+sValue.toString() : Configs.SERVER_URL+parameterBean.getRequestTag()+sb.toString();
	}
	
	/**
	 * Sorting the keys makes the hash independent of insertion order. Only the values are
	 * concatenated, with no separators: keys {os:2, a:"Q", ect:1} sort to a, ect, os, giving "Q12"
	 * for HashAlgorithms.FNVHash1.
	 */
	private static int computeHashValue(RequestParameters desParams){
		ArrayList<String> keys = desParams.getKeys();
		String[] strArray = keys.toArray(new String[keys.size()]);
		Arrays.sort(strArray);
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<strArray.length; i++){
			sb.append(desParams.getValue(strArray[i]));
		}
		MLog.d(TAG, sb.toString());
		return HashAlgorithms.FNVHash1(sb.toString());
	}
	
	/**
	 * Returns false only when the reply parses as JSON and stt is 1. A missing stt reads as 0
	 * through optInt, so it passes. The dialog appears only when the context is an Activity that
	 * is not finishing.
	 */
	private static boolean checkResponse(Context context, String response){
		boolean result = true;
		try{
			JSONObject json = new JSONObject(response);
			String msg = json.optString("msg");
			int sttCode = json.optInt("stt");
			if(sttCode==1){
				if(context!=null&&context instanceof Activity){
					final Activity act = (Activity)context;
					if(!act.isFinishing()){
						showPromptsDialog(act, msg);
					}
				}
				result = false;
			}
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		
		return result;
	}

	public static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Asks for at most one task, the one in front, whose top activity gives the class name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}
	
	private static void showPromptsDialog(final Activity act, String msg) {
		// On reuse the dialog is shown again with its earlier message; msg is used only when a new
		// dialog is built.
		if(act.equals(currentActivity) && promptsDialog!=null){
    		if(!promptsDialog.isShowing()){
    			promptsDialog.show();
    		}
    	}else{
    		View view = LayoutInflater.from(act).inflate(R.layout.dialog_prompts_comfirm, null);
    		ImageButton closeBtn = (ImageButton)view.findViewById(R.id.close_wlan_dialog);
    		TextView msgTextView = (TextView)view.findViewById(R.id.msg_text);
    		msgTextView.setText(msg);
    		Button comfirmBtn = (Button)view.findViewById(R.id.comfirm_btn);
    		promptsDialog = DialogUtils.getDialog(act, view, null);
    		comfirmBtn.setText("重新登录");
    		comfirmBtn.setOnClickListener(new Button.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Logging out here means: mark the user as not logged in and as logged out in
    				// preferences, broadcast LOGIN_BROADCAST, and open LoginActivity with
    				// startType 3.
    				promptsDialog.dismiss();
    				final UserInfoSharedPreferences userInfoShared = new UserInfoSharedPreferences(act);
    				userInfoShared.setIsLogin(false);
    				userInfoShared.setIsLoginOut(true);
    				Intent i = new Intent();
    				i.setAction(LoginActivity.LOGIN_BROADCAST);
    				act.sendBroadcast(i);
    				final Intent intent = new Intent(act, LoginActivity.class);
    				intent.putExtra("startType", 3);
    				act.startActivity(intent);
    				// Stops and drops the shared queue, so the next request builds a new one.
    				stop();
    			}
    		});
    		closeBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptsDialog.dismiss();
				}
			});
    		promptsDialog.show();
    		// Remembered so a later stt 1 from this same Activity reuses this dialog instead of
    		// stacking another.
    		currentActivity = act;
    	}
		
	}
}
