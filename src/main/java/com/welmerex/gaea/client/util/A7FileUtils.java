/*
 * Every URI that leaves the app is built by getUriForFile. From Android 7 it goes out with read
 * and write grants added by grantUriPermission. Camera and crop requests are started for a result,
 * so the calling activity handles the outcome in onActivityResult under the same requestCode.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Hands files to other apps (camera, crop, viewers). From Android 7 (API 24) a file:// URI may not
 * leave the app, so files go out as content URIs of the app's FileProvider, whose authority is
 * the package name; before that, plain file URIs are used.
 */
public class A7FileUtils {

	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The manifest must declare a FileProvider with this authority whose paths cover the
			// file; otherwise FileProvider throws IllegalArgumentException.
			return FileProvider.getUriForFile(context, context.getPackageName(), file);
		}
		return Uri.fromFile(file);
	}

	public static void setIntentDataAndType(Context context, Intent intent, File file, String type) {
		setIntentDataAndType(intent, getUriForFile(context, file), type);
	}

	/**
	 * Sets the data and type and lets the receiving app read and write the URI.
	 */
	public static void setIntentDataAndType(Intent intent, Uri uri, String type) {
		intent.setDataAndType(uri, type);
		grantUriPermission(intent);
	}

	/**
	 * Has the camera app take a photo into file. The URI is kept in Global.photoUri for the result
	 * handler.
	 */
	public static void dispatchCapture(Activity activity, int requestCode, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full photo to the URI and the result intent may
		// carry no data, so the URI is kept for the handler.
		Global.photoUri = getUriForFile(activity, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);
		// The camera needs the write grant to store into the app's file.
		grantUriPermission(intent);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The system camera takes no quality setting for photos, so this is the capture above.
	 */
	public static void dispatchCapture(Activity activity, int requestCode, File file, String quality) {
		dispatchCapture(activity, requestCode, file);
	}

	/**
	 * Has the camera app record a video. The recorder stores it in the media store and the result
	 * handler moves it into folder, which is created here. quality "low" asks for low quality,
	 * anything else for high.
	 */
	public static void dispatchCaptureVideo(Activity activity, int requestCode, File folder, String quality) {
		folder.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// EXTRA_VIDEO_QUALITY takes 0 for low and 1 for high.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, "low".equalsIgnoreCase(quality) ? 0 : 1);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Asks the media scanner to scan file.
	 */
	public static void sendScanFileBroadcast(Context context, File file) {
		// Unlike the other methods, this one uses a plain file URI on every version.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * Opens the system crop page on the image, square, returning the cropped bitmap in the result's
	 * "data" extra; a positive cropWidth sets its width and height in pixels.
	 */
	public static void startCropPage(Activity activity, int requestCode, File file, int cropWidth) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		setIntentDataAndType(intent, getUriForFile(activity, file), "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 keep the frame square; e.g. cropWidth 300 asks for 300x300
		// pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (cropWidth > 0) {
			intent.putExtra("outputX", cropWidth);
			intent.putExtra("outputY", cropWidth);
		}
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void grantUriPermission(Intent intent) {
		// Before Android 7 plain file URIs are sent, and these need no grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
	}
}
