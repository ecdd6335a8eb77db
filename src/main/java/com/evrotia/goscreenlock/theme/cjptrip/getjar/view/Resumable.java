/*
 * Resume callback LockScreenView delivers to children not implementing LifecycleView.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

public interface Resumable {

	void onResume();

}
