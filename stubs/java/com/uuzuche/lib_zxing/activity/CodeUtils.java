/*
 * Stand-in for the lib_zxing helpers (com.uuzuche.lib_zxing.activity.CodeUtils), which Maven
 * Central does not serve. A picture's code is decoded for real by the served zxing core; there is
 * no camera here, so the light switch does nothing.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;

public class CodeUtils {

	/** Pictures are scaled down until neither side is longer than this before decoding. */
	private static final int MAX_SIDE = 1024;

	public interface AnalyzeCallback {
		void onAnalyzeSuccess(Bitmap bitmap, Result result);

		void onAnalyzeSuccess(Bitmap bitmap, String result);

		void onAnalyzeFailed();
	}

	public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt(CaptureFragment.LAYOUT_ID, layoutId);
		captureFragment.setArguments(bundle);
	}

	public static void isLightEnable(boolean isEnable) {
	}

	public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			analyzeCallback.onAnalyzeFailed();
			return;
		}
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
			analyzeCallback.onAnalyzeSuccess(bitmap, result);
		} catch (NotFoundException e) {
			analyzeCallback.onAnalyzeFailed();
		}
	}
}
