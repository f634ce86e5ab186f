/*
 * Hands objects from one page or screen to the next through static holders. The activity, object,
 * page, opener and x/y pair are single slots. Each push overwrites the slot, and each pop returns
 * the value and clears it, so a value is consumed once. Alert pages and popup windows are real
 * stacks, popped last in first out.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.widget.PopupWindow;

import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWindowValue;

import java.util.Stack;

/**
 * 页面跳转传参
 *
 */
public class ParamStack {
	/**
	 * One-element arrays serve as mutable static slots.
	 */
	private static final Activity[] param_ = new Activity[1];
	private static Object[] objParam = new Object[1];
	private static HtmlPage[] page = new HtmlPage[1];
	private static Stack<AlertPage> alertPage = new Stack<AlertPage>();
	private static JSWindowValue[] opener = new JSWindowValue[1];
	private static Stack<PopupWindow> popUpWindow = new Stack<PopupWindow>();

	private static int[] xY= new int[2];
	public static void pushXy(int x, int y) {
		xY[0] = x;
		xY[1] = y;
	}
	/**
	 * Returns a copy and resets the stored pair, so a second call without a push gets {0, 0}.
	 */
	public static int[] popXy() {
		int[] xy = new int[2];
		xy[0] = xY[0];
		xy[1] = xY[1];
		xY[0] = xY[1] = 0;
		return xy;
	}

	public static void push(Activity a) {
		param_[0] = a;
	}

	public static Activity pop() {
		Activity obj = param_[0];
		param_[0] = null;
		return obj;
	}
	
	/**
	 * 支持除activity之外的实例对象
	 * @param a
	 */
	public static void pushObj(Object a) {
		objParam[0] = a;
	}

	public static Object popObj() {
		Object obj = objParam[0];
		objParam[0] = null;
		return obj;
	}
	
	public static void pushPage(HtmlPage p) {
		page[0] = p;
	}

	public static HtmlPage popPage() {
		HtmlPage p = page[0];
		page[0] = null;
		return p;
	}
	
	public static void pushAlertPage(AlertPage p) {
		alertPage.push(p);
	}

	public static AlertPage popAlertPage() {
		// An empty stack gives null instead of the EmptyStackException that Stack.pop throws.
		if (alertPage != null && alertPage.size() > 0) {
			return alertPage.pop();
		} else {
			return null;
		}
	}
	
	/**
	 * Clears the page slot without returning it, which discards any value from pushPage.
	 */
	public static void releasePage() {
		page[0] = null;
	}

	public static void pushOpener(JSWindowValue p) {
		opener[0] = p;
	}

	public static JSWindowValue popOpener() {
		JSWindowValue p = opener[0];
		opener[0] = null;
		return p;
	}

	public static void pushPopUpWindow(PopupWindow v) {
		popUpWindow.push(v);
	}

	public static PopupWindow popPopUpWindow() {
		if(popUpWindow.size() == 0) return null; 
		return popUpWindow.pop();
	}
}
