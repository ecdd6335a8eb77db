package com.evrotia.goscreenlock.theme.cjptrip.getjar.core;

import android.content.Context;

/**
 * Hands the application context to AppManager when the host creates the root view.
 */
public final class AppBootstrap {

	public static void init(Context context) {
		AppManager.getInstance().context = context.getApplicationContext();
	}
}
