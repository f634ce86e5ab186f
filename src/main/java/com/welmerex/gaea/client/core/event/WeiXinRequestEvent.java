/*
 * Holds a command given at construction plus a URL and page id that start empty; it passes 116 to
 * EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class WeiXinRequestEvent extends EventObj {
	
	public int command_;
	public String url_;
	public String htmlPageUniqueIdentifier_;
	
	public WeiXinRequestEvent(int command) {
		super(116);
		this.command_ = command;
		this.url_ = "";
		this.htmlPageUniqueIdentifier_ = "";
	}
}
