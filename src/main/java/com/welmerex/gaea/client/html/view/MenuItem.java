/*
 * Data holder for one menu entry: its display text, value, click target, method and URL type,
 * icon, display and selection flags, and a list of child entries for nested menus.
 */
package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

/**
 * 作用： 菜单选项
 */
class MenuItem{

    public String downloadFileName = "";
    public String strstyle_ = "";
    public String value_ = "";
    public String text_ = "";
    public boolean isSelected_ = false;
	public String onClick_ = "";
	public String target_ = "";
	public String method_ = "";
	public String icon_ = "";
	public boolean isDisPlay_ = false;
	public boolean isDisable_ = false;
	public String id_ = "";
	public String urlType_ = "";
	public ArrayList<MenuItem> childMenuItems_ = new ArrayList<MenuItem>();
	
	public MenuItem(){
		
	}

	
}
