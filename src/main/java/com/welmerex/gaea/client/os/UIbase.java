/*
 * Collects shared colors as packed ARGB ints and an enum of alert kinds. Color.rgb always sets
 * alpha to 255, so every value built with it is opaque. Some entries hold equal values under
 * different names. COLOR_SILVER and COLOR_LightGray are both rgb(192, 192, 192), and
 * COLOR_CTRLFOUCS equals COLOR_CLICK_BORDER, so changing one leaves the other as it was.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Color;

public class UIbase {
	
	
	/**
	 * Color.rgb(24, 24, 24) gives 0xFF181818. This constant is zero in every channel including
	 * alpha, so it draws nothing, unlike COLOR_Black, which is 0xFF000000.
	 */
	public static final int COLOR_TRANSPARENT = 0x00000000;
	
	/** 主题颜色 */
	public static final int COLOR_BGCOLOR = Color.rgb(24, 24, 24); //24,24,24
	/** 红 */
	public static final int COLOR_Red = Color.rgb(255, 0, 0);
	/** 黑 */
	public static final int COLOR_Black = Color.rgb(0, 0, 0);
	/** 白 */
	public static final int COLOR_White = Color.rgb(255, 255, 255);
	/** #646464 */
	public static final int COLOR_Gray = Color.rgb(100, 100, 100);
	/** #0000FF */
	public static final int COLOR_Blue = Color.rgb(0, 0, 255);
	/** #87B0C5 */
	public static final int COLOR_LightBlue = Color.rgb(135, 176, 197);
	
	
	
	/** #404040 */
	public static final int COLOR_DarkGray = Color.rgb(64, 64, 64);
	/** #C0C0C0 */
	public static final int COLOR_LightGray = Color.rgb(192, 192, 192);
	/** #00FF00 */
	public static final int COLOR_Green = Color.rgb(0, 255, 0);
	/** #007F00 */
	public static final int COLOR_LightGreen = Color.rgb(0, 127, 0);
	/** #D3D3D3 */
	public static final int COLOR_LightDark = Color.rgb(211, 211, 211);
	/** #99CC32 */
	public static final int COLOR_YellowGreen = Color.rgb(153, 204, 50);
	
	
	/** #084D7B */
	public static final int COLOR_DarkBlue = Color.rgb(8, 77, 123);
	
	/** #C74405 */
	public static final int COLOR_DarkYellow = Color.rgb(199, 68, 5);
	
	/** #FDEA02 */
	public static final int COLOR_LightYellow = Color.rgb(253, 234, 2);
	
	/** #FF6E00 */
	public static final int COLOR_OrangeYellow = Color.rgb(255, 110, 0);
	
	/** #B1AFB0 禁用字体色  */
	public static final int COLOR_DISABLED_FONT = Color.rgb(177, 175, 176);
	
	/** silver 银灰色 */
	public static final int COLOR_SILVER = Color.rgb(192, 192, 192);
	/** 控件获得焦点颜色 */
	public static final int COLOR_CTRLFOUCS = Color.rgb(255, 110, 2);
	
	/** 表格GridView背景颜色、按分钮背景颜色、lable图片背景色 , 滚动条 背景色,左-渐变色 */
	public static final int COLOR_GRIDVIEW_1 = Color.rgb(255, 144, 0); 
	
	/** 表格GridView背景颜色，滚动条背景色, 右-渐变色 */
	public static final int COLOR_GRIDVIEW_2 = Color.rgb(255, 182, 80);
	
	
	
	
	/** 自动补全窗口[选中] 项背景色 */
	public static final int COLOR_AUTOTEXT_SELECTBG = Color.rgb(247, 247, 247);
	
	/* 颜色通用 */
	/** popup,toast背景色,左-渐变色 */
	public static final int COLOR_POP_START = Color.rgb(254, 254, 254);
	
	/** popup,toast背景色, 右-渐变色 */
	public static final int COLOR_POP_END = Color.rgb(206, 206, 206);
	/**
	 * This and the next line are a start and end pair for a click gradient. They run from
	 * 0xFFFFFF00, pure yellow, to 0xFFFF7702.
	 */
	public static final int COLOR_CLICK_START = Color.rgb(255, 255, 0);
	public static final int COLOR_CLICK_END = Color.rgb(255, 119, 2);
	/**
	 * This is rgb(255, 110, 2), the same value as COLOR_CTRLFOUCS and two blue steps off
	 * COLOR_OrangeYellow's rgb(255, 110, 0).
	 */
	public static final int COLOR_CLICK_BORDER = Color.rgb(255, 110, 2);
	/** button 正常，背景色,左-渐变色 , COLOR_NORMAL_START, -FDFDFD*/
	public static final int COLOR_NORMAL_START = Color.rgb(253, 253, 253); //FDFDFD
	
	/** button 正常背景色，右-渐变色, */
	public static final int COLOR_NORMAL_END = Color.rgb(208, 208, 208);
	/** button 禁用，背景色, -C8C8C8 */
	public static final int COLOR_DISABLED_END = Color.rgb(200, 200, 200); //C8C8C8
	
	/** 列表，背景色, 右-渐变色 CFCFCF */
	public static final int COLOR_NORMALLIST_END = Color.rgb(207, 207, 207);//CFCFCF
	
	/* 颜色默认 */
	/** button,文本框,边框色 */
	public static final int COLOR_NORMA_BORDER = Color.rgb(128, 128, 128);
	/** 列表默认边线颜色 */
	public static final int COLOR_DEFAULT_BORDER = Color.rgb(51, 181, 229);
 
	/** 按钮，列表，点击事件背景色 */
	public static final int COLOR_DEFAULT_BACKGROUND_CLICK = Color.rgb(255, 204, 51);
	/** 选动列表中默认选项字体的颜色 */
	public static final int COLOR_DEFAULT_FONT = Color.rgb(51, 51, 51);
	
	
	/**
	 * The name is the hex of its channels: 255, 136 and 0 are 0xFF, 0x88 and 0x00. The stored int
	 * is 0xFFFF8800 once alpha is added.
	 */
	public static final int COLOR_FF8800 = Color.rgb(255, 136, 0);			// #ff8800 /* 警告、字体、带*的必填项 */
	
	
	// 提示类型
		public enum AlertType {
			/**
			 * ordinal() values run 0 to 3 in declaration order, so reordering these constants
			 * changes those numbers.
			 */
			ALERT_INFO, // 信息
			ALERT_ALARM, // 告警
			ALERT_ASK, // 询问
			ALERT_BLUE, // 蓝色
		};
		
}
