/*
 * Receives weather broadcasts, converts temperatures from Fahrenheit when the unit setting calls
 * for Celsius, and forwards the repacked data to RootView only when the update succeeded.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.conversion.TempConverter;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherPrefs;

import java.util.Locale;

/**
 * 接收天气更新广播，换算温度单位后转交给 RootView
 */
final class WeatherReceiver extends BroadcastReceiver {
	final RootView rootView;

	WeatherReceiver(RootView rootView) {
		super();
		this.rootView = rootView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherdfilter".equals(intent.getAction())) {
			boolean isSucced = intent.getExtras().getBoolean("issucced");
			String msg = intent.getExtras().getString("msg");
			String cityname = intent.getExtras().getString("cityname");
			int type = intent.getExtras().getInt("type");

			float curr = intent.getExtras().getFloat("curr");
			float high = intent.getExtras().getFloat("high");
			float low = intent.getExtras().getFloat("low");
			// Incoming temperatures are treated as Fahrenheit. Setting 2 always converts, and
			// setting 0 converts unless the default language is English, so 0 under a German
			// locale gives °C. Any other setting keeps °F.
			String unit = "°F";
			int unitMode = WeatherPrefs.getTempUnit(rootView.getContext());
			if (unitMode == 2
					|| (unitMode == 0 && !Locale.getDefault().getLanguage()
							.equalsIgnoreCase("en"))) {

				curr = TempConverter.fahrenheitToCelsius(curr);
				high = TempConverter.fahrenheitToCelsius(high);
				low = TempConverter.fahrenheitToCelsius(low);
				unit = "°C";
			}

			Log.d("ddd", "curr =" + curr + "high = " + high + " low = " + low
					+ "unit : " + unit);

			// A fresh Bundle carries the incoming keys with converted temperatures plus the chosen
			// "unit" string.
			Bundle bundle = new Bundle();
			bundle.putBoolean("issucced", isSucced);
			bundle.putString("msg", msg);
			bundle.putString("cityname", cityname);
			bundle.putInt("type", type);
			bundle.putFloat("curr", curr);
			bundle.putFloat("high", high);
			bundle.putFloat("low", low);
			bundle.putString("unit", unit);
			// The byte-array extra is copied only when present.
			byte[] preivew = intent.getExtras().getByteArray("preivew");
			if (preivew != null) {
				bundle.putByteArray("preivew", preivew);
			}
			// Failed updates are parsed but dropped; only successes reach RootView.
			if (isSucced) {
				rootView.forwardToContent(bundle);
			}
		}
	}
}
