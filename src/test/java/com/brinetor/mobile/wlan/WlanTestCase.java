/*
 * Gives WLAN tests access to the portal area and to bound services and notifications. serve()
 * builds a service and registers its binder as the answer to the next bind of that service's
 * intent; bindWlanService() then binds through the app and waits for the app's service field.
 * notification() and tapped() read a posted notification and the intent its tap would start.
 */
package com.brinetor.mobile.wlan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobilewlan.service.WlanService;
import com.brinetor.standin.WlanPortal;

import org.robolectric.Robolectric;

/** Binds the WLAN services as WomApplication does, to service objects Robolectric creates. */
public abstract class WlanTestCase extends AppTestCase {

	protected WlanPortal portal() {
		return server.area(WlanPortal.class);
	}

	/** A new instance of the service, handed to the next bind of its intent. */
	protected IBinder serve(Class<? extends Service> cls) {
		// onBind is called directly with a null intent; the binder it returns is what the shadow
		// application hands to the next matching bindService.
		IBinder binder = Robolectric.setupService(cls).onBind(null);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), cls),
				new ComponentName(app(), cls), binder);
		return binder;
	}

	protected void bindWlanService() {
		serve(WlanService.class);
		app().bindWlanService();
		waitFor(() -> app().iWlanservice != null);
	}

	protected Notification notification(int id) {
		// Returns null when no notification with that id is posted, which the tests use to assert
		// that none was shown.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	protected Intent tapped(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}
}
