package com.brinetor.mobile.message;

import android.app.Activity;
import android.content.Intent;

/**
 * The user's messages.
 */
public class MessageCenterListActivity extends Activity {

	public static void startMessageCenterActivity(Activity ctx, String phone) {
		ctx.startActivity(new Intent(ctx, MessageCenterListActivity.class));
	}
}
