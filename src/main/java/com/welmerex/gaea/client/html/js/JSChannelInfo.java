/*
 * Gives scripts read-only access to a ChannelInfo's id, name, description, fixed flag and
 * subscription flag. The two-argument constructor creates an empty ChannelInfo, while the
 * no-argument one leaves info null until Java code assigns it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.valueobj.ChannelInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSChannelInfo extends ScriptableObject {
	private static final long serialVersionUID = -4102694498485789186L;
	
	/**
	 * Public so Java code can put a filled ChannelInfo in place; every getter dereferences it.
	 */
	public ChannelInfo info;

	public JSChannelInfo() {

	}

	public JSChannelInfo(JSWindowValue window, Object[] params) {
		info = new ChannelInfo();
	}

	// channelinfo.id id是字符串类型
	public String jsGet_id() {
		return info.id;
	}
	//name
	public String jsGet_name() {
		return info.name;
	}
	//description
	public String jsGet_description() {
		return info.description;
	}
	public boolean jsGet_isFixed() {
		return info.isFixed;
	}
	//订阅标志，区分订阅和取消订阅
	public boolean jsGet_isSubscribed(){
		return info.isSubscribed;
	}

	

	public String getClassName() {
		return "ChannelInfo";
	}

	public String jsGet_objName() {
		return "channelinfo";
	}
}
