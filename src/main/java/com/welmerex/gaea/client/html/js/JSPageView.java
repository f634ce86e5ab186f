/*
 * Exposes a PageView to page scripts as the page object, forwarding every property and function to
 * the wrapped view. setView must run before any other member, because it stores the cast view they
 * all use. The three scroll functions each build a ScrollPageEvent tagged by type_ (1 for a
 * position, 2 for an offset, 0 for a control), attach the current page window from glob_ and hand
 * the event to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSPageView extends JSCtrlValue {

	private static final long serialVersionUID = -1554179971824659302L;

	private PageView pageView;

	@Override
	public void setView(View v) {
		super.setView(v);
		// The cast assumes this wrapper is only bound to a PageView; any other view type throws
		// here.
		pageView = (PageView) v;
	}

	public String jsGet_id() {
		return pageView.getID();
	}

	public void jsFunction_show() {
		pageView.show();
	}
	
	public void jsFunction_refresh() {
		pageView.refresh();
	}

	public boolean jsGet_isShow() {
		return pageView.isPageShow();
	}

	public String jsGet_innerHTML() {
		return pageView.getInnerHtml();
	}

	public void jsSet_innerHTML(String value) {
		pageView.setInnerHtml(value, this.window_.context_);
	}

	public String jsGet_className() {
		return pageView.getCssClassName();
	}

	public void jsSet_className(String name) {
		pageView.setCssClassName(name);
	}

	public boolean jsFunction_append(Object[] multiArgs) {
		String html = JSUtil.getParamString(multiArgs, 0);
		Integer isTop = JSUtil.getParamInteger(multiArgs, 1);
		if (html == null)
			return false;
		// A missing second argument defaults to 0 before the html is appended.
		if (isTop == null)
			isTop = 0;
		return pageView.appendHtml(html, isTop);
	}

	public void jsFunction_scrollTo(Object[] multiArgs) {
		// Only a call with exactly one argument is considered; any other count yields "" and the
		// function does nothing.
		String scrollPos = multiArgs.length != 1 ? "" : JSUtil
				.getParamString(multiArgs, 0);
		if (scrollPos.length() > 0) {
			ScrollPageEvent event = new ScrollPageEvent();
			// scroll to a position
			event.type_ = 1;
			event.pPage_ = glob_.getPageWindow();
			// The keywords bottom, top and middle are matched without regard to case and set
			// lParam_; anything else is taken as a pixel position in wParam_.
			if (scrollPos.equalsIgnoreCase("bottom"))
				event.lParam_ = EventObj.MoveStatus.MoveDown;
			else if (scrollPos.equalsIgnoreCase("top"))
				event.lParam_ = EventObj.MoveStatus.MoveUP;
			else if (scrollPos.equalsIgnoreCase("middle"))
				event.lParam_ = EventObj.MoveStatus.MoveToCenter;
			else {
				// Unparsable text gives 0 and negatives are clamped to 0, e.g. "120" scrolls to
				// 120, "-50" and "abc" both scroll to 0.
				int scrollNumber = Utils.parseToInt(scrollPos, 0);
				event.wParam_ = scrollNumber > 0 ? scrollNumber : 0;
			}
			pageView.handleScrollPageEvent(event);
		}
	}

	public void jsFunction_scrollBy(Object[] multiArgs) {
		String delta = multiArgs.length != 1 ? "" : JSUtil.getParamString(
				multiArgs, 0);
		if (delta.length() > 0) {
			ScrollPageEvent event = new ScrollPageEvent();
			// scroll by an offset
			event.type_ = 2;
			// Unlike scrollTo, the offset is not clamped, so "-30" passes -30; unparsable text
			// gives 0.
			event.wParam_ = Utils.parseToInt(delta, 0);
			event.pPage_ = glob_.getPageWindow();
			pageView.handleScrollPageEvent(event);
		}
	}

	public void jsFunction_scrollToCtrl(Object[] multiArgs) {
		String ctrlID = multiArgs.length != 1 ? "" : JSUtil.getParamString(
				multiArgs, 0);
		if (ctrlID.length() > 0) {
			ScrollPageEvent event = new ScrollPageEvent();
			// scroll to a control
			event.type_ = 0;
			event.ctrlID_ = ctrlID;
			event.pPage_ = glob_.getPageWindow();
			pageView.handleScrollPageEvent(event);
		}
	}
	
	public String jsGet_objName() {
		return "page";
	}
	
	@Override
	public String getClassName() {
		return "JSPageView";
	}
}
