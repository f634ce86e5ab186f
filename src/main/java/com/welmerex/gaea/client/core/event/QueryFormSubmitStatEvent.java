/*
 * Carries a query for a form's submit status: command and dialog ids (both -1 until set), a
 * connectTimeout of 15, the form id, three ordered maps, the page, a JSFormResponse callback and a
 * Rhino Function. Fields the constructor skips, such as sumbitFlag, htmlPage and
 * progressWebFunction, keep Java defaults of 0 or null.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

/**
 * 查询form的提交状态
 */
public class QueryFormSubmitStatEvent extends EventObj {
   
    public QueryFormSubmitStatEvent() {
        super(76);
        cmd_ = -1;// 命令号
        dlgId_ = -1;// 对话框ID
        connectTimeout = 15;//连接时间
        progressFunction = "";//进度条显示时间
        formId = "";
        // Each event gets its own fresh maps here, so callers can put entries without null checks
        // and instances never share form data by default.
        formData_ = new LinkeHashMap();//formData 数据
        specialFormData_ = new LinkeHashMap();//特殊提交的formData
        params_ = new LinkeHashMap(); //请求的参数

        isNeedCloseNCView_ = false;
        isHideProcessBar = false;
        pCallBack_ = null;
    }

    
	public int cmd_; 

	public int dlgId_;

	/**延时时间*/
	public int connectTimeout;
	
	/**进度条显示时间*/
	public String progressFunction;
	public int sumbitFlag;
	
	public String formId;
	/**
	 * 传入的form表单数据
	 */
	public LinkeHashMap formData_;
	
	/** 特殊的formData*/
	public LinkeHashMap specialFormData_;

	/** 需要重新设置的参数，一般情况为空*/
	public LinkeHashMap params_;

	/**
	 * 是否需要关闭指定窗口
	 */
	public boolean isNeedCloseNCView_;
	public boolean isHideProcessBar;
	public JSFormResponse pCallBack_;
	/** htmlpage 页面**/
	public HtmlPage htmlPage;
	public Function progressWebFunction;

}
