/*
 * Global mutable defaults for screen and text layout sizes and device identifiers, read and
 * written through static fields. LINE_HEIGHT is computed once when the class loads, as FONT_SIZE +
 * 2 = 24. Later changes to FONT_SIZE do not update it, so set both together. None of the values is
 * final, so any code can overwrite them at run time.
 */
package com.welmerex.xpush.valueobj;

public class SystemProperty {
	/**
	 * 应用程序屏宽
	 */
	public static int SCREEN_WIDTH = 320;
	
	/**
	 * 应用程序屏高
	 */
	public static int SCREEN_HEIGHT = 480;
	
	/**
	 * 标题字体大小
	 */
	public static int TITLEBAR_FONTSIZE = 32;
	
	/**
	 * 标题高度
	 */
	public static int TITLEBAR_HEIGHT = 50;
	
	/**
	 * 标题图标大小
	 */
	public static int TITLEBAR_ICONSIZE = 50;
	
	/**
	 * 主菜单字体大小
	 */
	public static int MAINMENU_FONTSIZE = 22;
	
	/**
	 * 主菜单高度
	 */
	public static int MAINMENU_HEIGHT = 72;
	
	/**
	 * 主菜单图标大小
	 */
	public static int MAINMENU_ICONSIZE = 70;
	
	
	/**
	 * 一级菜单箭头宽度
	 */
	public static int MAINMENU_ARROW_WIDTH = 22;
	
	/**
	 * 频道列表项字体大小
	 */
	public static int ChannelListItem_FontSize = 32;
	
	/**
	 * 频道列表项高度
	 */
	public static int ChannelListItem_Height = 40;
	
	/**
	 * 字体大小
	 */
	public static int FONT_SIZE = 22;
	
	/**
	 * 行高
	 */
	public static int LINE_HEIGHT = FONT_SIZE + 2;
	
	/**
	 * 小字体大小
	 */
	public static int FONT_SIZE_SMALL = 16;
	
	/**
	 * PIN
	 */
	public static String pin = "";
	/**
	 * ESN
	 */
	public static String esn = "454545454545";
	/**
	 * APN名称
	 */
	public static String apnname = "";
	/**
	 * IMSI
	 */
	public static String imsi = "123456";
}
