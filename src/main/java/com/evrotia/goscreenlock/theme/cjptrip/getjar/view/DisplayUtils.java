package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scales lengths of the 720x1280 design layout to the screen, and loads and frees bitmaps.
 */
public final class DisplayUtils {

	/**
	 * A length of the 720-px-wide layout in screen pixels.
	 */
	public static int scaleX(int value) {
		return value * ScreenConfig.screenWidth / 720;
	}

	public static int scaleWidth(int value) {
		return scaleX(value);
	}

	public static int scaleHorizontal(int value) {
		return scaleX(value);
	}

	/**
	 * A length of the 1280-px-high layout in screen pixels.
	 */
	public static int scaleY(int value) {
		return value * ScreenConfig.screenHeight / 1280;
	}

	public static int scaleHeight(int value) {
		return scaleY(value);
	}

	public static int scaleVertical(int value) {
		return scaleY(value);
	}

	public static Bitmap loadBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Null and already recycled bitmaps are left alone, so a second call is harmless.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		recycle(bitmap);
	}
}
