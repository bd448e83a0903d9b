/*
 * Wraps each coupon request in a loading dialog that is shown before sending and dismissed in both
 * response callbacks. Only a response whose BaseResponseBean reports success reaches the caller's
 * OnSuccess; otherwise the server's message is toasted. A connection failure toasts a fixed text,
 * and is logged too when a tag is given. The start variants turn success into opening a page with
 * the response attached.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;

/**
 * 积分各页的请求：显示加载框，发送请求，返回后关闭加载框；成功交给调用方，否则提示返回的信息，连接失败时提示
 */
public class PointsRequest {

	public interface OnSuccess {
		public void onSuccess(String response);
	}

	/**
	 * 页面内的请求（翻页、兑换、刮开），连接失败时提示“连接服务器失败！”
	 */
	public static void send(Activity act, BaseRequestBean bean, OnSuccess onSuccess) {
		// A null tag means connection failures are toasted but not logged.
		send(act, bean, onSuccess, null, "连接服务器失败！");
	}

	/**
	 * 打开页面前的请求：成功后把返回作为 "response" 放进 intent 打开页面
	 */
	public static void start(Activity ctx, String tag, BaseRequestBean bean, Intent intent) {
		// -1 selects plain startActivity in the overload below.
		start(ctx, tag, bean, intent, -1);
	}

	/**
	 * 同上，requestCode >= 0 时等待页面返回结果；连接失败时记日志并提示“网络连接失败，请稍后重试”
	 */
	public static void start(final Activity ctx, String tag, BaseRequestBean bean, final Intent intent,
			final int requestCode) {
		send(ctx, bean, new OnSuccess() {

			@Override
			public void onSuccess(String response) {
				// Put on the intent before starting, so the response travels with it.
				intent.putExtra("response", response);
				if (requestCode >= 0) {
					ctx.startActivityForResult(intent, requestCode);
				} else {
					ctx.startActivity(intent);
				}
			}
		}, tag, "网络连接失败，请稍后重试");
	}

	/** tag 不为空时连接失败记日志 */
	private static void send(final Activity ctx, BaseRequestBean bean, final OnSuccess onSuccess, final String tag,
			final String errorText) {
		LoadingDialog.showDialog(ctx);
		HttpTools.addRequest(ctx, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(ctx);
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					onSuccess.onSuccess(response);
				} else {
					// MyToast skips null or empty text, so a failure with no message shows
					// nothing.
					MyToast.show(ctx, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(ctx);
				if (tag != null) {
					MLog.e(tag, erro.toString());
				}
				MyToast.show(ctx, errorText);
			}
		});
	}
}
