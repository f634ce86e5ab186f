/*
 * Script wrapper around an ExmobiWebView. setView caches the view cast to that type, and every
 * script method then forwards either to it or to its webview field, so setView must run before any
 * script call. Bridge methods carry values between script and the view, and the rest map onto
 * navigation, loading, visibility and cache calls.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSWebviewViewValue extends JSCtrlValue{
	
	private static final long serialVersionUID = -8780686488363014032L;

	public JSWebviewViewValue()
	{
	}
	private ExmobiWebView browserView;
	/**
	 * The cast throws ClassCastException if the view is not an ExmobiWebView.
	 */
	@Override
	public void setView(View view)
	{
		super.setView(view);
		this.browserView = (ExmobiWebView)view;
	}
	
	public void jsFunction_executeScript(Object[] obj)
	{
		String script = JSUtil.getParamString(obj, 0);
		browserView.executeScript(script);
	}
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public void jsFunction_bridgeReturnStr(Object[] obj)
	{
		// Anything other than exactly two arguments is ignored.
		if(obj.length != 2)
			return;

		// The first argument must be a decimal long: ("42", "ok") passes id 42 and "ok", while a
		// non-numeric id makes Long.parseLong throw NumberFormatException.
		long ret = Long.parseLong(JSUtil.getParamString(obj, 0));
		String retValue = JSUtil.getParamString(obj, 1);
		Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeReturnStr  id:"+ret + " retValue:"+retValue);
		browserView.jsFunction_bridgeReturnStr(ret,retValue);
	}
	
	public void jsFunction_bridgeNotify(Object[] obj)
	{
		StringBuilder parameters = new StringBuilder();
		// StringBuilder.append turns the argument into its String.valueOf text, so a null argument
		// becomes "null".
		parameters.append(obj[0]);
		Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeNotify  parameters:"+parameters.toString());
		browserView.jsFunction_bridgeNotify(parameters.toString());
	}
	
	public void jsFunction_loadUrl(Object[] obj)
	{
		String url = JSUtil.getParamString(obj, 0);
		browserView.loadJsUrl(url);
	}
	public void jsFunction_setVisibility(Object[] obj)
	{
		String visibility =  JSUtil.getParamString(obj, 0);
		// Only "visible" and "invisible" are recognised; any other value leaves the visibility
		// unchanged.
		if("visible".equals(visibility))
		{
			browserView.webview.setVisibility(android.view.View.VISIBLE);
		}
		else if("invisible".equals(visibility))
		{
			browserView.webview.setVisibility(android.view.View.INVISIBLE);
		}
	}
	
	public boolean jsFunction_canBack()
	{
		return browserView.webview.canGoBack();
	}
	
	public boolean jsFunction_canForward()
	{
		return browserView.webview.canGoForward();
	}
	
	public void jsFunction_back()
	{
		browserView.webview.goBack();
	}
	
	public void jsFunction_forward()
	{
		browserView.webview.goForward();
	}
	
	public void jsFunction_refresh()
	{
		browserView.webview.reload();
	}
	
	public void jsFunction_clearCache()
	{
		browserView.clearCache();
	}
	
	public String jsFunction_getUrl()
	{
		return browserView.webview.getUrl();
	}
	
	@Override
	public String getClassName() {
		return "JSWebviewViewValue";
	}
	public String jsGet_objName() {
		return "webview";
	}

}
