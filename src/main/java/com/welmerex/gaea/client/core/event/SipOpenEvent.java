/*
 * Carries heights h_, oldh_ and softInputHeight, a clip rectangle as four ints, a show flag that
 * starts true, a view tag of -1 and the page, passing 14 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

public class SipOpenEvent extends EventObj{
	public int h_;
	public int oldh_;
    public int clipX_;  
    public int clipY_;
    public int clipWidth_;
    public int clipHeight_;
	public boolean isShow = true;
	public int systemViewTag = -1;
	public int softInputHeight = 0; 
	public HtmlPage mPage = null;
	
	public SipOpenEvent(){
		super(14);
	}

}
