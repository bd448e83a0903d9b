package com.brinetor.mobile.message;

import android.app.Activity;

/**
 * One message of the message centre.
 */
public class MessageDetailsActivity extends Activity {
}
