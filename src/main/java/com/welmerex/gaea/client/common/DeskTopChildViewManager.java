/*
 * Keeps one process-wide stack of desktop child views, where pushing adds a view on top and
 * popping hides it and takes it off. The stack is created lazily by the first pushView, so
 * pushView must run before any pop or currentView call.
 */
package com.welmerex.gaea.client.common;

import android.view.View;

import java.util.Stack;

public class DeskTopChildViewManager {
	private static DeskTopChildViewManager instance;

	public Stack<View> viewStack;

	private DeskTopChildViewManager() {

	}

	public static DeskTopChildViewManager getDeskTopChildViewManager() {
		if (instance == null) {
			instance = new DeskTopChildViewManager();
		}
		return instance;
	}

	/**
	 * With two or more views it hides and removes the top one and returns true; with only one left
	 * it removes it without hiding it and returns false.
	 */
	public boolean popView() {
		View view = viewStack.lastElement();
		if (view != null) {
			if (viewStack.size() <= 1) {
				viewStack.remove(view);
				return false;
			} else {
				view.setVisibility(View.GONE);
				viewStack.remove(view);
				return true;
			}
		} else {
			return false;
		}

	}

	public void popView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
			viewStack.remove(view);
		}
	}
	
	public View currentView() {
		return viewStack.lastElement();
	}

	public void pushView(View view) {
		if (viewStack == null) {
			viewStack = new Stack<View>(); // 新建一个栈
		}
		viewStack.add(view);
	}

	/**
	 * Hides and removes views from the top down until the top view's class equals the given class
	 * exactly; subclasses do not match.
	 */
	public void popAllViewExceptOne(Class<?> clazz) {
		
		while(true) {
			View view = currentView();
			if (view != null) {
				if (view.getClass().equals(clazz)) {
					break;
				} else {
					popView(view);
				}
			} else {
				break;
			}
		}
	}

}
