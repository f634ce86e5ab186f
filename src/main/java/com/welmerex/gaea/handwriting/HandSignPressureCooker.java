/*
 * Keeps the lowest and highest pressure seen, both in fields and in private shared preferences. It
 * widens and saves them whenever a sample falls outside, then rescales each sample against them.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Maps a touch pressure onto 0..1 over the range this device has been seen to report, learned as
 * the user writes and kept across runs. Until that range is wide enough to trust, the pressure is
 * only clamped to 0..1.
 */
public class HandSignPressureCooker {
	private static final String PREFS = "handsign_pressure";
	private static final float MIN_RANGE = 0.2f;

	private final SharedPreferences prefs;
	private float min;
	private float max;

	public HandSignPressureCooker(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Starting from the opposite extremes makes the first sample set both ends.
		min = prefs.getFloat("min", Float.MAX_VALUE);
		max = prefs.getFloat("max", -Float.MAX_VALUE);
	}

	public float getAdjustedPressure(float pressure) {
		if (pressure < min || pressure > max) {
			min = Math.min(min, pressure);
			max = Math.max(max, pressure);
			prefs.edit().putFloat("min", min).putFloat("max", max).apply();
		}
		if (max - min < MIN_RANGE) {
			// For example, a device whose pressures so far range from 0.4 to 0.5 gets its raw
			// values clamped. Once they span 0.3 to 0.9, a pressure of 0.6 maps to 0.5.
			return Math.max(0f, Math.min(1f, pressure));
		}
		// The range has already been widened to contain pressure, so the result always lies within
		// 0..1.
		return (pressure - min) / (max - min);
	}
}
