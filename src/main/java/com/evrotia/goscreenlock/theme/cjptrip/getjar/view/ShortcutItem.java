/*
 * Builds one shortcut tile for ShortcutBar, with an icon picked by index and a count badge above
 * it. The drag state fields are written by ShortcutItemTouchListener. That listener moves the tile
 * by changing its top margin and launches the shortcut when the tile is dragged far enough. Badge
 * counts come from ScreenConfig and are re-read whenever onThemeBundle gets a call or sms update.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;

final class ShortcutItem extends FrameLayout implements ThemeBundleReceiver {
	final ShortcutBar bar;
	/**
	 * touchStartY, dragOffset, triggered, baseMargin and params are package-private because the
	 * touch listener reads and writes them across one gesture.
	 */
	float touchStartY;
	float dragOffset;
	boolean triggered;
	int baseMargin;
	/**
	 * Stays null until the first ACTION_DOWN; the local params built in the constructor is a
	 * different variable.
	 */
	LinearLayout.LayoutParams params = null;
	private View icon;
	private TextView badge;
	int index;
	private View.OnTouchListener touchListener = new ShortcutItemTouchListener(this);

	ShortcutItem(ShortcutBar bar, Context context, int index) {
		super(context);
		this.bar = bar;
		this.index = index;
		icon = new View(context);
		int iconSize = DisplayUtils.scaleHorizontal(100);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize,
				iconSize, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		iconParams.topMargin = DisplayUtils.scaleHorizontal(5);
		addView(icon, iconParams);
		badge = new TextView(context);
		badge.setTextColor(Color.BLACK);
		badge.setGravity(Gravity.CENTER);
		badge.setTypeface(LockScreenView.mainTypeface);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleHorizontal(30));
		badge.setBackgroundResource(R.drawable.sms_numbg);
		int badgeSize = DisplayUtils.scaleHorizontal(40);

		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(badgeSize, badgeSize,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		// With centre-horizontal gravity this left margin shifts the badge right of the icon's
		// centre, toward its top right.
		badgeParams.leftMargin = DisplayUtils.scaleHorizontal(40);
		addView(badge, badgeParams);

		switch (index) {
		case 0:
			icon.setBackgroundResource(R.drawable.icon_phone);
			break;
		case 1:
			icon.setBackgroundResource(R.drawable.icon_sms);
			break;
		case 2:
			icon.setBackgroundResource(R.drawable.icon_lock);
			break;
		case 3:
			icon.setBackgroundResource(R.drawable.icon_camera);
			break;
		default:
			break;
		}

		// Starts hidden; refreshBadge shows it only for items 0 and 1 with a positive count, so
		// items 2 and 3 keep it hidden.
		badge.setVisibility(View.GONE);
		refreshBadge();
		setOnTouchListener(touchListener);
		int size = DisplayUtils.scaleHorizontal(110);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
				size);
		// Default square size; ShortcutBar's addView params replace these when the tile is added
		// to the row.
		setLayoutParams(params);
	}

	/**
	 * Item 0 shows ScreenConfig.missedCallCount and item 1 shows unreadSmsCount. Zero or less hides
	 * the badge.
	 */
	private void refreshBadge() {
		Log.d("ddd", "sms  = " + ScreenConfig.unreadSmsCount + "; call = "
				+ ScreenConfig.missedCallCount);
		if (index == 0) {
			if (badge != null && ScreenConfig.missedCallCount > 0) {
				badge.setText(ScreenConfig.missedCallCount + "");
				badge.setVisibility(View.VISIBLE);
			} else {
				badge.setVisibility(View.GONE);
			}
		} else if (index == 1) {
			if (badge != null && ScreenConfig.unreadSmsCount > 0) {
				badge.setText(ScreenConfig.unreadSmsCount + "");
				badge.setVisibility(View.VISIBLE);
			} else {
				badge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onThemeBundle(Bundle bundle) {
		// Only call and sms updates re-read the counts; any other type is ignored.
		String type = bundle.getString("type");
		if (type.equals("call") || type.equals("sms")) {
			refreshBadge();
		}
	}
}
