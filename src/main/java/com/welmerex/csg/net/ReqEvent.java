/*
 * Carries one outgoing request: the command type given at construction, plus public fields for
 * URL, HTTP method, report type, report and task ids, and user data that callers set directly.
 * xmlContent holds the serialized body. getEventJson fills it, so getEventXML returns an empty
 * string until getEventJson has been called.
 */
package com.welmerex.csg.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqEvent {
	
	/**
	 * Command-type codes passed to the constructor and read back through getCmdType; 0 marks an
	 * event with no valid command.
	 */
	public static final int INCALID_EVENT = 0;
	public static final int STATUSNOTIFY_EVENT = 1;
	public static final int LOCATIONINFO_EVENT = 2;
	public static final int QUERYLATESTCLIENT_EVENT = 3;
	public static final int CANCELLOCATION_EVENT = 4;
	public static final int QUERYTASK_EVENT = 5;
	public static final int UPLOADXLOG_EVENT = 6;
	public static final int TASKCHECK_EVENT = 7;
	public static final int UPLOADIMMEDXLOCREQ_EVENT = 8;
	
	
	/**
	 * Operation result codes, numbered apart from the 0 to 8 command-type range.
	 */
	public static final int SUCC_OPERATE = 2001;
	public static final int FAIL_OPERATE = 2002;
	
	
	protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	
	protected String xmlContent;
	protected int cmdType;
	
	/*
	 * 请求的HTTP URL值
	 */
	public String url_ = "";
	
	/*
	 * 请求的METHOD值
	 */
	public String method = "GET";
	
	/*
	 * 位置上报的类型
	 */
	public int reporttype_ = 0;
	
	/*
	 * 状态通知中的reportid
	 */
	public String reportid = "";

	/*
	 * 状态通知中的taskid
	 */
	public String taskid_ = "";
	
	public String statusnotify_ = "";
	
	/*
	 * 上报次数
	 */
	public int reportTimes = 0;
	
	public String ecid = "";
	
	/**
	 * 用户id
	 */
	public String userid = "";
	public Context mcontext;
	
	/*
	 * 构造函数
	 */
	public ReqEvent(int cmdtype) {
		cmdType = cmdtype;
		xmlContent = "";
		statusnotify_ = "";
	}

	public int getCmdType() {
		return cmdType;
	}
	
	public String getEventXML() {
		return xmlContent;
	}
	
	public void setReportType(int type) {
		reporttype_ = type;
	}
	
	/**
	 * Nothing is added to root, so this always yields "{}", and it overwrites whatever xmlContent
	 * held before.
	 */
	public String getEventJson() {
		JSONObject root = new JSONObject();
		JSONArray valueArray = new JSONArray();
		xmlContent = root.toString();
		
		return xmlContent;		
	}
	
}
