/*
 * Stand-in for the Tencent X5 cookie store (com.tencent.smtt.sdk.CookieManager), which Maven
 * Central does not serve: Android's own CookieManager, which the stand-in WebView's pages use.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

	private static final CookieManager INSTANCE = new CookieManager();

	private final android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	public void setAcceptCookie(boolean accept) {
		cookies.setAcceptCookie(accept);
	}

	public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
		cookies.setAcceptThirdPartyCookies(webView.webView, accept);
	}

	public String getCookie(String url) {
		return cookies.getCookie(url);
	}

	public void setCookie(String url, String value) {
		cookies.setCookie(url, value);
	}

	public void removeAllCookie() {
		cookies.removeAllCookies(null);
	}
}
