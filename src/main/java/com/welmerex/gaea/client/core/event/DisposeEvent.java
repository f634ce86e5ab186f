/*
 * Names the root view to dispose; rootView stays null until the caller sets it.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class DisposeEvent extends EventObj{
	public View rootView;

	public DisposeEvent() {
		super(57);
	}
}
