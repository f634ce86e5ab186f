/*
 * Holds one menu entry as public mutable fields: rectangles for the item, its image and its
 * caption, normal and selected bitmaps, name, icon and link strings, target_ and a click flag.
 * menuDataList_ nests child entries, so entries can form a tree; App is a separate record of
 * application metadata.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class MenuData {
	public Rect_		 	rc_					 = new Rect_();
	public Rect_ 			imgrc_               = new Rect_(); 
	public Rect_            captionrc_           = new Rect_(); 
	public Bitmap 			menuG_;
	public Bitmap           menuSG_; 
	public short            target_;        
	public String           name_;
	public String           icon_;
	public String           icon_s;
	public String			iconPath_;
	public String      		selectedIconPath_;
	public String 			href_;
	public boolean          isClicked_;
	public ArrayList<MenuData> menuDataList_            = new ArrayList<MenuData>();
	public static class App{
		public String id_;
		public String name_;
		public String version_;
		public String date_;
		public String description_;
		public String icon_;			//home icon
		public String selecticon_;		//home select icon
		public String titleIcon_;
		public String centerImg_;
		public String homeUrl_;
		public boolean isOwnerDraw_  = false;
	}
	}
