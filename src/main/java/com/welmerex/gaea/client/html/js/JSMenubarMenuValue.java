/*
 * Script view of one cell of a MenubarView. JSMenubarViewValue fills index_, cell_ and
 * menubarView_ directly when it hands a menu out, rather than calling setView. Properties read and
 * write the cell and its smallBubbles_ tip, so changes act on the menubar's own cell object.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;

public class JSMenubarMenuValue extends JSCtrlValue{
	
	private static final long serialVersionUID = 6755047358893377362L;

	@Override	
	public String getClassName() {
		return "MenubarMenu";
	}

	public String jsGet_objName() {
		return "menubarmenu";
	}

	public MenubarView menubarView_;
	public int index_;
	/**
	 * Placeholder cell, replaced by the real cell when the menubar hands this object out.
	 */
	public MenubarView.MenuBarCell cell_ = new MenubarView.MenuBarCell();
	
	@Override
	public void setView(View view) {
		super.setView(view);
		menubarView_ = (MenubarView)view;
	}

	public String jsGet_id() {
		return cell_.id_;
	}
	
	public boolean jsGet_isshowtip(){
		return cell_.isshowtip_;
	}
	
	public void jsSet_isshowtip(String isshowtip){
		// Only "true", in any case, turns the tip on; any other text turns it off.
		if(isshowtip.equalsIgnoreCase("true")){
			cell_.isshowtip_ = true;
		}else
			cell_.isshowtip_ = false;
	}
	
 	public String jsGet_tiptext(){
 		return cell_.smallBubbles_.text_;
 	}
 
  	public void jsSet_tiptext(String tiptext){
  		if(tiptext != null && tiptext.length() > 0){
  			// page stays null when no menubar view is attached, and is passed to jsSetText as
  			// null.
  			HtmlPage page = null;
  			if(menubarView_ != null) {
  				page = menubarView_.getPage();
  			}
  			cell_.smallBubbles_.jsSetText(tiptext, page);
  		}
  	}
  	
  	public boolean jsGet_isShowMark(){
  		return cell_.smallBubbles_.isShowMark;
  	}
	
  	public void jsSet_isShowMark(boolean isshowmark){
  		cell_.smallBubbles_.isShowMark = isshowmark;
  		// Repaints the menubar so the mark change shows; this needs menubarView_ to be set.
  		menubarView_.invalidate();
  	}
  	
  	/**
  	 * Position in subMenus_ at the time the wrapper was made; it is not updated later.
  	 */
  	public int jsGet_index(){
  		return index_;
  	}
  	
	public boolean jsGet_isShowCircleTip(){
		return cell_.smallBubbles_.isshowcircletip;
	}
	
	public void jsSet_isShowCircleTip(boolean isShowCircleTip){
		cell_.smallBubbles_.isshowcircletip = isShowCircleTip;
	}
	
	public int jsGet_circleTipNumber(){
		return cell_.smallBubbles_.circletipnumber;
	}
	
	public void jsSet_circleTipNumber(int number){
		cell_.smallBubbles_.circletipnumber = number;
	}
	
}
