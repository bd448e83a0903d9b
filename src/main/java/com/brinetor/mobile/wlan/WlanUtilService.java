package com.brinetor.mobile.wlan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Applies the WLAN mode chosen in settings when the phone is on the operator's hotspot.
 */
public class WlanUtilService extends Service {

	private final IWlanUtilService.Stub binder = new IWlanUtilService.Stub() {
		@Override
		public void loginControl(int type) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
