/*
 * Stand-in for the Tencent X5 page settings (com.tencent.smtt.sdk.WebSettings), which Maven Central
 * does not serve: the settings of the stand-in WebView's Android WebView. Android's WebView has no
 * app cache any more, so the app cache settings change nothing.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
		settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setAllowFileAccessFromFileURLs(boolean allow) {
		settings.setAllowFileAccessFromFileURLs(allow);
	}

	public void setAllowUniversalAccessFromFileURLs(boolean allow) {
		settings.setAllowUniversalAccessFromFileURLs(allow);
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setAppCacheEnabled(boolean enabled) {
	}

	public void setAppCachePath(String path) {
	}

	public void setAppCacheMaxSize(long size) {
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setTextZoom(int textZoom) {
		settings.setTextZoom(textZoom);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setNeedInitialFocus(boolean flag) {
		settings.setNeedInitialFocus(flag);
	}

	public void setDefaultTextEncodingName(String encoding) {
		settings.setDefaultTextEncodingName(encoding);
	}

	public void setSavePassword(boolean save) {
		settings.setSavePassword(save);
	}

	public String getUserAgentString() {
		return settings.getUserAgentString();
	}

	public void setUserAgentString(String ua) {
		settings.setUserAgentString(ua);
	}
}
