/*
 * Point-in-circle test on floats.
 */
package com.selrelio.util;

/**
 * Hit test of the pattern lock's dots.
 */
public class RoundUtil {

	/**
	 * True when (x, y) lies inside the circle of radius r around (sx, sy).
	 */
	public static boolean checkInRound(float sx, float sy, float r, float x, float y) {
		// Squared distances are compared, so no square root is taken. The strict < puts a point
		// exactly r away outside: r 10 and a point at (10, 0) from the centre give 100 < 100,
		// which is false.
		return (x - sx) * (x - sx) + (y - sy) * (y - sy) < r * r;
	}
}
