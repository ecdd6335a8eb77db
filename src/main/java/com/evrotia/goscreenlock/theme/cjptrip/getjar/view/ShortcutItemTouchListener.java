/*
 * Drives the pull-down gesture of a ShortcutItem. DOWN records the start point, and MOVE lowers
 * the tile by raising its top margin. UP or CANCEL puts the tile back and then either launches its
 * shortcut or plays a bounce.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.util.ShortcutTracker;

final class ShortcutItemTouchListener implements View.OnTouchListener {
	final ShortcutItem item;

	ShortcutItemTouchListener(ShortcutItem shortcutitem) {
		item = shortcutitem;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used because the tile itself moves during the drag, which would
			// shift view-relative coordinates.
			item.touchStartY = event.getRawY();
			item.dragOffset = 0;
			item.triggered = false;
			// Snapshot of the margin to restore on release; MOVE and UP rely on this having run
			// first.
			item.params = (LinearLayout.LayoutParams) v.getLayoutParams();
			item.baseMargin = item.params.topMargin;
			Log.d("ddd", "mMargin = " + item.baseMargin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// The margin is restored before anything else, so the tile returns home whether or not
			// it launches.
			item.params.topMargin = item.baseMargin;
			item.setLayoutParams(item.params);
			// An armed release launches by index and breaks out, skipping the bounce.
			if (item.triggered) {

				switch (item.index) {
				case 0:
					ShortcutTracker.launch(item.getContext(), "phone");
					break;
				case 1:
					ShortcutTracker.launch(item.getContext(), "sms");
					break;
				case 2:
					ShortcutTracker.launch(item.getContext(), "home");
					break;
				case 3:
					ShortcutTracker.launch(item.getContext(), "camera");
					break;
				default:
					break;
				}

				break;
			}
			// Starts the tile at its dragged offset and bounces it back to its restored position.
			if (item.dragOffset > 0) {
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						item.dragOffset, 0);
				// Longer drags bounce longer: an offset equal to scaleHorizontal(200) gives 300 +
				// 100 = 400 ms.
				animation.setDuration(300
						+ (int) (100 * item.dragOffset / DisplayUtils.scaleHorizontal(200)));
				animation.setInterpolator(new BounceInterpolator());
				item.startAnimation(animation);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			item.dragOffset = (int) (event.getRawY() - item.touchStartY);
			// Upward drags clamp to 0, so the tile never rises above its resting margin.
			if (item.dragOffset < 0) {
				item.dragOffset = 0;
			} else {
				// Past 310 the item jumps to 330 and arms. Dropping back below disarms it.
				// notifyTriggered fires once per crossing, and only when enableVibration is set.
				if (item.dragOffset > DisplayUtils.scaleVertical(310)) {
					item.dragOffset = DisplayUtils.scaleVertical(330);

					if (!item.triggered && ScreenConfig.enableVibration) {
						ShortcutTracker.notifyTriggered(item.getContext());
					}

					item.triggered = true;
				} else {
					item.triggered = false;
				}
			}

			item.params.topMargin = (int) (item.baseMargin + item.dragOffset);
			Log.d("ddd", "mThisParams.topMargin = " + item.params.topMargin);
			item.setLayoutParams(item.params);
			break;
		}
		default:
			break;
		}
		// Consuming every event keeps MOVE and UP coming to this listener for the whole gesture.
		return true;
	}
}
