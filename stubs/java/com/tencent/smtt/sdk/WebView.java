/*
 * Stand-in for the Tencent X5 WebView (com.tencent.smtt.sdk.WebView), which Maven Central does not
 * serve. Like X5 without its own core, it is a frame holding Android's own WebView, which loads
 * the pages for real; the X5 clients get Android's callbacks with X5-typed arguments, and touches
 * on the page reach this view's onTouchEvent.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {

	/** The page view; a new window's transport hands it to Android. */
	public static class WebViewTransport extends android.webkit.WebView.WebViewTransport {

		WebViewTransport(android.webkit.WebView owner) {
			owner.super();
		}

		public void setWebView(WebView webView) {
			setWebView(webView.webView);
		}
	}

	class SystemWebView extends android.webkit.WebView {

		SystemWebView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return WebView.this.onTouchEvent(event);
		}

		boolean handleTouch(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}

	final SystemWebView webView;

	public WebView(Context context) {
		super(context);
		webView = new SystemWebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return webView.handleTouch(event);
	}

	/** Takes away the views added over the page, not the page itself. */
	@Override
	public void removeAllViews() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != webView) {
				removeViewAt(i);
			}
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		webView.setBackgroundColor(color);
	}

	@Override
	public void scrollTo(int x, int y) {
		webView.scrollTo(x, y);
	}

	public WebSettings getSettings() {
		return new WebSettings(webView.getSettings());
	}

	public void setInitialScale(int scaleInPercent) {
		webView.setInitialScale(scaleInPercent);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		webView.evaluateJavascript(script, resultCallback);
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void removeJavascriptInterface(String name) {
		webView.removeJavascriptInterface(name);
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public String getTitle() {
		return webView.getTitle();
	}

	public void reload() {
		webView.reload();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public boolean canGoForward() {
		return webView.canGoForward();
	}

	public void goForward() {
		webView.goForward();
	}

	public void goBackOrForward(int steps) {
		webView.goBackOrForward(steps);
	}

	public WebBackForwardList copyBackForwardList() {
		return new WebBackForwardList(webView.copyBackForwardList());
	}

	public void clearCache(boolean includeDiskFiles) {
		webView.clearCache(includeDiskFiles);
	}

	public void destroy() {
		webView.destroy();
	}

	public void setDownloadListener(DownloadListener listener) {
		webView.setDownloadListener(listener);
	}

	public void setWebViewClient(final WebViewClient client) {
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
				return client.shouldInterceptRequest(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
					String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
					android.net.http.SslError error) {
				client.onReceivedSslError(WebView.this, new SslErrorHandler() {
					@Override
					public void proceed() {
						handler.proceed();
					}

					@Override
					public void cancel() {
						handler.cancel();
					}
				}, new SslError() {
				});
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public boolean onJsAlert(android.webkit.WebView view, String url, String message,
					final android.webkit.JsResult result) {
				return client.onJsAlert(WebView.this, url, message, new JsResult() {
					@Override
					public void confirm() {
						result.confirm();
					}

					@Override
					public void cancel() {
						result.cancel();
					}
				});
			}

			@Override
			public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
					Message resultMsg) {
				resultMsg.obj = new WebViewTransport(view);
				return client.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView view,
					final android.webkit.ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
				return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
					@Override
					public void onReceiveValue(Uri[] value) {
						filePathCallback.onReceiveValue(value);
					}
				}, new WebChromeClient.FileChooserParams() {
					@Override
					public android.content.Intent createIntent() {
						return fileChooserParams.createIntent();
					}
				});
			}
		});
	}
}
