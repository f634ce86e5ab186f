/*
 * Shows or hides the footer soft keyboard, with scroll positions, a clip rectangle and old and new
 * heights; isShow defaults to true, systemViewTag to -1 and the rest to 0.
 */
package com.welmerex.gaea.client.core.event;

/**
 * 打开或收起footer软键盘
 * @class_name   FooterSipOpenEvent
 */
public class FooterSipOpenEvent extends EventObj{
	/**
	 * 是否打开Sip软键盘
	 */
	public boolean isShow = true;
	public int systemViewTag = -1;
	public int scrollPos = 0;
	public int topBlockScrollPos = 0;
	
	public int clipX_;
	public int clipY_;
	public int clipWidth_;
	public int clipHeight_;
	
	public int h_;
	public int oldh_;
	
	public FooterSipOpenEvent() {
		super(115);
	}
}
