/*
 * Drives a full cold start under Robolectric. The launcher intent's activity is built, and each
 * activity it starts is followed in turn, clicking the guide button on every screen until
 * MainActivity appears. Once the server has received a request and the grid shows, the visible
 * texts are gathered depth-first and printed. The decor view is then laid out at 480x800 and drawn
 * into a PNG. Server start and per-test reset come from AppTestCase.
 */
package com.brinetor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.mobile.wom.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: `mvn -B test -Dtest=AppStart` starts the stand-in server, launches the app from
 * its launcher intent, goes through the first-run guide to the home screen, prints the texts on
 * screen and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		Activity screen = follow(launch);
		// Every screen before MainActivity must have guide_start_btn; on any other screen
		// findViewById returns null and the click throws.
		while (screen.getClass() != com.brinetor.mobile.wom.main.MainActivity.class) {
			// the first-run guide: its button goes on
			screen.findViewById(com.brinetor.mobile.wom.hebei.R.id.guide_start_btn).performClick();
			screen = follow(screen);
		}
		final Activity home = screen;
		// Both conditions must hold: the home screen has sent at least one request and its grid is
		// visible.
		waitFor(() -> !server.received.isEmpty() && home.findViewById(com.brinetor.mobile.wom.hebei.R.id.gridView).getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		View root = home.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Home screen (" + home.getClass().getSimpleName() + "):\n" + texts);
		// A fixed 480x800 layout makes the drawn bitmap match its size whatever display
		// Robolectric emulates.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/home.png");
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private Activity follow(Activity from) {
		// Lets posted work run for up to five simulated seconds before asking which activity was
		// started. If nothing was started the intent is null and classOf fails on it.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(from).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		// A view that is not visible is skipped with its whole subtree, so only texts a user could
		// see are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
