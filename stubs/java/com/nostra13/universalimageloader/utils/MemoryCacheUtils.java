/*
 * Stand-in for Universal-Image-Loader's memory cache helpers (com.nostra13.universalimageloader.
 * utils.MemoryCacheUtils), as this code calls the library. The stand-in loader keys its memory
 * cache by URI and target size ("uri_WxH").
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemoryCacheUtils {

	/** The bitmaps kept for the URI, at any size. */
	public static List<Bitmap> findCachedBitmapsForImageUri(String imageUri, LruCache<String, Bitmap> memoryCache) {
		List<Bitmap> values = new ArrayList<Bitmap>();
		for (Map.Entry<String, Bitmap> entry : memoryCache.snapshot().entrySet()) {
			if (entry.getKey().startsWith(imageUri + "_")) {
				values.add(entry.getValue());
			}
		}
		return values;
	}
}
