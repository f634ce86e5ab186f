/*
 * Forwards calls from Java to a script function through the native engine, addressing the function
 * by its context id and handle.
 */
package org.mozilla.javascript;

/**
 * A script function handed to Java; calling it runs it in its own context with the global as this.
 */
public class Function extends ScriptableObject {

	public Function() {
	}

	public void call() {
		// The call does nothing while no context is set.
		if (jsContext != null) {
			SpiderMonkey.gInstance.callJSFunction(jsContext.contextId_, jsObjectHandle);
		}
	}

	public void call(Object[] args) {
		if (jsContext != null) {
			SpiderMonkey.gInstance.callJSFunction2(jsContext.contextId_, jsObjectHandle,
					jsContext.serialize(args));
		}
	}
}
