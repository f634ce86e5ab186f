/*
 * Holds shared layout constants and a record of size requirements for views. The popup item
 * defaults are scaled to the screen once, when the class is initialized.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.util.Utils;

public class Base {
	public enum BreakWeight {
		BadBreakWeight, GoodBreakWeight, ExcellentBreakWeight, ForcedBreakWeight
	}

	/**
	 * Axis indices passed to getPreferredSpan; in ArtFontView and BRView, Y_AXIS selects the
	 * height and any other value selects the width.
	 */
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 1;
	public static final int SIDE_TOP = 1;
	public static final int SIDE_LEFT = 2;
	public static final int SIDE_BOTTOM = 3;
	public static final int SIDE_RIGHT = 4;
	public static final int MAX_WIDTH = 1000;
	public static final int MAX_HEIGHT = 10000;
	public static final int DEFAULT_POPUPITEM_NUMBER = 5;
	public static final int DEFAULT_POPUPITEM_WIDTH = Utils
			.getScreenWidthNum(190);
	public static final int DEFAULT_POPUPITEM_HEIGHT = Utils
			.getScreenHeightNum(35);

	/**
	 * Plain holder for the maximum, minimum and preferred sizes and the alignment of a view.
	 */
	public static class SizeRequirements {
		public int maximum_;
		public int minimum_;
		public int preferred_;
		public int alignment_;
	}
}
