/*
 * Merges two bitmaps by drawing both at the top-left of a new ARGB_8888 bitmap.
 */
package com.welmerex.gaea.handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers of the signature screens.
 */
public class HandCommonUtil {

	/**
	 * The second bitmap drawn over the first, on a canvas as large as both; a missing first
	 * bitmap gives the second.
	 */
	public static Bitmap groupBitmap(Bitmap first, Bitmap second) {
		if (first == null) {
			return second;
		}
		// second must not be null when first is given. Areas neither bitmap covers stay
		// transparent; for example, 100x50 over 80x120 gives 100x120.
		Bitmap group = Bitmap.createBitmap(Math.max(first.getWidth(), second.getWidth()),
				Math.max(first.getHeight(), second.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(group);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, 0, 0, null);
		return group;
	}
}
