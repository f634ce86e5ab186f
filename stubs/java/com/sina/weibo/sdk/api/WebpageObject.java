/*
 * Stand-in for the Sina Weibo SDK web page share (com.sina.weibo.sdk.api.WebpageObject), which
 * Maven Central does not serve.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	private Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
