/*
 * Exercises the app's three screens under Robolectric: the main selection screen that starts
 * B2MediaPlayer, the player itself and the Ending screen. The player's position is shared through
 * the SharedPreferences file "B2MediaPlayer" under key "mpPosition": tests write it before
 * building the player and read it after a pause or a completion. Each write uses commit, which
 * stores the value before returning, so the player sees it during setup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.VideoView;

import com.gardadex.mediaplayer.softballch1.B2MediaPlayer;
import com.gardadex.mediaplayer.softballch1.Ending;
import com.gardadex.mediaplayer.softballch1.R;
import com.gardadex.mediaplayer.softballch1.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences playerPrefs = context.getSharedPreferences("B2MediaPlayer", Context.MODE_PRIVATE);

	@Test
	public void launcherShowsSelectionScreenAndPlayStartsThePlayer() {
		// The package's launcher intent is passed as main's starting intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity selection = Robolectric.buildActivity(main.class, launch).setup().get();
		assertTrue(selection.findViewById(R.id.introScreenTitle).isShown());

		selection.findViewById(R.id.PlayButton).performClick();
		assertEquals(B2MediaPlayer.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playerPlaysChapterFromSavedPositionAndSavesItOnPause() {
		playerPrefs.edit().putInt("mpPosition", 1500).commit();
		ActivityController<B2MediaPlayer> player = Robolectric.buildActivity(B2MediaPlayer.class).setup();
		VideoView video = player.get().findViewById(R.id.Movie_Screen);
		ShadowVideoView shadow = shadowOf(video);

		assertEquals("android.resource://com.gardadex.mediaplayer.softballch1/raw/chapter1", shadow.getVideoURIString());
		// Ties the resource name in the URI above to R.raw.chapter1.
		assertEquals(R.raw.chapter1, context.getResources().getIdentifier("chapter1", "raw", context.getPackageName()));
		assertEquals(1500, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		// Seeking to 2500, unlike the seeded 1500, shows that pause saves the live position and
		// not the stored one.
		video.seekTo(2500);
		player.pause();
		assertEquals(2500, playerPrefs.getInt("mpPosition", -1));
	}

	@Test
	public void endOfVideoResetsPositionOpensEndingAndDoesNotReplay() {
		playerPrefs.edit().putInt("mpPosition", 2000).commit();
		ActivityController<B2MediaPlayer> player = Robolectric.buildActivity(B2MediaPlayer.class).setup();
		VideoView video = player.get().findViewById(R.id.Movie_Screen);

		// With playback stopped first, the check after resume shows that completion keeps the
		// video from restarting.
		video.pause(); // the player stops at the end, then reports completion
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// Completion resets the saved position to 0, so the next player starts the chapter from
		// its beginning.
		assertEquals(0, playerPrefs.getInt("mpPosition", -1));
		assertEquals(Ending.class.getName(), shadowOf(player.get()).getNextStartedActivity().getComponent().getClassName());

		// Cycles the activity through pause and resume, the path where a saved position would be
		// used to resume playback.
		player.pause().resume();
		assertFalse(video.isPlaying());
	}

	@Test
	public void moreAppsOpensThePublishersMarketSearch() {
		Activity ending = Robolectric.buildActivity(Ending.class).setup().get();
		// The click should start an ACTION_VIEW intent with a market search URI for the publisher.
		ending.findViewById(R.id.moreApps).performClick();

		Intent search = shadowOf(ending).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("market://search?q=pub:ExamplePublisher", search.getDataString());
	}
}
