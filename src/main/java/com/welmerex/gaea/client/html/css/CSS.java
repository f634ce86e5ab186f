package com.welmerex.gaea.client.html.css;

/**
 * The resolved style values of one view, filled by View.initCSS from its CSSTable: size,
 * background colour, font size, font colour and text alignment.
 */
public class CSS {
	public int width;
	public int height;
	private int bgColor_;
	private int fontSize_;
	private int fontColor_;
	private int fontAlign_;

	public void setBgColor(int color) {
		bgColor_ = color;
	}

	public void setFontSize(int size) {
		fontSize_ = size;
	}

	public void setFontColor(int color) {
		fontColor_ = color;
	}

	public void setFontAlign(int align) {
		fontAlign_ = align;
	}
}
