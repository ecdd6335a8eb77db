package com.evrotia.goscreenlock.theme.cjptrip.getjar.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.view.GetPictureActivity;

/**
 * Starts what the lock screen's shortcuts name and tells the host to unlock for it.
 */
public final class ShortcutTracker {
	public static int displayWidth;
	public static int displayHeight;

	public static void launch(Context context, String name) {
		launch(context, name, null);
	}

	/**
	 * Starts intent when given, else the activity for name ("phone", "sms", "camera", "home"). Any
	 * other name starts nothing: the host acts on it in the unlock broadcast, which always goes
	 * out.
	 */
	public static void launch(Context context, String name, Intent intent) {
		if (intent == null) {
			intent = intentFor(name);
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		context.sendBroadcast(new Intent("com.evrotia.intent.action.LAUNCHER_UNLOCK")
				.putExtra("name", name));
	}

	private static Intent intentFor(String name) {
		if ("phone".equals(name)) {
			return new Intent(Intent.ACTION_DIAL);
		} else if ("sms".equals(name)) {
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING);
		} else if ("camera".equals(name)) {
			return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		} else if ("home".equals(name)) {
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		}
		return null;
	}

	/**
	 * One short vibration for a shortcut dragged past its mark.
	 */
	public static void notifyTriggered(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
	}

	/**
	 * The picture saved for slot 0, scaled to the display, or null when there is none.
	 */
	public static Bitmap loadCustomBackground() {
		Bitmap bitmap = BitmapFactory.decodeFile(
				"/data/data/com.evrotia.goscreenlock.theme.cjptrip.getjar/files"
						+ GetPictureActivity.bgPaths[0]);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, displayWidth, displayHeight, true);
	}
}
