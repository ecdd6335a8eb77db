/*
 * Shows a rounded temperature with its unit and an icon chosen from the weather type, both filled
 * in when LockScreenView dispatches a weather bundle. The view is a FrameLayout half the screen
 * wide, placed by scaled margins, with the text at its top left and the icon offset to the right.
 * Its lifecycle methods do nothing.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;

/**
 * Displays the current temperature and a weather icon
 */
public final class WeatherView extends FrameLayout implements
		LifecycleView, WeatherBundleReceiver {

	private TextView valueText;

	private View iconView;

	public WeatherView(final Context context) {
		super(context);

		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ScreenConfig.screenWidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);

		lp.topMargin = DisplayUtils.scaleHeight(300);
		lp.leftMargin = DisplayUtils.scaleWidth(56);

		setLayoutParams(lp);
		iconView = new View(context);

		FrameLayout.LayoutParams imgLp;

		imgLp = new FrameLayout.LayoutParams(DisplayUtils.scaleHeight(64), DisplayUtils.scaleHeight(60),
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		imgLp.leftMargin = DisplayUtils.scaleHeight(220);

		addView(iconView, imgLp);

		valueText = new TextView(context);
		valueText.setTextColor(0xFF313132);
		// Reads the typeface LockScreenView sets statically, so that typeface must be created
		// before this view is built.
		valueText.setTypeface(LockScreenView.mainTypeface, Typeface.BOLD);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleHeight(82));
		valueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(valueText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP));
	}

	@Override
	public void onWeatherBundle(Bundle bundle) {
		String unitStr = bundle.getString("unit");
		// The float is rounded to a whole number before the unit is appended: curr 21.6 with unit
		// °C shows 22°C.
		String valueStr = Math.round(bundle.getFloat("curr")) + unitStr;
		valueText.setText(valueStr);

		// Types 3 and 4 share the cloudy icon; any other type, including 1, leaves the previous
		// icon in place.
		switch (bundle.getInt("type")) {
			case 2:
				iconView.setBackgroundResource(R.drawable.wea_sun);
				break;
			case 3:
			case 4:
				iconView.setBackgroundResource(R.drawable.wea_cloudy);
				break;
			case 5:
				iconView.setBackgroundResource(R.drawable.wea_snow);
				break;
			case 6:
				iconView.setBackgroundResource(R.drawable.wea_fog);
				break;
			case 7:
				iconView.setBackgroundResource(R.drawable.wea_rain);
				break;
			case 8:
				iconView.setBackgroundResource(R.drawable.wea_thunder);
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

}
