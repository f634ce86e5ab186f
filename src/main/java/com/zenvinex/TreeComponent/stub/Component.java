package com.zenvinex.TreeComponent.stub;

import android.content.Context;
import android.view.View;

/**
 * Base of the plug-in's components. The host finds these public methods by reflection and
 * forwards the page's calls to them; _sys_initComponent hands over the ComponentContext first.
 */
public abstract class Component {
	private ComponentContext context_;

	public void _sys_initComponent(Object context) {
		context_ = (ComponentContext) context;
		ResManager.getInstance().setComponentContext(context_);
	}

	public void init() {
	}

	public abstract void release();

	public abstract View getView();

	public void setProjectName(String name) {
	}

	public abstract void set(String fieldName, String fieldValue);

	public abstract String get(String fieldName);

	public void addChildElement(String tagName, Object attributes) {
	}

	public abstract String call(String method, String p1, String p2, String p3, String p4,
			String p5, String p6, String p7);

	protected Context helper_getAndroidContext() {
		return context_.getAndroidContext();
	}

	protected boolean helper_callJsScript(String href) {
		return context_.callJsScript(href);
	}
}
