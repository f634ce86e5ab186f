/*
 * Stand-in for Universal-Image-Loader's scale types (com.nostra13.universalimageloader.core.assist.
 * ImageScaleType), as this code calls the library: NONE keeps the image's size, EXACTLY scales it
 * down to about the target size.
 */
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
	/**
	 * The library also has NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT and EXACTLY_STRETCHED.
	 */
	NONE, EXACTLY
}
