/*
 * Carries a script to run for an app and page, plus an optional file name, charset, destination
 * path, post parameters and JS success and error callbacks. The constructor sets only appId, page,
 * style, listener and the two flags; the other fields stay null until a caller fills them.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.export.ExMobiEngineListener;

import org.mozilla.javascript.Function;

public class ExecuteScriptEvent extends EventObj {
	

	/**
	 * 脚本
	 */
	public String script_;

	/**
	 * 应用ID
	 */
	public String appId;

	public HtmlPage page;
	/**是否后台更新应用*/
	public boolean isBgUpdateApp;
	public String style;
	/**sdk回调*/
	public ExMobiEngineListener listener;
	public boolean isShowSDKStupAppProcess;
	
	public String fileName;
    public String directCharset;
    public String dstPath;
    public LinkeHashMap postParam;
    public Function successCallBack;
	public Function errorCallBack;
	
	public ExecuteScriptEvent() {
		super(17);
		appId = "";
		page=null;
		isBgUpdateApp=false;
		style="";
		listener = null;
		// The SDK start-up progress flag defaults to true, while background update defaults to
		// false.
		isShowSDKStupAppProcess = true;
	}
}
