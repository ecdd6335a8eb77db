package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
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

/**
 * Root the host drives through onStart, onResume, onPause, onDestroy and onMonitor. It builds
 * LockScreenView in onStart and listens for weather broadcasts.
 */
public class RootView extends FrameLayout {
	private LockScreenView contentView;
	private BroadcastReceiver weatherReceiver;
	int lockBackground = 0;

	public RootView(Context context) {
		super(context);
		// initialize.
		initReceiver(context);
	}

	public RootView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		initReceiver(context);
	}

	/**
	 * Runs from both constructors. The receiver registered here is unregistered only in onDestroy,
	 * which must therefore run exactly once.
	 */
	private void initReceiver(Context context) {
		AppBootstrap.init(context);
		weatherReceiver = new WeatherReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherdfilter");
		getContext().registerReceiver(weatherReceiver, filter);
	}

	/**
	 * The argument is ignored. The colour is applied only while lockBackground is 0.
	 */
	public void setBG(int paramInt) {

		if (lockBackground == 0) {
			super.setBackgroundColor(ScreenConfig.backgroundColor);
		}
	}

	/**
	 * The "type" key must be non-null. Each known type updates one ScreenConfig field. The whole
	 * bundle then goes to the content view, so a weather bundle reaches it twice: once through
	 * dispatchData and once through dispatchInfo. Before onStart, only the config changes.
	 */
	public void onMonitor(Bundle paramBundle) {

		String str = paramBundle.getString("type");

		if (str.equals("call")) {
			ScreenConfig.missedCallCount = paramBundle.getInt("param");
		} else {
			if (str.equals("sms")) {
				ScreenConfig.unreadSmsCount = paramBundle.getInt("param");
			} else {
				if (str.equals("weather")) {
					dispatchWeatherBundle(paramBundle);
				} else {
					if (str.equals("batterystate")) {
						ScreenConfig.batteryState = paramBundle.getInt("param");
					} else {
						if (str.equals("batterylevel")) {
							ScreenConfig.batteryLevel = paramBundle.getInt("param");
						}
					}
				}
			}
		}
		if (contentView != null) {
			contentView.dispatchInfo(paramBundle);
			return;
		}
	}

	public void onStart(Bundle paramBundle) {

		if (paramBundle != null) {

			// Host keys map onto ScreenConfig fields. Missing keys read as false, 0 or null.
			ScreenConfig.enableDateDisplay = paramBundle.getBoolean("isdisplaydate");
			ScreenConfig.dateFormat = paramBundle.getString("dateformat");
			ScreenConfig.enableLockSound = paramBundle.getBoolean("islocksound");
			ScreenConfig.enableUnlockSound = paramBundle.getBoolean("isunlocksound");
			ScreenConfig.enableVibration = paramBundle.getBoolean("isquake");
			ScreenConfig.time24Hour = paramBundle.getInt("istime24");
			ScreenConfig.missedCallCount = paramBundle.getInt("call");
			ScreenConfig.unreadSmsCount = paramBundle.getInt("sms");
			lockBackground = paramBundle.getInt("lockbg");
			ScreenConfig.useFullScreen = paramBundle.getBoolean("isfullscreen");
			ScreenConfig.batteryState = paramBundle.getInt("batterystate");
			ScreenConfig.batteryLevel = paramBundle.getInt("batterylevel");
			// This must run before the layout params below read ScreenConfig.screenWidth.
			ScreenConfig.updateScreenSize(getContext());

			boolean isweather = paramBundle.getBoolean("isweatherserviceopened");

			// lockBackground is already set above, so setBG sees this start's value.
			setBG(R.drawable.bg);

			this.contentView = new LockScreenView(getContext(), this);
			// Full height (-1) with gravity TOP|LEFT (51 = 48|3).
			FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
					ScreenConfig.screenWidth, -1, 51);
			addView(this.contentView, localLayoutParams);
			this.contentView.onStart();

			// With the host's weather service off, cached data is shown and this app's own
			// WeatherService is started. Otherwise the weather fields arrive in the start bundle
			// itself.
			if (!isweather) {
				WeatherDataBean weatherDataBean = new WeatherFetcher(getContext()).load();
				if (weatherDataBean != null) {
					String city = weatherDataBean.getmCityName();
					int weatherType = weatherDataBean.getmWeatherType();
					float curr = weatherDataBean.getmWeatherCurrT();
					float high = weatherDataBean.getmWeatherHighT();
					float low = weatherDataBean.getmWeatherLowT();
					String unit = "°F";
					int isF = WeatherPrefs.getTempUnit(getContext());
					// Temperatures are converted when the unit setting is 2, or when it is 0 and
					// the device language is not English. Every other value leaves them in °F.
					if ((isF == 2)
							|| ((isF == 0) && (!Locale.getDefault().getLanguage()
									.equalsIgnoreCase("en")))) {
						curr = TempConverter.fahrenheitToCelsius(curr);
						high = TempConverter.fahrenheitToCelsius(high);
						low = TempConverter.fahrenheitToCelsius(low);
						unit = "°C";
					}
					Log.d("ddd", "curr =" + curr + "high = " + high + " low = " + low + "unit : "
							+ unit);
					Bundle localBundle0 = new Bundle();
					localBundle0.putBoolean("issucced", true);
					localBundle0.putString("msg", "");
					localBundle0.putString("cityname", city);
					localBundle0.putInt("type", weatherType);
					localBundle0.putFloat("curr", curr);
					localBundle0.putFloat("high", high);
					localBundle0.putFloat("low", low);
					localBundle0.putString("unit", unit);
					byte[] arrayOfByte = weatherDataBean.getWeatherPreByteArray();
					if (arrayOfByte != null) {
						localBundle0.putByteArray("preivew", arrayOfByte);
					}
					boolean bool1;
					boolean bool2;
					int locationMode = WeatherPrefs.getLocationMode(getContext());
					if (locationMode == 1) {
						bool1 = true;
					}
					else {
						bool1 = false;
					}
					if (WeatherPrefs.getCityCount(getContext()) > 0) {
						bool2 = true;
					}
					else {
						bool2 = false;
					}
					// Outside location mode 1, cached data is shown only when its city id matches
					// the selected city, and getSelectedCity must return non-null. In mode 1 it is
					// shown only when no cities are saved.
					if (bool1==false) {
						if (WeatherPrefs.getSelectedCity(getContext()).getCityId().equalsIgnoreCase(weatherDataBean.getmCityId())) {
							forwardToContent(localBundle0);
						}
					} else if (bool2==false) {
						forwardToContent(localBundle0);
					}

				}

				// The service is started even when there is no cached data.
				Intent localIntent = new Intent();
				localIntent.setClass(getContext(), WeatherService.class);
				getContext().startService(localIntent);

			}

			else {
				dispatchWeatherBundle(paramBundle);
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
		// Requests a non-forced weather refresh on every pause.
		reflushWeatherInfo(false);
		if (contentView != null)
			this.contentView.onPause();
	}

	public void onStop() {
		ScreenConfig.resumed = false;
	}

	public void onDestroy() {

		ScreenConfig.resumed = false;
		getContext().unregisterReceiver(weatherReceiver);
		Intent localIntent = new Intent();
		localIntent.setClass(getContext(), WeatherService.class);
		getContext().stopService(localIntent);
		if (contentView != null) {
			// The content view is paused before it is destroyed.
			this.contentView.onPause();
			this.contentView.onDestroy();
		}
		getContext();
		AppManager.getInstance().release();
	}

	/**
	 * Renames the host's weather keys to the ones LockScreenView reads. Unlike the cached path,
	 * there is no "issucced", "msg" or preview entry.
	 */
	private void dispatchWeatherBundle(Bundle paramBundle) {

		String cityname = paramBundle.getString("cityname");
		int weathertype = paramBundle.getInt("weathertype");
		
		float curr = paramBundle.getFloat("currtemperature");

		float high = paramBundle.getFloat("hightemperature");

		float low = paramBundle.getFloat("lowtemperature");
		String unit = "°F";

		int i2 = WeatherPrefs.getTempUnit(getContext());
		if ((i2 == 2)
				|| ((i2 == 0) && (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")))) {

			curr = TempConverter.fahrenheitToCelsius(curr);
			high = TempConverter.fahrenheitToCelsius(high);
			low = TempConverter.fahrenheitToCelsius(low);
			unit = "°C";
		}

		Bundle localBundle0 = new Bundle();
		localBundle0.putString("cityname", cityname);
		localBundle0.putInt("type", weathertype);
		localBundle0.putFloat("curr", curr);
		localBundle0.putFloat("high", high);
		localBundle0.putFloat("low", low);
		localBundle0.putString("unit", unit);
		forwardToContent(localBundle0);

	}

	final void forwardToContent(Bundle paramBundle) {

		// Data that arrives before onStart creates the content view is dropped.
		if (this.contentView != null) {

			this.contentView.dispatchData(paramBundle);
			return;
		}
	}

	public void reflushWeatherInfo(boolean paramBoolean) {

		Intent localIntent = new Intent("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherreflush");
		Bundle localBundle = new Bundle();
		// true asks the receiver for a forced refresh.
		localBundle.putBoolean("weather_isforce_reflush", paramBoolean);
		localIntent.putExtras(localBundle);
		getContext().sendBroadcast(localIntent);
	}
}
