/*
 * Carries two views, pView and deleteView, both null until set, and passes 75 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class SlidingContainerOnDeleteEvent extends EventObj {
	public View pView = null;
	public View deleteView = null;

	public SlidingContainerOnDeleteEvent() {
		super(75);
		pView = null;
		deleteView = null;
	}
}
