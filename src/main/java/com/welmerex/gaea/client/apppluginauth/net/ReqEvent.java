/*
 * Describes one outgoing request: command type, URL, HTTP method (GET unless set to POST) and
 * extra report fields. Also holds the command ids and the result codes that HttpThread places in
 * Message.arg1.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqEvent{	
	protected String xmlContent; 
	protected int cmdType;
	protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	public Context mcontext;
	public String ecid = "";
	public String userid = "";
	
	/**
	 * cmdType is returned by getCmdType and echoed by HttpThread as Message.what, which is how a
	 * Handler tells replies apart. Any int is accepted, such as 100 for the token request.
	 */
	public ReqEvent(int cmdType_)
	{
		this.cmdType = cmdType_;
		xmlContent = "";
		statusnotify_ = "";
	}

	public int getCmdType() {
		return cmdType;
	}

	/**
	 * Returns "" until getEventJson has run, then that method's last output.
	 */
	public String getEventXML() {
		return xmlContent;
	}
	
	public String url_ = "";
	public String method = "GET";
	public int reporttype_ = 0;
	public static final int INCALID_EVENT = 0x000;// 非法消息
	public static final int STATUSNOTIFY_EVENT = 0x001;// 上报客户端状态信息
	public static final int LOCATIONINFO_EVENT = 0x002;// 上报定位信息
	public static final int QUERYLATESTCLIENT_EVENT = 0x003;// 查询最新客户端信息
	public static final int CANCELLOCATION_EVENT = 0x004;// 取消定位事件
	public static final int QUERYTASK_EVENT = 0x005;// 分包获取任务
	public static final int UPLOADXLOG_EVENT = 0x006; //上传日志
	public static final int TASKCHECK_EVENT = 0x007; //查询任务
	public static final int UPLOADIMMEDXLOCREQ_EVENT = 0x008; //上传定位信息
	
	public static final int SUCC_OPERATE = 2001;//成功调用
	public static final int FAIL_OPERATE = 2002;//错误调用

	public void setReportType(int report_type){
		reporttype_ = report_type;
	}
	
	public String reportid="";

	public String taskid_="";
	public String statusnotify_ = "";
	public int reportTimes=0;
	
	/**
	 * Always yields the empty object "{}", caches it in xmlContent and returns it; this is the
	 * whole body HttpManager sends for a POST.
	 */
	public String getEventJson() {
		JSONObject objstr = new JSONObject();
		JSONArray array = new JSONArray();
		xmlContent = objstr.toString();
		return xmlContent;
	}
}
