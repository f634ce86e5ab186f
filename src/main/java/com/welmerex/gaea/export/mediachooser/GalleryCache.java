/*
 * Caches square video thumbnails in memory, keyed by file path. loadBitmap shows a cached bitmap
 * at once, or else shows a placeholder and starts an AsyncTask that builds the thumbnail in the
 * background. The task stores the result in the cache and then asks the adapter to refresh, so the
 * next loadBitmap for that key finds it. mCurrentTasks holds the keys being loaded; onPreExecute
 * adds a key and onPostExecute removes it, both on the main thread, so the same file is not
 * decoded twice at once.
 */
package com.welmerex.gaea.export.mediachooser;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mediachooser.adapter.GridViewAdapter;

import java.util.ArrayList;

public class GalleryCache{

	private LruCache<String, Bitmap> mBitmapCache;

	private ArrayList<String> mCurrentTasks;
	private int mMaxWidth;
	
	public GalleryCache(int cacheSize, int width, int height){
		mMaxWidth = width;

		mBitmapCache = new LruCache<String, Bitmap>(cacheSize){
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {				
				// Size is counted in bytes at 4 bytes per pixel, so cacheSize is a byte budget; a
				// 100x100 thumbnail counts 40,000.
				return bitmap.getHeight() * bitmap.getWidth() * 4;
			}
		};

		mCurrentTasks = new ArrayList<String>();
	}
	
	private void addBitmapToCache(String key, Bitmap bitmap){
		// Keeps the first bitmap stored for a key; a later one for the same key is dropped.
		if(getBitmapFromCache(key) == null){
			mBitmapCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromCache(String key){
		return mBitmapCache.get(key);
	}

	public void loadBitmap(GridViewAdapter adapter, String fileName, ImageView imageView, boolean doNotLoad){
		final Bitmap bitmap = getBitmapFromCache(fileName);
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
		else{
			imageView.setImageResource(R.drawable.exmobi_waitimage);
			
			// When doNotLoad is true, only the placeholder is shown and no task starts.
			if(!doNotLoad && !mCurrentTasks.contains(fileName)){
				BitmapLoaderTask task = new BitmapLoaderTask(fileName, adapter);
				task.execute();
			}
		}
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap>{
		private String mImageKey;
		private GridViewAdapter mAdapter;

		public BitmapLoaderTask(String imageKey, GridViewAdapter adapter){
			mAdapter = adapter;
			mImageKey = imageKey;
		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap originalBitmap = null;
			try{
				originalBitmap = ThumbnailUtils.createVideoThumbnail(mImageKey, 2);  
				
				if(originalBitmap == null){
					// Falls back to grabbing a frame when the platform thumbnail call returns
					// null.
					originalBitmap = Utils.getVideoFrameAtTime(mImageKey);
				}
				if(originalBitmap != null){
					// Scales to a mMaxWidth square, so the aspect ratio is not kept.
					final Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, mMaxWidth, mMaxWidth, false);
					addBitmapToCache(mImageKey, bitmap);
					return bitmap;
				}
				
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The key is removed even when loading failed, so a later loadBitmap can retry it.
			mCurrentTasks.remove(mImageKey);
			if(bitmap != null && mAdapter != null){
				// Refreshing re-binds the visible cells, and their loadBitmap calls now hit the
				// cache.
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void clear(){
		mBitmapCache.evictAll();
	}
}
