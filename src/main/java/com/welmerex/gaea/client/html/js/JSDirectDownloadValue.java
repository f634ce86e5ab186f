/*
 * Exposes a script object that scripts see as DirectDownload and that carries one download
 * request. The constructor reads the same options as DirectAjax plus "path", which is resolved
 * against the current page into mDirectDownloadPath. Unlike DirectAjax, the progress display is on
 * by default. Scripts may attach callbacks or keyed data, then call send, which passes the object
 * to DirectConnectManager's download handler. Afterwards the status, resolved path and response
 * headers are read from the same AjaxValueInfo; there is no response-text accessor.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectDownloadValue extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679765L;

	/**
	 * This tag is the same string JSDirectAjaxValue uses, so log lines from the two classes share
	 * one tag.
	 */
	public static final String tag = "JSAjaxValue";

	// Ajax
	public AjaxValueInfo ajaxInfo;

	public JSDirectDownloadValue() {
	}

	@Override
	public String getClassName() {
		return "DirectDownload";
	}

	public String jsGet_objName() {
		return "directdownload";
	}

	/**
	 * 构造函数 DirectDownload
	 */
	public JSDirectDownloadValue(JSWindowValue glob, Object[] args) {
		// Each option keeps its default unless its JSON getter succeeds; a missing key or wrong
		// type is silently ignored.
		String params = Context.jsonToString(args[0]);
		this.glob_ = glob;
		String str_timeout = Global.getOaSetInfo().timeout;
		String str_connectTimeout = Global.getOaSetInfo().connectTimeout;
		int ajax_timeout = Utils.parseToInt(str_timeout, 45);
		int ajax_connTimeout = Utils.parseToInt(str_connectTimeout, 15);

		JSONObject json = null;
		try {
			json = new JSONObject(params);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		boolean isCheckCert = false;
		try {
			isCheckCert = json.getBoolean("isCheckCert");
		} catch (JSONException e) {
		}
		String certPath = "";
		try {
			certPath = json.getString("certPath");
		} catch (JSONException e) {
		}
		String certPassword = "";
		try {
			certPassword = json.getString("certPassword");
		} catch (JSONException e) {
		}
		String url = "";
		try {
			url = json.getString("url");
		} catch (JSONException e) {
		}
		String method = "GET";
		try {
			// The method is upper-cased, so "get" becomes "GET".
			method = json.getString("method").toUpperCase();
		} catch (JSONException e) {
		}
		String data = "";
		try {
			data = json.getString("data");
		} catch (JSONException e) {
		}

		String successFunction = "";
		try {
			successFunction = json.getString("successFunction");
		} catch (JSONException e) {
		}

		String failFunction = "";
		try {
			failFunction = json.getString("failFunction");
		} catch (JSONException e) {
		}

		// 是否显示进度条，默认显示
		boolean isBlock = true;
		try {
			isBlock = json.getBoolean("isBlock");
		} catch (JSONException e) {

		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = json.getBoolean("isUrlEncode");
		} catch (JSONException e) {

		}
		// The raw "path" option is resolved into a full path once the page is known.
		String directDownloadPath = "";
		try {
			directDownloadPath = json.getString("path");
		} catch (JSONException e) {

		}
		String requestHeader = "";
		try {
			requestHeader = json.getString("requestHeader");
		} catch (JSONException e) {

		}
		String reqCharset = "";
		try {
			reqCharset = json.getString("reqCharset");
		} catch (JSONException e) {

		}
		String rspCharset = "";
		try {
			rspCharset = json.getString("rspCharset");
		} catch (JSONException e) {

		}
		

    	int timeout = 0;
		try {
			// Without a numeric "timeout" key, the global setting is used, with 45 as the parse
			// fallback. connectTimeout uses its setting with 15.
			timeout = json.getInt("timeout");
		} catch (JSONException e) {
			timeout = Utils.parseToInt(str_timeout, 45);
		}
		int connectTimeout = 0;
		try {
			connectTimeout = json.getInt("connectTimeout");
		} catch (JSONException e) {
			connectTimeout = Utils.parseToInt(str_connectTimeout, 15);
		}

    	boolean exmobiHeader = false;
		try {
			exmobiHeader = json.getBoolean("exmobiHeader");
		} catch (JSONException e) {
		}
		/** 获取当前页面对象 **/
		HtmlPage page = this.glob_.getPageWindow();

		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();
			ajaxInfo.exmobiHeader = exmobiHeader;
			ajaxInfo.isCheckCert = isCheckCert;
			ajaxInfo.certPath = certPath;
			ajaxInfo.certPassword = certPassword;
			// The page must be set first, because the charset fallback and the download path below
			// read its fields.
			ajaxInfo.mPage = (page == null ? Utils.getPageButAlertPage()
					: page);
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.isUrlEncode = isUrlEncode;
			ajaxInfo.mData = data;
			// The request charset falls back to the page's charset_ and then to "gb2312". For
			// example, an empty option on a page with charset "utf-8" gives "utf-8".
			if (null == reqCharset || reqCharset.length() <= 0) {
				if(ajaxInfo.mPage.charset_.length()>0){
					reqCharset = ajaxInfo.mPage.charset_;
				}else{
					reqCharset = "gb2312";
				}				
			}
			ajaxInfo.rspCharset_ = rspCharset;
			ajaxInfo.reqCharset_ = reqCharset;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			// The path is resolved from the page's app id, location, push identifier and window,
			// so jsGet_path returns this resolved form, not the raw option.
			ajaxInfo.mDirectDownloadPath = Utils.getUrlPath(
					ajaxInfo.mPage.appid_, directDownloadPath,
					ajaxInfo.mPage.pageLocation_,
					ajaxInfo.mPage.pushidentifier_,
					ajaxInfo.mPage.pWindow_); // 拼接成完整的地址
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if (null != failFunction) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}
			// GET、DELETE请求时的Data参数要作为url的一部分
			if (ajaxInfo.mMethod != null
					&& (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod
							.equalsIgnoreCase("DELETE"))
					&& (ajaxInfo.mData != null && ajaxInfo.mData.length() > 0)) {
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(ajaxInfo.mUrl);
				if (ajaxInfo.mUrl.indexOf('?') >= 0)
					sBuffer.append('&');
				else
					sBuffer.append('?');
				sBuffer.append(ajaxInfo.mData);
				ajaxInfo.mUrl = sBuffer.toString();
				ajaxInfo.mData = "";
			}
			// Header values that are not strings are sent in their string form.
			if (!"undefined".equals(requestHeader)) {
				try {

					// When parsing fails, no header from this option is added; the error is only
					// logged.
					json = new JSONObject(requestHeader);
					Iterator<String> nameItr = json.keys();
					while (nameItr.hasNext()) {
						String key = nameItr.next();
						String value = String.valueOf(json.get(key));
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					Log.e(tag, "jsConstructor(): " + e.getMessage());
				}
			}

			ajaxInfo.isShowProcess = isBlock;
		}
	}

	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	public void jsSet_failFunction(Function func) {
		ajaxInfo.mFailFunction = func;
	}

	public void jsSet_successFunction(Function func) {
		ajaxInfo.mSuccessFunction = func;
	}

	/**
	 * Returns the path as resolved in the constructor.
	 */
	public String jsGet_path() {
		return ajaxInfo.mDirectDownloadPath;
	}

	// Function
	// 发送数据
	public void jsFunction_send() {
		// Download requests go to processDirectDownloadReq, not to the ajax handler.
		DirectConnectManager.Instance_.processDirectDownloadReq(this);
	}

	public void jsFunction_setStringData(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		String data = JSUtil.getParamString(parameters, 1);
		// A value is stored only when both arguments are non-null strings.
		if (keyName != null && data != null) {
			ajaxInfo.mKeyData.put(keyName, data);
		}
	}

	public void jsFunction_setArrayData(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		NativeArray data = JSUtil.getParamArray(parameters, 1);
		if (keyName != null && data != null) {
			ajaxInfo.mKeyArrayData.put(keyName, data);
		}
	}

	public String jsFunction_getStringData(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		if (keyName == null)
			return null;
		String data = ajaxInfo.mKeyData.get(keyName);
		if (data == null)
			return null;
		return data;
	}

	public Object jsFunction_getArrayData(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		// Returns a new empty array rather than null for a missing key argument, an empty store or
		// an unknown key.
		if (keyName == null || ajaxInfo.mKeyArrayData.size() <= 0
				|| ajaxInfo.mKeyArrayData.get(keyName) == null)
			return new NativeArray();
		NativeArray data = (NativeArray) ajaxInfo.mKeyArrayData.get(keyName);
		return data;
	}

	public Object jsFunction_getAllResponseHeaders() {
		// org.json does the escaping here, so unlike DirectAjax there is no quote replacement. On
		// a JSONException, entries already put are kept and the error is logged.
		JSONObject rst = new JSONObject();
		if (ajaxInfo.mRspHeader != null) {
			try {
				int count = ajaxInfo.mRspHeader.size();
				for (int i = 0; i < count; i++) {
					String key = ajaxInfo.mRspHeader.getKey(i);
					int myCount = ajaxInfo.mRspHeader.keyNumber(key);
					// A key stored more than once is put as a NativeArray of all its values; a key
					// stored once is put as a plain string.
					if (myCount > 1) {
						rst.put(key, new NativeArray(
								ajaxInfo.mRspHeader.getValuesByKey(key)));
					} else if (myCount == 1) {
						rst.put(ajaxInfo.mRspHeader.getKey(i),
								ajaxInfo.mRspHeader.getValue(i));
					}
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		return new NativeJson(rst.toString());
	}

	public String jsFunction_getResponseHeader(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		// Returns null when no key is given or when there are no response headers.
		if (keyName == null || ajaxInfo.mRspHeader == null)
			return null;
		return ajaxInfo.mRspHeader.get(keyName);
	}
}
