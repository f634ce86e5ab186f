/*
 * Carries the editor's current text, which defaults to an empty string.
 */
package com.welmerex.gaea.client.core.event;

public class EditorTextChangeEvent extends EventObj {
	public String text = "";

	public EditorTextChangeEvent() {
		super(59);
	}

}
