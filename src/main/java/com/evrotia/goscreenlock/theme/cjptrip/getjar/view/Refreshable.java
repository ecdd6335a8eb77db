package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

/**
 * Refreshable interface
 * 
 */
public interface Refreshable {

	/**
	 * Called when the lock screen asks its children to refresh
	 */
	void onRefresh();

}
