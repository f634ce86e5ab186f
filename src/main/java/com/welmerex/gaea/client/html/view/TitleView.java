/*
 * Reads the title text from the first child element (a single space when that element or its
 * attributes are absent) and copies the title, the show flag and the task-bar attribute onto the
 * owning page during construction; the view itself paints nothing, reports zero size and consumes
 * pen events.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

public class TitleView extends View {
	public String title_;
	private boolean show_ = true;
	public TitleView(Element element) {
		super(element);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		Element ele = this.pElement_.getElement(0);
		
		this.show_ = set.getAttribute_Bool(311, true);
		if(ele != null && ele.attributes_ != null){
			title_ = ele.attributes_.getAttribute_Str(201, " ");
		} else {
			title_ = " ";
		}
			
		String tasks=	set.getAttribute_Str(204, "");
		// The page must already be reachable while the element is being constructed, since its
		// fields are written here.
		HtmlPage page = getPage();
		page.title_ = title_;
		page.isShowTitle_ = show_;
		page.taskBarType_=tasks;
	}
	
	public boolean isShow(){
		return show_;
	}

	public void clearStatus() {
		super.clearStatus();		
	}

	public int getPreferredSpan(int axis, Context context) {
		return 0;
	}

	public void paint(Graphic gr, Rect_ g, Context context,EventObj.DrawViewEvent dve) {
	}
	
	/**
	 * Returning true consumes the event, so taps on the title go no further.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		return true;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		return true;
	}

	public void dispose() {
		super.dispose();
	}
}
