/*
 * Receives the theme info bundle passed down by LockScreenView's info and data dispatches.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.os.Bundle;

public interface ThemeBundleReceiver {

	void onThemeBundle(Bundle data);

}
