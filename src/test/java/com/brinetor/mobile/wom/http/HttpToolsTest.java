/*
 * Sends request beans through HttpTools, encrypted with addRequest or plain with
 * addRequestNoEncrypt, and checks what the server decodes from them. send installs a listener that
 * stores the reply or the error in fields and waits until one of them is set. The forged request
 * is opened by hand with HttpURLConnection.
 */
package com.brinetor.mobile.wom.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.bean.comm.ReminderReqBean;
import com.brinetor.mobile.wom.bean.comm.UserPhoneReqBean;
import com.brinetor.standin.AccountApi;
import com.brinetor.standin.Request;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpToolsTest extends AppTestCase {
	private String reply;
	private VolleyError error;

	private void send(com.brinetor.mobile.wom.bean.comm.BaseRequestBean bean, boolean encrypt) {
		HttpTools.ResponseListener listener = new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				reply = response;
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				error = volleyError;
			}
		};
		if (encrypt) {
			HttpTools.addRequest(app(), bean, listener);
		} else {
			HttpTools.addRequestNoEncrypt(app(), bean, listener);
		}
		waitFor(() -> reply != null || error != null);
	}

	@Test
	public void encryptedRequestIsReadByTheServer() {
		login();
		ReminderReqBean bean = new ReminderReqBean();
		bean.setPhoneNum(PHONE);
		send(bean, true);
		assertTrue(reply, reply.contains("\"success\":true"));
		Request got = server.received.get(0);
		// The server reads the phone number back as num and the inv parameter as 1.
		assertEquals(PHONE, got.param("num"));
		assertEquals("1", got.param("inv"));
	}

	@Test
	public void plainRequestIsReadByTheServer() {
		server.area(AccountApi.class).networkNumber = PHONE;
		UserPhoneReqBean bean = new UserPhoneReqBean();
		bean.setUUID("0123456789ABCDEF0123456789ABCDEF");
		send(bean, false);
		assertEquals("0123456789ABCDEF0123456789ABCDEF", server.received.get(0).param("unikey"));
		assertTrue(reply, reply.contains(PHONE));

		// a value with characters a query reserves arrives as it was
		reply = null;
		// Spaces, ampersands, equals, plus and percent signs in the value must arrive unchanged.
		bean.setUUID("a b&c=d+e%");
		send(bean, false);
		assertEquals("a b&c=d+e%", server.received.get(1).param("unikey"));
	}

	@Test
	public void wrongHseyIsRefused() throws Exception {
		ReminderReqBean bean = new ReminderReqBean();
		bean.setPhoneNum("");
		// Percent signs in getRequestUrl's result come back escaped as %25; undoing that gives a
		// URL that can be opened as it is.
		String url = HttpTools.getRequestUrl(app(), bean).replaceAll("%25", "%");
		// The hex inv value is swapped for the encryption of 2 instead of the 1 a genuine request
		// carries; the server answers 403 and records nothing.
		String forged = url.replaceAll("&inv=[0-9A-F]+", "&inv=" + new DESUtils("YOUR_KEY").encryptStr("2"));
		HttpURLConnection conn = (HttpURLConnection) new URL(forged).openConnection();
		conn.setRequestMethod("POST");
		assertEquals(403, conn.getResponseCode());
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void unknownTokenOnANumberAsksToLogInAgain() {
		ReminderReqBean bean = new ReminderReqBean();
		bean.setPhoneNum(PHONE);
		send(bean, true);
		// Without a login, the request still reaches the server and the listener gets an empty
		// reply.
		assertEquals("", reply);
		assertFalse(server.received.isEmpty());
	}
}
