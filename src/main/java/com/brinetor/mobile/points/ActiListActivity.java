package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;

/**
 * Hot activities and their gifts.
 */
public class ActiListActivity extends Activity {

	public static void startActiListActivity(Activity ctx) {
		ctx.startActivity(new Intent(ctx, ActiListActivity.class));
	}
}
