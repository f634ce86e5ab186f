/*
 * Bundles what a URL request needs: target app, command, HTTP method, charset, body text, URL,
 * originating page and view, post and form parameters and load type. The constructor normalizes
 * the app id and creates fresh parameter maps, so callers can add entries to postParam_ and
 * formData_ right away; the other fields keep their declared defaults.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.LinkeHashMap;

public class ConnentURLEvent extends EventObj {
	
	public int command_;//请求命令字
	
	public String method_ = "";

	public String charset_ = "";

	public String contenttype_ = "";

	public String text_ = "";

	public String url = "";
	
	public String mark = "";

	public String htmlPageUniqueIdentifier_ = "";

	public short srcModule_;

	public HtmlPage htmlPage_ = null;

	public View ctrlView_ = null;

	public Module pCallBack_ = null;

	public boolean isNewWindow_ = false;

	/**
	 * 目标窗口类型
	 */
	public int target_ = 0;

	public boolean isBackGroundReq_ = false;

	/** 应用ID */
	public String appId_;

	public boolean isHomepageUseNet_;

	public boolean isHttpPage_;

	public boolean isPreview_;
	/**post请求时，携带参数*/
	public LinkeHashMap postParam_;
	/**form表单数据*/
	public LinkeHashMap formData_;
	/**页面加载类型*/
	public int lParam_;
	
	public int wParam_;
	
	public String pageLocation_;
	
	public boolean isGetImgReq_;

	public boolean isHtmlGroupReq;
	public  String htmlGroupxhtml_;
	
	
	public ConnentURLEvent(String appidin, int command) {
		super(22);
		
		// A null app id becomes "" so later comparisons need no null checks.
		if(appidin!=null){
			appId_ = appidin;
		}else{
			appId_="";
		}
		isHomepageUseNet_=false;
		isHttpPage_=false;
		postParam_=new LinkeHashMap();
		formData_=new LinkeHashMap();
		command_=command;
		pageLocation_="";
		
		isGetImgReq_ = false;
		
		// lParam_ and wParam_ start at -1 until a caller sets them.
		lParam_=-1;
		
		wParam_=-1;
		
		isHtmlGroupReq=false;
		htmlGroupxhtml_="";
	}

}
