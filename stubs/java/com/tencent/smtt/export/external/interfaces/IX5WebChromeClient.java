/*
 * Stand-in for the Tencent X5 chrome client interface (com.tencent.smtt.export.external.interfaces.
 * IX5WebChromeClient), which Maven Central does not serve. The callers use only its full-screen
 * video callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
