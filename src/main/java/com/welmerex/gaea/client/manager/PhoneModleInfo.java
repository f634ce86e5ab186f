/*
 * Plain record of device and UI details: model, brand, OS, screen size, bar heights, font size,
 * and a menu id and name. The constructor sets every string to empty and every number to zero.
 */
package com.welmerex.gaea.client.manager;

public class PhoneModleInfo {
	public String menuName_;// ----菜单名称

	public String phonemodel_;// ----手机型号

	public String trademark_;// ----手机品牌

	public String os_;// ----手机操作系统

	public int screenWidth_;// ----手机屏幕分辨率

	public int screenHeight_;// ----手机屏幕分辨率

	public int sysbarheight_;

	public int titlebarheight_;

	public int fontsize_;// 栏目字体大小

	public int menuID_;// 栏目

	public PhoneModleInfo() {
		menuName_ = "";
		phonemodel_ = "";
		trademark_ = "";
		os_ = "";
		screenWidth_ = 0;
		screenHeight_ = 0;
		sysbarheight_ = 0;
		titlebarheight_ = 0;
		fontsize_ = 0;
		menuID_ = 0;
	}
}
