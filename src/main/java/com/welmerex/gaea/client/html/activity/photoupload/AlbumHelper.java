/*
 * A lazily created singleton that queries the media store for image id, path and bucket columns,
 * newest modification first. It builds one ImageBucket per bucket id and caches the resulting
 * list. init must supply a ContentResolver before the first read, and destroy drops both the cache
 * and the resolver.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store and groups them into albums by bucket, in the
 * order the store lists them (newest first); pictures whose file is gone are left out.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver resolver;
	private List<ImageBucket> buckets;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Must run before getImagesBucketList reads anything, and again after destroy, because the
	 * query goes through this resolver.
	 */
	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * The albums, read once and then kept until refresh is asked or destroy is called.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (buckets != null && !refresh) {
			return buckets;
		}
		// A LinkedHashMap keeps buckets in first-seen order, so albums are ordered by their newest
		// picture.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// The cursor indexes 0 to 3 used below follow the order of the columns array.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Rows with no path, or whose file has been deleted, are skipped and never
					// create an empty bucket.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String bucketId = cursor.getString(2);
					ImageBucket bucket = map.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(3);
						map.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = path;
					bucket.imageList.add(item);
					// count is kept in step with imageList by hand, one increment per added item.
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		// A fresh list is built from the map, so the cache is replaced rather than appended to.
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}

	public void destroy() {
		// The resolver is dropped as well, so init has to be called again before the next read.
		buckets = null;
		resolver = null;
	}
}
