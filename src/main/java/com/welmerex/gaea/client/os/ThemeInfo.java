/*
 * Holds the descriptive fields of one theme and its list of skin entries, and makes an independent
 * copy of them through clone. The string fields start empty rather than null, so readers can call
 * methods on them without checking for null.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class ThemeInfo {
	public String themeID = "";
	public String name = "";
	public String description = "";
	public String date = "";
	public String url = "";
	public String mail = "";
	public String vendor = "";
	public String systemstatusbar_color = "";
	public ArrayList<SkinManager.SkinInfo> skinInfo = new ArrayList<SkinManager.SkinInfo>();
	
	public ThemeInfo()
	{
		
	}
	
	
	

	@Override
	public ThemeInfo clone() {
		ThemeInfo ti = new ThemeInfo();
		ti.themeID = themeID;
		ti.name = name;
		ti.description = description;
		ti.date = date;
		ti.url = url;
		ti.mail = mail;
		ti.vendor = vendor;
		ti.systemstatusbar_color = systemstatusbar_color;
		
		// The copy gets its own list filled with each entry's clone rather than the same entry
		// objects. The strings can be shared because Java strings are immutable.
		for (int i=0; i<skinInfo.size(); i++)
		{
			SkinManager.SkinInfo sk = skinInfo.get(i).clone();
			ti.skinInfo.add(sk);
		}
		
		return ti;
	}
}
