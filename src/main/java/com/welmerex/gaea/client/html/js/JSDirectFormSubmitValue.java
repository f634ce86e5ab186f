/*
 * Wraps one direct form submission for page scripts running under Rhino. The constructor reads a
 * JSON options object and fills an AjaxValueInfo with the URL, method, charsets, timeouts,
 * headers, callbacks and form fields. jsFunction_send then hands the whole object to
 * DirectConnectManager. The other members read that same AjaxValueInfo afterwards, exposing the
 * response as text, an XML document or a file, along with the status and response headers. Scripts
 * can also stash string or array values on it for their callbacks.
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * ajax对象
 *
 */
public class JSDirectFormSubmitValue extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679765L;

	/**
	 * Log tag used when parsing the request header option fails.
	 */
	public static final String tag = "JSAjaxValue";

	/**
	 * Holds every request option and the response state. Every script-facing method dereferences
	 * it, so the argument constructor must have filled it before any of them is called.
	 */
	public AjaxValueInfo ajaxInfo;

	public JSDirectFormSubmitValue() {
	}

	public JSDirectFormSubmitValue(JSWindowValue jswindow_value, Object[] args) {
		// The first script argument is turned into a JSON string. Each option below is read from
		// it, and when a key is missing or has the wrong type, the JSONException is swallowed and
		// the default is kept.
		String jsonStr=Context.jsonToString(args[0]);
		
		this.glob_ = jswindow_value;

		String strdefaulttimeout = Global.getOaSetInfo().timeout;
		String strdefaultcontimeout = Global.getOaSetInfo().connectTimeout;

		// Defaults of 45 and 15 apply when the global settings strings don't parse as integers.
		int intdefaulttimeout = Utils.parseToInt(strdefaulttimeout, 45);
		int intdefaultcontimeout = Utils.parseToInt(strdefaultcontimeout, 15);
		JSONObject jsonObject=null;
		try {
			jsonObject=new JSONObject(jsonStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		//是否验证证书
		boolean isCheckCert=false;
		try {
			isCheckCert=jsonObject.getBoolean("isCheckCert");
		} catch (JSONException e) {
		}
		
		//证书的路径
		String certPath="";
		try {
			certPath=jsonObject.getString("certPath");
		} catch (JSONException e) {
		}
		
		//密码
		String certPassword="";
		try {
			certPassword=jsonObject.getString("certPassword");
		} catch (JSONException e) {
		}
		
		//url
		String url="";
		try {
			url=jsonObject.getString("url");
		} catch (JSONException e) {
		}
		
		//method
		String method="GET";
		try {
			// The method is upper-cased, so "post" becomes "POST"; when the key is absent it stays
			// GET.
			method=jsonObject.getString("method").toUpperCase();
		} catch (JSONException e) {
		}
		
		//param参数
		String data="";
		try {
			data=jsonObject.getString("data");
		} catch (JSONException e) {
		}
		
		String successFunction="";
		try {
			successFunction=jsonObject.getString("successFunction");
		} catch (JSONException e) {
		}
		
		String failFunction="";
		try {
			failFunction=jsonObject.getString("failFunction");
		} catch (JSONException e) {
		}
		
		//是否阻塞
		boolean isBlock=true;
		try {
			isBlock=jsonObject.getBoolean("isBlock");
		} catch (JSONException e) {
		}
		
		//url是否进行编码
		boolean isUrlEncode=true;
		try {
			isUrlEncode=jsonObject.getBoolean("isUrlEncode");
		} catch (JSONException e) {
		}
		
		//请求头
		String requestHeader="";
		try {
			requestHeader=jsonObject.getString("requestHeader");
		} catch (JSONException e) {
		}
		
		//请求编码格式
		String reqCharset="";
		try {
			reqCharset=jsonObject.getString("reqCharset");
		} catch (JSONException e) {
		}
		
		//返回数据编码格式
		String rspCharset="";
		try {
			rspCharset=jsonObject.getString("rspCharset");
		} catch (JSONException e) {
		}

		int timeOut = intdefaulttimeout;
		try {
			timeOut=jsonObject.getInt("timeout");
		} catch (JSONException e) {
			// A missing or non-integer timeout key falls back to the global setting, or to 45 if
			// that setting is not a number.
			timeOut=Utils.parseToInt(strdefaulttimeout, 45);
		}
		
		int connectTimeOut=intdefaultcontimeout;
		try {
			connectTimeOut=jsonObject.getInt("connectTimeout");
		} catch (JSONException e) {
			connectTimeOut=Utils.parseToInt(strdefaultcontimeout, 15);
		}
		
		boolean exmobiHeader=false;
		try {
			exmobiHeader=jsonObject.getBoolean("exmobiHeader");
		} catch (JSONException e) {
		}
		
		// A window without a page falls back to the alert page, whose charset, app id and location
		// later drive encoding and path resolution.
		HtmlPage pagewindow = jswindow_value.getPageWindow();
		// 一个生命周期只能New一次Ajax对象
		if (this.ajaxInfo == null) {
			this.ajaxInfo = new AjaxValueInfo();
			ajaxInfo.exmobiHeader=exmobiHeader;
			ajaxInfo.isCheckCert=isCheckCert;
			ajaxInfo.certPath=certPath;
			ajaxInfo.certPassword=certPassword;
			//如果当前窗口的HtmlPage为空，则取HtmlPage的一个默认值--AlertPage
			ajaxInfo.mPage = (pagewindow!=null?pagewindow:
				Utils.getPageButAlertPage());
			// url
			ajaxInfo.mUrl = url;

			// 请求方式
			ajaxInfo.mMethod = method;

			//url是否编码
			ajaxInfo.isUrlEncode = isUrlEncode;

			// 请求编码方式
			if (reqCharset == null || reqCharset.length() <= 0) {

				// With no reqCharset given, the page charset is used, or gb2312 if the page has
				// none. rspCharset is stored as given, which is empty when absent.
				if (ajaxInfo.mPage.charset_.length() > 0) {
					reqCharset = ajaxInfo.mPage.charset_;
				} else {
					// 默认GB2312编码解析
					reqCharset = "gb2312";
				}
			}
			ajaxInfo.rspCharset_ = rspCharset;

			ajaxInfo.reqCharset_ = reqCharset;

			ajaxInfo.timeout_ = timeOut;
			ajaxInfo.connectTimeout = connectTimeOut;

			ajaxInfo.mDirectSuccessFunction = successFunction;

			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}

			// For GET and DELETE, any mData is moved into the query string: url "a?x=1" with mData
			// "y=2" becomes "a?x=1&y=2", while url "a" becomes "a?y=2". mData is then emptied.
			if (ajaxInfo.mMethod != null
					&& (ajaxInfo.mMethod.equalsIgnoreCase("GET") ||
						ajaxInfo.mMethod.equalsIgnoreCase("DELETE")) && ajaxInfo.mData != null
					&& ajaxInfo.mData.length() > 0) {
				StringBuffer buf = new StringBuffer();
				buf.append(ajaxInfo.mUrl);
				if (ajaxInfo.mUrl.indexOf('?') >= 0) {
					buf.append('&');
				} else {
					buf.append('?');
				}
				buf.append(ajaxInfo.mData);
				ajaxInfo.mUrl = buf.toString();
				ajaxInfo.mData = "";
			}
			
			// The header option must be a JSON object, and each value is stored as its string
			// form, so 5 becomes "5". An unparsable string, including an empty one, is logged and
			// adds no headers.
			if (!"undefined".equals(requestHeader)) {
				try {
					JSONObject header=new JSONObject(requestHeader);
					Iterator<String> it=header.keys();
					while (it.hasNext()) {
						String key=it.next();
						String value=String.valueOf(header.get(key));
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					Log.e(tag, "jsConstructor(): " + e.getMessage());
				}
			}
			
			// data must be a JSON array of objects with type, name and value. A first pass looks
			// for any type 1 entry. If one exists, no name or value is URL-encoded; otherwise all
			// are encoded in the request charset, so "a b" becomes "a+b".
			if (data.length() > 0) {
				try {
					JSONArray param=new JSONArray(data);
					// 含有文件类型参数时不对名称和值进行编码
					boolean hasFile=false;
					for (int j=0; j<param.length(); j++) {
						JSONObject jsonO=param.getJSONObject(j);
						int type=jsonO.getInt("type");
						if (type == 1) {
							hasFile = true;
							break;
						}
					}
					for (int j=0; j<param.length(); j++) {
						DirectFormSubmitInfo sfi = new DirectFormSubmitInfo();
						JSONObject jsonO=param.getJSONObject(j);
						int type=jsonO.getInt("type");
						String key=jsonO.getString("name");
						String tmpValue=jsonO.getString("value");
						String value=tmpValue;
						if (!hasFile) {
							key=URLEncoder.encode(key, Utils.javaCharset(ajaxInfo.reqCharset_, null));
							value=URLEncoder.encode(tmpValue, Utils.javaCharset(ajaxInfo.reqCharset_, null));
						}
						
						// 设置值
						sfi.type_ = type;
						sfi.name_ = key;
						sfi.value_ = value;
						if (sfi.type_ == 1) {// 特殊处理文件路径

							// File entries have their value resolved to a path using the page's
							// app id, location, push identifier and window.
							sfi.value_ = Utils.getUrlPath(ajaxInfo.mPage.appid_,
									sfi.value_, ajaxInfo.mPage.pageLocation_,
									ajaxInfo.mPage.pushidentifier_,ajaxInfo.mPage.pWindow_);
						}
						// 加入发送集合
						ajaxInfo.directSubmitDatas_.add(sfi);
					}
				} catch (JSONException e) {
					// Entries added before a malformed one stay in directSubmitDatas_.
					Log.e(e.getMessage());
				} catch (UnsupportedEncodingException e) {
					Log.e(e.getMessage());
				}
				
			}

			// 是否显示进度条
			ajaxInfo.isShowProcess = isBlock;
		
		}
	}

	
	/**
	 * 请求返回具体值。。
	 * @return
	 */
	public String jsGet_responseText() {
		// Rhino exposes jsGet_ methods as read-only properties, here responseText. Returns "" when
		// there is no response or when building the string runs out of memory.
		if (ajaxInfo.mResponseText != null) {
			try{
				return new String(ajaxInfo.mResponseText);
			}catch (OutOfMemoryError e) {
				System.gc();
				Log.e(e.getMessage());
			}
			
		}
		return "";
	}

	/**
	 * 请求状态
	 * @return
	 */
	public int jsGet_status() {
		// Returns the status field held in ajaxInfo.
		return ajaxInfo.mStatus;
	}

	/**
	 * 请求失败时调用该回调函数
	 * @param jsf_func 回调函数句柄
	 */
	public void jsSet_failFunction(Function jsf_func) {
		// Stores a script function object, separate from the mDirectFailFunction name taken from
		// the constructor options.
		ajaxInfo.mFailFunction = jsf_func;
	}

	public void jsSet_successFunction(Function jsf_func) {
		// Stores a script function object, separate from the mDirectSuccessFunction name taken
		// from the constructor options.
		ajaxInfo.mSuccessFunction = jsf_func;
	}

	/**
	 * 发送请求
	 */
	public void jsFunction_send() {
		// Passes this whole object, including its ajaxInfo, to the shared DirectConnectManager
		// instance.
		DirectConnectManager.Instance_.processDirectFormSubmitReq(this);
	}

	/**
	 * 存取响应文件
	 * @param args
	 * @return 写入成功返回true，否则返回false
	 */
	public boolean jsFunction_responseToFile(Object[] args) {
		// Returns false without writing when no path is given or the response is null or empty.
		String filepath = JSUtil.getParamString(args, 0);
		if (filepath != null && ajaxInfo.mResponseText != null
				&& ajaxInfo.mResponseText.length > 0) {
			String actualfilepath = Utils.getFileFullPath(ajaxInfo.mPage.appid_,
					filepath, ajaxInfo.mPage.pageLocation_,
					ajaxInfo.mPage.pushidentifier_);
			// Doubled slashes are collapsed and backslashes turned forward, so a\b//c becomes
			// a/b/c. A run of three slashes only shrinks to two.
			actualfilepath =actualfilepath.replace("//", "/");
			actualfilepath =actualfilepath.replace("\\", "/");

			// 文件路径是否存在
			if (actualfilepath.lastIndexOf('/') >= 0) {
				// The parent folder is everything up to and including the last slash, and it is
				// created if missing.
				String filefolderpath = actualfilepath.substring(0,
						actualfilepath.lastIndexOf('/') + 1);
				File filefolder = new File(filefolderpath);
				if (!filefolder.exists()) {
					filefolder.mkdirs();
				}
			}
			// The result of FileUtils.writeFile is returned as is.
			boolean bret = FileUtils.writeFile(actualfilepath, ajaxInfo.mResponseText);
			return bret;
		}
		return false;
	}

	/**
	 * 把相应的值返回为xml指定
	 * @return 返回的xml
	 */
	public JSXMLDocumentValue jsFunction_responseToXml() {
		// Parses the whole response text as XML. Returns null for an empty response or when
		// parsing yields no element; otherwise wraps the root with the constructor's window.
		if (ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0) {
			// 创建XML解析对象
			DomElement xmlparser = null;
			xmlparser = DomParser.parseXmlDocumentText(new String(ajaxInfo.mResponseText));
			if(xmlparser == null)
				return null;
			return new JSXMLDocumentValue(glob_, xmlparser);
		}
		return null;
	}

	/**
	 * 数据缓存，一般用于成功回调的函数时获得最新设置值
	 * @param args 以String 键值对的形式设置数据
	 */
	public void jsFunction_setStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		// Pairs with a missing key or value are ignored. Stored values stay on ajaxInfo so
		// callbacks can read them back through getStringData.
		if (key != null && value != null) {
			ajaxInfo.mKeyData.put(key, value);
		}
		return;
	}

	/**
	 * 数据缓存，一般用于成功回调的函数时获得最新设置值
	 * @param args 以String 键值对的形式设置数据,值作为数组形式
	 */
	public void jsFunction_setArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		NativeArray value = JSUtil.getParamArray(args, 1);
		// Pairs with a missing key or array are ignored; stored arrays are read back through
		// getArrayData.
		if (key != null && value != null) {
			ajaxInfo.mKeyArrayData.put(key, value);
		}
		return;
	}

	/**
	 * 获得缓存数据，一般用于成功回调的函数时获得最新设置值
	 * @param args
	 * @return
	 */
	public String jsFunction_getStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key != null) {
			// Returns null when no key is given or nothing is stored under it.
			return ajaxInfo.mKeyData.get(key);
		}
		return null;
	}

	/**
	 * 获得缓存数据，一般用于成功回调的函数时获得最新设置值
	 * @param args
	 * @return 以字符串数组形式返回
	 */
	public Object jsFunction_getArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		// Unlike getStringData, this never returns null: a missing key yields a new empty array.
		if (key != null && ajaxInfo.mKeyArrayData.size() > 0 && ajaxInfo.mKeyArrayData.get(key) != null) {
			return (NativeArray) ajaxInfo.mKeyArrayData.get(key);
		}
		return new NativeArray();
	}

	/**
	 * 获得响应包头
	 * @return json 格式
	 */
	public Object jsFunction_getAllResponseHeaders() {
		// Builds one JSON object from the header list. A key seen once maps to its value, and a
		// key seen more than once maps to an array of all its values, so two Set-Cookie entries
		// give {"Set-Cookie":[v1,v2]}. Later repeats of the key just overwrite it with the same
		// array.
		JSONObject jsonKey = new JSONObject();
		
		if(ajaxInfo.mRspHeader != null){
			try{
				for(int i = 0; i < ajaxInfo.mRspHeader.size(); i++){
					String key = ajaxInfo.mRspHeader.getKey(i);
					int kSize = ajaxInfo.mRspHeader.keyNumber(key);
					if(kSize > 1){
						jsonKey.put(key, new NativeArray(ajaxInfo.mRspHeader.getValuesByKey(key)));
						continue;
					}else if(kSize == 1){
						jsonKey.put(ajaxInfo.mRspHeader.getKey(i), ajaxInfo.mRspHeader.getValue(i));
					}
				}
			}catch(JSONException e){
				// A JSON error stops the loop, but keys added so far are still returned.
				Log.e(e.getMessage());
			}
		}
		
		// The object is serialised and wrapped in NativeJson; with no headers it is "{}".
		return new NativeJson(jsonKey.toString());
	}

	/**
	 * 获得值key的响应包头
	 * @return String
	 */
	public String jsFunction_getResponseHeader(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if(key != null && ajaxInfo.mRspHeader != null){
			// Looks the key up in the response header list; returns null when no key is given or
			// there are no headers.
			return ajaxInfo.mRspHeader.get(key);
		}
		return null;
	}

	@Override
	public String getClassName() {
		// Name Rhino uses for this class in scripts.
		return "DirectFormSubmit";
	}

	public String jsGet_objName() {
		// Script property objName, the lower-case form of the class name.
		return "directformsubmit";
	}

}
