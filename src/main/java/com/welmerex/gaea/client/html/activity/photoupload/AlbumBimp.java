/*
 * Static state in the process that the album screens read and write directly; nothing here
 * enforces the limit or keeps selectNums in step with selectbmp.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture selection shared by the album screens: the pictures chosen so far (selectbmp), the
 * pictures on preview (dataList), the limit (nums) and the count chosen, earlier ones included
 * (selectNums).
 */
public class AlbumBimp {
	/**
	 * Defaults to 5 until another screen sets it.
	 */
	public static int nums = 5;
	public static int selectNums = 0;
	public static List<ImageItem> selectbmp = new ArrayList<ImageItem>();
	public static List<ImageItem> dataList = new ArrayList<ImageItem>();

	/**
	 * Drops the previewed pictures, and the selection too when clearSelection is true.
	 */
	public static void destroy(boolean clearSelection) {
		dataList.clear();
		// Passing false keeps the choices made so far while the preview list is emptied.
		if (clearSelection) {
			selectbmp.clear();
		}
	}
}
