/*
 * Holds an id with a progressclass value and its starttime.
 */
package com.welmerex.xpush.valueobj;

public class PushProgressInfo {
	public String id;
	public int progressclass;
	public long starttime;
}
