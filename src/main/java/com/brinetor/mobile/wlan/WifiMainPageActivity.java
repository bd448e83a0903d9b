package com.brinetor.mobile.wlan;

import android.app.Activity;

/**
 * The WLAN hotspot page.
 */
public class WifiMainPageActivity extends Activity {
}
