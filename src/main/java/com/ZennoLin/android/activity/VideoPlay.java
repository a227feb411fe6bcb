/*
 * Builds its whole screen from a single VideoView with a MediaController. It points the view at
 * the path from the launching intent and starts playback at once.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video named by the String extra "videoUrl": an http URL or a local file path. */
public class VideoPlay extends Activity {

	VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("videoUrl"));
		// Focus goes to the video view before playback starts.
		videoView.requestFocus();
		videoView.start();
	}
}
