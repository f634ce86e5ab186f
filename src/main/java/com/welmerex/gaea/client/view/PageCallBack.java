/*
 * Pairs a popup page with a script function to run once the page opens. callBack runs the function
 * only when both are set, and clears both first so it fires only once.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.Function;

/**
 * 用于弹出窗口页面的异步回调
 * */
public class PageCallBack {
	public HtmlPage htmlPage_;//弹出窗口的page
	public Function pageOpenedFunction_;
	
	
	public PageCallBack(){
		this.reset();
	}
	
	public void callBack() {
		if (this.htmlPage_ != null && this.pageOpenedFunction_ != null){
			Function pageOpenedFunction = this.pageOpenedFunction_;
			this.reset();
			pageOpenedFunction.call();
		}
	}
	
	private void reset(){
		this.htmlPage_ = null;
		this.pageOpenedFunction_ = null;
	}
}
