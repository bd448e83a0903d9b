package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal spinner at a time. Dismissing is safe when none shows and after the activity ended.
 */
public class LoadingDialog {
	private static Dialog dialog;

	public static void showDialog(Activity activity) {
		dismissDialog(activity);
		if (activity.isFinishing()) {
			return;
		}
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(activity));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissDialog(Activity activity) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// the window went with its activity
			}
			dialog = null;
		}
	}
}
