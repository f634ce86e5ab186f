/*
 * Response record for a log upload, shaped like GaeaRspEvent: header and body maps, raw bytes,
 * result code and error message, callbacks and routing data, plus loginName, isTestNet and
 * categoryType. All starting values come from field initialisers; the constructor only passes 83
 * to EventObj. pCallBack_ is an Object here, while GaeaRspEvent types it as Module.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

public class LogUpLoadRspEvent extends EventObj {

	public LogUpLoadRspEvent() {
		super(83);
	}

	public String httpPageUniqueIdentifier_ = "";
	public String tmpFilename_;

	public byte[] body_ = null;
	public Function successFunction = null;

	public Function failFunction = null;
	public LinkeHashMap hmHeader_ = new LinkeHashMap();
	public LinkeHashMap hmBody_ = new LinkeHashMap();
	public int ct_ = 0;
	public String contentType_;
	public String filename_;
	
	public String appid_ = "";
	public int dlgid_ = -1, command_ = -1;
	public int resultcode_ = -1;
	public String errmsg_;
	public Object pEvent_;
	public Object pCallBack_ = null;

	public HtmlPage page = null;

	public JSResponseInfoValue jsRspInfo = null;

	public String loginName = "";
	public Short transId;
	public byte[] pData_;
	public boolean isTestNet = false;
	public String categoryType = "";

    public boolean isDefaultLatestClient_;
    public boolean isPreview;
    public boolean isHomepageUseNet_;
}
