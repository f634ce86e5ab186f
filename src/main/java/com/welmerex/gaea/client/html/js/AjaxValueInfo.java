/*
 * Holds the settings and results of one script-driven HTTP request as public fields. These cover
 * the target, body and method, the success, failure and progress handlers as script functions or
 * as strings, timeouts in seconds, charsets, headers and keyed data. After the exchange they also
 * hold the response bytes, status and headers.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.os.LinkeHashMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

public class AjaxValueInfo {
	
	private PageView page;

	private HtmlView htmlView;
	
	public int FormSubmitValueFlag;
	public String id;
	public boolean exmobiHeader;
	public String certPath = "";// 签名证书安全访问
	public String certPassword = "";// 签名证书安全访问密码
	public boolean isCheckCert;
	public String mUrl = "";
	public String mData = "";
	public String mMethod = "post";// 请求方法
	public boolean isShowProcess = false;// 是否显示进度条
	public boolean isUrlEncode = true;// url编码
	public Function mSuccessFunction = null;

	public Function mFailFunction = null;

	public Function mProgressFunction = null;
	public String mDirectSuccessFunction = ""; // 直接获得返回值操作

	public String mDirectFailFunction = "";

	public String mDirectProgressFunction = "";

	public String mDirectDownloadPath = ""; // 直接写入sd卡路径

	public HtmlPage mPage = null;

	public byte[] mResponseText = null;
	/**
	 * Stays -1 until a status is stored.
	 */
	public int mStatus = -1;
	public int timeout_ = 45;// 超时时间 s
	public int connectTimeout = 15;// 超时时间 s
	public String reqCharset_ = "GB2312"; // 请求编码
	public String rspCharset_ = ""; // 返回编码
	public HashMap<String, String> mRequestHeader = new HashMap<String, String>();
	public HashMap<String, String> mKeyData = new HashMap<String, String>();
	public HashMap<String, Object> mKeyArrayData = new HashMap<String, Object>();

	public ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();// 把数据用这个保存一下
	public LinkeHashMap mRspHeader; // 返回的头信息
	public int range;
	
	public AjaxValueInfo(){

	}

	/**
	 * page and htmlView are reachable only through these accessors; every other field is public.
	 */
	public PageView getPage() {
        return page;
    }

    public void setPage(PageView page) {
        this.page = page;
    }

    public HtmlView getHtmlView() {
        return htmlView;
    }

    public void setHtmlView(HtmlView htmlView) {
        this.htmlView = htmlView;
    }

	/**
	 * Builds a one-line summary for logs. The response bytes are decoded with the platform default
	 * charset, not rspCharset_, and a null body shows as empty.
	 */
	@Override
	public String toString(){
		String responseText = "";
		if(mResponseText!=null){
			responseText = new String(mResponseText);
		}
		
		return "  mUrl:"+mUrl+
				"  mDirectSuccessFunction:"+mDirectSuccessFunction+
				"  mResponseText:"+responseText+
				"  mStatus :"+mStatus+
				"  timeout_ :"+timeout_+
				"  connectTimeout :"+connectTimeout+"\r\n";
	}

	
	
}
