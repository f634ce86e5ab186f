/*
 * Rhino host object whose request and answer state all live in a WebRequestHolder. Every property
 * getter reads the current holder, and open replaces that holder. The callback is kept on this
 * object and copied into the holder only at send, so the order is open, then setRequestHeader,
 * then send. A callback set after send does not reach the request already sent.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.logic.AjaxManager;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * The browser's XMLHttpRequest for page scripts: open(method, url), setRequestHeader(name,
 * value), send([data]), abort(). The request goes through the server like the other page
 * requests (AjaxManager); when the answer is in, readyState is 4 and onreadystatechange is
 * called with this object. A body is sent for POST only.
 */
public class XMLHttpRequest extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679766L;

	private WebRequestHolder holder_;

	/**
	 * Kept outside the holder so that it survives open, which replaces the holder.
	 */
	private Function onreadystatechange_;

	public XMLHttpRequest() {
	}

	public XMLHttpRequest(JSWindowValue glob, Object[] args) {
		glob_ = glob;
		holder_ = new WebRequestHolder(glob.getPageWindow().js_, this);
	}

	@Override
	public String getClassName() {
		return "XMLHttpRequest";
	}

	/**
	 * Starts a new request; what an earlier one set or got is dropped.
	 */
	public void jsFunction_open(Object[] args) {
		// The new holder reuses the script of the old one, so the constructor that takes a window
		// must have run first.
		holder_ = new WebRequestHolder(holder_.getJscript(), this);
		// Any method other than POST, in any case, is treated as not-POST. This includes a missing
		// argument.
		holder_.isPost_ = "POST".equalsIgnoreCase(JSUtil.getParamString(args, 0));
		holder_.url_ = JSUtil.getParamString(args, 1);
		holder_.readyState_ = 1;
	}

	public void jsFunction_setRequestHeader(Object[] args) {
		String name = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		// A header whose name or value is null is ignored. A repeated name overwrites the earlier
		// value.
		if (name != null && value != null) {
			holder_.headers_.put(name, value);
		}
	}

	public void jsFunction_send(Object[] args) {
		String data = JSUtil.getParamString(args, 0);
		// After open("GET", ...), a call to send("a=1") still sends an empty body. A null argument
		// also gives an empty body.
		holder_.sendData_ = holder_.isPost_ && data != null ? data : "";
		holder_.callBackFun_ = onreadystatechange_;
		AjaxManager.getInstance().processAjaxRequest(holder_);
	}

	/**
	 * Forgets the request sent, so its answer calls nothing.
	 */
	public void jsFunction_abort() {
		// Uses the dlgId_ of the current holder, which is still 0 if send has not set one.
		AjaxManager.getInstance().deleteWebRequestHolder(holder_.dlgId_);
		holder_.readyState_ = 0;
	}

	public void jsSet_onreadystatechange(Function fun) {
		onreadystatechange_ = fun;
	}

	public int jsGet_readyState() {
		return holder_.readyState_;
	}

	public int jsGet_status() {
		return holder_.status_;
	}

	public String jsGet_statusText() {
		return holder_.statusText_;
	}

	public String jsGet_responseText() {
		if (holder_.responseText_ == null) {
			return "";
		}
		// Bytes are decoded with the platform default charset.
		return new String(holder_.responseText_);
	}
}
