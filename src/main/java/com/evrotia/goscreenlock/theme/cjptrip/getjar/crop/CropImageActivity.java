/*
 * Lets the user cut a region of fixed aspect ratio out of a picture and saves it. onCreate decodes
 * the intent's data URI and cancels at once if that fails, then places a centred frame as wide as
 * fits and builds the crop view with Save and Cancel. The frame, kept in source pixels, is the
 * shared state: CropView reads it to draw and rewrites it through placeFrame on each drag, and
 * save cuts exactly that rectangle. Every size and position change goes through placeFrame's
 * clamping.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture in getData() to a frame of the "aspectX" ratio (width over height), scales it
 * to "outputX" x "outputY" and writes it to EXTRA_OUTPUT. A drag inside the frame moves it; the
 * "arrowHorizontal" and "arrowVertical" handles on its edges resize it.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/**
	 * Smallest frame width in source pixels, unless the source itself allows less.
	 */
	private static final float MIN_SIZE = 32;

	private Bitmap source;
	/**
	 * The frame in source pixels.
	 */
	private final RectF frame = new RectF();
	/**
	 * Width over height; 1 when the intent has no "aspectX".
	 */
	private float aspect;
	private Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = decode(getIntent().getData());
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		aspect = getIntent().getFloatExtra("aspectX", 1f);
		// Asking for the full width lets placeFrame shrink it to the largest frame that fits: a
		// 1000x600 source with aspect 1 gets a 600x600 frame with its left edge at 200 and top at
		// 0.
		placeFrame(source.getWidth() / 2f, source.getHeight() / 2f, source.getWidth());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		root.addView(new CropView(this), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		saveButton = new Button(this);
		saveButton.setText("Save");
		saveButton.setOnClickListener(this);
		Button cancelButton = new Button(this);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(this);
		buttons.addView(saveButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private Bitmap decode(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Places a frame of the given width, at most the largest that fits the source, centred as
	 * near to (cx, cy) as the source allows.
	 */
	private void placeFrame(float cx, float cy, float width) {
		// Widest frame whose height, width / aspect, still fits: a 400x1000 source with aspect 0.5
		// allows min(400, 500) = 400.
		float maxWidth = Math.min(source.getWidth(), source.getHeight() * aspect);
		// Clamps width into [min(MIN_SIZE, maxWidth), maxWidth]; the inner min stops MIN_SIZE from
		// pushing the frame past a very small source.
		width = Math.max(Math.min(MIN_SIZE, maxWidth), Math.min(width, maxWidth));
		float height = width / aspect;
		// Moves the centre just far enough to keep the frame inside: cx 950 with width 200 on a
		// 1000-wide source becomes 900.
		cx = Math.max(width / 2, Math.min(cx, source.getWidth() - width / 2));
		cy = Math.max(height / 2, Math.min(cy, source.getHeight() - height / 2));
		frame.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
	}

	@Override
	public void onClick(View v) {
		// Cancel, or a save that returns false, reports RESULT_CANCELED; the activity closes
		// either way.
		if (v == saveButton && save()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean save() {
		Intent intent = getIntent();
		Bitmap cropped = Bitmap.createBitmap(source, Math.round(frame.left),
				Math.round(frame.top), Math.round(frame.width()), Math.round(frame.height()));
		// Without "outputX" or "outputY" the cropped size is kept for that side.
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX",
				cropped.getWidth()), intent.getIntExtra("outputY", cropped.getHeight()), true);
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		// The files folder may not exist yet on first use.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// "outputFormat" must name a CompressFormat constant; a missing or unknown name throws
			// and is reported as a failed save.
			return scaled.compress(Bitmap.CompressFormat.valueOf(intent.getStringExtra(
					"outputFormat")), 90, out);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shows the source fitted to the view, the frame and its four handles, and takes the drags.
	 */
	private final class CropView extends View {
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Drawable arrowHorizontal;
		private final Drawable arrowVertical;
		private final RectF shown = new RectF();
		/**
		 * Screen pixels per source pixel, set on each draw; the move handler skips moves while it
		 * is still 0.
		 */
		private float scale;
		private float lastX;
		private float lastY;
		/**
		 * What the current drag does: 0 moves, 1 and -1 drag the right or left handle, 2 and -2
		 * the bottom or top one.
		 */
		private int mode;

		CropView(Context context) {
			super(context);
			arrowHorizontal = context.getDrawable(getIntent().getIntExtra("arrowHorizontal", 0));
			arrowVertical = context.getDrawable(getIntent().getIntExtra("arrowVertical", 0));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The smaller ratio fits the whole source in the view, centred with equal margins on
			// the other axis.
			scale = Math.min(getWidth() / (float) source.getWidth(),
					getHeight() / (float) source.getHeight());
			float left = (getWidth() - source.getWidth() * scale) / 2;
			float top = (getHeight() - source.getHeight() * scale) / 2;
			canvas.drawBitmap(source, null, new RectF(left, top, getWidth() - left,
					getHeight() - top), paint);
			// The frame in view coordinates; touch hit-tests use it, so it reflects the last draw.
			shown.set(left + frame.left * scale, top + frame.top * scale,
					left + frame.right * scale, top + frame.bottom * scale);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			canvas.drawRect(shown, paint);
			drawHandle(canvas, arrowHorizontal, shown.left, shown.centerY());
			drawHandle(canvas, arrowHorizontal, shown.right, shown.centerY());
			drawHandle(canvas, arrowVertical, shown.centerX(), shown.top);
			drawHandle(canvas, arrowVertical, shown.centerX(), shown.bottom);
		}

		private void drawHandle(Canvas canvas, Drawable handle, float x, float y) {
			int halfWidth = handle.getIntrinsicWidth() / 2;
			int halfHeight = handle.getIntrinsicHeight() / 2;
			handle.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth,
					(int) y + halfHeight);
			handle.draw(canvas);
		}

		private boolean near(float x, float y, float handleX, float handleY) {
			// Half-size of a handle's hit box: the horizontal arrow's width, but at least 48 px.
			float reach = Math.max(arrowHorizontal.getIntrinsicWidth(), 48);
			return Math.abs(x - handleX) < reach && Math.abs(y - handleY) < reach;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Handles are tried right, left, bottom, then top, so on a tiny frame the earlier
				// one wins; a touch near none moves the whole frame.
				mode = near(x, y, shown.right, shown.centerY()) ? 1
						: near(x, y, shown.left, shown.centerY()) ? -1
						: near(x, y, shown.centerX(), shown.bottom) ? 2
						: near(x, y, shown.centerX(), shown.top) ? -2 : 0;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
				float dx = (x - lastX) / scale;
				float dy = (y - lastY) / scale;
				if (mode == 0) {
					placeFrame(frame.centerX() + dx, frame.centerY() + dy, frame.width());
				} else if (Math.abs(mode) == 1) {
					// The frame stays centred, so dragging the right handle by dx grows the width
					// by 2 * dx; mode -1 flips the sign for the left handle.
					placeFrame(frame.centerX(), frame.centerY(), frame.width() + 2 * dx * mode);
				} else {
					// Height grows by 2 * dy for the bottom handle and is turned back into width:
					// with aspect 2, a 10-pixel drag down adds 20 to the height and 40 to the
					// width.
					placeFrame(frame.centerX(), frame.centerY(),
							(frame.height() + dy * mode) * aspect);
				}
				invalidate();
			}
			// Also set on ACTION_DOWN, so the first move is measured from the touch-down point.
			lastX = x;
			lastY = y;
			return true;
		}
	}
}
