/*
 * Pairs a native object handle with the context that numbered it.
 */
package org.mozilla.javascript;

/**
 * A script value that lives in one context: its handle there (0 while it has none) and that
 * context. Handles are numbered by the native side, one space per context.
 */
public abstract class Scriptable {

	int jsObjectHandle;

	public Context jsContext;
}
