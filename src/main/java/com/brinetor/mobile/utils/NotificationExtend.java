/*
 * Posts and cancels the app's WLAN notifications. showNotification posts an ongoing notice with id
 * 0 that opens the WLAN main page. showConnectWlanNotification posts an auto-cancelling notice
 * with id 1 that opens the main page for a logged-in user and the login screen otherwise. Both
 * finish through builder(), so on Android 8.0 and later they go to the "wlan" channel.
 * cancelNotification clears id 0, and cancelNetRemindNotification clears id 2.
 */
package com.brinetor.mobile.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

public class NotificationExtend {

	private int SIMPLE_NOTFICATION_TD = 2;

	/**
	 * Id of the hotspot notice. Posting again under the same id replaces the earlier notice.
	 */
	private int SIMPLE_NOTFICATION_ID = 1;

	private Context context;

	public NotificationExtend(Context aContext) {
		context = aContext;
	}

	public void showNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notify,
				"河北联通WLAN", System.currentTimeMillis());
		// An ongoing notice cannot be swiped away by the user, and cancelNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		CharSequence notifyTitle = "河北联通WLAN";
		CharSequence notifyContent = "您正在使用联通WLAN上网";

		// 以启动器方式打开WLAN主页
		Intent notificationIntent = new Intent(context, WifiMainPageActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent. An
		// explicit mutability flag such as FLAG_IMMUTABLE is required when targeting Android 12 or
		// later.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = builder(notification).setContentTitle(notifyTitle).setContentText(notifyContent)
				.setContentIntent(contentIntent).build();
		// Posting again with id 0 updates the same notice rather than adding a second one.
		notificationManager.notify(0, notification);
	}

	public void cancelNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}

	/**
	 * 取消显示通知栏状态图标
	 */
	public void cancelNetRemindNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(SIMPLE_NOTFICATION_TD);
	}

	/**
	 * 产生提示，当前已连接到联通WLAN热点。点击登录跳转到登录页面
	 */
	public void showConnectWlanNotification() {
		// 定义一个 NotificationManager对象
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 添加一个状态Icon,当连接上wlan的时候显示
		Notification notifyDetails = new Notification(R.drawable.log_img, "提示",
				System.currentTimeMillis());
		// 设置自动取消
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = "提示";
		CharSequence contentText = "当前已连接到联通WLAN热点，点击登录!";
		notifyDetails.icon = R.drawable.log_img;
		Intent notifyIntent = new Intent(context, WifiMainPageActivity.class);
		// 标记从通知进入
		notifyIntent.putExtra("isFromNotify", true);
		// 判断用户是否登录
		boolean isLogin = new UserInfoSharedPreferences(context)
				.isLogin();
		// isFromNotify is set in both cases. Users who are not logged in get LoginActivity, with
		// the WLAN page class and startType 2 passed as extras.
		if (isLogin) {
			// 已登录则进入WLAN主页
			notifyIntent.setClass(context, WifiMainPageActivity.class);
		} else {
			notifyIntent.putExtra("activity", WifiMainPageActivity.class);
			notifyIntent.putExtra("startType", 2);
			notifyIntent.setClass(context, LoginActivity.class);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notifyDetails = builder(notifyDetails).setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent).build();
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
	}

	/**
	 * 以通知的图标、标志和时间继续构建，8.0起放入WLAN通知渠道
	 */
	private Notification.Builder builder(Notification notification) {
		// Notification.Builder.recoverBuilder needs API 24 or later.
		Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
		// Creating a channel that already exists does not reset its importance or the user's
		// settings for it, so calling this on every post keeps those settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(new NotificationChannel("wlan", "河北联通WLAN",
							NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("wlan");
		}
		return builder;
	}
}
