/*
 * Shows a pulsing preview button whose first click turns the pulse into a spin and whose second
 * click launches the theme preview through ShortcutTracker. A theme bundle of type themepreview
 * switches the preview on or off, and resume reapplies that choice by pulsing or hiding the view.
 * clickState tracks the two-step click and goes back to the first step whenever the pulse
 * restarts.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.util.ShortcutTracker;

public final class ThemePreviewButton extends View implements View.OnClickListener,
		ThemeBundleReceiver, Pausable, Resumable {

	private boolean previewEnabled = false;
	/**
	 * 1 means the next click starts the spin, 2 means the next click launches the preview.
	 */
	private int clickState = 1;

	public ThemePreviewButton(final Context context) {
		super(context);
		setOnClickListener(this);
		setBackgroundResource(R.drawable.mum);
	}

	@Override
	public void onResume() {
		Log.d("ddd", "Mum: onResume");

		if (previewEnabled) {
			startFadeIn();
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (clickState == 1) {
			clickState = 2;
			setVisibility(VISIBLE);
			clearAnimation();
			// It spins about the view's center, forever.
			RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setInterpolator(new LinearInterpolator());
			rotate.setDuration(2000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setRepeatMode(RotateAnimation.RESTART);
			startAnimation(rotate);

		} else {
			ShortcutTracker.launch(getContext(), "themepreview", null);
		}
	}

	private void startFadeIn() {
		clickState = 1;
		setVisibility(VISIBLE);
		clearAnimation();
		// Pulses opacity between 0.1 and 1 over one second each way, reversing forever.
		AlphaAnimation fade = new AlphaAnimation(0.1f, 1.0f);
		fade.setInterpolator(new LinearInterpolator());
		fade.setDuration(1000);
		fade.setRepeatCount(Animation.INFINITE);
		fade.setRepeatMode(AlphaAnimation.REVERSE);
		startAnimation(fade);
	}

	@Override
	public void onThemeBundle(Bundle data) {
		String type = data.getString("type");
		int param = data.getInt("param");
		if (type.equals("themepreview")) {
			if (param != 0) {
				previewEnabled = true;
				startFadeIn();
			} else {
				// Turning the preview off only stops the animation; the view stays visible until
				// the next onResume hides it.
				clearAnimation();
				previewEnabled = false;
			}

		}
	}

	@Override
	public void onPause() {
		Log.d("ddd", "Mum: onPause");
		clearAnimation();
	}

}
