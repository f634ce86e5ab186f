/*
 * Exposes a script object that scripts see as DirectAjax and that carries one HTTP request and its
 * response. The two-argument constructor reads an options object into a single AjaxValueInfo: URL,
 * method, body, headers, charsets, timeouts, certificate settings and callback names. Scripts may
 * then attach callbacks or keyed data, and call send, which passes the whole object to
 * DirectConnectManager. The getters then read status, body bytes and headers from the same
 * AjaxValueInfo. This class never writes those response fields itself.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectAjaxValue extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679765L;

	/**
	 * Tag passed to Log when the requestHeader option cannot be parsed.
	 */
	public static final String tag = "JSAjaxValue";

	// Ajax
	public AjaxValueInfo ajaxInfo;

	public JSDirectAjaxValue() {
	}

	@Override
	public String getClassName() {
		return "DirectAjax";
	}

	/**
	 * Under Rhino's jsGet_ naming, this becomes the read-only script property objName.
	 */
	public String jsGet_objName() {
		return "directajax";
	}

	/**
	 * 构造函数 DirectAjax
	 */
	public JSDirectAjaxValue(JSWindowValue glob, Object[] args) {
		// The first script argument is turned into JSON text and parsed. Each option below starts
		// at its default and is replaced only when its getter succeeds, so a missing or mistyped
		// key keeps the default.
		String params = Context.jsonToString(args[0]);
		this.glob_ = glob;
		String str_timeout = Global.getOaSetInfo().timeout;
		String str_connectTimeout = Global.getOaSetInfo().connectTimeout;
		// The global settings are parsed with 45 and 15 passed to Utils.parseToInt; the timeout
		// fallbacks below repeat the same calls.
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
			// The method is upper-cased, so "post" becomes "POST".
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

		// 是否显示进度条，默认不显示
		boolean isBlock = false;
		try {
			isBlock = json.getBoolean("isBlock");
		} catch (JSONException e) {

		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = json.getBoolean("isUrlEncode");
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
			// Without a numeric "timeout" key, the global timeout setting is used, parsed with 45
			// as its fallback. For example, {"timeout":30} gives 30. The same rule applies to
			// connectTimeout with 15.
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
			// When the window has no page, the page comes from Utils.getPageButAlertPage. The
			// charset and file-path code below read fields of this page, so it is assigned first.
			ajaxInfo.mPage = (page == null ? Utils.getPageButAlertPage()
					: page);
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.mData = data;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			ajaxInfo.isUrlEncode = isUrlEncode;
			// The request charset is resolved in order: the reqCharset option, then the page's
			// charset_, then "gb2312". The response charset is stored exactly as given, even when
			// empty.
			if (null == reqCharset || reqCharset.length() <= 0) {
				if(ajaxInfo.mPage.charset_.length()>0){
					reqCharset = ajaxInfo.mPage.charset_;
				}else{
					reqCharset = "gb2312";
				}				
			}
			ajaxInfo.rspCharset_ = rspCharset;
			ajaxInfo.reqCharset_ = reqCharset;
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
			// requestHeader must be a JSON object; a non-string value is sent in its string form.
			// An empty string fails to parse and is only logged.
			if (!"undefined".equals(requestHeader)) {
				try {

					// The json variable is reused here. When parsing fails, the exception comes
					// before any put, so mRequestHeader gets no entries from this option.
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

	/**
	 * The stored bytes are decoded with the platform default charset; rspCharset_ is not applied
	 * here. The result is "" when there is no body, or when decoding runs out of memory, in which
	 * case a GC is requested and the error is logged.
	 */
	public String jsGet_responseText() {
		if (ajaxInfo.mResponseText != null) {
			try {
				return new String(ajaxInfo.mResponseText);
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(e.getMessage());
			}
		}
		return "";
	}

	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	/**
	 * This Function callback is stored apart from mDirectFailFunction, which holds the name given
	 * in the options, so both can be set.
	 */
	public void jsSet_failFunction(Function func) {
		ajaxInfo.mFailFunction = func;
	}

	public void jsSet_successFunction(Function func) {
		ajaxInfo.mSuccessFunction = func;
	}

	// Function
	// 发送数据
	public void jsFunction_send() {
		// Everything the manager needs is read from this object's ajaxInfo, so options, keyed data
		// and callbacks must be set before this call.
		DirectConnectManager.Instance_.processDirectAjaxReq(this);
	}

	// 把ResponseText保存到文件中
	public boolean jsFunction_responseToFile(Object[] parameters) {
		boolean bSuc = false;
		String filename = JSUtil.getParamString(parameters, 0);
		if (filename == null)
			return false;
		if (ajaxInfo.mResponseText == null || ajaxInfo.mResponseText.length <= 0)
			return bSuc;

		String fullpath = Utils.getFileFullPath(ajaxInfo.mPage.appid_, filename,  ajaxInfo.mPage.pageLocation_,  ajaxInfo.mPage.pushidentifier_);
		// The filename is resolved against the page's app id, location and push identifier. Then
		// "//" collapses to "/" and backslashes become "/", so "data\out.txt" becomes
		// "data/out.txt".
		fullpath = fullpath.replace("//", "/").replace("\\", "/");
		if (fullpath.lastIndexOf('/') >= 0) {
			// The directory part keeps its trailing slash; "/s/app/data/out.txt" gives
			// "/s/app/data/". Missing directories are created before writing.
			String path = fullpath.substring(0, fullpath.lastIndexOf('/') + 1);
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		// 把请求返回的内容放到文件中
		bSuc = FileUtils.writeFile(fullpath, ajaxInfo.mResponseText);
		
		return bSuc;
	}

	// 获得xml对象
	public JSXMLDocumentValue jsFunction_responseToXml() {
		if (ajaxInfo.mResponseText != null
				&& ajaxInfo.mResponseText.length > 0) {
			// The body is decoded with the platform default charset. The result is null when the
			// body is empty or when the parser returns no root element.
			DomElement root = DomParser.parseXmlDocumentText(new String(
					ajaxInfo.mResponseText));
			if (root == null)
				return null;
			else
				return new JSXMLDocumentValue(this.glob_, root);
		}
		return null;
	}

	public void jsFunction_setStringData(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		String data = JSUtil.getParamString(parameters, 1);
		// A value is stored only when both the key and the value arrived as non-null strings.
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
		// Returns null both for a missing key argument and for a key that was never set.
		String data = ajaxInfo.mKeyData.get(keyName);
		if (data == null)
			return null;
		return data;
	}

	public Object jsFunction_getArrayData(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		// Instead of null, this returns a new empty array for a missing key argument, an empty
		// store or an unknown key, so scripts can always read length.
		if (keyName == null || ajaxInfo.mKeyArrayData.size() <= 0
				|| ajaxInfo.mKeyArrayData.get(keyName) == null)
			return new NativeArray();
		NativeArray data = (NativeArray) ajaxInfo.mKeyArrayData.get(keyName);
		return data;
	}

	/**
	 * Builds the JSON text by hand, walking the headers by index. A key stored more than once
	 * becomes an array of quoted values, for example "Set-Cookie":["a","b"]. A key stored once
	 * becomes a single quoted string.
	 */
	public Object jsFunction_getAllResponseHeaders() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		if (ajaxInfo.mRspHeader != null) {
			int count = ajaxInfo.mRspHeader.size();
			for (int i = 0; i < count; i++) {
				if (i != 0) {
					sb.append(",");
				}
				String key = ajaxInfo.mRspHeader.getKey(i);
				int myCount = ajaxInfo.mRspHeader.keyNumber(key);
				sb.append("\"" + key + "\":");
				if (myCount > 1) {
					List<Object> vList = ajaxInfo.mRspHeader
							.getValuesByKey(key);
					sb.append("[");
					boolean isFisrt = true;
					for (Object obj : vList) {
						if (isFisrt) {
							isFisrt = false;
						} else {
							sb.append(",");
						}
						sb.append("\"" + obj.toString() + "\"");
					}
					sb.append("]");
				} else if (myCount == 1) {
					// In a single value, double quotes become single quotes (a"b becomes a'b), so
					// the value cannot close the JSON string early.
					sb.append("\""
							+ ajaxInfo.mRspHeader.getValue(i).replace("\"",
									"'") + "\"");
				}
			}
		}
		sb.append("}");
		return new NativeJson(sb.toString(), true);
	}

	public String jsFunction_getResponseHeader(Object[] parameters) {
		String keyName = JSUtil.getParamString(parameters, 0);
		if (keyName == null || ajaxInfo.mRspHeader == null)
			return null;
		// Returns null when no key is given or when no response headers are present.
		return ajaxInfo.mRspHeader.get(keyName);
	}
}
