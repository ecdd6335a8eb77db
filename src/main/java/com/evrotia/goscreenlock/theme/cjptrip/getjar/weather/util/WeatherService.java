/*
 * Keeps the theme's weather up to date. Each start command forces a fetch, and a "weatherreflush"
 * broadcast asks for one, forced only when "weather_isforce_reflush" is true. refresh decides on
 * the calling thread whether the saved weather is recent enough and which city to ask for, runs
 * the network fetch on a single worker thread, and posts the result broadcast back to the main
 * thread whether the fetch succeeded or failed.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The theme's own weather source: fetches on start and on each "weatherreflush" broadcast, off the
 * main thread, and sends the result as "weatherdfilter".
 */
public class WeatherService extends Service {
	/**
	 * Saved weather younger than this is not fetched again unless a refresh is forced.
	 */
	public static final long UPDATE_INTERVAL = 60 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so fetches run one at a time in the order asked.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final BroadcastReceiver reflushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh(intent.getBooleanExtra("weather_isforce_reflush", false));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(reflushReceiver, new IntentFilter(
				"com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherreflush"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		refresh(true);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(reflushReceiver);
		worker.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void refresh(boolean force) {
		final WeatherFetcher fetcher = new WeatherFetcher(this);
		WeatherDataBean saved = fetcher.load();
		// With the one-hour UPDATE_INTERVAL, weather saved 20 minutes ago makes an unforced
		// refresh return here.
		if (!force && saved != null
				&& System.currentTimeMillis() - saved.getmUpdateTime() < UPDATE_INTERVAL) {
			return;
		}
		// In location mode 1 with no saved city the server answers for where the request is from.
		final String cityId = WeatherPrefs.getLocationMode(this) == 1
				&& WeatherPrefs.getCityCount(this) == 0 ? null
				: WeatherPrefs.getSelectedCity(this).getCityId();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Intent result = new Intent(
						"com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherdfilter");
				try {
					WeatherDataBean bean = fetcher.fetch(cityId);
					result.putExtra("issucced", true).putExtra("msg", "")
							.putExtra("cityname", bean.getmCityName())
							.putExtra("type", bean.getmWeatherType())
							.putExtra("curr", bean.getmWeatherCurrT())
							.putExtra("high", bean.getmWeatherHighT())
							.putExtra("low", bean.getmWeatherLowT());
					if (bean.getWeatherPreByteArray() != null) {
						result.putExtra("preivew", bean.getWeatherPreByteArray());
					}
				} catch (Exception e) {
					// Any failure still sends the broadcast, with "issucced" false and the
					// exception message; String.valueOf turns a null message into "null".
					result.putExtra("issucced", false).putExtra("msg", String.valueOf(e.getMessage()));
				}
				// The broadcast is sent from the main thread, not the worker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(result);
					}
				});
			}
		});
	}
}
