/*
 * Stand-in for the Tencent X5 history (com.tencent.smtt.sdk.WebBackForwardList), which Maven
 * Central does not serve: Android's own history of the stand-in WebView.
 */
package com.tencent.smtt.sdk;

public class WebBackForwardList {

	private final android.webkit.WebBackForwardList list;

	WebBackForwardList(android.webkit.WebBackForwardList list) {
		this.list = list;
	}

	public int getSize() {
		return list.getSize();
	}
}
