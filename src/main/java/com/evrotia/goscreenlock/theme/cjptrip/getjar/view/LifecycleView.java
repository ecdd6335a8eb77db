package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

/**
 * Lifecycle callbacks dispatched to child views: start, resume, pause and
 * destroy.
 */
public interface LifecycleView {

	/**
	 * LockScreenView calls these on every descendant that implements this interface.
	 */
	void onStart();

	void onResume();

	void onPause();

	void onDestroy();

}
