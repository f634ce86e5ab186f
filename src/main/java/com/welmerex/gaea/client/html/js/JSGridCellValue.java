/*
 * Script-facing view of one grid cell: getters and setters read or write the wrapped GridCell and
 * its smallBubbles_ badge settings (tip text, mark, circle tip count). JSGridValue fills in
 * gridCell, gridView_ and index_ directly when it hands cells to scripts, so index_ is the cell's
 * position in the grid's list at that moment.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.View;

public class JSGridCellValue extends JSCtrlValue{

	private static final long serialVersionUID = 6755047358893377360L;
	public GridView.GridCell gridCell = new GridView.GridCell();
	public GridView gridView_;
	public  int index_; 
	 

	public String jsGet_id()
	{
		return gridCell.id_;
	}
	
	public boolean jsGet_isshowtip()
	{
		return gridCell.isshowtip_;
	}

	/**
	 * Only the text true, in any letter case, turns the tip on; any other string, such as yes or
	 * 1, turns it off.
	 */
	public void jsSet_isshowtip(String isshowtip)
	{
		if (isshowtip.equalsIgnoreCase("true")) {
			gridCell.isshowtip_ = true;
		} else {
			gridCell.isshowtip_ = false;
		}
	}
	
	public String jsGet_tiptext()
	{
		return gridCell.smallBubbles_.text_;
	}
	
	/**
	 * Null or empty text is ignored, so a script cannot clear the tip this way. The page is passed
	 * along when the cell knows its grid; otherwise null is passed.
	 */
	public void jsSet_tiptext(String arg){
		if (arg != null && arg.length() > 0) {

			HtmlPage page = null;

			if (gridView_ != null) {
				page = gridView_.getPage();
			}

			gridCell.smallBubbles_.jsSetText(arg, page);
		}
	}
	
	public int jsGet_index()
	{
		return index_;
	}
	
	public boolean jsGet_isShowMark()
	{
		return gridCell.smallBubbles_.isShowMark;
	}
	
	public void jsSet_isShowMark(boolean showMark)
	{
		gridCell.smallBubbles_.isShowMark = showMark;
	}
	
	public boolean jsGet_isShowCircleTip()
	{
		return gridCell.smallBubbles_.isshowcircletip;
	}
	
	public void jsSet_isShowCircleTip(boolean showCircleTip)
	{
		gridCell.smallBubbles_.isshowcircletip = showCircleTip;
	}
	
	public int jsGet_circleTipNumber()
	{
		return gridCell.smallBubbles_.circletipnumber;
	}
	
	public void jsSet_circleTipNumber(int circletipnumber)
	{
		gridCell.smallBubbles_.circletipnumber = circletipnumber;
	}
	
	 

	@Override
	public void setView(View view) {
		super.setView(view);
		this.gridView_ = (GridView)view;
	}

	@Override
	public String getClassName() {
		return "GridCell";
	}

	public String jsGet_objName() {
		return "gridcell";
	}

}
