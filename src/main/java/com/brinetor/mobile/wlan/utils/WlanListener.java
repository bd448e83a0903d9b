package com.brinetor.mobile.wlan.utils;

/**
 * WLAN主页监听WLAN服务：自动登录等改变了在线状态时回调
 */
public interface WlanListener {

	/**
	 * 在线状态改变了，在主线程回调
	 */
	void onWlanStateChanged();
}
