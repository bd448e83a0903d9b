package com.brinetor.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class DialogUtils {

	/**
	 * An untitled dialog showing the view, or the given one when it isn't null. The caller shows
	 * it.
	 */
	public static Dialog getDialog(Context context, View contentView, Dialog dialog) {
		if (dialog != null) {
			return dialog;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
