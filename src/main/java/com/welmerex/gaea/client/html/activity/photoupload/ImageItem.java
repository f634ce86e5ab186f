package com.welmerex.gaea.client.html.activity.photoupload;

/**
 * One picture of the device's albums, or of a previewed folder.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	public boolean isSelected = false;
}
