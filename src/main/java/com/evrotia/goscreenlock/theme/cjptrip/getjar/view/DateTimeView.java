/*
 * Builds the lock-screen clock block: a large time, an AM/PM marker and a small icon to its right,
 * and a date line beneath. It fills the text from the current time whenever the host resumes or
 * refreshes the view. The constructor fixes the layout once, and only updateTime changes the
 * content. It reads the shared ScreenConfig fields for the 12/24-hour choice and the date pattern,
 * and takes its typefaces from LockScreenView.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeView extends RelativeLayout implements Refreshable,
		Resumable {
	public static final int[] colors = { 0xFFF3C554, 0xFF24ACD6, 0xFFE47FAB };
	private ThemePreviewButton clockIconView;
	private TextView dateView;
	private TextView ampmView;
	private TextView timeView;

	public DateTimeView(Context context) {
		super(context);

		// These are FrameLayout params with gravity TOP, so this view expects a FrameLayout
		// parent.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		layoutParams.topMargin = DisplayUtils.scaleY(70);
		layoutParams.leftMargin = DisplayUtils.scaleX(56);
		setLayoutParams(layoutParams);

		// time, e.g. 10:30
		timeView = new TextView(context);
		// The ids 10 and 12 exist so the other children's RelativeLayout rules can point at these
		// views. ampmView and the icon get no id because no rule refers to them.
		timeView.setId(10);
		timeView.setTextColor(0xFF313132);
		timeView.setTypeface(LockScreenView.mainTypeface);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtils.scaleY(154));
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timeParams.addRule(ALIGN_PARENT_LEFT);
		timeParams.addRule(ALIGN_PARENT_TOP);
		addView(timeView, timeParams);

		// AM/PM
		ampmView = new TextView(context);
		ampmView.setTextColor(0xFFF7EF7D);
		ampmView.setTypeface(LockScreenView.mainTypeface, Typeface.BOLD);
		ampmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleY(36));
		RelativeLayout.LayoutParams ampmParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The AM/PM marker and the icon share the same anchor, the top of the time and to its
		// right. Only their top margins, 35 versus 105 scaled units, separate them vertically.
		ampmParams.addRule(ALIGN_TOP, timeView.getId());
		ampmParams.addRule(RIGHT_OF, timeView.getId());
		ampmParams.topMargin = DisplayUtils.scaleY(35);
		ampmParams.leftMargin = DisplayUtils.scaleX(5);
		addView(ampmView, ampmParams);

		// icon to the right of the time
		clockIconView = new ThemePreviewButton(context);

		int iconWidth = DisplayUtils.scaleX(38);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconWidth, iconWidth);

		lp.addRule(ALIGN_TOP, timeView.getId());
		lp.addRule(RIGHT_OF, timeView.getId());
		lp.topMargin = DisplayUtils.scaleY(105);
		lp.leftMargin = DisplayUtils.scaleX(5);
		addView(clockIconView, lp);

		// date, e.g. Friday, 08 Mar.
		dateView = new TextView(context);
		dateView.setTextColor(0xFFFFFFFF);
		dateView.setTypeface(LockScreenView.mainTypeface);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DisplayUtils.scaleY(44));
		dateView.setId(12);
		RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dateParams.addRule(BELOW, timeView.getId());
		dateParams.addRule(ALIGN_LEFT, timeView.getId());
		// The negative margin pulls the date upward so it sits closer to the bottom of the large
		// time text.
		dateParams.topMargin = -DisplayUtils.scaleY(15);
		addView(dateView, dateParams);
	}

	@Override
	public final void onResume() {
		updateTime();
	}
	
	@Override
	public final void onRefresh() {
		updateTime();
	}
	

	/**
	 * Rebuilds all three texts from one Date, so time, marker and day always describe the same
	 * instant. One SimpleDateFormat is reused by switching its pattern, and Locale.US keeps day
	 * names and the marker in English.
	 */
	private void updateTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
		String df = "HH:mm";
		// time24Hour is filled from the host's "istime24" value in RootView.onStart. 1 selects
		// "HH:mm" with an empty marker; any other value selects "h:mm" plus the marker.
		if (ScreenConfig.time24Hour != 1) {
			sdf.applyPattern("a");
			String ampm = sdf.format(date);
			try {
				ampm = ampm.toUpperCase();
			} catch (Exception ig) {
			}
			ampmView.setText(ampm);
			df = "h:mm";
		} else {
			ampmView.setText("");
		}
		sdf.applyPattern(df);
		String time = sdf.format(date);
		Spannable wordtoSpan = new SpannableString(time);
		// i is the colon's position, so the span covers only the hour digits. For example, 10:30
		// gives the range 0..2, and 9:05 in 12-hour mode gives 0..1.
		int i = time.indexOf(':');
		// hours are drawn with the secondary typeface
		wordtoSpan.setSpan(new CustomTypefaceSpan(this, "", LockScreenView.secondaryTypeface),
				0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeView.setText(wordtoSpan);

		String format = "EEEE, dd MMM.";
		// A null, empty, Default or default value keeps the built-in pattern. Any other value
		// replaces everything after the weekday, e.g. MM/dd gives the pattern EEEE, MM/dd.
		if (ScreenConfig.dateFormat != null
				&& !ScreenConfig.dateFormat.equals("")
				&& !ScreenConfig.dateFormat.equals("Default")
				&& !ScreenConfig.dateFormat.equals("default"))
			format = "EEEE, " + ScreenConfig.dateFormat;
		sdf.applyPattern(format);
		dateView.setText(sdf.format(date));

	}

}
