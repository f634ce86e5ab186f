/*
 * Declares a single no-argument callback that implementers must provide.
 */
package com.welmerex.gaea.client.os;

public interface OnConfigChangeModeHandler {
	public abstract void alertOnConfigurationChanged();
}
