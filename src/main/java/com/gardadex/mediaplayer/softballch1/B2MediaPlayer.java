package com.gardadex.mediaplayer.softballch1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the bundled video, keeps the playback position across pause and resume, and opens Ending
 * when the video finishes.
 */
public class B2MediaPlayer extends Activity implements MediaPlayer.OnCompletionListener {
	private VideoView mediaScreen;
	private MediaController videoController;
	private boolean playUponView = true;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set up on every resume so the saved position is restored each time the activity returns.
		mediaScreen = (VideoView) findViewById(R.id.Movie_Screen); // grab the
																	// video
																	// view we
																	// created
																	// and
																	// embedded
																	// on this
																	// layout.
		// set the URI location of the video stream to play
		mediaScreen.setVideoURI(Uri
				.parse("android.resource://com.gardadex.mediaplayer.softballch1/raw/chapter1"));
		videoController = new MediaController(this);
		videoController.setAnchorView(mediaScreen);
		mediaScreen.setMediaController(videoController);
		mediaScreen.setOnCompletionListener(this);

		// Load the movie playback position.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Position in milliseconds from this activity's private preferences; 0 on the first run.
		mediaScreen.seekTo(prefs.getInt("mpPosition", 0));
		// False only after completion in this instance, so returning from Ending does not replay
		// automatically.
		if (playUponView)
			mediaScreen.start();
	}

	@Override
	public void onPause() {
		super.onPause();

		// store the movie playback position.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Saved on every pause so a killed activity resumes where it stopped.
		prefs.edit().putInt("mpPosition", mediaScreen.getCurrentPosition())
				.commit();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reset the movie playback position.
		mediaScreen.seekTo(0);

		// Store the movie playback position.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Saved after the seek to 0, so the next viewing starts from the beginning.
		prefs.edit().putInt("mpPosition", mediaScreen.getCurrentPosition())
				.commit();
		playUponView = false;

		// Launch the ending activity.
		Intent ending = new Intent();
		// Explicit class name, so only Ending in this package receives the intent.
		ending.setClassName("com.gardadex.mediaplayer.softballch1",
				"com.gardadex.mediaplayer.softballch1.Ending");
		startActivity(ending);
	}
}
