/*
 * Tests wallpaper switching on the lock screen and the flow for adding one's own picture. Swipes
 * on WallpaperSwitchView move the background index, which ThemeSetProvider stores and a new start
 * reads back. The picture flow runs through several steps: GetPictureActivity, an
 * ACTION_GET_CONTENT pick, CropImageActivity writing a JPEG to CUSTOM, then a LAUNCHER_LOCK
 * broadcast and a change notice on the provider's "/3" URI. Two pieces of state are shared across
 * steps: the notified field, set by an observer that openPicker registers, and the CUSTOM file,
 * which is removed after every test so no saved picture carries into the next one.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.crop.CropImageActivity;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.util.ShortcutTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static com.evrotia.goscreenlock.theme.cjptrip.getjar.view.LockScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * The crop request must name this file as its output, and the tests decode it to check what
	 * was saved.
	 */
	private static final File CUSTOM = new File(
			"/data/data/com.evrotia.goscreenlock.theme.cjptrip.getjar/files/bg1.jpg");
	private boolean notified;

	@After
	public void removeCustomPicture() {
		CUSTOM.delete();
	}

	/**
	 * Drags the wallpaper from the middle by dx pixels in the given milliseconds and lets go.
	 */
	private static void swipe(RootView root, int dx, long millis) throws InterruptedException {
		View wall = first(root, WallpaperSwitchView.class);
		// Three events are sent. The DOWN is at x at time t, and the MOVE and UP are at x + dx at
		// time t + millis, since Math.min(i, 1) is 0 only for the DOWN. For example, dx = -100 and
		// millis = 20 gives a 100 px flick in 20 ms.
		long t = SystemClock.uptimeMillis();
		int x = ScreenConfig.screenWidth / 2;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + millis * Math.min(i, 1), actions[i],
					x + dx * Math.min(i, 1), 300, 0);
			wall.dispatchTouchEvent(event);
			event.recycle();
		}
		// Ends the slide, so the next touch is taken.
		wall.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		// 350 ms of real time pass between the two draws, using Thread.sleep rather than the
		// looper clock. The snap-back test waits the same before its next touch.
		Thread.sleep(350);
		wall.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void swipeSwitchesWrapsAndIsKeptAcrossStarts() throws InterruptedException {
		RootView root = start(startBundle());
		// A slow 500 ms swipe switches only when it goes past a third of the screen: third + 20
		// switches, third - 20 slides back. A fast 20 ms swipe switches after just 100 px.
		int third = ScreenConfig.screenWidth / 3;
		swipe(root, -third - 20, 500);
		assertEquals(1, ThemeSetProvider.getBgIndex(app()));
		// Indexes wrap at the ends. Swiping right from 0 gives 2, and swiping left from 2 gives 0,
		// so three backgrounds exist before a picture of one's own is added.
		swipe(root, third + 20, 500);
		assertEquals(0, ThemeSetProvider.getBgIndex(app()));
		swipe(root, third + 20, 500);
		assertEquals(2, ThemeSetProvider.getBgIndex(app()));
		swipe(root, -third - 20, 500);
		assertEquals(0, ThemeSetProvider.getBgIndex(app()));
		// Short and slow slides back; short and fast switches.
		swipe(root, -third + 20, 500);
		assertEquals(0, ThemeSetProvider.getBgIndex(app()));
		swipe(root, -100, 20);
		assertEquals(1, ThemeSetProvider.getBgIndex(app()));

		// A new start must read the saved index back into ScreenConfig.currentBgIndex. The
		// provider's query must also report it in column 0.
		start(startBundle());
		assertEquals(1, ScreenConfig.currentBgIndex);
		Cursor cursor = Robolectric.setupContentProvider(ThemeSetProvider.class).query(
				Uri.parse("content://" + ThemeSetProvider.AUTHORITY), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		cursor.close();
	}

	@Test
	public void shortDragSnapsBackAndTheNextDragFollowsTheFinger() throws InterruptedException {
		View wall = first(start(startBundle()), WallpaperSwitchView.class);
		int x = ScreenConfig.screenWidth / 2;
		Bitmap drawn = Bitmap.createBitmap(ScreenConfig.screenWidth, 400, Bitmap.Config.ARGB_8888);
		touch(wall, MotionEvent.ACTION_DOWN, x, 300);
		touch(wall, MotionEvent.ACTION_MOVE, x + 5, 300);
		touch(wall, MotionEvent.ACTION_UP, x + 5, 300);
		wall.draw(new Canvas(drawn));
		// After a 5 px drag and release, the left edge is fully opaque, which shows the image came
		// back to cover the whole width.
		assertEquals(255, Color.alpha(drawn.getPixel(2, 300)));

		Thread.sleep(350);
		touch(wall, MotionEvent.ACTION_DOWN, x, 300);
		touch(wall, MotionEvent.ACTION_MOVE, x - 100, 300);
		drawn.eraseColor(0);
		wall.draw(new Canvas(drawn));
		// The image has moved off the right edge, where the next one shows faintly.
		assertTrue(Color.alpha(drawn.getPixel(ScreenConfig.screenWidth - 2, 300)) < 255);
	}

	/**
	 * Fills the picture blue, then clips to the left half and fills that red, so a crop's colour
	 * tells which half it came from. The PNG goes to a temp file removed when the JVM exits.
	 */
	private static File picture(int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, width / 2, height);
		canvas.drawColor(Color.RED);
		File file = File.createTempFile("picked", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Taps the add button and starts the activity it asks for, with the host's observer on the
	 * provider.
	 */
	private GetPictureActivity openPicker() {
		// The observer watches only the exact "/3" URI (descendants false). It is registered
		// before the activity is built, so a notice sent during the flow sets notified.
		LockScreenView lock = first(start(startBundle()), LockScreenView.class);
		lock.getChildAt(lock.getChildCount() - 1).performClick();
		Intent started = shadowOf(app()).getNextStartedActivity();
		app().getContentResolver().registerContentObserver(
				Uri.parse("content://" + ThemeSetProvider.AUTHORITY + "/3"), false,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						notified = true;
					}
				});
		return Robolectric.buildActivity(GetPictureActivity.class, started).setup().get();
	}

	private static IntentForResult pick(GetPictureActivity activity, File picture) {
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static CropImageActivity crop(Intent intent, String button) {
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup()
				.get();
		// Clicks every button whose text equals the label. A label such as "none" matches nothing,
		// which tests the crop finishing on its own.
		for (Button candidate : find(crop.getWindow().getDecorView(), Button.class)) {
			if (button.contentEquals(candidate.getText())) {
				candidate.performClick();
			}
		}
		assertTrue(crop.isFinishing());
		return crop;
	}

	private void assertRelocked(GetPictureActivity activity, boolean notified) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Relocking is checked through the last broadcast only, together with the activity
		// finishing and whether the "/3" observer fired.
		assertEquals("com.evrotia.intent.action.LAUNCHER_LOCK", sent.get(sent.size() - 1).getAction());
		assertTrue(activity.isFinishing());
		assertEquals(notified, this.notified);
	}

	@Test
	public void ownPictureIsCroppedSavedAndOfferedAfterTheLastBackground() throws Exception {
		GetPictureActivity activity = openPicker();
		IntentForResult cropping = pick(activity, picture(400, 600));
		Intent intent = cropping.intent;
		assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(CUSTOM), intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("JPEG", intent.getStringExtra("outputFormat"));
		assertTrue(intent.getBooleanExtra("scale", false));
		// The aspect is sent as one float, width over height: 720 / 1280 = 0.5625.
		assertEquals(720f / 1280f, intent.getFloatExtra("aspectX", 0), 0.001f);
		assertEquals(720, intent.getIntExtra("outputX", 0));
		assertEquals(1280, intent.getIntExtra("outputY", 0));
		assertEquals(0, intent.getIntExtra("index", -1));
		assertEquals(R.drawable.camera_crop_width, intent.getIntExtra("arrowHorizontal", 0));
		assertEquals(R.drawable.camera_crop_height, intent.getIntExtra("arrowVertical", 0));

		// Save must end with RESULT_OK and leave a 720 x 1280 JPEG. Only the bounds are decoded,
		// which is enough to read its type and size.
		assertEquals(Activity.RESULT_OK, shadowOf(crop(intent, "Save")).getResultCode());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(CUSTOM.getPath(), size);
		assertEquals("image/jpeg", size.outMimeType);
		assertEquals(720, size.outWidth);
		assertEquals(1280, size.outHeight);

		// Handing the crop result back to the picker activity with RESULT_OK must relock and
		// notify the "/3" observer.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		assertRelocked(activity, true);

		ThemeSetProvider.setBgIndex(app(), 2);
		RootView root = start(startBundle());
		// From index 2, the last built-in background, a left swipe of half the screen must now
		// reach 3, the saved picture, instead of wrapping to 0.
		swipe(root, -ScreenConfig.screenWidth / 2, 500);
		assertEquals(3, ThemeSetProvider.getBgIndex(app()));
		Bitmap custom = ShortcutTracker.loadCustomBackground();
		// The loaded picture is sized to screenWidth by ShortcutTracker.displayHeight, not to the
		// 720 x 1280 saved file.
		assertEquals(ScreenConfig.screenWidth, custom.getWidth());
		assertEquals(ShortcutTracker.displayHeight, custom.getHeight());
	}

	@Test
	public void cropFrameMovesWithTheDrag() throws IOException {
		// The source is 600 x 300, and the output is 50 x 100 with aspect 0.5, so the frame is
		// narrower than the image and can move sideways.
		Intent intent = new Intent(app(), CropImageActivity.class)
				.setData(Uri.fromFile(picture(600, 300)))
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CUSTOM))
				.putExtra("outputFormat", "JPEG").putExtra("aspectX", 0.5f)
				.putExtra("outputX", 50).putExtra("outputY", 100)
				.putExtra("arrowHorizontal", R.drawable.camera_crop_width)
				.putExtra("arrowVertical", R.drawable.camera_crop_height);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup()
				.get();
		View decor = crop.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888)));
		// The crop frame is reached by position: the first child of the content view's first
		// child.
		View frame = ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		frame = ((android.view.ViewGroup) frame).getChildAt(0);
		int cx = frame.getWidth() / 2;
		int cy = frame.getHeight() / 2;
		touch(frame, MotionEvent.ACTION_DOWN, cx, cy);
		// The drag is a full frame width to the left, more than the room available. The frame must
		// stop at the image's left edge, where the red half lies.
		touch(frame, MotionEvent.ACTION_MOVE, cx - frame.getWidth(), cy);
		touch(frame, MotionEvent.ACTION_UP, cx - frame.getWidth(), cy);
		for (Button button : find(decor, Button.class)) {
			if ("Save".contentEquals(button.getText())) {
				button.performClick();
			}
		}
		Bitmap saved = BitmapFactory.decodeFile(CUSTOM.getPath());
		assertEquals(50, saved.getWidth());
		assertEquals(100, saved.getHeight());
		// Dragged to the left edge, the frame holds the red half alone.
		int pixel = saved.getPixel(45, 50);
		assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
	}

	@Test
	public void cancelledPickOrCropRelocksWithoutNotifying() throws IOException {
		GetPictureActivity activity = openPicker();
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertRelocked(activity, false);

		activity = openPicker();
		Intent intent = pick(activity, picture(100, 100)).intent;
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop(intent, "Cancel")).getResultCode());
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertRelocked(activity, false);
		assertFalse(CUSTOM.exists());

		// A source file that does not exist must make the crop finish with RESULT_CANCELED without
		// any button being clicked.
		intent.setData(Uri.fromFile(new File("/no/such/picture.png")));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop(intent, "none")).getResultCode());
	}
}
