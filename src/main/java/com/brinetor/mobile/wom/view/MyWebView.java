package com.brinetor.mobile.wom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: it carries the object the pages reach as "android".
 */
public class MyWebView extends WebView {

	private Object jsObject = new Object();

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Object getJsObject() {
		return jsObject;
	}
}
