/*
 * Builds the lock screen as a FrameLayout stack of wallpaper, date and time, weather, music panel,
 * tips, shortcuts, an unlock label and an add button, then fans host events out to that view tree.
 * Each public lifecycle or data method maps to an event code and calls dispatchEvent, which walks
 * every descendant depth first and calls whichever callback interface each view implements. Info
 * and data bundles are parked in fields before dispatch, and the walk reads them from there. The
 * static typefaces are created here before any child view is built, because children read them in
 * their own constructors.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.ThemeSetProvider;

/**
 * Main interface including: changing wallpaper music date time unlock
 * configuration preferences screen listening etc. .
 */
public final class LockScreenView extends FrameLayout implements LifecycleView {

	public LockScreenView(final Context context, final RootView rootView) {
		super(context);
		this.rootView = rootView;
		ScreenConfig.currentBgIndex = ThemeSetProvider.getBgIndex(getContext());
		receiver = new ScreenStateReceiver(this);
		// The typefaces are static, so they are loaded only while the fields are still null and
		// then shared by every instance; WeatherView reads mainTypeface when it is constructed, so
		// this must come before the addView calls.
		if (mainTypeface == null) {
			mainTypeface = Typeface
					.createFromAsset(context.getAssets(), "fonts/SWZ721T.TTF");
		}
		if (secondaryTypeface == null) {
			secondaryTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/tt0005m.ttf");
		}
		// FrameLayout draws children in the order they are added, so the wallpaper added first
		// sits beneath everything and the add button added last sits on top.
		addView(new WallpaperSwitchView(context, this));
		addView(new DateTimeView(context));
		addView(new WeatherView(context));
		musicPanel = new SlidingMusicPanel(context, this);
		addView(musicPanel);
		addView(new TipView(context));
		addView(new ShortcutBar(context));
		// Lock Button
		unlockText = new TextView(getContext());
		unlockText.setTextColor(0xffffffff);
		unlockText.setTypeface(mainTypeface);
		unlockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleHeight(45));
		unlockText.setText("unlock");
		unlockText.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		l.bottomMargin = DisplayUtils.scaleHeight(175);
		addView(unlockText, l);
		// End Lock Button
		// Add Button
		int padding = DisplayUtils.scaleHeight(38);
		addButton = new ImageView(getContext());
		addButton.setImageResource(R.drawable.bg_add);

		// The button is a square twice the padding on each side with half the padding inside, so a
		// padding of 38 gives a 76 by 76 box with 19 pixels around the image.
		l = new FrameLayout.LayoutParams(
				padding * 2,
				padding * 2,
				Gravity.RIGHT | Gravity.TOP);
		addButton.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
		l.topMargin = DisplayUtils.scaleHeight(50);
		l.rightMargin = DisplayUtils.scaleHeight(55);
		addView(addButton, l);

		addButton.setOnClickListener(new PictureLaunchListener(this));
		// End Add Button
	}

	public void collapseMusicPanel() {
		if (musicPanel != null) {
			musicPanel.collapse();
		}
	}

	/**
	 * True shows the unlock label and false hides it; INVISIBLE rather than GONE keeps the label's
	 * space in the layout.
	 */
	public void onMusicPanelHidden(boolean b) {
		if (b) {
			unlockText.setVisibility(View.VISIBLE);
		} else {
			unlockText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		dispatchEvent(this, 1);
	}

	@Override
	public void onResume() {
		dispatchEvent(this, 2);
		clearAnimation();
	}

	@Override
	public void onPause() {
		dispatchEvent(this, 3);
		collapseMusicPanel();
	}

	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(receiver);
		dispatchEvent(this, 4);
	}

	public void dispatchInfo(Bundle info) {
		// The bundle goes into a field because dispatchEvent reads it from there; it stays stored,
		// so each later data dispatch delivers this info again through the fall-through.
		pendingInfo = info;
		dispatchEvent(this, 6);
	}

	public void dispatchData(Bundle data) {
		pendingData = data;
		dispatchEvent(this, 5);
	}

	public void dispatchRefresh() {
		dispatchEvent(this, 7);
	}

	/**
	 * Recursively dispatches an event to all children: 1 start, 2 resume,
	 * 3 pause, 4 destroy, 5 weather data, 6 theme info, 7 refresh. Weather
	 * data also reaches the theme and refresh steps, theme info also the
	 * refresh step.
	 */
	private void dispatchEvent(final ViewGroup parent, final int msg) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = parent.getChildAt(i);
			try {
				// A child implementing LifecycleView gets only that call; Pausable, Resumable and
				// Releasable are used only for views that do not implement it.
				switch (msg) {
					case 1:
						if (child instanceof LifecycleView) {
							((LifecycleView) child).onStart();
						}
						break;
					case 3:
						if (child instanceof LifecycleView) {
							((LifecycleView) child).onPause();
						} else if (child instanceof Pausable) {
							((Pausable) child).onPause();
						}
						break;
					case 2:
						if (child instanceof LifecycleView) {
							((LifecycleView) child).onResume();
						} else if (child instanceof Resumable) {
							((Resumable) child).onResume();
						}
						break;
					case 4:
						if (child instanceof LifecycleView) {
							((LifecycleView) child).onDestroy();
						} else if (child instanceof Releasable) {
							((Releasable) child).onRelease();
						}
						break;
					// For event 5 a view implementing all three receivers gets onWeatherBundle,
					// then onThemeBundle with the last stored info, then onRefresh, in that order.
					case 5:
						if (child instanceof WeatherBundleReceiver) {
							WeatherBundleReceiver receiver = (WeatherBundleReceiver) child;
							// A null stored bundle skips only this delivery; the fall-through
							// still runs the following steps.
							if (pendingData != null) {
								receiver.onWeatherBundle(pendingData);
							}

						}
						// falls through
					case 6:
						if (child instanceof ThemeBundleReceiver) {
							ThemeBundleReceiver receiver = (ThemeBundleReceiver) child;
							if (pendingInfo != null) {
								receiver.onThemeBundle(pendingInfo);
							}
						}
						// falls through
					case 7:
						if (child instanceof Refreshable) {
							((Refreshable) child).onRefresh();
						}
						break;

					default:
						break;
				}
			} catch (Exception e) {
				// A failing child must not stop the dispatch
			}

			// The recursion sits outside the try, so a child whose callback threw still has its
			// descendants visited, and each parent is handled before its children.
			if (child instanceof ViewGroup) {
				dispatchEvent((ViewGroup) child, msg);
			}
		}
	}

	private ScreenStateReceiver receiver;

	private Bundle pendingInfo;
	private Bundle pendingData;
	public static Typeface mainTypeface;
	public static Typeface secondaryTypeface;
	private TextView unlockText;

	RootView rootView = null;

	private SlidingMusicPanel musicPanel;

	// Opens GetPictureActivity when clicked
	private ImageView addButton;

}
