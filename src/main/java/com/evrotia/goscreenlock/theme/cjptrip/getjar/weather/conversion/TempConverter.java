/*
 * Converts Fahrenheit to Celsius: 212 °F gives 100 °C.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.weather.conversion;

public final class TempConverter {

	public static float fahrenheitToCelsius(float fahrenheit) {
		return (fahrenheit - 32f) * 5f / 9f;
	}
}
