/*
 * Stand-in for Universal-Image-Loader's storage helpers (com.nostra13.universalimageloader.utils.
 * StorageUtils), as this code calls the library.
 */
package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * The named folder on external storage, made if missing; the app's cache folder when external
	 * storage is not mounted or the folder cannot be made.
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		// Unlike the library, this makes no write-storage permission check before it uses external
		// storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
			if (dir.isDirectory() || dir.mkdirs()) {
				return dir;
			}
		}
		return context.getCacheDir();
	}
}
