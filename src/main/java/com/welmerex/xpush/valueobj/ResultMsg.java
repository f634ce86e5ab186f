/*
 * Pairs an integer result code with its message text.
 */
package com.welmerex.xpush.valueobj;

public class ResultMsg {
	public int resultCode;
	public String msg;
}
