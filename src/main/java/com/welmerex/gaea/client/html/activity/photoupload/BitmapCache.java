/*
 * Loads image thumbnails into ImageViews. displayBmp serves a soft-cached bitmap immediately;
 * otherwise it decodes on a single background thread, caches on the main thread and applies the
 * bitmap only if the view's tag still holds the same path. destroyBitmapCache stops pending
 * decodes and empties the cache.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small thumbnails of picture files for the album grids: decoded off the UI thread at about the
 * cell size, kept softly, and set on the ImageView whose tag is still that path.
 */
class BitmapCache {
	/**
	 * The smallest edge, in pixels, that sampling may reduce a picture to; each halving must keep
	 * both edges at or above it.
	 */
	private static final int THUMB_SIZE = 200;
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * One worker decodes requests one at a time, in the order they were made.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	void displayBmp(final ImageView view, final String path) {
		// The tag is set first, so a result that arrives after the view has been reused for
		// another path is ignored.
		view.setTag(path);
		SoftReference<Bitmap> ref = cache.get(path);
		Bitmap cached = ref != null ? ref.get() : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// Clears a recycled view's old picture while the new one loads.
		view.setImageBitmap(null);
		loader.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = decode(path);
				if (bmp == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						// The map is only written on the main thread, where displayBmp also reads
						// it.
						cache.put(path, new SoftReference<Bitmap>(bmp));
						if (path.equals(view.getTag())) {
							view.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: 1000x800 goes to sample 2 (500x400 still fits), then 4 (250x200), and stops
		// there because 125 is below 200, so it decodes at about 250x200.
		while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public void destroyBitmapCache() {
		// Decodes that are queued or running are interrupted, and their results are never posted.
		loader.shutdownNow();
		cache.clear();
	}
}
