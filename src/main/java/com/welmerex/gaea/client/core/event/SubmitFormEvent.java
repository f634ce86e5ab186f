/*
 * Describes a form submission: command and dialog ids, app id, URL, method, charset, content type,
 * target, timeouts, flags and three ordered data maps, plus the page and callbacks. The
 * no-argument constructor supplies defaults, while the copy constructor builds a new event from an
 * existing one; both pass 30 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

public class SubmitFormEvent extends EventObj {
	public int cmd_; //命令号


	/** 对话框ID*/
	public int dlgid_;

	/**appid*/
	public String appId_;

	/**
	 * 请求的编码方式
	 */
	public String charset_;


	/**
	 * 请求的URL
	 */
	public String url_;


	/**
	 * method
	 */
	public String method_;


	/**窗口打开方式**/
	public int target_;

	/**添加连接超时时间**/
	public int connectTimeout;
	/**添加读取超时时间**/
	public int timeout_;
	
	/**
	 * 是否重复注册请求
	 */
	public boolean isregisterreq_;

	/**
	 * 是否需要关闭指定窗口
	 */
	public boolean isNeedCloseNCView_;

	public boolean isPushOpen;
	public boolean isHideProcessBar;

	public LinkeHashMap datas_;
	public LinkeHashMap formData_;
	public LinkeHashMap specialFormData_;
	public int datalength_;
	public int sumbmitFlag;
	public String pushidentifier_;
	public String progressFunction;
	public String formId;
	/**
	 * 回调消息
	 */

	public JSFormResponse jsFormRsp;
	/** htmlpage页面**/
	public HtmlPage htmlPage;
	/**
	 * 初始化参数
	 */
	public SubmitFormEvent() {
		// url_, method_, charset_ and enctype_ are not set here and stay null; timeout_ starts at
		// 45 and connectTimeout at 15.
		super(30);

		this.datalength_ = 0;

		this.cmd_ = -1;

		// 对话框信息
		this.dlgid_ = -1;


		formId = "";
		appId_="";
		target_ = 1;


		timeout_ = 45;

		connectTimeout = 15;

		isregisterreq_ = false;

		isNeedCloseNCView_ = false;

		isPushOpen = false;

		isHideProcessBar = false;

		datas_ = new LinkeHashMap();
		formData_ = new LinkeHashMap();
		specialFormData_ = new LinkeHashMap();
		pushidentifier_ = "";
		progressFunction = "";
	}

	/**
	 * The maps and callbacks are shared by reference, so changes made through the copy show in the
	 * source event. Fields not copied, such as dlgid_, isregisterreq_, isPushOpen, datalength_,
	 * sumbmitFlag, method_ and progressWebFunction, keep Java defaults, so dlgid_ becomes 0 rather
	 * than -1. A null argument throws NullPointerException.
	 */
	public SubmitFormEvent(SubmitFormEvent event) {
		super(30);
		this.formData_ = event.formData_;
		this.specialFormData_ = event.specialFormData_;
		this.url_ = event.url_;
		this.enctype_ = event.enctype_;
		this.charset_ = event.charset_;
		this.appId_ = event.appId_;
		this.target_ = event.target_;
		this.cmd_ = event.cmd_;
		this.timeout_ = event.timeout_;

		this.connectTimeout = event.connectTimeout;

		this.isNeedCloseNCView_ = event.isNeedCloseNCView_;

		this.datas_ = event.datas_;

		this.pushidentifier_ = event.pushidentifier_;



		this.isHideProcessBar = event.isHideProcessBar;

		this.jsFormRsp = event.jsFormRsp;
		this.progressFunction = event.progressFunction;
		this.formId = event.formId;
		this.htmlPage = event.htmlPage;
	}

	/**
	 * 请求的内容类型
	 */
	public String enctype_;
	public Function progressWebFunction;




}
