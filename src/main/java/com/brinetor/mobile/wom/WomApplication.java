package com.brinetor.mobile.wom;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wlan.IWlanUtilService;
import com.brinetor.mobile.wlan.WlanUtilService;
import com.brinetor.mobile.wlan.utils.WlanListener;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.IWlanService;
import com.brinetor.mobilewlan.service.WlanService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class WomApplication extends Application {
	private static final String TAG = WomApplication.class.getSimpleName();
	/**
	 * Holds the single Application object. It is assigned at the end of onCreate, so it is null
	 * until then.
	 */
	private static WomApplication mWomApplication;

	public static WomApplication getInstance() {
		return mWomApplication;
	}

	/**
	 * 调用wlanUtilService的登录控制接口
	 **/
	public void loginControl(int type) {
		// Binding is asynchronous. Until onServiceConnected has run, or after a disconnect, this
		// call does nothing. Binder exceptions are only logged, never rethrown.
		if (wlanUtilService != null) {
			try {
				wlanUtilService.loginControl(type);
			} catch (Exception e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
		}

	}

	private MyServiceConnection serviceConn;
	public IWlanService iWlanservice;

	private MyWlanUtilServiceConnection wlanUtilConn = null;
	public IWlanUtilService wlanUtilService;
	public WlanListener wlanListener = null;

	public void unBindWlanService() {
		// A nonzero "wlanConnStartTime" marks an open session. It is reset to 0 after logoff, so a
		// repeated call does nothing. A service not (or no longer) connected can't log off, but the
		// time is reset and the binding released all the same. If doLogOff throws, the time is
		// kept, the connection stays bound and the exception is only logged.
		if (SharedPreferencesUtil.getLong(this, "wlanConnStartTime", 0L) != 0L) {
			MLog.e("APPLICATION", "执行了WLanService的解绑操作");
			// 上网时长退出进行初始化
			try {
				if (iWlanservice != null) {
					iWlanservice.doLogOff();
				}
				SharedPreferencesUtil.putLong(this, "wlanConnStartTime", 0L);

				if (serviceConn != null) {
					unbindService(serviceConn);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MLog.e(TAG, "解绑iWlanservice抛出了异常");
			}
		}
	}

	public void bindWlanService() {
		// Each call replaces serviceConn, and unBindWlanService only unbinds the connection stored
		// here. Pair every bind with one unbind.
		serviceConn = new MyServiceConnection();
		Intent intent = new Intent(this, WlanService.class);
		bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);

	}

	public void bindWlanUtilService() {
		wlanUtilConn = new MyWlanUtilServiceConnection();
		Intent intent = new Intent(this, WlanUtilService.class);
		bindService(intent, wlanUtilConn, Context.BIND_AUTO_CREATE);

	}

	public void unbindWlanUtilService() {
		try {
			// The binding stays registered until unbound, whether or not the service is
			// connected at the moment.
			if (wlanUtilConn != null) {
				unbindService(wlanUtilConn);
			}
		} catch (Exception e) {
			MLog.e(TAG, "解绑wlanUtilservice抛出了异常");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initJPush();
		initImageLoader(getApplicationContext());
		mWomApplication = this;
	}

	/**
	 * 初始化极光推送
	 */
	private void initJPush() {
		// 关闭调试模式
		JPushInterface.setDebugMode(false);
		// 初始化SDK
		JPushInterface.init(this);
	}

	/**
	 * ImageLoader is a process-wide singleton, configured once from onCreate. LIFO loads the
	 * newest request first. Disk cache files are named by MD5 of the URI. Thread priority is 5 - 2
	 * = 3.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging() // Not necessary in common
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * wlanUtilService的ServiceConnection
	 */
	private class MyWlanUtilServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			wlanUtilService = IWlanUtilService.Stub.asInterface(service);
			MLog.d(TAG, "wlanUtilService绑定成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.e(TAG, "当前wlanUtilService已断开");
			// Clearing this turns loginControl into a no-op.
			wlanUtilService = null;
		}
	}

	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iWlanservice = IWlanService.Stub.asInterface(service);
			MLog.d(TAG, "service绑定成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.e(TAG, "当前wlanservice已断开");
			iWlanservice = null;
		}
	}
}
