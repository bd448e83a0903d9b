/*
 * Tests the feedback screen. The first test sends feedback, checks the request the server
 * received, then checks that a reply sets the new-reply mark and appears in the list. The second
 * test checks that empty text is refused and that the contact field replaces the phone number when
 * the user is logged out. sent() picks the first recorded feedback_info.cst request. mark() reads
 * the mark through HttpTools, as the app does.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.feedback.bean.FeedbackMarkReqBean;
import com.brinetor.mobile.wom.feedback.bean.FeedbackMarkResBean;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.standin.AccountApi;
import com.brinetor.standin.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTestCase {

	private FeedBackActivity start() {
		return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	private Request sent() {
		// Takes the first match only, so each test sends a single feedback before reading it.
		return server.received.stream().filter(r -> r.path.endsWith("feedback_info.cst")).findFirst().orElse(null);
	}

	/** The side menu's "new reply" mark, as the app reads it. */
	private String mark() {
		FeedbackMarkReqBean req = new FeedbackMarkReqBean();
		req.setNum(PHONE);
		// A one-element array lets the listener write the result; either callback fills it, so the
		// wait also ends on an error.
		String[] flag = new String[1];
		HttpTools.addRequest(app(), req, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				flag[0] = new FeedbackMarkResBean(response).getFlag();
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				flag[0] = "error";
			}
		});
		waitFor(() -> flag[0] != null);
		return flag[0];
	}

	@Test
	public void sendsFeedbackAndListsTheReplies() {
		login();
		FeedBackActivity act = start();
		// Logged in, the contact field is hidden because the phone number is sent instead.
		assertEquals(View.GONE, act.findViewById(R.id.contact_edit).getVisibility());
		((EditText) act.findViewById(R.id.feed_edit)).setText("流量查询太慢");
		act.findViewById(R.id.send_message).performClick();
		waitFor(act::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		assertEquals(PHONE, sent().param("num"));
		assertEquals("流量查询太慢", sent().param("msg"));

		AccountApi account = server.area(AccountApi.class);
		account.reply(PHONE, "已为您优化查询速度");
		// The reply sets the mark to "1"; opening the list below clears it back to "0".
		assertEquals("1", mark());
		ListView list = start().findViewById(R.id.msg_list);
		// The adapter appears only after the load; its two items are the sent feedback and the
		// reply at position 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View reply = list.getAdapter().getView(1, null, list);
		assertEquals("已为您优化查询速度", ((TextView) reply.findViewById(R.id.msg_tv)).getText().toString());
		assertEquals("0", mark());
	}

	@Test
	public void emptyTextIsRefusedAndTheContactStandsForTheNumber() {
		FeedBackActivity act = start();
		// Logged out and with empty text, the send is refused at once, so the toast is read
		// without waiting and the screen stays open.
		act.findViewById(R.id.send_message).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		((EditText) act.findViewById(R.id.feed_edit)).setText("希望增加宽带报修");
		((EditText) act.findViewById(R.id.contact_edit)).setText("13800000000");
		act.findViewById(R.id.send_message).performClick();
		waitFor(act::isFinishing);
		// The contact number entered is sent as num.
		assertEquals("13800000000", sent().param("num"));
	}
}
