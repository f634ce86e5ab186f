/*
 * Queries the media store's external images for the album screens. It returns a newest-first list
 * of id and file pairs, or the file for a single id. It also decodes a photo file reduced by a
 * sample size: getBitmapByPath finds that size by repeated halving, and computeSampleSize by
 * bounds on side length and pixel count. Each query's cursor is closed after it has been read.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The phone's photos, read from the media store, for the album pages.
 */
public class PhotoUpUtils {

	/**
	 * One map per photo, newest first, with its media store id under "image_id" and its file under
	 * "path".
	 */
	public static ArrayList<HashMap<String, String>> getColumnData(Context context) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// The projection puts the id in column 0 and the file path in column 1; the getString
		// indexes below rely on that order.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list, not null.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("image_id", cursor.getString(0));
			map.put("path", cursor.getString(1));
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * The file of the photo with this media store id, null when there is none.
	 */
	public static String getPhotoPathById(Context context, String imageId) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media._ID + " = ?",
				new String[] { imageId }, null);
		if (cursor == null) {
			return null;
		}
		// Only the first row is used; an unknown id leaves path null.
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}

	/**
	 * Decodes the image scaled down by a power of two to no less than width x height, so a large
	 * photo fits the screen without loading at full size.
	 */
	public static Bitmap getBitmapByPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image bounds into outWidth and outHeight, without
		// allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles while the image at the next size would still be at least width x
		// height. A 4000 x 3000 photo for 1000 x 700 goes to 2 (2000 x 1500), then 4 (1000 x 750),
		// and stops there because 500 < 1000. A width or height of 0 or less keeps the full size.
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The sample size for decoding an image of options' bounds so that its shorter side stays at
	 * least minSideLength and it has at most maxNumOfPixels pixels (-1 leaves either free): a power
	 * of two up to 8, then a multiple of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest sample that keeps the pixel count within maxNumOfPixels. For
		// example, 4000 x 3000 with a limit of 1,000,000 gives ceil(sqrt(12)) = 4.
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upperBound is the largest sample that keeps the shorter side at least minSideLength.
		// With no side limit it is capped at 128.
		int upperBound = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		// When the two limits conflict the pixel bound wins, so memory stays within maxNumOfPixels
		// even if a side drops below minSideLength.
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		// Small sizes round up to a power of two: 3 gives 4, and 5 gives 8.
		if (initialSize <= 8) {
			int roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			return roundedSize;
		}
		// Larger sizes round up to a multiple of 8: 9 gives 16, and 17 gives 24.
		return (initialSize + 7) / 8 * 8;
	}
}
