package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself on the lock screen's context and asks it to refresh on screen-on, each minute
 * and on time or time-zone changes. LockScreenView.onDestroy unregisters it.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
	final LockScreenView owner;

	ScreenStateReceiver(LockScreenView owner) {
		this.owner = owner;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		owner.getContext().registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.dispatchRefresh();
	}
}
