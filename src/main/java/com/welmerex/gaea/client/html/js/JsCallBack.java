package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

/**
 * The script functions a dialog calls back when its OK or Cancel button is pressed, and the
 * script of the page that opened it.
 */
public class JsCallBack {

	public Function okCallBackFun_ = null;

	public Function cancelCallBackFun_ = null;

	public JScript jsScript_ = null;
}
