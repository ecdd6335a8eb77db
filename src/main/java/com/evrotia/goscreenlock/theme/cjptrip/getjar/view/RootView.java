/*
 * Serves as the root view that the host drives. onStart copies the host's settings into the static
 * ScreenConfig and creates the LockScreenView. onMonitor updates counters and weather, and the
 * lifecycle calls are passed down to that child. Weather comes either from the host's bundle or,
 * when the host's weather service is off, from a cached record plus a local WeatherService; both
 * paths convert units and forward the same keys. The receiver registered in the constructors is
 * unregistered in onDestroy, so each instance expects one onDestroy call.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.core.AppBootstrap;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.core.AppManager;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.conversion.TempConverter;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherDataBean;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherFetcher;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherPrefs;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherService;

import java.util.Locale;

public class RootView extends FrameLayout {
	private LockScreenView contentView;
	private BroadcastReceiver weatherReceiver;
	/**
	 * Holds the host's lockbg value. A value of 0, which is also what a missing key gives, makes
	 * setBG paint ScreenConfig.backgroundColor.
	 */
	int lockBackground = 0;

	public RootView(Context context) {
		super(context);
		// initialize.
		initReceiver(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initReceiver(context);
	}

	/**
	 * Runs from both constructors, so AppBootstrap is set up and the weather receiver is
	 * registered before any host call arrives.
	 */
	private void initReceiver(Context context) {
		AppBootstrap.init(context);
		weatherReceiver = new WeatherReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherdfilter");
		getContext().registerReceiver(weatherReceiver, filter);
	}

	public void setBG(int resId) {

		// Any nonzero lockBackground leaves the current background untouched.
		if (lockBackground == 0) {
			super.setBackgroundColor(ScreenConfig.backgroundColor);
		}
	}

	public void onMonitor(Bundle bundle) {

		// The bundle must carry a type string. Unknown types change nothing in ScreenConfig but
		// are still forwarded to the child.
		String type = bundle.getString("type");

		if (type.equals("call")) {
			ScreenConfig.missedCallCount = bundle.getInt("param");
		} else if (type.equals("sms")) {
			ScreenConfig.unreadSmsCount = bundle.getInt("param");
		} else if (type.equals("weather")) {
			dispatchWeatherBundle(bundle);
		} else if (type.equals("batterystate")) {
			ScreenConfig.batteryState = bundle.getInt("param");
		} else if (type.equals("batterylevel")) {
			ScreenConfig.batteryLevel = bundle.getInt("param");
		}
		// ScreenConfig is updated before forwarding, so the child already sees the new counts.
		// Before onStart there is no child, and only ScreenConfig changes.
		if (contentView != null) {
			contentView.dispatchInfo(bundle);
		}
	}

	public void onStart(Bundle bundle) {

		if (bundle != null) {

			// Host keys map onto ScreenConfig fields. Missing keys read as false, 0 or null.
			ScreenConfig.enableDateDisplay = bundle.getBoolean("isdisplaydate");
			ScreenConfig.dateFormat = bundle.getString("dateformat");
			ScreenConfig.enableLockSound = bundle.getBoolean("islocksound");
			ScreenConfig.enableUnlockSound = bundle.getBoolean("isunlocksound");
			ScreenConfig.enableVibration = bundle.getBoolean("isquake");
			ScreenConfig.time24Hour = bundle.getInt("istime24");
			ScreenConfig.missedCallCount = bundle.getInt("call");
			ScreenConfig.unreadSmsCount = bundle.getInt("sms");
			lockBackground = bundle.getInt("lockbg");
			ScreenConfig.useFullScreen = bundle.getBoolean("isfullscreen");
			ScreenConfig.batteryState = bundle.getInt("batterystate");
			ScreenConfig.batteryLevel = bundle.getInt("batterylevel");
			// Must run before the layout params below, which take their width from
			// ScreenConfig.screenWidth.
			ScreenConfig.updateScreenSize(getContext());

			boolean hostWeather = bundle.getBoolean("isweatherserviceopened");

			// Called after lockBackground is read, because setBG depends on it.
			setBG(R.drawable.bg);

			this.contentView = new LockScreenView(getContext(), this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ScreenConfig.screenWidth, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
			addView(this.contentView, params);
			this.contentView.onStart();

			if (!hostWeather) {
				WeatherDataBean weatherDataBean = new WeatherFetcher(getContext()).load();
				if (weatherDataBean != null) {
					String city = weatherDataBean.getmCityName();
					int weatherType = weatherDataBean.getmWeatherType();
					float curr = weatherDataBean.getmWeatherCurrT();
					float high = weatherDataBean.getmWeatherHighT();
					float low = weatherDataBean.getmWeatherLowT();
					String unit = "°F";
					int tempUnit = WeatherPrefs.getTempUnit(getContext());
					// Cached temperatures are taken as Fahrenheit. tempUnit 2 always converts to
					// Celsius, 0 converts unless the default language is English, and any other
					// value keeps Fahrenheit.
					if ((tempUnit == 2)
							|| ((tempUnit == 0) && (!Locale.getDefault().getLanguage()
									.equalsIgnoreCase("en")))) {
						curr = TempConverter.fahrenheitToCelsius(curr);
						high = TempConverter.fahrenheitToCelsius(high);
						low = TempConverter.fahrenheitToCelsius(low);
						unit = "°C";
					}
					Log.d("ddd", "curr =" + curr + "high = " + high + " low = " + low + "unit : "
							+ unit);
					Bundle weather = new Bundle();
					weather.putBoolean("issucced", true);
					weather.putString("msg", "");
					weather.putString("cityname", city);
					weather.putInt("type", weatherType);
					weather.putFloat("curr", curr);
					weather.putFloat("high", high);
					weather.putFloat("low", low);
					weather.putString("unit", unit);
					byte[] preview = weatherDataBean.getWeatherPreByteArray();
					if (preview != null) {
						weather.putByteArray("preivew", preview);
					}
					boolean autoLocation = WeatherPrefs.getLocationMode(getContext()) == 1;
					boolean hasCities = WeatherPrefs.getCityCount(getContext()) > 0;
					// When the location mode is not 1, the cached record is shown only if its city
					// id matches the selected city, ignoring case. In mode 1 it is shown only when
					// no cities are stored.
					if (!autoLocation) {
						if (WeatherPrefs.getSelectedCity(getContext()).getCityId().equalsIgnoreCase(weatherDataBean.getmCityId())) {
							forwardToContent(weather);
						}
					} else if (!hasCities) {
						forwardToContent(weather);
					}

				}

				// The service is started whether or not a cached record was found.
				Intent localIntent = new Intent();
				localIntent.setClass(getContext(), WeatherService.class);
				getContext().startService(localIntent);

			}

			else {
				// Here the host's bundle carries the weather itself, and dispatchWeatherBundle
				// reads it under the host's own keys.
				dispatchWeatherBundle(bundle);
			}
		}

	}

	public void onResume() {
		ScreenConfig.resumed = true;
		if (contentView != null)
			this.contentView.onResume();
	}

	public void onPause() {
		ScreenConfig.resumed = false;
		// Every pause broadcasts a non-forced weather refresh.
		reflushWeatherInfo(false);
		if (contentView != null)
			this.contentView.onPause();
	}

	public void onStop() {
		ScreenConfig.resumed = false;
	}

	public void onDestroy() {

		ScreenConfig.resumed = false;
		// Undoes the registration made in initReceiver. The child is paused before it is
		// destroyed.
		getContext().unregisterReceiver(weatherReceiver);
		Intent localIntent = new Intent();
		localIntent.setClass(getContext(), WeatherService.class);
		getContext().stopService(localIntent);
		if (contentView != null) {
			this.contentView.onPause();
			this.contentView.onDestroy();
		}
		AppManager.getInstance().release();
	}

	/**
	 * Maps the host's keys (weathertype, currtemperature and so on) onto the keys the child reads
	 * (type, curr and so on), using the same unit rule as the cached path. Unlike the cached path,
	 * it adds no success flag, message or preview.
	 */
	private void dispatchWeatherBundle(Bundle bundle) {

		String cityname = bundle.getString("cityname");
		int weathertype = bundle.getInt("weathertype");
		
		float curr = bundle.getFloat("currtemperature");

		float high = bundle.getFloat("hightemperature");

		float low = bundle.getFloat("lowtemperature");
		String unit = "°F";

		int tempUnit = WeatherPrefs.getTempUnit(getContext());
		if ((tempUnit == 2)
				|| ((tempUnit == 0) && (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")))) {

			curr = TempConverter.fahrenheitToCelsius(curr);
			high = TempConverter.fahrenheitToCelsius(high);
			low = TempConverter.fahrenheitToCelsius(low);
			unit = "°C";
		}

		Bundle weather = new Bundle();
		weather.putString("cityname", cityname);
		weather.putInt("type", weathertype);
		weather.putFloat("curr", curr);
		weather.putFloat("high", high);
		weather.putFloat("low", low);
		weather.putString("unit", unit);
		forwardToContent(weather);

	}

	final void forwardToContent(Bundle bundle) {

		if (this.contentView != null) {

			this.contentView.dispatchData(bundle);
		}
	}

	/**
	 * The flag is sent as weather_isforce_reflush. This view only broadcasts the request and does
	 * no refreshing itself.
	 */
	public void reflushWeatherInfo(boolean force) {

		Intent localIntent = new Intent("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherreflush");
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("weather_isforce_reflush", force);
		localIntent.putExtras(localBundle);
		getContext().sendBroadcast(localIntent);
	}
}
