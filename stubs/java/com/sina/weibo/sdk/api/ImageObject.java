/*
 * Stand-in for the Sina Weibo SDK image share (com.sina.weibo.sdk.api.ImageObject), which Maven
 * Central does not serve.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	private Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
