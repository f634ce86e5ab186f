/*
 * Hands a grid cell's thumbnail to the shared GalleryCache. The background step only passes the
 * file name through; all the work happens in onPostExecute on the UI thread. The static cache is
 * created by the first task that finishes, using that task's width, and every later task reuses it
 * whatever its own width.
 */
package com.welmerex.gaea.export.mediachooser.async;

import android.widget.ImageView;

import com.welmerex.gaea.export.mediachooser.GalleryCache;
import com.welmerex.gaea.export.mediachooser.adapter.GridViewAdapter;

/**
 * Shows the thumbnail of one video in a grid cell through the thumbnail cache all cells share.
 * The cache is made on first use, an eighth of the heap, for square thumbnails of the cell width.
 */
public class VideoLoadAsync extends MediaAsync<String, Void, String> {

	public static GalleryCache mCache;

	private GridViewAdapter mAdapter;
	private ImageView mImageView;
	private boolean mDoNotLoad;
	private int mWidth;

	public VideoLoadAsync(GridViewAdapter adapter, ImageView imageView, boolean doNotLoad, int width) {
		mAdapter = adapter;
		mImageView = imageView;
		mDoNotLoad = doNotLoad;
		mWidth = width;
	}

	public static GalleryCache getGalleryCache() {
		return mCache;
	}

	@Override
	protected String doInBackground(String... params) {
		return params[0];
	}

	@Override
	protected void onPostExecute(String fileName) {
		// The cache sets the image view, so it is used on the UI thread.
		if (mCache == null) {
			mCache = new GalleryCache((int) (Runtime.getRuntime().maxMemory() / 8), mWidth, mWidth);
		}
		mCache.loadBitmap(mAdapter, fileName, mImageView, mDoNotLoad);
	}
}
