/*
 * Stand-in for Universal-Image-Loader's display options (com.nostra13.universalimageloader.core.
 * DisplayImageOptions), as this code calls the library, with the patched builder's addHeader
 * (request headers) and addparams (a request body of "name:value\0" pairs, sent by POST).
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LinkeHashMap;

public class DisplayImageOptions {

	/** Image resources; 0 means none. */
	int imageResOnLoading;
	int imageResForEmptyUri;
	int imageResOnFail;
	boolean resetViewBeforeLoading;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	boolean considerExifParams;
	/**
	 * EXACTLY by default here, while the library's default scale type is IN_SAMPLE_POWER_OF_2.
	 */
	ImageScaleType imageScaleType = ImageScaleType.EXACTLY;
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	FadeInBitmapDisplayer displayer;
	final Map<String, String> headers = new HashMap<String, String>();
	LinkeHashMap params;

	public static class Builder {

		private final DisplayImageOptions options = new DisplayImageOptions();

		public Builder showImageOnLoading(int imageRes) {
			options.imageResOnLoading = imageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			options.imageResForEmptyUri = imageRes;
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			options.imageResOnFail = imageRes;
			return this;
		}

		public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
			options.resetViewBeforeLoading = resetViewBeforeLoading;
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			options.cacheInMemory = cacheInMemory;
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			options.cacheOnDisk = cacheOnDisk;
			return this;
		}

		/** Turns a JPEG's EXIF orientation into a rotation of the image. */
		public Builder considerExifParams(boolean considerExifParams) {
			options.considerExifParams = considerExifParams;
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			options.imageScaleType = imageScaleType;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			options.bitmapConfig = bitmapConfig;
			return this;
		}

		public Builder displayer(FadeInBitmapDisplayer displayer) {
			options.displayer = displayer;
			return this;
		}

		public Builder addHeader(HashMap<String, String> headers) {
			options.headers.putAll(headers);
			return this;
		}

		public Builder addparams(LinkeHashMap params) {
			options.params = params;
			return this;
		}

		public DisplayImageOptions build() {
			return options;
		}
	}
}
