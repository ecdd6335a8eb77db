/*
 * Immutable snapshot of one city's weather, built inside its package, for example by
 * WeatherFetcher.load from saved preferences.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.util;

/**
 * One city's weather, temperatures in °F, as fetched at mUpdateTime.
 */
public final class WeatherDataBean {
	private final String mCityId;
	private final String mCityName;
	private final int mWeatherType;
	private final float mWeatherCurrT;
	private final float mWeatherHighT;
	private final float mWeatherLowT;
	/**
	 * Preview bytes decoded from the saved Base64 text, or null when none was saved; the array is
	 * returned as is, not copied.
	 */
	private final byte[] weatherPreByteArray;
	/**
	 * Milliseconds since the epoch when the weather was saved; WeatherService compares its age
	 * with UPDATE_INTERVAL.
	 */
	private final long mUpdateTime;

	WeatherDataBean(String cityId, String cityName, int weatherType, float curr, float high,
			float low, byte[] preview, long updateTime) {
		mCityId = cityId;
		mCityName = cityName;
		mWeatherType = weatherType;
		mWeatherCurrT = curr;
		mWeatherHighT = high;
		mWeatherLowT = low;
		weatherPreByteArray = preview;
		mUpdateTime = updateTime;
	}

	public String getmCityId() {
		return mCityId;
	}

	public String getmCityName() {
		return mCityName;
	}

	public int getmWeatherType() {
		return mWeatherType;
	}

	public float getmWeatherCurrT() {
		return mWeatherCurrT;
	}

	public float getmWeatherHighT() {
		return mWeatherHighT;
	}

	public float getmWeatherLowT() {
		return mWeatherLowT;
	}

	public byte[] getWeatherPreByteArray() {
		return weatherPreByteArray;
	}

	public long getmUpdateTime() {
		return mUpdateTime;
	}
}
