/*
 * Runs the lock screen under Robolectric and checks its music panel. Each test starts with a fresh
 * panel whose title and three buttons are found by position in the layout. Music broadcasts must
 * update the title. Each button must send a down/up media key pair through the shadowed
 * AudioManager. The play icon must flip at once on a click and later be re-checked against whether
 * music is active. Tests move the main looper forward with idle() or wait() before asserting, so
 * delayed work has run by then.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;

import static com.evrotia.goscreenlock.theme.cjptrip.getjar.view.LockScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {
	private RootView root;
	private TextView title;
	private ImageView previous;
	private ImageView play;
	private ImageView next;
	private ShadowAudioManager audio;

	@Before
	public void startLockScreen() {
		root = start(startBundle());
		MusicPanel panel = first(root, MusicPanel.class);
		title = first(panel, MarqueeTextView.class);
		// The buttons group is the panel's fourth child, and previous, play and next are its
		// children 0, 1 and 2. Reordering the panel's layout breaks these lookups, not the panel
		// itself.
		ViewGroup buttons = (ViewGroup) panel.getChildAt(3);
		previous = (ImageView) buttons.getChildAt(0);
		play = (ImageView) buttons.getChildAt(1);
		next = (ImageView) buttons.getChildAt(2);
		// The shadow lets tests set whether music counts as active and read back the media key
		// events the panel dispatched.
		audio = shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE));
	}

	/**
	 * Callers read the title right after this, so the helper runs idle() once the broadcast is
	 * sent.
	 */
	private static void sendTrack(String track, String artist) {
		app().sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", track)
				.putExtra("artist", artist));
		idle();
	}

	private int icon() {
		// The icon is identified by the resource id its drawable was created from, which the
		// assertions compare with R.drawable values.
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}

	/**
	 * A click must yield exactly one ACTION_DOWN and one ACTION_UP with the same key code. The
	 * list is cleared afterwards so the next call sees only the next click's events.
	 */
	private void assertKeys(int keyCode) {
		assertEquals(2, audio.getDispatchedMediaKeyEvents().size());
		assertEquals(KeyEvent.ACTION_DOWN, audio.getDispatchedMediaKeyEvents().get(0).getAction());
		assertEquals(KeyEvent.ACTION_UP, audio.getDispatchedMediaKeyEvents().get(1).getAction());
		for (KeyEvent key : audio.getDispatchedMediaKeyEvents()) {
			assertEquals(keyCode, key.getKeyCode());
		}
		audio.clearDispatchedMediaKeyEvents();
	}

	/**
	 * This moves the main looper's clock forward, running anything posted with a delay that falls
	 * due within millis.
	 */
	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void trackBroadcastShowsTitleAndArtist() {
		sendTrack("Song", "Band");
		// A metachanged broadcast joins track and artist with a hyphen. A playstatechanged
		// broadcast carrying only a track shows the track alone.
		assertEquals("Song-Band", title.getText().toString());
		app().sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("track", "Solo"));
		idle();
		assertEquals("Solo", title.getText().toString());
	}

	@Test
	public void buttonsSendMediaKeysAndPlayIconFollows() {
		// Music inactive means play sends MEDIA_PLAY and shows the pause icon at once. Music
		// active means MEDIA_PAUSE and the play icon.
		audio.setIsMusicActive(false);
		play.performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(R.drawable.music_pause, icon());
		audio.setIsMusicActive(true);
		play.performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(R.drawable.music_play, icon());
		previous.performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		next.performClick();
		assertKeys(KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	@Test
	public void delayedSyncRereadsThePlayStateOncePerBurst() {
		// For one click, the revert to the play icon happens between 1900 and 2100 ms. After next
		// and play are clicked together, it has not happened at 2100 ms but has by 4100 ms.
		audio.setIsMusicActive(false);
		play.performClick();
		wait(1900);
		assertEquals(R.drawable.music_pause, icon());
		wait(200);
		// The player did not start: the sync puts the play icon back.
		assertEquals(R.drawable.music_play, icon());

		next.performClick();
		play.performClick();
		wait(2100);
		assertEquals(R.drawable.music_pause, icon());
		wait(2000);
		assertEquals(R.drawable.music_play, icon());
	}

	@Test
	public void destroyStopsListening() {
		sendTrack("Before", "Band");
		// After onDestroy, the metachanged broadcast must no longer reach the title, so it keeps
		// the text from before.
		root.onDestroy();
		sendTrack("After", "Band");
		assertEquals("Before-Band", title.getText().toString());
	}
}
