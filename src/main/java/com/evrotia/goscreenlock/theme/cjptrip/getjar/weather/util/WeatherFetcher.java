package com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a city's weather from the weather server and keeps the last one on the device.
 */
public final class WeatherFetcher {
	private final Context context;

	public WeatherFetcher(Context context) {
		this.context = context;
	}

	private SharedPreferences saved() {
		return context.getSharedPreferences("weather_data", Context.MODE_PRIVATE);
	}

	/**
	 * The weather last saved, or null when none was.
	 */
	public WeatherDataBean load() {
		SharedPreferences p = saved();
		if (!p.contains("cityid")) {
			return null;
		}
		String preview = p.getString("preview", null);
		return new WeatherDataBean(p.getString("cityid", ""), p.getString("cityname", ""),
				p.getInt("type", 0), p.getFloat("curr", 0), p.getFloat("high", 0),
				p.getFloat("low", 0), preview == null ? null : Base64.decode(preview, 0),
				p.getLong("time", 0));
	}

	/**
	 * Asks the server for cityId's weather (with no id, for where the request comes from), saves
	 * it and returns it. The server's error message comes back as the exception's.
	 */
	public WeatherDataBean fetch(String cityId) throws IOException, JSONException {
		Uri.Builder url = Uri.parse(WeatherPrefs.getServerUrl(context)).buildUpon();
		if (cityId != null && cityId.length() > 0) {
			url.appendQueryParameter("city", cityId);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString())
				.openConnection();
		try {
			boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
			if (!ok) {
				throw new IOException(body);
			}
			JSONObject json = new JSONObject(body);
			String preview = json.optString("preview", null);
			saved().edit().putString("cityid", json.getString("id"))
					.putString("cityname", json.getString("name"))
					.putInt("type", json.getInt("type"))
					.putFloat("curr", (float) json.getDouble("curr"))
					.putFloat("high", (float) json.getDouble("high"))
					.putFloat("low", (float) json.getDouble("low"))
					.putString("preview", preview)
					.putLong("time", System.currentTimeMillis()).commit();
			return load();
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
