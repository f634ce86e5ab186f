/*
 * Settings that WheelMainDialog reads once in its constructor. Colour strings go through
 * Color.parseColor, and col sets how many wheels are built. type "normal" takes one array per
 * column from mArrayC; "union" builds cascading columns from the parent, child and child-of-child
 * lists.
 */
package com.welmerex.gaea.client.html.view.uipickerview;

import java.util.ArrayList;

public class Config {
	public String initfirst;
	public String initSecond;
	public String initThird;

	public int col;

	public String titleColor = "#0a7fff";
	public String titleBgColor = "#f9f9f9";
	/**
	 * No default is given, but the dialog passes this value to Color.parseColor, so it must hold a
	 * colour string before the dialog is built.
	 */
	public String valueColor;
	public String WeelBgColor = "#ffffff";
	
	public ArrayList<String[]> mArrayC = new ArrayList<String[]>();
	
	public ArrayList<String> mArrayParentC = new ArrayList<String>();
	public ArrayList<String[]> mArrayChildC = new ArrayList<String[]>();
	
	public ArrayList<ArrayList<String[]>> mArrayChildTwoC = new ArrayList<ArrayList<String[]>>();
	
	public String overlayBgColor = "#ffffff";
	public float overlayOpacity = 0.7f;
	
	public String type = "normal";
}
