/*
 * Mutable data holder with public fields that default to empty strings and zero, with no behavior
 * of its own.
 */
package com.welmerex.xloc.model;

public class SmsItemDetail {
	public String smssid="";
	public int sequence=0;
	public int total=0;
	public String prefix="";
	public String content="";
	public String updatetime="";
}
