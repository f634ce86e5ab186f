/*
 * Carries a user name, phone and userEc with success and failure callback Functions, the page,
 * response info and a progress-bar flag; it passes 73 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;

import org.mozilla.javascript.Function;

/** 重新登录事件*/
public class UserRegisterEvent extends EventObj {

	public String userName = "";//用户名
	public String userPhone = "";
	
    public Function fileFailFunction = null;
    public Function successFunction = null;
    public HtmlPage page = null;
    public JSResponseInfoValue jsRspInfo = null;
    public boolean isShowProcessBar = false;

	/**
	 * Unlike the other strings, userEc has no default and stays null until assigned.
	 */
	public String userEc;


	
	public UserRegisterEvent() {
		super(73);
		userPhone = "";
		fileFailFunction = null;
	    successFunction = null;
	    page = null;
	    jsRspInfo = null;
	    isShowProcessBar = false;
	}

}
