/*
 * A process-wide singleton with one slot that holds the list it is given, unchanged and not
 * copied, until it is replaced.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import java.util.List;

/**
 * Hands the pictures of the tapped album from the album list to ImageGridActivity.
 */
public class DataHolder {
	private static final DataHolder instance = new DataHolder();
	private List<ImageItem> data;

	public static DataHolder getInstance() {
		return instance;
	}

	public void setData(List<ImageItem> data) {
		this.data = data;
	}

	public List<ImageItem> getData() {
		return data;
	}
}
