package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;

/**
 * The user's gifts.
 */
public class MyGiftsActivity extends Activity {

	public static void startMyGiftsActivity(Activity ctx, String phone, int type) {
		ctx.startActivity(new Intent(ctx, MyGiftsActivity.class));
	}
}
