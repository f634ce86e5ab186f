/*
 * Stand-in for Universal-Image-Loader's disk cache (com.nostra13.universalimageloader.cache.disc.
 * impl.UnlimitedDiskCache), as this code calls the library: one file per image URI in the given
 * folder, named by Md5FileNameGenerator, with no size limit.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class UnlimitedDiskCache {

	private final File cacheDir;
	/**
	 * Always MD5 here; the library's one-argument constructor names files by the URI's hash code.
	 */
	private final Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

	public UnlimitedDiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/** The file that holds, or will hold, the image of the URI. */
	public File get(String imageUri) {
		return new File(cacheDir, fileNameGenerator.generate(imageUri));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
