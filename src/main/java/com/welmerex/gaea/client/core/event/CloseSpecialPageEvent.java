/*
 * Parameters for closing a quick-open window or special page: search-all flag, page object, app
 * id, page type and the message pair returned to the previous page.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

public class CloseSpecialPageEvent extends EventObj{
	
	
	/**
	 * 快开窗口参数:是否点击"更多"搜索所有应用
	 */
	public boolean isSearchAllApp_;

	/**
	 * html页面参数
	 */
	public HtmlPage htmlPage_;

	/**
	 * 应用ID参数
	 */
	public String appid_;

	/**
	 * 要弹出的页面的页面类型
	 */
	public int pagetype_;
	
	/** html页面回退抬上一页的message ID */
	public int wParam_;
	
	/** html页面回退抬上一页传递的数据 */
	public int lParam_;
	
	/**
	 * pagetype_ is not assigned here and so starts at 0, while wParam_ and lParam_ start at -1.
	 */
	public CloseSpecialPageEvent() {
		super(74);
		isSearchAllApp_ = false;

		htmlPage_ = null;

		appid_ = "";

		wParam_ = -1;
		lParam_ = -1;
	}
	
	
}
