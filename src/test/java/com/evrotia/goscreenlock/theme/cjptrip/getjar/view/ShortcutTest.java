/*
 * Drives the lock screen's shortcut views and buttons with touches and clicks, then checks what
 * they start and broadcast. Dragging a shortcut past a vertical mark must start its activity and
 * broadcast LAUNCHER_UNLOCK naming the shortcut. A shorter drag must spring back instead. Crossing
 * the mark must vibrate only when "isquake" is on. The theme preview button needs two clicks, and
 * the add button opens GetPictureActivity.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.evrotia.goscreenlock.theme.cjptrip.getjar.view.LockScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

	/**
	 * Presses at (10, 0) and moves to toY. Without release the item stays held, so a test can keep
	 * sending moves across the mark.
	 */
	private static void drag(View item, int toY, boolean release) {
		touch(item, MotionEvent.ACTION_DOWN, 10, 0);
		touch(item, MotionEvent.ACTION_MOVE, 10, toY);
		if (release) {
			touch(item, MotionEvent.ACTION_UP, 10, toY);
		}
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Returns null when nothing has been broadcast, which lets the preview test assert that
		// its first click broadcasts nothing.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	@Test
	public void dragPastTheMarkLaunchesAndUnlocks() {
		// The four shortcuts are expected in the order phone, sms, home, camera, matching the
		// three arrays below by index.
		List<ShortcutItem> items = find(start(startBundle()), ShortcutItem.class);
		String[] names = { "phone", "sms", "home", "camera" };
		String[] actions = { Intent.ACTION_DIAL, Intent.ACTION_MAIN, Intent.ACTION_MAIN,
				MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA };
		String[] categories = { null, Intent.CATEGORY_APP_MESSAGING, Intent.CATEGORY_HOME, null };
		for (int i = 0; i < 4; i++) {
			// A drag to scaleVertical(320) is far enough to launch. The later drag to
			// scaleVertical(200) is not.
			drag(items.get(i), DisplayUtils.scaleVertical(320), true);
			Intent started = shadowOf(app()).getNextStartedActivity();
			assertEquals(actions[i], started.getAction());
			// A null category means that shortcut's intent is not checked for a category.
			assertTrue(categories[i] == null || started.hasCategory(categories[i]));
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			assertEquals("com.evrotia.intent.action.LAUNCHER_UNLOCK", lastBroadcast().getAction());
			assertEquals(names[i], lastBroadcast().getStringExtra("name"));
		}

		ShortcutItem phone = items.get(0);
		drag(phone, DisplayUtils.scaleVertical(200), true);
		assertNull(shadowOf(app()).getNextStartedActivity());
		// A short drag launches nothing, returns the top margin to baseMargin and leaves an
		// animation set on the item.
		assertEquals(phone.baseMargin, phone.params.topMargin);
		assertNotNull(phone.getAnimation());
	}

	@Test
	public void vibratesOncePerCrossingOnlyWithQuakeOn() {
		ShortcutItem item = find(start(startBundle()), ShortcutItem.class).get(0);
		Vibrator vibrator = (Vibrator) app().getSystemService(android.content.Context.VIBRATOR_SERVICE);
		// The held drag crosses the mark once and vibrates. Moving further to 400 must not vibrate
		// again. Going back to 100 and then to 320 again counts as a new crossing and vibrates.
		drag(item, DisplayUtils.scaleVertical(320), false);
		assertTrue(shadowOf(vibrator).isVibrating());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		touch(item, MotionEvent.ACTION_MOVE, 10, DisplayUtils.scaleVertical(400));
		assertFalse(shadowOf(vibrator).isVibrating());
		touch(item, MotionEvent.ACTION_MOVE, 10, DisplayUtils.scaleVertical(100));
		touch(item, MotionEvent.ACTION_MOVE, 10, DisplayUtils.scaleVertical(320));
		assertTrue(shadowOf(vibrator).isVibrating());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Bundle quiet = startBundle();
		// Turning "isquake" off in the start bundle must suppress the vibration on the same
		// crossing.
		quiet.putBoolean("isquake", false);
		drag(find(start(quiet), ShortcutItem.class).get(0), DisplayUtils.scaleVertical(320), false);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void previewButtonSpinsThenLaunchesThemePreview() {
		ThemePreviewButton preview = first(start(startBundle()), ThemePreviewButton.class);
		// The first click only starts a spin animation and broadcasts nothing. The second
		// broadcasts LAUNCHER_UNLOCK with name "themepreview" and starts no activity itself.
		preview.performClick();
		assertNotNull(preview.getAnimation());
		assertNull(lastBroadcast());
		preview.performClick();
		assertEquals("com.evrotia.intent.action.LAUNCHER_UNLOCK", lastBroadcast().getAction());
		assertEquals("themepreview", lastBroadcast().getStringExtra("name"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void addButtonOpensGetPictureActivity() {
		LockScreenView lock = first(start(startBundle()), LockScreenView.class);
		// The add button is the last child of LockScreenView. Its intent carries index 0 and must
		// resolve to GetPictureActivity.
		lock.getChildAt(lock.getChildCount() - 1).performClick();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(0, started.getIntExtra("index", -1));
		ResolveInfo target = app().getPackageManager().resolveActivity(started, 0);
		assertEquals(GetPictureActivity.class.getName(), target.activityInfo.name);
	}
}
