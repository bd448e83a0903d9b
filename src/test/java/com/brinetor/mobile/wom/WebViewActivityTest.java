/*
 * Tests WebViewActivity, which start opens on the help page with a title and the control bar
 * requested. It covers loading with the caller's number header, the back and forward buttons, and
 * links handed to other apps or to the built-in video player. It also covers the error panel and
 * the back key when the network is absent or a load fails. ShadowWebView records loads, history
 * moves and the WebViewClient the activity installs, and the tests call that client directly.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.utility.VideoPlayerActivity;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hebei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestCase {
	private static final String URL = Configs.SERVER_URL + "/html/help/list.html";

	private WebViewActivity start() {
		Intent intent = new Intent().putExtra("url", URL).putExtra("title", "帮助说明").putExtra("showBar", true);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void showsThePageAndHandsLinksOn() {
		login();
		WebViewActivity act = start();
		WebView web = act.findViewById(R.id.web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(URL, shadow.getLastLoadedUrl());
		// A logged-in user's number goes with the page request in the x-up-calling-line-id header.
		assertEquals(PHONE, shadow.getLastAdditionalHttpHeaders().get("x-up-calling-line-id"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.control_bar).getVisibility());

		// Two history entries give the back and forward buttons something to act on; each click
		// reaches the WebView once.
		shadow.pushEntryToHistory(URL);
		shadow.pushEntryToHistory(URL + "#2");
		act.findViewById(R.id.webkit_back).performClick();
		act.findViewById(R.id.webkit_advance).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getGoForwardInvocations());

		// A tel link is taken over from the WebView, which returns true, and handed on as an
		// intent carrying the same data.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10010"));
		assertEquals("tel:10010", nextStarted(act).getDataString());
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "rtsp://127.0.0.1/video/1.3gp"));
		assertEquals(Intent.ACTION_VIEW, nextStarted(act).getAction());
		// no player app: the built-in one plays it
		shadowOf(app()).checkActivities(true);
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "rtsp://127.0.0.1/video/1.3gp");
		Intent player = nextStarted(act);
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
		assertEquals("rtsp://127.0.0.1/video/1.3gp",
				shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
	}

	@Test
	public void noNetworkShowsTheErrorPanelAndBackAfterAnErrorCloses() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is saved and then cleared, so the activity starts with no connection
		// and loads nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebViewActivity offline = start();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.network_err).getVisibility());
		assertNull(shadowOf((WebView) offline.findViewById(R.id.web)).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(online);
		WebViewActivity act = start();
		WebView web = act.findViewById(R.id.web);
		// The WebView can go back, yet after a failed load the back key finishes the activity
		// instead of going back.
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", URL);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}
}
