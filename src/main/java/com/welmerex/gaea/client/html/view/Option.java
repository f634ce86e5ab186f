/*
 * Holds the data and layout state of one entry in an option list: the text, value and click action
 * read from markup, flags for selection, press and disabled state, rectangles filled during
 * layout, and a list of nested child entries. dispose empties the whole child tree.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

public class Option {

	boolean isSelected_;
	boolean isClicked_;
	public String icon = "";
	ImageManager.ImageInfo icon_ = new ImageManager.ImageInfo();
	ImageManager.ImageInfo clickicon_ = new ImageManager.ImageInfo();
	ImageManager.ImageInfo currenticon_ = new ImageManager.ImageInfo();
	
	int textLen_ = -1;
	public Rect_ totalRc_ = new Rect_();
	/**
	 * OptionView offsets iconRc_, textRc_ and rect by the view origin before drawing, so these
	 * rectangles are relative to the owning view.
	 */
	public Rect_ iconRc_ = new Rect_();
	public Rect_ textRc_ = new Rect_();
	public boolean isNull = false;
	public boolean isPaint = false; 
	MenubarView.CornerDirection cornerDirection = MenubarView.CornerDirection.NULL;
	public int index=0;
	public String styleStr="";
	
	public String optionValue="";
	public String optionText="";
	public boolean optionSelected=false;
	public String optionOnClick="";
	public String optionUrlType="";
	public String optionTarget="";
	public String method="";
	public String downloadFileName = "";
	public boolean optionDisplay=false;
	public boolean isClick_=false;
	public boolean defaultSelected;         //是否选中
	public ArrayList<Option> childOption = new ArrayList<Option>(0);
	public String optionId = "";
	public boolean optionDisabled = false;//select内option是否置灰
	public Rect_ rect = new Rect_();//用于计算高度以及确定绘制区域
	public boolean ispersistnormal = false;
	public boolean isSubmit;
	
	/**
	 * Works depth-first: each child empties its own children before this list is cleared, so the
	 * whole subtree is emptied. A leaf with an empty list does nothing.
	 */
	public void dispose(){
		if(childOption != null && !childOption.isEmpty()){
			for(int i =0; i<childOption.size();i++){
				Option option = childOption.get(i);
				option.dispose();
			}
			childOption.clear();
		}
	}
}
