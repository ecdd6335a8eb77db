/*
 * Robolectric tests of the lock screen driven through RootView as the host drives it: the parts
 * built on start, the clock's formats and minute tick, lifecycle calls reaching every child and
 * freeing bitmaps, host events for badges, preview and battery, the music panel toggle, and the
 * volume slider. Assertions find views by class and read their text, visibility or layout params;
 * clock checks compare against SimpleDateFormat output taken at the moment of the check.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.evrotia.goscreenlock.theme.cjptrip.getjar.view.LockScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenViewTest {

	/**
	 * US locale, so day and month names come out in English like the clock's text.
	 */
	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	private static TextView unlockText(RootView root) {
		for (TextView text : find(root, TextView.class)) {
			// contentEquals compares characters, so a text that is not a String still matches.
			if ("unlock".contentEquals(text.getText())) {
				return text;
			}
		}
		throw new AssertionError("no unlock text");
	}

	@Test
	public void hostStartBuildsEveryPart() {
		RootView root = start(startBundle());
		LockScreenView lock = first(root, LockScreenView.class);
		assertEquals(1, find(root, WallpaperSwitchView.class).size());
		// The view with id 10 holds the time; with "istime24" 1 it reads in 24-hour "HH:mm".
		assertEquals(now("HH:mm"), ((TextView) first(root, DateTimeView.class).findViewById(10))
				.getText().toString());
		// Child 1 of the weather view shows the host's current temperature of 72 as "72°F".
		assertEquals("72°F", ((TextView) first(root, WeatherView.class).getChildAt(1)).getText().toString());
		assertEquals(1, find(root, SlidingMusicPanel.class).size());
		assertEquals(1, find(root, TipView.class).size());
		assertEquals(4, find(root, ShortcutItem.class).size());
		assertEquals(View.VISIBLE, unlockText(root).getVisibility());
		// The lock view's last child is the add button, checked as a clickable ImageView.
		View add = lock.getChildAt(lock.getChildCount() - 1);
		assertTrue(add instanceof ImageView && add.hasOnClickListeners());
		// The phone and SMS badges show the host's counts.
		assertEquals("2", find(find(root, ShortcutItem.class).get(0), TextView.class).get(0).getText().toString());
		assertEquals("1", find(find(root, ShortcutItem.class).get(1), TextView.class).get(0).getText().toString());
	}

	@Test
	public void clockFollowsTheHostsFormatsAndTheMinuteTick() {
		android.os.Bundle bundle = startBundle();
		RootView root = start(bundle);
		DateTimeView clock = first(root, DateTimeView.class);
		TextView time = clock.findViewById(10);
		TextView ampm = (TextView) clock.getChildAt(1);
		TextView date = clock.findViewById(12);
		// In 24-hour mode the AM/PM text stays empty and the date uses the default "EEEE, dd MMM."
		// pattern.
		assertEquals("", ampm.getText().toString());
		assertEquals(now("EEEE, dd MMM."), date.getText().toString());

		// The same bundle is changed and a fresh RootView started, so the new keys reach a new
		// clock.
		bundle.putInt("istime24", 0);
		bundle.putString("dateformat", "yyyy/MM/dd");
		root = start(bundle);
		clock = first(root, DateTimeView.class);
		time = clock.findViewById(10);
		// The 12-hour time and its upper-case AM/PM, and the custom date after the weekday, are
		// checked after onResume.
		root.onResume();
		assertEquals(now("h:mm"), time.getText().toString());
		assertEquals(now("a").toUpperCase(), ((TextView) clock.getChildAt(1)).getText().toString());
		assertEquals(now("EEEE, yyyy/MM/dd"),
				((TextView) clock.findViewById(12)).getText().toString());

		// An empty string, "Default" and "default" all fall back to the default date pattern.
		for (String format : new String[] { "", "Default", "default" }) {
			bundle.putString("dateformat", format);
			clock = first(start(bundle), DateTimeView.class);
			clock.onResume();
			assertEquals(now("EEEE, dd MMM."), ((TextView) clock.findViewById(12)).getText().toString());
		}

		// Another time zone half an hour off stands for the next minute: only the tick shows it.
		String before = time.getText().toString();
		TimeZone zone = TimeZone.getDefault();
		// The offset is taken at this instant, so the new zone is exactly 30 minutes ahead of
		// local time: UTC+8 becomes UTC+8:30.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 1800000, "later"));
		try {
			assertEquals(before, time.getText().toString());
			// ACTION_TIME_TICK goes to the receivers the started clocks registered; idle runs them
			// so the text is rebuilt in the shifted zone.
			app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			idle();
			assertEquals(now("h:mm"), time.getText().toString());
			assertNotEquals(before, time.getText().toString());
		} finally {
			// Restores the zone so that later tests see normal time.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void lifecycleReachesEveryChild() {
		RootView root = start(startBundle());
		TipView tip = first(root, TipView.class);
		MarqueeTextView title = first(root, MarqueeTextView.class);
		root.onResume();
		// onResume gives the marquee title focus and makes the tip draw at least one
		// non-transparent pixel.
		assertTrue(title.isFocused());
		assertTrue(drawsSomething(tip));

		SlidingMusicPanel panel = first(root, SlidingMusicPanel.class);
		// Tapping the handle, child 0, opens the panel: a bottom margin of 0.
		tap(panel.getChildAt(0));
		assertEquals(0, ((FrameLayout.LayoutParams) panel.getLayoutParams()).bottomMargin);
		title.setSelected(true);
		// onPause closes the panel again with a negative margin, clears the title's focus, stops
		// the tip drawing and sends an unforced weather refresh.
		root.onPause();
		assertTrue(((FrameLayout.LayoutParams) panel.getLayoutParams()).bottomMargin < 0);
		assertFalse(title.isFocused());
		// Focus is let go without the title's other view state.
		assertTrue(title.isSelected());
		assertFalse(drawsSomething(tip));
		// The last broadcast the application sent, which must be onPause's refresh.
		Intent reflush = shadowOf(app()).getBroadcastIntents().get(
				shadowOf(app()).getBroadcastIntents().size() - 1);
		assertEquals("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherreflush", reflush.getAction());
		// Default true, so a missing extra fails the check too.
		assertFalse(reflush.getBooleanExtra("weather_isforce_reflush", true));

		root.onStop();
		// Found before onDestroy so that its bitmap can be checked afterwards.
		VolumeSlider slider = first(root, VolumeSlider.class);
		root.onDestroy();
		// Destroy leaves no receiver registered, stops WeatherService, and recycles the tip and
		// slider bitmaps.
		assertTrue(shadowOf(app()).getRegisteredReceivers().isEmpty());
		assertEquals(WeatherService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(tip.tipBackground.isRecycled() && tip.tipMask.isRecycled() && tip.tipLight.isRecycled());
		assertTrue(slider.thumbIcon.isRecycled());

		// A start without the host's bundle builds nothing, and the lifecycle still runs.
		RootView empty = new RootView(app());
		empty.onStart(null);
		empty.onResume();
		empty.onDestroy();
	}

	private static boolean drawsSomething(View view) {
		// The view must be laid out: createBitmap throws for a width or height of 0; any pixel
		// that is not 0 counts as drawn.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	private static void tap(View view) {
		// A down and an up at (10, 10) inside the view, with no move between.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void hostEventsUpdateBadgesAndPreview() {
		RootView root = start(startBundle());
		TextView phoneBadge = find(find(root, ShortcutItem.class).get(0), TextView.class).get(0);
		TextView smsBadge = find(find(root, ShortcutItem.class).get(1), TextView.class).get(0);
		// "call" and "sms" events set the badge texts; a count of 0 hides the badge with GONE.
		root.onMonitor(event("call", 7));
		root.onMonitor(event("sms", 4));
		assertEquals("7", phoneBadge.getText().toString());
		assertEquals("4", smsBadge.getText().toString());
		root.onMonitor(event("call", 0));
		root.onMonitor(event("sms", 0));
		assertEquals(View.GONE, phoneBadge.getVisibility());
		assertEquals(View.GONE, smsBadge.getVisibility());

		ThemePreviewButton preview = first(root, ThemePreviewButton.class);
		// After onResume the preview button is hidden; a "themepreview" event shows it with an
		// alpha animation.
		root.onResume();
		assertEquals(View.GONE, preview.getVisibility());
		root.onMonitor(event("themepreview", 1));
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertTrue(preview.getAnimation() instanceof AlphaAnimation);

		// Battery events land in ScreenConfig's static fields, so later tests see these values.
		root.onMonitor(event("batterylevel", 35));
		root.onMonitor(event("batterystate", 2));
		assertEquals(35, ScreenConfig.batteryLevel);
		assertEquals(2, ScreenConfig.batteryState);
	}

	@Test
	public void musicHandleTogglesThePanelAndUnlock() {
		RootView root = start(startBundle());
		SlidingMusicPanel panel = first(root, SlidingMusicPanel.class);
		TextView unlock = unlockText(root);
		// The first tap opens the panel and hides the unlock text; a second tap closes it and
		// shows the text again.
		tap(panel.getChildAt(0));
		assertEquals(0, ((FrameLayout.LayoutParams) panel.getLayoutParams()).bottomMargin);
		assertEquals(View.INVISIBLE, unlock.getVisibility());
		tap(panel.getChildAt(0));
		assertTrue(((FrameLayout.LayoutParams) panel.getLayoutParams()).bottomMargin < 0);
		assertEquals(View.VISIBLE, unlock.getVisibility());

		tap(panel.getChildAt(0));
		// A touch-down on the wallpaper also closes an open panel and brings back the unlock text.
		touch(first(root, WallpaperSwitchView.class), MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(((FrameLayout.LayoutParams) panel.getLayoutParams()).bottomMargin < 0);
		assertEquals(View.VISIBLE, unlock.getVisibility());
	}

	@Test
	public void volumeSliderSetsAndShowsTheMusicVolume() {
		RootView root = start(startBundle());
		VolumeSlider slider = first(root, VolumeSlider.class);
		View thumb = first(slider, VolumeSliderThumb.class);
		AudioManager audio = (AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Touch positions are relative to the thumb: x = trackLength sets the maximum volume and x
		// = 0 sets 0.
		touch(thumb, MotionEvent.ACTION_DOWN, slider.trackLength, 5);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		touch(thumb, MotionEvent.ACTION_DOWN, 0, 5);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The volume changes outside the slider; on SCREEN_ON the slider rereads it and puts the
		// thumb at trackLength less 20 design pixels, which is 10 px on a 360-px-wide screen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(slider.trackLength - DisplayUtils.scaleHorizontal(20), slider.thumbPosition);
	}
}
