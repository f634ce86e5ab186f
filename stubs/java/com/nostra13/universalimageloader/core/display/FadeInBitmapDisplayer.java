/*
 * Stand-in for Universal-Image-Loader's fade-in (com.nostra13.universalimageloader.core.display.
 * FadeInBitmapDisplayer), as this code calls the library: the image fades in over the given time.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class FadeInBitmapDisplayer {

	private final int durationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	public void display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(durationMillis);
		imageView.startAnimation(fadeIn);
	}
}
