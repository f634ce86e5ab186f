/*
 * Carries one time value, kept unchanged in time_.
 */
package org.mozilla.javascript;

/**
 * A point in time handed to a script, where it becomes a Date.
 */
public class NativeDate extends ScriptableObject {

	long time_;

	public NativeDate(long time) {
		time_ = time;
	}
}
