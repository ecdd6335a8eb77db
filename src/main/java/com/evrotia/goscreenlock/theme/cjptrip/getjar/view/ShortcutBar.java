/*
 * Lays out a strip, as wide as the screen and half its height, holding four equally wide
 * ShortcutItem views in one horizontal row.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 快捷操作区域。
 */
public final class ShortcutBar extends FrameLayout {

	public ShortcutBar(Context context) {
		super(context);
		LayoutParams layoutParams = new LayoutParams(
				ScreenConfig.screenWidth, 
				ScreenConfig.screenHeight / 2, 
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// Pushes the strip down from the top of its parent by 560 vertically scaled units.
		layoutParams.topMargin = DisplayUtils.scaleVertical(560);
		
		this.setLayoutParams(layoutParams);

		addShortcuts(this.getContext());
	}

	/**
	 * 添加四个快捷项
	 */
	private void addShortcuts(Context context) {
		LinearLayout shortcutsArea = new LinearLayout(context);
		shortcutsArea.setOrientation(LinearLayout.HORIZONTAL);
		shortcutsArea.setGravity(Gravity.CENTER_HORIZONTAL);

		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				Gravity.CENTER);
		params.leftMargin = DisplayUtils.scaleHorizontal(30);
		params.rightMargin = params.leftMargin;

		params.topMargin = DisplayUtils.scaleVertical(25);
		this.addView(shortcutsArea, params);
		// Row height matches the 110-unit square each item sets for itself, scaled horizontally.
		int iheight = DisplayUtils.scaleHorizontal(110);

		// Each index 0 to 3 fixes an item's icon, badge source and launch target; fill width with
		// weight 1 splits the row equally.
		for (int i = 0; i < 4; ++i) {
			ShortcutItem shortcutItem = new ShortcutItem(this, context, i);

			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, iheight, 1.0f);
			lparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			shortcutsArea.addView(shortcutItem, lparams);
		}
	}

}
