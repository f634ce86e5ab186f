/*
 * Scales a bitmap through a Matrix.
 */
package com.selrelio.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap scaling for the pattern lock.
 */
public class BitmapUtil {

	/**
	 * A copy of bitmap scaled by factor in both directions.
	 */
	public static Bitmap zoom(Bitmap bitmap, float factor) {
		Matrix matrix = new Matrix();
		matrix.postScale(factor, factor);
		// createBitmap returns a new bitmap sized by the matrix, e.g. factor 0.5 turns 200x100
		// into 100x50; filter true smooths the resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
