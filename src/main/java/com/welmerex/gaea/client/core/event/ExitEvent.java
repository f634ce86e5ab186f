/*
 * Tells a module to shut down; exitType_ holds the caller's exit type, which is 6 when sent by
 * EventManager.clearEventModules.
 */
package com.welmerex.gaea.client.core.event;

public class ExitEvent extends EventObj {

	public int exitType_;
	public ExitEvent(int exitType) {
		super(3);
		exitType_=exitType;
	}

}
