/*
 * Checks sharing the app. share picks a way in the settings share dialog and returns the intent it
 * starts. send opens ShareEditActivity with such an intent, waits for that way's sign-in to be
 * stored, sends, and returns the text that went out. One test runs all three ways from settings,
 * checking the text each one posts and the click log row each leaves. The other test checks the
 * 140-character limit of the edit box and its empty-text toast.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class ShareTest extends AppTestCase {

	/**
	 * A click counts as logged when the click log DAO has at least one row whose btnId equals the
	 * menu id.
	 */
	private static boolean logged(String menuId) {
		return !DBUtil.getClickLogDao().queryForEq("btnId", menuId).isEmpty();
	}

	/** Picks the way in the settings' share dialog and returns what it starts. */
	private Intent share(SetActivity set, int button) {
		set.findViewById(R.id.share_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return nextStarted(set);
	}

	/** Opens the share screen as settings does, waits for the sign-in and sends; the text sent. */
	private String send(Intent intent, BooleanSupplier signedIn) {
		ShareEditActivity edit = Robolectric.buildActivity(ShareEditActivity.class, intent).setup().get();
		waitFor(signedIn);
		String text = ((EditText) edit.findViewById(R.id.share_edit)).getText().toString();
		edit.findViewById(R.id.share_send).performClick();
		// A successful send shows as the activity finishing together with the success toast.
		waitFor(edit::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		return text;
	}

	@Test
	public void sharesTheAppFromSettings() {
		login();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Sharing starts only once share_msg.txt exists in the app's files directory.
		waitFor(() -> app().getFileStreamPath("share_msg.txt").exists());

		Intent chooser = share(set, R.id.share_weixin_btn);
		// The first way goes through a chooser, and the text sits on the intent wrapped in its
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent wx = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用河北沃助手"));
		assertTrue(logged("1.1.1.3.1"));

		Intent sina = share(set, R.id.share_sina_btn);
		// The share_sina_btn way carries a ShareContent whose way is 2; its sign-in counts as done
		// when the stored access token's session is valid.
		assertEquals(2, ((ShareContent) sina.getSerializableExtra("ShareContent")).getWay());
		String text = send(sina, () -> SharedPreferencesUtil.readAccessToken(app()).isSessionValid());
		assertTrue(text, text.endsWith("  @河北联通"));
		// The text sent is the last one posted through AsyncWeiboRunner, so the box's text went
		// out unchanged.
		assertEquals(text, AsyncWeiboRunner.posted.get(AsyncWeiboRunner.posted.size() - 1));
		assertTrue(logged("1.1.1.3.2"));

		Intent tx = share(set, R.id.share_weibo_btn);
		// The share_weibo_btn way is signed in once an ACCESS_TOKEN is kept in the SDK's share
		// persistence; its text ends with a different handle and is the last one posted through
		// WeiboAPI.
		text = send(tx, () -> Util.getSharePersistent(app(), "ACCESS_TOKEN") != null);
		assertTrue(text, text.endsWith("  @河北联通客服"));
		assertEquals(text, WeiboAPI.posted.get(WeiboAPI.posted.size() - 1));
		assertTrue(logged("1.1.1.3.3"));
	}

	@Test
	public void theShareTextIsCutAt140WithLinksCountingTen() {
		// A ShareContent with empty content and the WAY_SINA_WEIBO way opens the edit screen
		// directly, with no settings screen and no login.
		ShareContent sc = new ShareContent();
		sc.setWay(ShareContent.WAY_SINA_WEIBO);
		sc.setContent("");
		ActivityController<ShareEditActivity> controller = Robolectric.buildActivity(ShareEditActivity.class,
				new Intent().putExtra("ShareContent", sc)).setup();
		ShareEditActivity edit = controller.get();
		HttpTools.getInstance(app());
		EditText et = edit.findViewById(R.id.share_edit);
		et.setText("");
		edit.findViewById(R.id.share_send).performClick();
		// Sending an empty box only shows the prompt toast.
		assertEquals("请输入您要分享的内容！", ShadowToast.getTextOfLatestToast());

		// The link is 39 characters long, but the box counts it as 10.
		String link = "http://127.0.0.1/download/wom_hebei.apk";
		String words = "沃".repeat(135);
		et.setText(link + words);
		// the link counts 10: 145, so the last 5 characters go
		assertEquals(link + "沃".repeat(130), et.getText().toString());
		// a link at the end stays whole
		et.setText(words + link);
		// With the link at the end, the cut falls on the words instead: 130 of them plus the link
		// make 140 counted.
		assertEquals("沃".repeat(130) + link, et.getText().toString());
		et.setText(words);
		// 135 characters with no link are within 140 and stay as typed.
		assertEquals(words, et.getText().toString());
		// leaving without a picture to fetch, while the request queue runs
		controller.destroy();
	}
}
