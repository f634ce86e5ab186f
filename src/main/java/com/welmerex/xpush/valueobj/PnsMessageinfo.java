/*
 * Holds a push message's fields; appid starts as a single space and the rest start null.
 */
package com.welmerex.xpush.valueobj;

public class PnsMessageinfo {
	public String title;
	public String appid = " ";
	public String operator;
	public String parameter;
	public String pageUrl;
	public String hasattach;
	public String msgid;
	public String channelid;
	public String identifier;
}
