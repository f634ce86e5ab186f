/*
 * Implements a system title bar whose left button runs "script:close" and which is shown or hidden
 * by the page's title setting.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;

public class TaskBarView extends TitleBarView {
	private boolean isShow;
	
	public TaskBarView(Element elem) {
		super(elem);
		isSysTemBar = true;
		style_ |= 1;
		isShow = true;
		setLeftBtnHref("script:close");
	}
	
	 /**
	  * Every size query refreshes isShow and the title from the page; a hidden bar reports 0 and
	  * zeroes both cached sizes, otherwise the cached sizes are returned, and an axis other than 0
	  * or 1 gives 0.
	  */
	 public int getPreferredSpan(int axis,Context context) {
		 	HtmlPage page = getPage();
        	isShow = page.isShowTitle_;
        	title = page.title_;
        	if(!isShow){
        		viewWidth_ = 0;
        		viewHeight_ = 0;
        		return 0;
        	}
        	
            switch (axis) {
            case 0:
                return viewWidth_;
            case 1:
                return viewHeight_;
            }
            return 0;
     }
	 
	 public boolean isShow() {
		return isShow;
	}

	
	 public void clearStatus() {
			super.clearStatus();
		}

		
		public void dispose() {
			super.dispose();
		}


}
