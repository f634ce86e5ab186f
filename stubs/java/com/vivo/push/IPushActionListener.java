/*
 * Stand-in for the vivo push listener (com.vivo.push.IPushActionListener), which Maven Central
 * does not serve.
 */
package com.vivo.push;

public interface IPushActionListener {
	void onStateChanged(int state);
}
