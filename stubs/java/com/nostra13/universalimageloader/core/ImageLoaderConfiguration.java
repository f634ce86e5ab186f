/*
 * Stand-in for Universal-Image-Loader's set-up (com.nostra13.universalimageloader.core.
 * ImageLoaderConfiguration), as this code calls the library. The disk cache is always unlimited
 * and names its files by MD5, so the disk cache size, file count and name generator change
 * nothing.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderConfiguration {

	/** The size images are loaded for when their view has none yet. */
	int maxImageWidthForMemoryCache;
	int maxImageHeightForMemoryCache;
	int threadPoolSize = 3;
	int threadPriority = Thread.NORM_PRIORITY - 2;
	boolean lifo;
	boolean denyCacheImageMultipleSizesInMemory;
	boolean writeDebugLogs;
	DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().build();
	UnlimitedDiskCache diskCache;

	public static class Builder {

		private final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration();

		public Builder(Context context) {
			configuration.maxImageWidthForMemoryCache = context.getResources().getDisplayMetrics().widthPixels;
			configuration.maxImageHeightForMemoryCache = context.getResources().getDisplayMetrics().heightPixels;
			configuration.diskCache = new UnlimitedDiskCache(new File(context.getCacheDir(), "images"));
		}

		public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
			configuration.maxImageWidthForMemoryCache = maxImageWidthForMemoryCache;
			configuration.maxImageHeightForMemoryCache = maxImageHeightForMemoryCache;
			return this;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			configuration.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			configuration.threadPriority = threadPriority;
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			configuration.lifo = tasksProcessingType == QueueProcessingType.LIFO;
			return this;
		}

		/** Keeps one size of each image in the memory cache. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			configuration.denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		public Builder defaultDisplayImageOptions(DisplayImageOptions defaultDisplayImageOptions) {
			configuration.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		public Builder diskCache(UnlimitedDiskCache diskCache) {
			configuration.diskCache = diskCache;
			return this;
		}

		/**
		 * Ignored here; in the library a size limit makes the default disk cache an LRU one that
		 * removes old files.
		 */
		public Builder diskCacheSize(int maxCacheSize) {
			return this;
		}

		/**
		 * Ignored, as diskCacheSize is.
		 */
		public Builder diskCacheFileCount(int maxFileCount) {
			return this;
		}

		/**
		 * Ignored: files are always named by MD5 here, while the library names them with the given
		 * generator.
		 */
		public Builder discCacheFileNameGenerator(Md5FileNameGenerator fileNameGenerator) {
			return this;
		}

		/** Logs each image that fails to load. */
		public Builder writeDebugLogs() {
			configuration.writeDebugLogs = true;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return configuration;
		}
	}
}
