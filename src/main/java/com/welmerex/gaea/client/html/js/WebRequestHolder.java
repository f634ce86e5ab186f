/*
 * Every field is public and mutable. The script object fills the request fields and the request
 * manager fills the answer fields. XMLHttpRequest builds a fresh holder on each open, so nothing
 * carries over between requests.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import java.util.HashMap;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * The state of one script request that AjaxManager sends through the server (AJAXREQ): what to
 * send, and the answer it fills in (readyState_ 4, status_, statusText_, responseText_) before it
 * calls callBackFun.
 */
public class WebRequestHolder {

	/**
	 * Passed to AjaxManager.deleteWebRequestHolder by abort. It stays 0 until something outside
	 * this class sets it.
	 */
	public int dlgId_ = 0;
	public String url_ = "";
	public boolean isPost_ = false;
	public HashMap<String, String> headers_ = new HashMap<String, String>();
	public String sendData_ = "";
	public boolean isShowProgress_ = false;

	/**
	 * XMLHttpRequest sets this to 1 on open and 0 on abort, and the answer sets it to 4.
	 */
	public int readyState_ = 0;
	public int status_ = 0;
	public String statusText_ = "";
	/**
	 * Raw bytes of the answer. jsGet_responseText turns null into an empty string.
	 */
	public byte[] responseText_ = null;

	/** The script function told of the answer. */
	public Function callBackFun_ = null;

	private JScript js_;
	private Scriptable request_;
	private HtmlPage page_;

	/**
	 * @param js the script of the page that asks
	 * @param request the script object the callback is given
	 */
	public WebRequestHolder(JScript js, Scriptable request) {
		js_ = js;
		request_ = request;
	}

	public JScript getJscript() {
		return js_;
	}

	public void setHtmlPage(HtmlPage page) {
		page_ = page;
	}

	/**
	 * Calls the holder's callback with its script object, on the page thread.
	 */
	public void callBackFun(WebRequestHolder holder) {
		// Takes the callback and the script object from the given holder, but calls through this
		// holder's script.
		js_.callJSFunction(holder.callBackFun_, new Object[] { holder.request_ });
	}
}
