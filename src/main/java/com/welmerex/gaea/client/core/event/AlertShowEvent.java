/*
 * Carries the data for showing an alert. The constructor stores the display type, title, text,
 * follow-up action, cancel script and JS callback exactly as given, with no null checks, and
 * resets every other field to a neutral value; callers set the remaining public flags and ids
 * afterwards.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.os.UIbase;

public class AlertShowEvent extends EventObj{
	/** 要显示的文本字符串. */
	public String msg_;
	/**显示框标题*/
	public String title_;
	/** UIbase中定义的窗口显示类型. */
	public UIbase.AlertType itype_;

	public String nextaction_;
	
	public JsCallBack callBackInfo_;
	
	public boolean isSysAlert;

	public int alertId_;
	
	public String appId;
	public String cancelScript_;
	
	public boolean isFaultAlert;
	
	public int pagetype;
	
	public boolean isClientUpdate;
	
	public boolean isAppUpdate;
	
	public AlertShowEvent(UIbase.AlertType itype, String title, String msg,
			String nextaction, String cancelscript,JsCallBack callBackInfo) {
		super(33);
		msg_ = msg;
		title_ = title;
		itype_ = itype;
		nextaction_ = nextaction;
		callBackInfo_=callBackInfo;
		alertId_=0;
		appId="";
		cancelScript_ =cancelscript;
		
		// pagetype starts at -1 and alertId_ at 0, and all four flags start false, so an alert
		// carries none of these markings unless a caller sets them.
		pagetype = -1;
		isSysAlert = false;
		isFaultAlert =false;
		isClientUpdate = false;
		isAppUpdate = false;
	}

}
