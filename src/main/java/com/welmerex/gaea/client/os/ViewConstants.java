/*
 * Maps alignment keywords to short positions on a 0 to 100 scale along one axis. 0 is the near or
 * top edge, 50 is the center, and 100 is the far or bottom edge. Four parsers share one shape:
 * matching ignores case, and null, empty or unknown input returns defVal. The text and box
 * variants hold equal values, so the two parsers in each pair return the same number for the same
 * word.
 */
package com.welmerex.gaea.client.os;

public class ViewConstants {
	public static class Align {
		public static final short ALIGN_NEAR = 0;
		public static final short ALIGN_FAR = 100;
		public static final short ALIGN_CENTER = 50;
	}

	public static class TextAlign {
		public static final short ALIGN_NEAR = 0;
		public static final short ALIGN_FAR = 100;
		public static final short ALIGN_CENTER = 50;
	}

	public static class Valign {
		public static final short VALIGN_TOP = 0;
		public static final short VALIGN_BOTTOM = 100;
		public static final short VALIGN_CENTER = 50;
	}

	public static class TextValign {
		public static final short VALIGN_TOP = 0;
		public static final short VALIGN_BOTTOM = 100;
		public static final short VALIGN_CENTER = 50;
	}

	/**
	 * These are plain short codes numbered 0 to 6, with no parser. Callers compare them by value.
	 */
	public static class RePortType {
		public static final short RT_ERROR = 0;
		public static final short RT_CSV = 1;
		public static final short RT_XML = 2;
		public static final short RT_ELMENT = 3;
		public static final short RT_USELOCALDATA = 4;
		public static final short RT_USEHTTPDATA = 5;
		public static final short RT_USEDATAERROR = 6;

	}

	/**
	 * The vertical keywords are top, middle and bottom. For example, "MIDDLE" gives 50, while
	 * "center" is not recognized here and returns defVal.
	 */
	public static int parseValignStr(String value, int defVal) {
		// length() <= 0 only catches the empty string. Input is not trimmed, so " top" returns
		// defVal.
		if (value == null || value.length() <= 0) {
			return defVal;
		} else {
			if (value.equalsIgnoreCase("top")) {
				return Valign.VALIGN_TOP;
			} else if (value.equalsIgnoreCase("middle")) {
				return Valign.VALIGN_CENTER;
			} else if (value.equalsIgnoreCase("bottom")) {
				return Valign.VALIGN_BOTTOM;
			} else {
				return defVal;
			}
		}
	}

	public static int parseTextValignStr(String value, int defVal) {
		if (value == null || value.length() <= 0) {
			return defVal;
		} else {
			if (value.equalsIgnoreCase("top")) {
				return TextValign.VALIGN_TOP;
			} else if (value.equalsIgnoreCase("middle")) {
				return TextValign.VALIGN_CENTER;
			} else if (value.equalsIgnoreCase("bottom")) {
				return TextValign.VALIGN_BOTTOM;
			} else {
				return defVal;
			}
		}
	}

	/**
	 * The horizontal keywords are left, right and center. "Right" gives 100, while "middle"
	 * returns defVal, the reverse of the vertical parsers.
	 */
	public static int parseAlignStr(String value, int defVal) {
		if (value == null || value.length() <= 0) {
			return defVal;
		} else {
			if (value.equalsIgnoreCase("left")) {
				return Align.ALIGN_NEAR;
			} else if (value.equalsIgnoreCase("right")) {
				return Align.ALIGN_FAR;
			} else if (value.equalsIgnoreCase("center")) {
				return Align.ALIGN_CENTER;
			} else {
				return defVal;
			}
		}
	}

	public static int parseTextAlignStr(String value, int defVal) {
		if (value == null || value.length() <= 0) {
			return defVal;
		} else {
			if (value.equalsIgnoreCase("left")) {
				return TextAlign.ALIGN_NEAR;
			} else if (value.equalsIgnoreCase("right")) {
				return TextAlign.ALIGN_FAR;
			} else if (value.equalsIgnoreCase("center")) {
				return TextAlign.ALIGN_CENTER;
			} else {
				return defVal;
			}
		}
	}

}
