package com.gardanex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Puts an image on a white background, so transparent parts do not turn black once it is
 * sent as JPEG.
 */
public class BitmapConverter {

	public static Bitmap convert(Bitmap bitmap) {
		if (bitmap == null || !bitmap.hasAlpha()) {
			return bitmap;
		}
		Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(opaque);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return opaque;
	}
}
