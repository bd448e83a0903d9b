package com.brinetor.mobile.utility;

import android.app.Activity;

/**
 * The utility tools.
 */
public class UtilityActivity extends Activity {
}
