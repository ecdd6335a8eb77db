package com.evrotia.goscreenlock.theme.cjptrip.getjar.core;

import android.content.Context;

/**
 * Singleton that holds the application context until the host destroys the lock screen.
 */
public final class AppManager {
	private static AppManager instance;

	Context context;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Drops the context and the instance; the next getInstance starts afresh.
	 */
	public void release() {
		context = null;
		synchronized (AppManager.class) {
			instance = null;
		}
	}
}
