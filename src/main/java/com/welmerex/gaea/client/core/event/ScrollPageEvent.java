/*
 * Carries a page-scroll request with a view, page, control id, tag and MoveStatus; the constructor
 * passes 66 and resets every field except lParam_, which stays null until assigned.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

public class ScrollPageEvent extends EventObj {

    public int wParam_  = -1;
    
    public int type_  = 0;
    
    public String ctrlID_  = "";
    
    public MoveStatus lParam_;
    
	public HtmlPage pPage_  = null;
	public View view  = null;
	public int tagID_ = -1;
    public ScrollPageEvent() {
        super(66);
        wParam_  = -1;
        type_  = 0;
        ctrlID_  = "";
        pPage_  = null;
        view  = null;
        tagID_ = -1;
    }
}
