package com.brinetor.mobile.utility;

import android.app.Activity;

/**
 * Plays a video stream.
 */
public class VideoPlayerActivity extends Activity {
}
