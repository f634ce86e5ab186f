/*
 * Carries one view for a sliding-container callback, null until set, and passes 68 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class SlidingContainerCallBackEvent extends EventObj {

	public View pView_  = null;

	public SlidingContainerCallBackEvent() {
		super(68);
		pView_  = null;
		
	}
}
