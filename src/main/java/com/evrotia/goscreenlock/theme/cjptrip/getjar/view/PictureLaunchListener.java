/*
 * Handles the add button click by starting the picture activity through ShortcutTracker.launch,
 * using the owning lock screen's context and an index extra of 0.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Intent;
import android.view.View;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.util.ShortcutTracker;

final class PictureLaunchListener implements View.OnClickListener {
	
	PictureLaunchListener(LockScreenView lockScreenView) {
		owner = lockScreenView;
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent("com.evrotia.goscreenlock.theme.cjptrip.getjar.GetPictureActivity");
		// A view's context may not be an activity, and starting an activity from such a context
		// needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("index", 0);
		 ShortcutTracker.launch(owner.getContext(), null, intent);
	}
	
	final LockScreenView owner;
}
