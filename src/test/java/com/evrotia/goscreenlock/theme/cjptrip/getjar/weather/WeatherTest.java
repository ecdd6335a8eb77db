/*
 * Tests the lock screen's weather against a local WeatherServer fed from "stubs/weather.csv". The
 * "serverurl" setting points at that server before each test, and the server is stopped after
 * each. WeatherFetcher saves weather, which WeatherView shows at start only for the city the
 * settings select. WeatherService fetches on start and on forced "weatherreflush" broadcasts, and
 * reports each outcome on the RESULT action, which the view listens to. Weather passed in by the
 * host is shown in the unit chosen by "tempunit".
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.weather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.view.RootView;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.view.WeatherView;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherFetcher;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util.WeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Paths;
import java.util.Collections;

import static com.evrotia.goscreenlock.theme.cjptrip.getjar.view.LockScreenHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	/**
	 * The action of the service's result broadcasts. results() counts them and awaitResult waits
	 * for that count to grow.
	 */
	private static final String RESULT = "com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherdfilter";
	private WeatherServer server;
	private SharedPreferences settings;

	@Before
	public void startServer() throws Exception {
		server = new WeatherServer(Paths.get("stubs/weather.csv"), 0);
		settings = app().getSharedPreferences("weather_settings", 0);
		// The URL is built from server.getPort(), so the port the server actually uses is read
		// back rather than the 0 it was given.
		settings.edit().putString("serverurl", "http://localhost:" + server.getPort() + "/weather")
				.commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * With "isweatherserviceopened" false, the lock screen starts its own WeatherService, which
	 * the first test checks.
	 */
	private static Bundle ownService() {
		Bundle bundle = startBundle();
		bundle.putBoolean("isweatherserviceopened", false);
		return bundle;
	}

	private static String shown(RootView root) {
		// The temperature text is WeatherView's child 1 and the icon is child 0.
		return ((TextView) first(root, WeatherView.class).getChildAt(1)).getText().toString();
	}

	private static int icon(RootView root) {
		View icon = first(root, WeatherView.class).getChildAt(0);
		// No background gives 0, so a missing icon fails the comparisons with R.drawable ids.
		return icon.getBackground() == null ? 0 : shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	private static int results() {
		int count = 0;
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			count += RESULT.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Waits up to five seconds for the service's next result broadcast to be delivered.
	 */
	private static boolean awaitResult(int before) throws InterruptedException {
		return awaitResult(before, 50);
	}

	/**
	 * Polls every 100 ms, running idle() each time, until the count moves past before or the tries
	 * run out. 50 tries is about five seconds; 10 is about one second, used where no result is
	 * expected. It returns whether a new result arrived.
	 */
	private static boolean awaitResult(int before, int tries) throws InterruptedException {
		for (int i = 0; i < tries && results() == before; i++) {
			Thread.sleep(100);
			idle();
		}
		idle();
		return results() > before;
	}

	private static void reflush(boolean force) {
		app().sendBroadcast(new Intent("com.evrotia.goscreenlock.theme.cjptrip.getjar.weatherreflush")
				.putExtra("weather_isforce_reflush", force));
		idle();
	}

	@Test
	public void savedWeatherShowsAtStartForTheSelectedCityOnly() throws Exception {
		// The saved weather is for city 2151849. It shows as 72°F, and with "tempunit" 2 as 22°C,
		// because (72 - 32) x 5 / 9 is about 22.2.
		new WeatherFetcher(app()).fetch("2151849");
		RootView root = start(ownService());
		assertEquals("72°F", shown(root));
		assertEquals(R.drawable.wea_sun, icon(root));
		assertEquals(WeatherService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());

		settings.edit().putInt("tempunit", 2).commit();
		assertEquals("22°C", shown(start(ownService())));

		// Mode 0 with a different selected city shows nothing. So does mode 1 when the "cities"
		// set lacks the saved city.
		settings.edit().putInt("locationmode", 0).putString("selectedcity", "44418").commit();
		assertEquals("", shown(start(ownService())));
		settings.edit().putString("selectedcity", "2151849").commit();
		assertEquals("22°C", shown(start(ownService())));

		settings.edit().putInt("locationmode", 1)
				.putStringSet("cities", Collections.singleton("44418")).commit();
		assertEquals("", shown(start(ownService())));
	}

	@Test
	public void serviceFetchesAndItsBroadcastReachesWeatherView() throws Exception {
		// This city has nothing saved, so the view starts empty. The service is then built from
		// the very intent the lock screen started.
		settings.edit().putInt("locationmode", 0).putString("selectedcity", "2459115").commit();
		RootView root = start(ownService());
		assertEquals("", shown(root));
		Intent started = shadowOf(app()).getNextStartedService();
		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class,
				started).create().startCommand(0, 1);
		assertTrue(awaitResult(0));
		assertEquals("50°F", shown(root));
		assertEquals(R.drawable.wea_rain, icon(root));

		// With the server gone, a forced refresh must broadcast "issucced" false with a "msg". The
		// view must keep the last good weather.
		server.stop();
		reflush(true);
		assertTrue(awaitResult(1));
		Intent failed = shadowOf(app()).getBroadcastIntents().get(
				shadowOf(app()).getBroadcastIntents().size() - 1);
		assertFalse(failed.getBooleanExtra("issucced", true));
		assertNotNull(failed.getStringExtra("msg"));
		assertEquals("50°F", shown(root));
		service.destroy();
	}

	@Test
	public void onlyAForcedRefreshFetchesFreshWeather() throws Exception {
		// Three checks follow. The first start gives one result. An unforced refresh gives none
		// within about a second, but a forced one does. After destroy, even a forced refresh gives
		// nothing.
		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class)
				.create().startCommand(0, 1);
		assertTrue(awaitResult(0));
		reflush(false);
		assertFalse(awaitResult(1, 10));
		reflush(true);
		assertTrue(awaitResult(1));

		service.destroy();
		reflush(true);
		assertFalse(awaitResult(2, 10));
	}

	@Test
	public void unknownCityFailsAndSavesNothing() throws Exception {
		// An unknown city must throw an IOException mentioning "unknown city" and leave nothing
		// that load() can return.
		try {
			new WeatherFetcher(app()).fetch("0");
			fail();
		} catch (java.io.IOException expected) {
			assertTrue(expected.getMessage().contains("unknown city"));
		}
		assertNull(new WeatherFetcher(app()).load());
	}

	@Test
	public void hostWeatherIsShownInTheChosenUnit() {
		Bundle bundle = startBundle();
		bundle.putInt("weathertype", 7);
		RootView root = start(bundle);
		assertEquals("72°F", shown(root));
		assertEquals(R.drawable.wea_rain, icon(root));

		settings.edit().putInt("tempunit", 2).commit();
		// The host's "currtemperature" is read as Fahrenheit: with "tempunit" 2, 50 gives (50 -
		// 32) x 5 / 9 = 10°C. Type 6 maps to the fog icon.
		Bundle weather = event("weather", 0);
		weather.putFloat("currtemperature", 50f);
		weather.putInt("weathertype", 6);
		root.onMonitor(weather);
		assertEquals("10°C", shown(root));
		assertEquals(R.drawable.wea_fog, icon(root));
	}
}
