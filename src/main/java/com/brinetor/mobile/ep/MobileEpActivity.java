package com.brinetor.mobile.ep;

import android.app.Activity;

/**
 * The speed test.
 */
public class MobileEpActivity extends Activity {
}
