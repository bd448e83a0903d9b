package com.brinetor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server on the port that server.url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String PHONE = "18603110001";
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.get();
		if (server == null) {
			server = StandInServer.start(Integer.parseInt(System.getProperty("server.url").replaceAll(".*:", "")));
		} else {
			server.reset();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestKeyStore.install();
	}

	@After
	public void stopQueue() throws Exception {
		// a reply still on its way must not reach the next test's screens
		HttpTools.getInstance(app()).cancelAll(request -> true);
		HttpTools.stop();
		// the app keeps these across its own screens; each test starts from the app's first state
		Field instance = SingletonData.class.getDeclaredField("uniqueInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// the task click logs live in the database of the test that opened it: forget it
		OpenHelperManager.setHelper(null);
		for (String dao : new String[] { "mClickLogDao", "mDataLogDao" }) {
			Field field = DBUtil.class.getDeclaredField(dao);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	protected WomApplication app() {
		return (WomApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs PHONE in as the login screen would leave it, with a token the server knows. */
	protected void login() {
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(app());
		user.setPhoneNumber(PHONE);
		user.setToken(server.issueToken(PHONE));
		user.setIsLogin(true);
		user.setIsAutoLogin(true);
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity the given one started last, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
