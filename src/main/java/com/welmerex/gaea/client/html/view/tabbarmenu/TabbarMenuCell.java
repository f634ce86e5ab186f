/*
 * Holds one tab-bar menu entry: attribute strings, icon drawables for the normal, clicked and
 * current states, and selection and binding flags. index_ is its position among the pop-up submenu
 * entries.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.html.view.PageView;

public class TabbarMenuCell {
	public String id = "";
	public String icon = "";
	public String clickicon = "";
	public String text = "";
	public String href = "";
	public boolean selected = false;
	public boolean hasBind = false;
	public PageView bindPage;
	
	public Drawable currenticon_img;
	public String currenticon = "";
	public int index_;
	
	public String tagName_ = "";
	
	public Drawable icon_img;
	public Drawable clickicon_img;
	
	public String target = "";
	public String bindpage = "";
	public LinearLayout viewp = null;
}
