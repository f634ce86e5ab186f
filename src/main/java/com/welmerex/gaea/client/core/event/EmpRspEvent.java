/*
 * Response data handed back from a server call: raw body, parsed header and body maps, result and
 * command codes, the page and JS success and failure functions, and account fields echoed from the
 * request. dlgid_, command_ and resultcode_ start at -1; contentType_, the filename fields,
 * errmsg_ and transId start null, and the remaining booleans false.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

public class EmpRspEvent extends EventObj{
	
	public String httpPageUniqueIdentifier_ = "";
    
	public byte[] body_ = null;
	
	public byte[] pData_;
	
	public Function successFunction = null;
	
	public Function failFunction = null;
	
	public LinkeHashMap hmHeader_;
	public LinkeHashMap hmBody_;
	
	public int ct_;

	public String appid_;
	
	public int dlgid_;

	public int command_;
	public int resultcode_;

	public Object pCallBack_;
	
	public HtmlPage page = null; 
	public JSResponseInfoValue jsRspInfo = null;
	
	public boolean isHomepageUseNet_;

	public boolean isPreview;

	public String contentType_;
	
	public String tmpFilename_;
	
	public String filename_;

	public boolean isDefaultLatestClient_;

	public Object pEvent_;
	
	public  String errmsg_ ;
	
	public String loginName = "";
	
	public String categoryType = "";
	
	public boolean isTestNet = false;
	
	/**
	 * Boxed Short, so it stays null rather than 0 until a caller assigns it.
	 */
	public Short transId;
	
	public boolean isBackgroud = false;

	public EmpRspEvent(){
		super(82);
		httpPageUniqueIdentifier_ = "";
		body_ = null;
		pData_=null;
		hmHeader_= new LinkeHashMap();
		hmBody_= new LinkeHashMap();
		ct_ = 0;
		appid_ = "";
		dlgid_ = -1;
		command_ = -1;
		resultcode_ = -1;
		pCallBack_ = null;
		page=null;
		jsRspInfo=null;
		loginName = "";
		categoryType = "";
		isTestNet = false;
		isBackgroud = false;
	}
}
