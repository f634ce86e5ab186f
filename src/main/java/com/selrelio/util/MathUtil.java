/*
 * Distance and angle helpers over doubles.
 */
package com.selrelio.util;

/**
 * Plane geometry for the pattern lock.
 */
public class MathUtil {

	/**
	 * The distance between (x1, y1) and (x2, y2).
	 */
	public static double distance(double x1, double y1, double x2, double y2) {
		// Pythagoras: (0, 0) to (3, 4) gives sqrt(9 + 16) = 5.
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * The angle in degrees, at the corner between the x leg and the hypotenuse, of a right triangle
	 * with legs y and x.
	 */
	public static double pointTotoDegrees(double y, double x) {
		// atan2 keeps the quadrant, so the result runs from -180 to 180: y 1, x 1 gives 45, and y
		// 1, x -1 gives 135.
		return Math.toDegrees(Math.atan2(y, x));
	}
}
