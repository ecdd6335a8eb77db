/*
 * Release callback LockScreenView delivers on destroy to children not implementing LifecycleView.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

/**
 * Releasable resources
 * 
 */
public interface Releasable {

	void onRelease();

}
