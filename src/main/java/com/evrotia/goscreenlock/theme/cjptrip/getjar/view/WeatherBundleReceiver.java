/*
 * Receives the weather bundle that LockScreenView's data dispatch passes down its view tree.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.os.Bundle;

public interface WeatherBundleReceiver {

	void onWeatherBundle(Bundle bundle);

}
