/*
 * Keeps page images in an LruCache keyed by string. Each entry is weighed in bytes of its bitmap,
 * and the cache is capped at an eighth of the heap limit. An entry is added only when its key is
 * absent, and clearCachByPageID drops every entry whose page UID matches.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.welmerex.gaea.client.util.Log;

import java.util.Iterator;

/**
 * 图片内存缓存
 *
 */
public class ImageDownLoader {
	private LruCache<String, ImageManager.CustomImage> mMemoryCache;

	public ImageDownLoader(Context context) {
		// 获取应用程序最大可用内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// With a 256 MB heap limit, maxMemory is 268435456 and the cap is 33554432 bytes, measured
		// by sizeOf below.
		int cacheSize = maxMemory / 8;
		
		// 设置图片缓存大小为程序最大可用内存的1/8
		mMemoryCache = new LruCache<String, ImageManager.CustomImage>(cacheSize) {
			@Override
			protected int sizeOf(String key, ImageManager.CustomImage value) {
				// Each entry weighs the bytes of its bitmap: the plain image, else the round one.
				Drawable image = value.getCustomImage() != null ? value.getCustomImage() : value.getRoundCustomImage();
				// An entry without a bitmap weighs 1, so it still counts toward the cap.
				return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getByteCount() : 1;
			}
		};
	}

	public void addBitmapToMemoryCache(String key, ImageManager.CustomImage image) {
		// An existing key keeps its image, so a second put with the same key is ignored. A null
		// image is never stored.
		if (getBitmapFromMemCache(key) == null) {
			if(image == null ) return;
			mMemoryCache.put(key, image);
		}
	}

	public ImageManager.CustomImage getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 根据HTMLPageUID清除图片缓存
	 * 
	 * @param htmlPageUID
	 *            页面UID
	 */
	public void clearCachByPageID(long htmlPageUID,byte[] locker) {
		if (null != mMemoryCache && mMemoryCache.size() > 0) {
			// Iteration runs over a snapshot copy, so removing through its iterator changes only
			// the copy; the cache entry itself is removed by mMemoryCache.remove. locker serves as
			// the monitor held around each removal.
			Iterator<String> iterator = mMemoryCache.snapshot().keySet()
					.iterator();
			while (iterator.hasNext()) {
				String tmpKey = iterator.next();
				ImageManager.CustomImage img = mMemoryCache.get(tmpKey);
				if (null != img) {
					if (htmlPageUID == img.getHtmlPageUID()) {
						synchronized (locker) {
							iterator.remove();
							mMemoryCache.remove(tmpKey);
							Log.i("clearCustomImageByPageUID():Clear custom image htmlpageUID = " + htmlPageUID);
						}
					}
				}
			}
		}
	}

	/**
	 * 根据src获取cache图片
	 * 
	 * @param src
	 */
	public Bitmap showCacheBitmap(String src) {
		return null;
	}

	// 形参定义接口，作为监听事件，监听图片是否下载完毕
	public static interface onImageLoaderListener {
		public void onImageLoader(Bitmap bitmap, String url);
	}

}
