package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;

/**
 * The user's points.
 */
public class MyPointsActivity extends Activity {

	public static void startMyPointsActivity(Activity ctx, String phone) {
		ctx.startActivity(new Intent(ctx, MyPointsActivity.class));
	}
}
