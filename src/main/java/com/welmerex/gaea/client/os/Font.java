/*
 * Holds one text style as public fields (pixel size, style bits, colour, click colour and
 * decoration flags) alongside shared constants for style bits and size presets. copy overwrites
 * every instance field from another Font. The static helpers measure a line height with an Android
 * Paint or look up the H4 preset through ResMng.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Paint;

public class Font {
	/**
	 * Style codes are bit sets: 0x01 underline, 0x08 plain, 0x10 bold and 0x20 italic. Each
	 * combination adds distinct bits, so it equals their bitwise OR; for example, 0x08 + 0x10 =
	 * 0x18.
	 */
	public static final int FONTSTYLE_NORMAL_BOLD = (0x08 + 0x10);

	public static final int FONTSTYLE_NORMAL_ITALIC = (0x08 + 0x20);

	public static final int FONTSTYLE_NORMAL_BOLD_ITALIC = (0x10 + 0x20);

	public static final int FONTSTYLE_UNDERLINE_BOLD = (0x01 + 0x08 + 0x10);

	public static final int FONTSTYLE_UNDERLINE_ITALIC = (0x01 + 0x08 + 0x20);

	public static final int FONTSTYLE_BOLD_ITALIC = (0x08 + 0x10 + 0x20);

	public static final int FONTSTYLE_UNDERLINE_BOLD_ITALIC = (0x01 + 0x08 + 0x10 + 0x20);

	public static final int FONTSTYLE_PLAIN = 0x08;

	public static final int FONTSTYLE_BOLD = 0x10;

	public static final int FONTSTYLE_ITALIC = 0x20;

	public static final int FONTSTYLE_UNDERLINE = 0x01;

	/**
	 * 9 is 0x08 | 0x01, the plain and underline bits together.
	 */
	public static final int ASTYLE_PLAIN = 9;

	public static final int FONTFLAG_NONE = 0;

	public static final int FONTFLAG_SUPERSCRIPT = 4;

	public static final int FONTSIZE_NORMAL_DP = 20;

	public static final int FONTSIZE_NORMAL = 16; // 基准字号大小，px

	public static final int FONTSIZE_H6 = 20;

	public static final int FONTSIZE_H5 = 22;

	public static final int FONTSIZE_H4 = 24;

	public static final int FONTSIZE_H3 = 26;

	public static final int FONTSIZE_H2 = 28;

	public static final int FONTSIZE_H1 = 30;

	public static final int FONTSIZE_NORMAL_EM = 1;

	public static final double FONTSIZE_LARGE_EM = 1.5;

	public static final double FONTSIZE_SMALL_EM = 0.8; // 通用em单位

	public int size_; // 该字体大小，px

	public int style_; // 该字体风格

	public int fontColor;
	
	public int clickColor;

	public boolean strike = false;// 标签灰线

	public boolean setDecoration = false;

	public boolean isDefault = true;

	public Font() {
		
	}

	/**
	 * 生成指定字体类型的字体
	 * 
	 * @param type
	 *            字体类型
	 * @param size
	 *            字体大小
	 */
	public Font(int type, int size) {
		size_ = size;
		style_ = type;

	}

	/**
	 * 指定
	 * 
	 * @param type
	 *            字体类型
	 * @param size
	 *            字体大小
	 * @param color
	 *            字体颜色
	 */
	public Font(int type, int size, int color) {
		size_ = size;
		style_ = type;
		this.fontColor = color;

	}

	/**
	 * Copies all seven instance fields; a field added to Font is not carried over unless it is
	 * also added here.
	 */
	public void copy(Font inFont) {

		this.clickColor = inFont.clickColor;
		this.fontColor = inFont.fontColor;
		this.isDefault = inFont.isDefault;
		this.setDecoration = inFont.setDecoration;
		this.size_ = inFont.size_;
		this.strike = inFont.strike;
		this.style_ = inFont.style_;
	}
	public static int getFontSize(int size)
	{
		
		Paint p = new Paint();
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		// Height runs from the top of the font to its descent, plus 0.5, rounded up: a top of
		// -18.5 and a descent of 4.9 give 23.4 + 0.5 = 23.9, returned as 24.
		return (int) Math.ceil(fm.descent - fm.top + 0.5);
	}
	
	public static int getFontLarge() {
		ResMng resm = ResMng.createInstance();
		return resm.getFontSize(FONTSIZE_H4);
	}
	
	public static int getFontSmallSize() {
		ResMng resm = ResMng.createInstance();
		// Passes 24 - 5 = 19 as the preset.
		return resm.getFontSize(FONTSIZE_H4-5);
	}

	public void initDefaultFontSize() {
	}

};
