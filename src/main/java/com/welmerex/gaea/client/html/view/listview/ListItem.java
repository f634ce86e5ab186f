/*
 * Holds one list row: its JSON data, measured rectangle and vertical offset, id, checkbox name,
 * value and checked state, press flags and link target.
 */
package com.welmerex.gaea.client.html.view.listview;

import com.welmerex.gaea.client.os.Rect_;

import org.json.JSONObject;

public class ListItem {
    public JSONObject json;
    public boolean setSize = false;
    public Rect_ rect;
    public String id = "";

    public String setValue;
    public String name = "";
    public String value = "";
    public boolean checked;
    public boolean hasbind;
    
    public int abs_y;
    
	/**  点击 */
	public boolean penDown;

	/**  松开 */
	public boolean penUp;
	
	public String href_;
	public String target_;
	
    public ListItem(){
    	rect = new Rect_();
    }
}
