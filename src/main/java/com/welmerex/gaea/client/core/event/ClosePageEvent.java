/*
 * Describes closing one page or a stack of pages, with the page object, a close-all flag, a close
 * type and the message pair passed back to the previous page.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

public class ClosePageEvent extends EventObj {
	
	/**
	 * 要关闭的HTMLPage对象
	 */
	public HtmlPage htmlPage_;

	/**
	 * 是否要关闭呼出所有的关闭除首页外的所有页面
	 */
	public boolean closeAllPopupPage_;

	/**
	 * 关闭页面方式类型<br>
	 * 0:按照栈的顺序关闭页面<br>
	 * 1:只关闭当前指定的页面<br>
	 * 2:用来关闭应用
	 */
	public int closePageType_;

	/** html页面回退抬上一页的message ID */
	public int wParam = -1;

	/** html页面回退抬上一页传递的数据 */
	public int lParam = -1;
	
	public ClosePageEvent() {
		super(5);
		htmlPage_ = null;
		closeAllPopupPage_ = false;

		// -1 is none of the documented close types 0, 1 or 2, so a handler sees no valid type
		// until the caller sets one.
		closePageType_ = -1;
		
	}
}
