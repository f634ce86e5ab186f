package com.welmerex.gaea.client.html.activity.photoupload;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (a media-store bucket): its name and pictures.
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
