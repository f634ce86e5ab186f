/*
 * Stand-in for the Tencent X5 chrome client (com.tencent.smtt.sdk.WebChromeClient), which Maven
 * Central does not serve. The stand-in WebView calls it from Android's own WebChromeClient
 * callbacks; Android no longer calls openFileChooser, only onShowFileChooser.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

	public abstract static class FileChooserParams {
		public abstract Intent createIntent();
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return false;
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}

	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		return false;
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
	}
}
