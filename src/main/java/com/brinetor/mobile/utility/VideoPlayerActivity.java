/*
 * Plays the stream at the url extra in a VideoView with standard playback controls, starting as
 * soon as the page is created.
 */
package com.brinetor.mobile.utility;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brinetor.mobile.wom.hebei.R;

/**
 * 内置播放器：播放传入的 url（rtsp 等视频流）
 */
public class VideoPlayerActivity extends Activity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback when the page is destroyed, so the stream doesn't outlive it.
		mVideoView.stopPlayback();
	}
}
