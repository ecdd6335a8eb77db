package com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

/**
 * The theme's weather settings.
 */
public final class WeatherPrefs {
	static final String PREFS = "weather_settings";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 0 follows the device language, 1 is °F, 2 is °C.
	 */
	public static int getTempUnit(Context context) {
		return prefs(context).getInt("tempunit", 0);
	}

	/**
	 * 1, the default, locates the device automatically.
	 */
	public static int getLocationMode(Context context) {
		return prefs(context).getInt("locationmode", 1);
	}

	public static int getCityCount(Context context) {
		return prefs(context).getStringSet("cities", Collections.<String> emptySet()).size();
	}

	public static City getSelectedCity(Context context) {
		return new City(prefs(context).getString("selectedcity", ""));
	}

	/**
	 * The weather server; by default one on this machine.
	 */
	public static String getServerUrl(Context context) {
		return prefs(context).getString("serverurl", "http://localhost:8765/weather");
	}

	public static final class City {
		private final String cityId;

		City(String cityId) {
			this.cityId = cityId;
		}

		public String getCityId() {
			return cityId;
		}
	}
}
