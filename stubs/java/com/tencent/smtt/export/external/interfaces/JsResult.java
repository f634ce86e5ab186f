/*
 * Stand-in for the Tencent X5 script dialog answer (com.tencent.smtt.export.external.interfaces.
 * JsResult), which Maven Central does not serve. The stand-in WebView hands Android's answer on
 * through it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
	void confirm();

	void cancel();
}
