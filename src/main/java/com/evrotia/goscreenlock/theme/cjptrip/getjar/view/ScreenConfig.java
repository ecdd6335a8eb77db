/*
 * Holds static lock screen settings and screen metrics that other views read directly, with the
 * defaults shown used until something overwrites them. updateScreenSize reads the display metrics,
 * mirrors them into ShortcutTracker and sets screenWidth and screenHeight, subtracting the status
 * bar height unless useFullScreen is set. Views such as WallpaperSwitchView size themselves from
 * these values when constructed, so updateScreenSize has to run before them for their size to
 * match the display.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.util.ShortcutTracker;

import java.lang.reflect.Field;

/**
 * Used to save the lock screen-related configuration and some constants
 */
public final class ScreenConfig {

	// The screen resolution
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int statusBarHeight = 0;
	public static boolean enableDateDisplay = true;

	public static String dateFormat = "yyyy-MM-dd";
	public static boolean enableLockSound = false;
	public static boolean enableUnlockSound = true;
	public static boolean enableVibration = true;
	public static int time24Hour = 1;

	public static int missedCallCount = 0;
	public static int unreadSmsCount = 0;

	public static boolean useFullScreen = false;

	public static int batteryState = 0;
	public static int batteryLevel = 50;

	public static boolean resumed = false;
	/**
	 * The current background image index
	 */
	public static int currentBgIndex = 0;
	public static int backgroundColor = 0xFF161616;
	public static int[] gradientColors = { 0xFFE63E21, 0xFFFE7708, 0xFFF7B533,
			0xFFF01D54, 0xFFF04582, 0xFFF7AA7B, 0xFF3244D0, 0xFF1382FF,
			0xFF3DC4F6 };

	public static int[] textColors = { 0xFFFDEFD5, 0xFFFDEFCD, 0xFFD8F1FD };

	/**
	 * Get the status bar height
	 */
	private static int getStatusBarHeight(final Context context) {
		// Only a positive height is cached, so a lookup that left it at zero is tried again on the
		// next call.
		if (statusBarHeight > 0) {
			return statusBarHeight;
		}

		try {
			// Finds the platform's internal status bar dimension id by reflection and converts it
			// to pixels; if any step throws, the height keeps its old value, zero the first time,
			// and the full display height is used.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Update the screen size
	 */
	public static void updateScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ShortcutTracker.displayWidth = dm.widthPixels;
		ShortcutTracker.displayHeight = dm.heightPixels;

		screenWidth = ShortcutTracker.displayWidth;

		if (useFullScreen) {
			screenHeight = ShortcutTracker.displayHeight;

		} else {
			screenHeight = ShortcutTracker.displayHeight - getStatusBarHeight(context);
		}
	}
}
