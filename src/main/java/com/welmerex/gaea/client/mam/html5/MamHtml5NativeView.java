/*
 * Embeds a native title bar, MamHtml5MainRelayout, into an HTML page and forwards menu, button and
 * web-view events to it. The constructor parses the element's attributes and builds that layout
 * right away, storing it in layoutview and in the inherited nativeView. setParent then flags the
 * page as holding a web view and registers the component with the window-manager module.
 * getPreferredSpan sizes it as a full-width bar. The page's web view is found by the fixed id
 * html5browser.
 */
package com.welmerex.gaea.client.mam.html5;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;
import com.tencent.smtt.sdk.WebView;

public class MamHtml5NativeView extends NativeComponentView {

	public static final String html5NativeViewId = "html5title";
	public static final String html5WebViewId = "html5browser";

	/**
	 * Set from the constructor; the flag getters below return false and the web-view callbacks do
	 * nothing while it is null.
	 */
	public MamHtml5MainRelayout layoutview = null;

	public MamHtml5NativeView(Element embed) {
		super(embed);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	/**
	 * Looks up the page element with id html5browser, casts it to ExmobiWebView and returns its
	 * inner webview field, or null when the page has no such element.
	 */
	public WebView getHtml5WebView() {
		View v = getPage().getElementById(html5WebViewId);
		if (v != null) {
			ExmobiWebView webview = (ExmobiWebView) v;
			return webview.webview;
		} else {
			return null;
		}
	}

	public ExmobiWebView getExmobiWebView() {

		View v = getPage().getElementById(html5WebViewId);
		if (v != null) {
			return (ExmobiWebView) v;
		} else {
			return null;
		}
	}

	/**
	 * Lets the new layout read the page's launch intent in onCreate, then exposes it as
	 * nativeView, which dispose and getPreferredSpan check.
	 */
	private void getMamHtml5View(Context context) {
		layoutview = new MamHtml5MainRelayout(context, this);
		layoutview.onCreate(getPage().intent_);
		nativeView = layoutview;

	}

	public void dispose() {
		// Removal runs as a task posted to the handler from Utils.getOpenPageHander; the null
		// check inside the task means a second dispose finds nothing left to remove.
		Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				if (nativeView != null) {

					getPage().getScreenView().removeView(nativeView);
					nativeView = null;

				}
			}
		});
	}

	/**
	 * Delegates straight to layoutview, which the constructor has already set.
	 */
	public void hideMenu() {
		layoutview.hideMenu();
	}

	public void showMenu() {
		layoutview.showMenu();
	}

	public boolean isBridge() {
		if (layoutview != null) {
			return layoutview.isBridge;
		} else {
			return false;
		}
	}

	public boolean isSupportZoom() {
		if (layoutview != null) {
			return layoutview.isSupportZoom;
		} else {
			return false;
		}
	}
	
	public boolean showprogress() {
		if (layoutview != null) {
			return layoutview.showprogress;
		} else {
			return false;
		}
	}
	public boolean showerrorpage() {
		if (layoutview != null) {
			return layoutview.showerrorpage;
		} else {
			return false;
		}
	}


	public void showBack() {
		layoutview.showBack();
	}

	public void hideBack() {
		layoutview.hideBack();
	}

	public void showClose() {
		layoutview.showClose();
	}

	public void hideClose() {
		layoutview.hideClose();
	}

	public void hideMenuItems(String ids) {
		layoutview.hideMenuItems(ids);
	}

	public void showMenuItems(String ids) {
		layoutview.showMenuItems(ids);
	}

	public void addMenuItem(String menuItem) {
		layoutview.addMenuItem(menuItem);
	}

	public void deleteMenuItem(String id) {
		layoutview.deleteMenuItem(id);
	}

	public void setWebViewTitle(WebView view, String title) {
		if (layoutview != null) {
			layoutview.setTitleText(title, view);
		}
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (layoutview != null) {
			layoutview.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public void onPageFinished(WebView view, String url) {
		if (layoutview != null) {
			layoutview.onPageFinished(view, url);
		}

	}

	/**
	 * Runs from the constructor, so layoutview exists before any other method is called.
	 */
	@Override
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		getAttributes();
		getMamHtml5View(GaeaMain.getContext());
	}

	/**
	 * After attaching, marks a PageView parent as holding a system view and the page as having a
	 * web view, then registers with the window-manager module together with that PageView, or with
	 * null for any other parent.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		initialViewCSS();
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		PageView pageview = null;
		View v = getParent();
		HtmlPage page = getPage();
		if (v instanceof PageView) {
			pageview = (PageView) v;
			pageview.hasSystemView = true;
		}
		page.hasWebview = true;
		wm.putNativeView(this, pageview);
	}

	private void initialViewCSS() {

	}

	private void loadSkinStyle() {

	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Reports no size once dispose has cleared nativeView, or when isMamIm is set.
		if (nativeView == null || isMamIm) {
			return 0;
		}
		switch (axis) {
		case 0: {
			viewWidth_ = Utils.getScreenWidth();
			// A PageView parent is skipped so the padding comes from the BodyView one level above
			// it.
			View v = getParent();
			if (v instanceof PageView) {
				v = v.getParent();
			}
			if (v != null && v instanceof BodyView) {
				BodyView body = (BodyView) v;
				// Subtracts the left and right padding from the width; a 1080 px screen with
				// 10 px left and right padding gives 1060.
				viewWidth_ -= (body.viewPadding.leftPadding + body.viewPadding.rightPadding);
			}
			return viewWidth_;
		}
		case 1: {
			// Axis 1 is a fixed bar height of changeDipToPx(47); any other axis gives 0.
			viewHeight_ = Utils.changeDipToPx(47);
			return viewHeight_;
		}
		}
		return 0;
	}

	public void showShareMenu() {
		layoutview.showShareMenu();
	}
}
