/*
 * Draws the lock screen background and lets a horizontal swipe cross-fade and slide to the
 * neighbouring background. loadBackground keeps three bitmaps ready: the current one and its next
 * and previous neighbours, cycling through the bundled drawables plus one custom slot when a
 * custom image file exists. onTouchEvent records the drag offset and alpha, decides on release
 * whether the swipe switches, saves the new index and starts a 300 ms animation. onDraw renders
 * the drag or animation frame by frame and, at the end, reloads the neighbours around the new
 * index.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.util.ShortcutTracker;

import java.io.File;

/**
 * Dynamically changing wallpaper
 */
public final class WallpaperSwitchView extends View implements LifecycleView {

	/**
	 * Indices below this length name bundled drawables; an index equal to the length stands for
	 * the custom background.
	 */
	private final int[] bgResIds = {
			R.drawable.bg1,
			R.drawable.bg2,
			R.drawable.bg3
	};

	private VelocityTracker velocityTracker;

	private Paint paint;
	private float downX;
	private float dragOffset;

	private boolean swipeTriggered;

	// Switch Image
	private Bitmap centerBitmap;
	private Bitmap prevBitmap;
	private Bitmap nextBitmap;
	private Bitmap activeBitmap;

	private RectF fullRect;
	private RectF dragRect;
	/**
	 * dragAlpha is the top layer's alpha set by the last move; overAlpha is the top layer's
	 * current alpha and underAlpha its complement, used for the neighbour underneath.
	 */
	private int dragAlpha;
	private int overAlpha;
	private int underAlpha;

	private Interpolator interpolator = new LinearInterpolator();
	private long animStartTime = 0;
	private boolean animating = false;

	private LockScreenView container;
	private boolean hasCustomBg = false;
	private int index;
	private int nextIndex;
	private int prevIndex;

	public WallpaperSwitchView(final Context context,
			final LockScreenView wpView) {
		super(context);

		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ScreenConfig.screenWidth, ScreenConfig.screenHeight,
				Gravity.LEFT | Gravity.TOP);
		setLayoutParams(lp);
		container = wpView;

		fullRect = new RectF(0, 0, ScreenConfig.screenWidth,
				ScreenConfig.screenHeight);
		dragRect = new RectF(fullRect);
		dragAlpha = 255;
		paint = new Paint();
		paint.setAntiAlias(true);

		// Load background
		index = ThemeSetProvider.getBgIndex(getContext());
		// The custom slot is offered only if this file, built from GetPictureActivity.bgPaths[0]
		// under the app's files directory, exists when the view is built.
		File file = new File("/data/data/com.evrotia.goscreenlock.theme.cjptrip.getjar/files"
				+ GetPictureActivity.bgPaths[0]);
		if (file.isFile()) {
			hasCustomBg = true;
		} else {
			hasCustomBg = false;
		}
		Log.d("ddd", "mIndex = " + index);
		loadBackground(index);
	}

	/**
	 * Load surrounding three back ground image
	 */
	private void loadBackground(int index) {
		this.index = index;
		DisplayUtils.recycleBitmap(centerBitmap);
		DisplayUtils.recycleBitmap(prevBitmap);
		DisplayUtils.recycleBitmap(nextBitmap);
		// Current bitmap
		if (this.index < bgResIds.length) {
			centerBitmap = DisplayUtils.loadBitmap(getContext(), bgResIds[this.index]);
		} else {
			if (hasCustomBg) {
				centerBitmap = ShortcutTracker.loadCustomBackground();
			}
		}
		// Next bitmap
		nextIndex = this.index + 1;
		// With three drawables and a custom image, index 2 leads next to the custom slot 3 and
		// index 3 wraps next to 0; without a custom image, index 2 wraps to 0.
		if (hasCustomBg && nextIndex == bgResIds.length) {

			nextBitmap = ShortcutTracker.loadCustomBackground();
			nextIndex = bgResIds.length;
		} else {
			if (nextIndex >= bgResIds.length) {
				nextIndex = 0;
			}
			nextBitmap = DisplayUtils.loadBitmap(getContext(), bgResIds[nextIndex]);

		}
		// Prev bitmap
		prevIndex = this.index - 1;
		// Likewise index 0 leads back to the custom slot 3 when it exists, otherwise to 2, and
		// index 3 goes back to 2.
		if (hasCustomBg && prevIndex < 0) {
			prevBitmap = ShortcutTracker.loadCustomBackground();

			prevIndex = bgResIds.length;

		} else {
			if (prevIndex < 0) {
				prevIndex = bgResIds.length - 1;
			}
			prevBitmap = DisplayUtils.loadBitmap(getContext(), bgResIds[prevIndex]);

		}
		Log.d("ddd",
				"mIndex =" + this.index + "next = "
						+ nextIndex + "before = " + prevIndex);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		invalidate();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		container = null;
		activeBitmap = null;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		DisplayUtils.recycleBitmap(centerBitmap);
		DisplayUtils.recycleBitmap(nextBitmap);
		DisplayUtils.recycleBitmap(prevBitmap);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int action = event.getAction();
		int offset;

		// Any touch on the wallpaper collapses the music panel.
		if (container != null) {
			container.collapseMusicPanel();
		}

		// Touches are refused during the switch animation, so the index and offsets cannot change
		// halfway through it.
		if (animating) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				dragOffset = 0;
				swipeTriggered = false;
				break;
			case MotionEvent.ACTION_MOVE:
				offset = (int) (event.getRawX() - downX);
				dragOffset = offset;
				offset = Math.abs(offset);

				// Alpha falls linearly with distance: on a 480 pixel wide screen a 120 pixel drag
				// gives 0.75, so dragAlpha is 191.
				float alpha = 1.f - (float) offset
						/ (float) ScreenConfig.screenWidth;
				dragAlpha = (int) (alpha * 255);
				overAlpha = dragAlpha;

				// A switch needs more than a third of the width, 160 pixels at 480 wide, or a
				// horizontal speed over 1500 pixels per second from the tracker.
				if (Math.abs(dragOffset) > ScreenConfig.screenWidth / 3) {
					swipeTriggered = true;
				} else {
					swipeTriggered = false;
				}
				if (velocityTracker != null) {
					velocityTracker.computeCurrentVelocity(1000);
					int speed = Math.abs((int) velocityTracker.getXVelocity());
					if (speed > 1500) {
						swipeTriggered = true;
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (swipeTriggered) {
					// A leftward drag with a negative offset moves to the next background, a
					// rightward one to the previous.
					if (dragOffset < 0) {
						index = nextIndex;
					} else {
						index = prevIndex;
					}

					ScreenConfig.currentBgIndex = index;
					Log.d("ddd", "Constant.sBgIndex = "
							+ ScreenConfig.currentBgIndex);
					ThemeSetProvider.setBgIndex(getContext(), index);
				}
				// The animation starts on every release, whether it switches or not; onDraw
				// decides whether the image slides away or snaps back.
				animStartTime = System.currentTimeMillis();
				animating = true;
				invalidate();
				break;
			default:
				break;
		}

		return true;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		underAlpha = 255 - overAlpha;
		paint.setAlpha(underAlpha);

		// The neighbour on the side the drag reveals is drawn first, at the complementary alpha,
		// under the moving image.
		if (dragOffset > 0) {
			activeBitmap = prevBitmap;
		} else {
			activeBitmap = nextBitmap;
		}
		if (activeBitmap != null && !activeBitmap.isRecycled()) {
			canvas.drawBitmap(activeBitmap, null, fullRect, paint);
		}
		paint.setAlpha(overAlpha);

		// A drag of 10 scaled pixels or less skips the animation and takes the normal branch,
		// which puts the image back in place and clears animating.
		if (animStartTime > 0
				&& Math.abs(dragOffset) > DisplayUtils.scaleWidth(10)) {
			// It is handling the animation
			float millis = System.currentTimeMillis() - animStartTime;
			float interpolated = 1;
			// Elapsed time becomes a fraction of 300 ms; once it reaches 1 the end branch runs.
			millis /= 300f;

			if (millis < 1.0f) {
				interpolated = interpolator.getInterpolation(millis);
				// The swipe switches to the neighbouring background
				if (swipeTriggered) {
					// On a switch the image fades from dragAlpha to zero and slides the rest of
					// the way out: with width 480 and offset -200, halfway gives left = -200 - 0.5
					// × 280 = -340, ending at -480.
					overAlpha = (int) (dragAlpha * (1.0f - interpolated));
					if (dragOffset < 0) {
						dragRect.left = dragOffset
								- interpolated
										* (ScreenConfig.screenWidth + dragOffset);
					} else {
						dragRect.left = dragOffset
								+ interpolated
										* (ScreenConfig.screenWidth - dragOffset);
					}

				} else {
					// Not change the screen to restore the original location
					overAlpha = (int) (dragAlpha + (255 - dragAlpha)
							* interpolated);
					dragRect.left = dragOffset - interpolated
							* dragOffset;
				}
				dragRect.right = ScreenConfig.screenWidth + dragRect.left;
				// Clipping to the moving rectangle keeps the sliding image inside its own bounds;
				// the neighbour underneath was drawn before the clip.
				canvas.clipRect(dragRect);

				if (centerBitmap != null && !centerBitmap.isRecycled()) {
					canvas.drawBitmap(centerBitmap, null, dragRect, paint);
				}

			} else {
				// End animation
				animStartTime = 0;
				animating = false;
				swipeTriggered = false;
				dragAlpha = 255;
				paint.setAlpha(dragAlpha);

				// The neighbours are reloaded around the new index only now, so the bitmaps used
				// during the slide stay valid until it finishes.
				loadBackground(index);
				if (centerBitmap != null && !centerBitmap.isRecycled()) {
					canvas.drawBitmap(centerBitmap, null, fullRect, paint);
				}

			}
			invalidate();
		} else {
			// Normal Draw
			if (animStartTime > 0) {
				// Released without a slide: no end frame follows to reset the drag.
				animStartTime = 0;
				dragAlpha = 255;
			}

			if (centerBitmap != null && !centerBitmap.isRecycled()) {
				// dragAlpha below 255 means a drag is in progress, so the image follows the finger
				// at the current overAlpha.
				if (dragAlpha < 255) {
					dragRect.left = dragOffset;
					dragRect.right = ScreenConfig.screenWidth + dragRect.left;
					canvas.drawBitmap(centerBitmap, null, dragRect, paint);
				} else {
					paint.setAlpha(dragAlpha);
					canvas.drawBitmap(centerBitmap, null, fullRect, paint);
				}
			}

			animating = false;
		}
	}
}
