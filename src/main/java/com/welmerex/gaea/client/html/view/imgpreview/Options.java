/*
 * Builds Universal Image Loader display options for one preview image. Request headers come from
 * Utils, and the url, charset and method travel to the loader as extra params.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

import android.content.Context;
import android.graphics.Bitmap;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LinkeHashMap;

import java.util.HashMap;

public class Options {
	public static DisplayImageOptions getListOptions(Context context,
			String url, final String charset) {
		HashMap<String, String> Headers = new HashMap<String, String>();
		// Params map handed to the loader through addparams; method is always "1" here.
		LinkeHashMap mparams = new LinkeHashMap();
		mparams.put("url", url);
		mparams.put("charset", charset);
		mparams.put("method", "1");
		Utils.setHttpImageLoadHeaders(Headers, true);
		// Shows a transparent placeholder while loading and a click-to-load image on an empty or
		// failed load. It caches in memory and on disk, scales exactly, and decodes as RGB_565,
		// which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.exmobi_transparent_background).showImageForEmptyUri(R.drawable.exmobi_base_big_img_clickload)
				.showImageOnFail(R.drawable.exmobi_base_big_img_clickload)
				.cacheInMemory(true).cacheOnDisk(true).addHeader(Headers)
				.addparams(mparams).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build(); // 设置图片显示方式
		return options;
	}
}
