package com.brinetor.mobilewlan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Logs in and off on the hotspot portal.
 */
public class WlanService extends Service {

	private final IWlanService.Stub binder = new IWlanService.Stub() {
		@Override
		public boolean doLogin(String userName, String password) {
			return false;
		}

		@Override
		public boolean doLogOff() {
			return false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
