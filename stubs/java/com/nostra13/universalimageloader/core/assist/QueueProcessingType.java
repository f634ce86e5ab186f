/*
 * Stand-in for Universal-Image-Loader's queue order (com.nostra13.universalimageloader.core.assist.
 * QueueProcessingType), as this code calls the library: LIFO loads the latest request first.
 */
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
	/**
	 * The library also has FIFO, its default.
	 */
	LIFO
}
