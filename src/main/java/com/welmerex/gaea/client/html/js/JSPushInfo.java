/*
 * Read-only script view of a pushed document held as a DocInfo; each property returns one of its
 * fields at the moment it is read. Both constructors start from an empty DocInfo, and other code
 * replaces pushInfo to expose real data. channel and channelid return the same field, as do
 * updated and updatetime, while doctype is a constant.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.valueobj.DocInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSPushInfo extends ScriptableObject
{

	private static final long serialVersionUID = 1117211799187911059L;
	/**
	 * Public so code outside can assign the DocInfo to expose; every getter reads it anew.
	 */
	public DocInfo pushInfo;

	public JSPushInfo()
	{
		pushInfo = new DocInfo();
	}

	public JSPushInfo(JSWindowValue window, Object[] args)
	{
		pushInfo = new DocInfo();
	}

	public String jsGet_rid()
	{

		return pushInfo.rid;
	}

	public String jsGet_channel()
	{

		return pushInfo.channelId;
	}

	public String jsGet_channelid()
	{

		return pushInfo.channelId;
	}

	public String jsGet_docid()
	{

		// docId is turned into text with String.valueOf.
		return String.valueOf(pushInfo.docId);
	}

	public String jsGet_doctype()
	{

		return "form_gaea";
	}

	public String jsGet_title()
	{

		return pushInfo.title;
	}

	public boolean jsGet_isread()
	{

		return pushInfo.readed;
	}

	public String jsGet_updated()
	{

		return pushInfo.updated;
	}

	public String jsGet_updatetime()
	{

		return pushInfo.updated;
	}

	public String jsGet_appid()
	{

		return pushInfo.appid;
	}

	public String jsGet_identifier()
	{

		return pushInfo.identifier;
	}

	public String jsGet_operator()
	{

		return pushInfo.operator;
	}

	public String jsGet_parameter()
	{

		return pushInfo.parameter;
	}

	public String jsGet_objName()
	{

		return "pushinfo";
	}

	/**
	 * hasattach is read from docType: "true" in any letter case gives true, and any other value,
	 * null included, gives false.
	 */
	public boolean jsGet_hasattach()
	{

		if ("true".equalsIgnoreCase(pushInfo.docType))
			return true;

		return false;
	}

	public String jsGet_nextaction()
	{

		// nextaction exposes the url field.
		return pushInfo.url;
	}

	@Override
	public String getClassName()
	{
		return "PushInfo";
	}
}
