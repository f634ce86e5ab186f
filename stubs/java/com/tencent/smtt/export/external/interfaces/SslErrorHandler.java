/*
 * Stand-in for the Tencent X5 certificate error answer (com.tencent.smtt.export.external.
 * interfaces.SslErrorHandler), which Maven Central does not serve. The stand-in WebView hands
 * Android's handler on through it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
	void proceed();

	void cancel();
}
