/*
 * Exposes an HTTP request object to page scripts through Rhino, where it is known as "Ajax".
 * Either init form fills a single AjaxValueInfo with the URL, method, body, callbacks, headers and
 * display flag. send() then hands this whole object to AjaxManager. The response bytes and status
 * are read back from that same info object by responseText, status, responseToFile and
 * responseToXml. The string and array data maps let a script attach values to the request and read
 * them back later.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSAjaxValue extends ScriptableObject{
	
	private static final long serialVersionUID = -1322813710910679765L;

	/**
	 * Log tag for header-parsing errors in the positional init form.
	 */
	public static final String tag = "JSAjaxValue";

	/**
	 * Shared request and response state, null until an initAjaxValue call; every
	 * jsGet/jsSet/jsFunction member dereferences it, so one init form must run first.
	 */
	public AjaxValueInfo ajaxInfo;

	public JSAjaxValue() {

	}
	
	/**
	 * With any count other than one, the arguments are read by position: url, method, data,
	 * success function, fail function, header JSON string, show-progress flag. A null args array
	 * also takes this path. Exactly one argument is taken as an options object.
	 */
	public JSAjaxValue(JSWindowValue glob_,Object[] args){

		// 多个参数
		if(args == null || args.length!= 1){
			initAjaxValue(glob_,
					JSUtil.getParamString(args, 0),
					JSUtil.getParamString(args, 1),
					JSUtil.getParamString(args, 2),
					JSUtil.getParamFunction(args, 3),
					JSUtil.getParamFunction(args, 4),
					JSUtil.getParamString(args, 5),
					JSUtil.getParamBoolean(args, 6)
					);
		}
		// 单个参数，传json
		else{
			initAjaxValue(glob_,args[0]);
		}
		
	}
	

	public void initAjaxValue(JSWindowValue glob_,String mUrl,
			String mMethod,
			String mData, Function mSuccessFunction, Function mFailFunction,
			String requestHeader, Boolean isShowProcess){
		
		this.glob_ = glob_;
		HtmlPage pageWindow = this.glob_.getPageWindow();

		// Init is one-shot: glob_ was already replaced above, but a second call on the same
		// instance leaves the first request settings untouched.
		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();

			// Falls back to Utils.getPageButAlertPage when the window has no page of its own.
			ajaxInfo.mPage = pageWindow == null ? Utils.getPageButAlertPage()
					: pageWindow;

			ajaxInfo.mUrl = mUrl;

			ajaxInfo.mMethod = mMethod;

			ajaxInfo.mData = mData;
			ajaxInfo.mSuccessFunction = mSuccessFunction;

			// Without a fail function the field keeps whatever AjaxValueInfo starts it with.
			if (mFailFunction != null)
				ajaxInfo.mFailFunction = mFailFunction;

			// POST is the only method that ever gets the default form-urlencoded Content-Type.
			boolean needContentType = "POST".equalsIgnoreCase(mMethod);
			
			// 当请求方法为GET时，将数据追加到url后面
			if (ajaxInfo.mMethod != null
					&& ajaxInfo.mMethod.equalsIgnoreCase("GET")
					&& ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
				// Folds the data into the query string, e.g. url "a?x=1" with data "y=2" gives
				// "a?x=1&y=2", and url "a" gives "a?y=2". The data is then emptied so it lives
				// only in the URL.
				StringBuffer sb = new StringBuffer();
				sb.append(ajaxInfo.mUrl);
				if (ajaxInfo.mUrl.indexOf('?') >= 0) {
					sb.append('&');
				} else {
					sb.append('?');
				}
				sb.append(ajaxInfo.mData);

				ajaxInfo.mUrl = sb.toString();
				ajaxInfo.mData = "";
			}

			// The header string must be a JSON object, and each value is turned into text with
			// String.valueOf. The literal "undefined" is treated like an empty header.
			if (requestHeader != null && requestHeader.length() > 0) {
				if(!"undefined".equals(requestHeader)){
					try {
						JSONObject jObj = new JSONObject(requestHeader);
						Iterator<String> it = jObj.keys();
						
						String key;
						String value;
						boolean hasContentType = jObj.has("Content-Type");
						
						while (it.hasNext()) {
							key = it.next();
							value = String.valueOf(jObj.get(key));
							ajaxInfo.mRequestHeader.put(key, value);
						}	
						// A caller-supplied Content-Type is kept; the default is added only for
						// POST when the key is absent.
						if(needContentType && !hasContentType){
							ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
						}
					}
					catch(JSONException jse){
						// A malformed header string contributes none of its entries, but POST
						// still gets the default Content-Type.
						if(needContentType){
							ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
						}
						Log.e(tag, "jsConstructor(): "+ jse.getMessage());
					}
				}else{
					if(needContentType){
						ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
					}
				}
			}else{
				if(needContentType){
					ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
				}
			}
			
			// Null keeps AjaxValueInfo's own default for isShowProcess.
			if(isShowProcess != null){
				ajaxInfo.isShowProcess = isShowProcess;
			}
			
		}
	}
	
	/**
	 * Options-object form: the script value is serialised with Context.jsonToString and read key
	 * by key. A missing or mistyped key keeps its default: "" for strings and false for isBlock.
	 * Callbacks here are stored as strings in the mDirect fields rather than as Function objects.
	 */
	public void initAjaxValue(JSWindowValue glob_, Object obj)
	{
		String jsonStr = Context.jsonToString(obj);
		this.glob_ = glob_; 
		
		// Timeouts come from the global settings, with 45 and 15 used when those settings do not
		// parse as integers; the option keys override them below.
		int timeout = Utils.parseToInt(Global.getOaSetInfo().timeout,45);
		int connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout,15);

		JSONObject jObj = null;
        try{
        	jObj = new JSONObject(jsonStr);
        }catch(JSONException jse){
        	Log.e(jse.getMessage());
        }
        
        String url = "";
        try{
        	 url = jObj.getString("url");
        }catch (JSONException jse) {
        }
        
        String method = "";
        try{
       	 	method = jObj.getString("method");
        }catch (JSONException jse) {
       }
       
        String data = "";
        try{
        	data = jObj.getString("data");
        }catch (JSONException jse) {
       }
       
        String successFunction = "";
        try{
        	successFunction = jObj.getString("successFunction");
        }catch (JSONException jse) {
       }
      
        String failFunction = "";
        try{
        	failFunction = jObj.getString("failFunction");
        }catch (JSONException jse) {
       }
       
        boolean isBlock = false;
        try{
        	isBlock = jObj.getBoolean("isBlock");
        }catch(JSONException e){
        	
        }
        
        String requestHeader = "";
        try{
        	requestHeader = jObj.getString("requestHeader");
        }catch(JSONException e){
        	
        }
        
		// E.g. options without "timeout" end up with the setting value, or 45 if that is
		// unparseable; the fallback is recomputed here rather than reusing the earlier local.
		try{
			timeout = jObj.getInt("timeout");
		}catch (JSONException jse) {
			timeout = Utils.parseToInt(Global.getOaSetInfo().timeout,45);
		}
		
		try{
			connectTimeout = jObj.getInt("connectTimeout");
		}catch (JSONException jse) {
			connectTimeout =  Utils.parseToInt(Global.getOaSetInfo().connectTimeout,15);
		}
	   
		HtmlPage pageWindow = this.glob_.getPageWindow();

		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();

			ajaxInfo.mPage = pageWindow == null ? Utils.getPageButAlertPage()
					: pageWindow;
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.mData = data;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			ajaxInfo.mDirectSuccessFunction = successFunction;

			if (failFunction != null)
				ajaxInfo.mDirectFailFunction = failFunction;

			boolean needContentType = "POST".equalsIgnoreCase(method);
			
			// 当请求方法为GET时，将数据追加到url后面
			if (ajaxInfo.mMethod != null
					&& ajaxInfo.mMethod.equalsIgnoreCase("GET")
					&& ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append(ajaxInfo.mUrl);
				if (ajaxInfo.mUrl.indexOf('?') >= 0) {
					sb.append('&');
				} else {
					sb.append('?');
				}
				sb.append(ajaxInfo.mData);

				ajaxInfo.mUrl = sb.toString();
				ajaxInfo.mData = "";
			}

			if (requestHeader != null && requestHeader.length() > 0) {
				if (!"undefined".equals(requestHeader)) {
					try {
						JSONObject jhObj = new JSONObject(requestHeader);
						Iterator<String> it = jhObj.keys();
						
						String key;
						String value;
						boolean hasContentType = jhObj.has("Content-Type");
						
						while (it.hasNext()) {
							key = it.next();
							value = String.valueOf(jhObj.get(key));
							ajaxInfo.mRequestHeader.put(key, value);
						}	
						if(needContentType && !hasContentType){
							ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
						}
					}
					catch(JSONException jse){
						// Unlike the positional form, a malformed header string here adds no
						// Content-Type, even for POST.
						Log.e(tag, "jsConstructor(): "+ jse.getMessage());
					}
				}else{
					if(needContentType){
						ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
					}
				}
			}else{
				if(needContentType){
					ajaxInfo.mRequestHeader.put("Content-Type", "application/x-www-form-urlencoded");
				}
			}
			
			// The script's isBlock option drives the same flag as isShowProcess in the positional
			// form.
			ajaxInfo.isShowProcess = isBlock;
		}
		
	}

	/**
	 * Decodes the stored bytes with the platform default charset. On OutOfMemoryError it asks for
	 * a GC, logs the error and returns "", the same as when there is no response.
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

	/**
	 * Stored as UTF-8 bytes; every Java platform supports UTF-8, so the empty catch is not reached
	 * in practice.
	 */
	public void jsSet_responseText(String responseText) {
		try {
			ajaxInfo.mResponseText = responseText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Replaces the Function callback set at construction.
	 */
	public void jsSet_successFunction(Function onsuccessFlag) {
		ajaxInfo.mSuccessFunction = onsuccessFlag;
	}

	public void jsSet_failFunction(Function onfailFlag) {
		ajaxInfo.mFailFunction = onfailFlag;
	}

	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	/**
	 * Passes the whole wrapper, not just ajaxInfo, to the request manager.
	 */
	public void jsFunction_send() {
		com.welmerex.xloc.location.Log.debugMessageAjax("ajaxStart====jsFunction_send");
		// 把ajax信息交给ajax请求管理处理
		AjaxManager.getInstance().processAjaxReq(this);
	}

	/**
	 * Only the first argument is used: a file name resolved against the page's appid_,
	 * pageLocation_ and pushidentifier_. In the result, "//" becomes "/" first and then each
	 * backslash becomes "/". Missing parent directories are created. The method returns false when
	 * there is no name or no response bytes; otherwise it returns FileUtils.writeFile's result.
	 */
	public boolean jsFunction_responseToFile(Object[] args) {
		// 参数为文件名称，完整路径根据当前页面的应用和位置生成
		boolean ret = false;
		int index = 0;

		String fileName = JSUtil.getParamString(args, index);

		// 生成文件
		if (fileName != null && ajaxInfo.mResponseText != null
				&& ajaxInfo.mResponseText.length > 0) {

			String fullPath = Utils
					.getFileFullPath(ajaxInfo.mPage.appid_, fileName,
							ajaxInfo.mPage.pageLocation_,
							ajaxInfo.mPage.pushidentifier_)
					.replace("//", "/").replace("\\", "/");
			int lastIndex = fullPath.lastIndexOf('/');
			if (lastIndex >= 0) {
				String dirPath = fullPath.substring(0, lastIndex + 1);
				File f = new File(dirPath);
				if (!f.exists()) {
					f.mkdirs();
				}
			}
			ret = FileUtils.writeFile(fullPath, ajaxInfo.mResponseText);
		}
		return ret;
	}

	/**
	 * Returns null both for an empty response and when the text does not parse as XML; otherwise
	 * the root is wrapped with this object's glob_.
	 */
	public JSXMLDocumentValue jsFunction_responseToXml() {

		if (ajaxInfo.mResponseText == null || ajaxInfo.mResponseText.length <= 0) {
			return null;
		} else {
			String xmlStr = new String(ajaxInfo.mResponseText);
			DomElement root = DomParser.parseXmlDocumentText(xmlStr);
			
			if (root == null) {
				return null;
			} else {
				JSXMLDocumentValue document = new JSXMLDocumentValue(glob_, root);
				return document;
			}
		}
	}

	/**
	 * Both a key and a value are required; otherwise nothing is stored.
	 */
	public void jsFunction_setStringData(Object[] args) {
		int index = 0;

		String key = JSUtil.getParamString(args, index);
		String value = JSUtil.getParamString(args, index + 1);

		if (key != null && value != null) {
			ajaxInfo.mKeyData.put(key, value);
		}
	}

	public void jsFunction_setArrayData(Object[] args) {
		int index = 0;

		String key = JSUtil.getParamString(args, index);
		NativeArray value = JSUtil.getParamArray(args, index + 1);

		if (key != null && value != null) {
			ajaxInfo.mKeyArrayData.put(key, value);
		}
	}

	public String jsFunction_getStringData(Object[] args) {
		int index = 0;

		String key = JSUtil.getParamString(args, index);
		if (key != null) {
			return ajaxInfo.mKeyData.get(key);
		}

		return null;
	}

	/**
	 * A missing key yields an empty NativeArray rather than null, unlike getStringData.
	 */
	public Object jsFunction_getArrayData(Object[] args) {
		int index = 0;

		String key = JSUtil.getParamString(args, index);
		if (key != null && ajaxInfo.mKeyArrayData.size() > 0
				&& ajaxInfo.mKeyArrayData.get(key) != null) {
			return ajaxInfo.mKeyArrayData.get(key);
		}

		return new NativeArray();
	}

	/**
	 * Script-side class name of this object.
	 */
	@Override
	public String getClassName() {
		return "Ajax";

	}

	public String jsGet_objName() {
		return "exmobiajax";
	}

}
