/*
 * Gives scripts one tab of a tab bar, reported as "tab", by reading and writing a TabCell and its
 * smallBubbles_ badge state directly. JSTabbarValue creates these objects and fills in cell_,
 * index_ and tabbarView_. index_ is only a snapshot of the position at that moment.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

public class JSTabbarCellValue extends JSCtrlValue
{

	/**
	 * A fresh cell used only until the creator replaces it with the tab bar's real cell.
	 */
	public TabbarView.TabCell cell_ = new TabbarView.TabCell();
	public TabbarView tabbarView_;
	public int index_;

	private static final long serialVersionUID = 6755047358893377361L;

	public void setView(View v) {

		super.setView(v);
		tabbarView_ = (TabbarView) v;
	}

	public String jsGet_id() {

		return cell_.id_;
	}

	public boolean jsGet_isshowtip() {

		return cell_.isshowtip_	;
	}
	
	public boolean jsGet_isShowMark() {

		return cell_.smallBubbles_.isShowMark;
	}
	
	public void jsSet_isShowMark(boolean isShowMark) {
		cell_.smallBubbles_.isShowMark = isShowMark;
		
	}
	
	public void jsSet_isshowtip(String value) {
		// Any text other than "true" in any case, for example "yes" or "", sets the flag to false.
		// The value must not be null.
		if(value.equalsIgnoreCase("true")){
			cell_.isshowtip_ = true;
		}else{
			cell_.isshowtip_ = false;
		}
					
	}
	
	public String jsGet_tiptext() {

		return cell_.smallBubbles_.text_;
	}
	
	public void jsSet_tiptext(String value) {
		// Null or empty text is ignored. The page passed on is null when no tab bar is linked.
		if(value != null && value.length() > 0){			
			HtmlPage page = null;
			
			if (tabbarView_ != null) {
				page = tabbarView_.getPage();			
			}
			cell_.smallBubbles_.jsSetText(value, page);
		}
	}

	public int jsGet_index() {

		return index_;
	}

	public String getClassName() {

		return "Tab";
	}

	public String jsGet_objName() {
		return "tab";
	}
	
	public boolean jsGet_isShowCircleTip(){
		return cell_.smallBubbles_.isshowcircletip;
	}
	public void jsSet_isShowCircleTip(boolean show){
		cell_.smallBubbles_.isshowcircletip = show;
	}
	public int jsGet_circleTipNumber(){
		return cell_.smallBubbles_.circletipnumber;
	}
	public void jsSet_circleTipNumber(int number){
    	cell_.smallBubbles_.circletipnumber = number;
	}
}
