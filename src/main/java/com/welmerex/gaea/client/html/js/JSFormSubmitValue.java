/*
 * Scripted submission object. The constructor parses a single JSON options argument into an
 * AjaxValueInfo. Scripts may then attach callbacks and key data, and send hands the object to
 * AjaxManager. The manager fills the response fields that status, responseText, responseToFile and
 * responseToXml read. Every member goes through ajaxInfo, so the constructor must complete before
 * any of them is used.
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSFormSubmitValue extends ScriptableObject {
    private static final long serialVersionUID = -1322813710910679765L;
    
    /**
     * Marker copied into ajaxInfo.FormSubmitValueFlag so requests started by this control can be
     * told apart.
     */
    public static int JSFormSubmitValueFlag = 1000;
    /*ajax标签请求信息封装*/
    public AjaxValueInfo ajaxInfo;
    
    /**
     * 供js调用的标签名
     */
    public String getClassName() {
        return "FormSubmit";
    }

    public static final String tag = "JSAjaxValue";

    public JSFormSubmitValue() {
    }

    public JSFormSubmitValue(JSWindowValue win, Object[] args) {
        // Only args[0] is read, and its JSON text is parsed below. Each option keeps the default
        // set just before its try block when the key is absent or has the wrong type.
        String param = Context.jsonToString(args[0]);
        glob_ = win;
        // Connect timeout taken from the global settings, with 15 passed as the parse fallback.
        int connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
    	
    	JSONObject jsonObj = null;
        try
        {
            jsonObj = new JSONObject(param);
        }
        catch (JSONException e)
        {
        	Log.e(e.getMessage());
        }
        
        String url = "";
        try
		{
			url = jsonObj.getString("url");
		}
		catch (JSONException e)
		{
		}
		
        String method = "GET";
        try
		{
			method = jsonObj.getString("method").toUpperCase();
		}
		catch (JSONException e)
		{			
		}
		
		String data = "";
		try
		{
			data = jsonObj.getString("data");
		}
		catch (JSONException e)
		{			
		}

		String id = "";
		try
		{
			id = jsonObj.getString("id");
		}
		catch (JSONException e)
		{			
		}
		
		String successFunction = "";
		try
		{
			successFunction = jsonObj.getString("successFunction");
		}
		catch (JSONException e)
		{			
		}
		
		String failFunction = "";
		try
		{
			failFunction = jsonObj.getString("failFunction");
		}
		catch (JSONException e)
		{
		}
		
		String progressFunction = "";
		try
		{
			progressFunction = jsonObj.getString("progressFunction");
		}
		catch (JSONException e)
		{
		}
		
		boolean isShowProcess = true;
		try
		{
			// The script option is named isBlock. It defaults to true and decides whether a
			// progress indicator is shown.
			isShowProcess = jsonObj.getBoolean("isBlock");
		}
		catch (JSONException e)
		{
		}
		
		String requestHeader = "";
		try
		{
			requestHeader = jsonObj.getString("requestHeader");
		}
		catch (JSONException e)
		{
		}
		
		String reqCharset = "";
		try
		{
			reqCharset = jsonObj.getString("reqCharset");
		}
		catch (JSONException e)
		{
		}		
		
		String rspCharset = "";
		try
		{
			rspCharset = jsonObj.getString("rspCharset");
		}
		catch (JSONException e)
		{
		}		
		
		int timeOut = 0;
		try
		{
			timeOut = jsonObj.getInt("timeout");
		}
		catch (JSONException e)
		{
			// Without a timeout option, the global timeout setting is used, with 45 as the parse
			// fallback.
			timeOut = Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		}	
		
		int timeOutConnct = 0;
		try
		{
			timeOutConnct = jsonObj.getInt("connectTimeout");
		}
		catch (JSONException e)
		{
			// Without a connectTimeout option, the value derived from the global settings above is
			// used.
			timeOutConnct = connectTimeout;
		}	
		
		//pageWindow设置为window.page，以区分不同的页面
		HtmlPage pageWindow = win.getPageWindow();
		/*---------------为form标签的包装类设置属性-----------------*/
		if(ajaxInfo == null){
		    ajaxInfo = new AjaxValueInfo();
		}else{
		    return;
		}
//		存储js端发送的请求信息		
		ajaxInfo.mPage = pageWindow;
		// When the window has no page, Utils.getPageButAlertPage supplies one. That page is also
		// used later for resolving file paths.
		if(ajaxInfo.mPage == null){
			HtmlPage tempPage = Utils.getPageButAlertPage();
			pageWindow = tempPage;
			ajaxInfo.mPage = pageWindow;
		}
		ajaxInfo.mUrl = url;
		ajaxInfo.mMethod = method;
		// An unset request charset falls back to the page's charset, or to "gb2312" when the
		// page's charset is empty.
		if(reqCharset == null || reqCharset.length()<=0){
			if(ajaxInfo.mPage.charset_.length()>0){
				reqCharset = ajaxInfo.mPage.charset_;
			}else{
				reqCharset = "gb2312";
			}
		}
		ajaxInfo.rspCharset_ = rspCharset;
		ajaxInfo.reqCharset_ = reqCharset;
		ajaxInfo.timeout_ = timeOut;
		ajaxInfo.connectTimeout = timeOutConnct;
//		用户设置的id属性
		ajaxInfo.id = id;
		
//		获取用户设置的success函数。
		ajaxInfo.mDirectSuccessFunction = successFunction;
		
//		获取用户设置的fail函数。
		if(failFunction != null){
			ajaxInfo.mDirectFailFunction = failFunction;
		}
		
//		获取用户设置的progress函数。
		if(progressFunction != null){
			ajaxInfo.mDirectProgressFunction = progressFunction;
		}
		
		// For GET or DELETE with non-empty mData, the data is moved into the query string and
		// mData is then cleared. For example, url "list?x=1" with mData "y=2" becomes
		// "list?x=1&y=2", while a url without ? gets "?y=2" appended.
		if(ajaxInfo.mMethod != null && (ajaxInfo.mMethod.equalsIgnoreCase("GET") 
				|| ajaxInfo.mMethod.equalsIgnoreCase("DELETE"))
				&& (ajaxInfo.mData != null && ajaxInfo.mData.length()>0)){
//			如果是GET或DELETE请求，拼接data到url的后面。
			StringBuffer newUrl = new StringBuffer();
			newUrl.append(ajaxInfo.mUrl);
			if(ajaxInfo.mUrl.indexOf('?')>=0){
				newUrl.append('&');
			}else{
				newUrl.append('?');
			}
			newUrl.append(ajaxInfo.mData);
			ajaxInfo.mUrl = newUrl.toString();
//			清空data的数据，可以再次重复利用。
			ajaxInfo.mData = "";
		}
		
//		设置header内容
		if(!"undefined".equals(requestHeader)){
	    	try
			{
				JSONObject header = new JSONObject(requestHeader);
				Iterator<String> keys = header.keys();
				while(keys.hasNext()){
					String key = keys.next();
					String value = String.valueOf(header.get(key));
					ajaxInfo.mRequestHeader.put(key, value);
				}
			}
			catch (JSONException e)
			{
				Log.e(tag, "jsConstructor(): " + e.getMessage());
			}
		}
		
		//设置需要提交的数据
		if(data.length() > 0){
			try
			{
				// data must be a JSON array of objects, each with type, name and value. Each
				// object becomes a DirectFormSubmitInfo, appended in order to directSubmitDatas_.
				// If an error occurs part-way, the entries already added stay and the error is
				// logged.
				JSONArray jsonarray = new JSONArray(data);
				if (jsonarray != null)
				{
					int i = 0;
					for (i = 0; i < jsonarray.length(); i++)
					{
						int type = jsonarray.getJSONObject(i).getInt("type");
						if(type == 1){//检测到文件类型，跳出检测
							break;
						}
					}
					
					for (i = 0; i < jsonarray.length(); i++)
					{
						DirectFormSubmitInfo directSubmitDatas = new DirectFormSubmitInfo();
						JSONObject obj = jsonarray.getJSONObject(i);
						int type = obj.getInt("type");
						String name = obj.getString("name");
						String value = obj.getString("value");
						directSubmitDatas.type_ = type;
						directSubmitDatas.name_ = name;
						directSubmitDatas.value_ = value;
						// Type 1 marks a file field. Its value is resolved against the page's app
						// id, location, push identifier and window, then prefixed with
						// "tempfilepath:".
						if(directSubmitDatas.type_ == 1){
							directSubmitDatas.value_ = "tempfilepath:" + Utils.getUrlPath(pageWindow.appid_, 
									directSubmitDatas.value_, pageWindow.pageLocation_, pageWindow.pushidentifier_, pageWindow.pWindow_);
						}
						ajaxInfo.directSubmitDatas_.add(directSubmitDatas);
					}
				}
			}
			catch (JSONException e)
			{
				Log.e(e.getMessage());
			}
		}		
		
		//是否显示进度条
		ajaxInfo.isShowProcess = isShowProcess;
		
//		设置状态为js控件调用发起的请求。
		ajaxInfo.FormSubmitValueFlag = JSFormSubmitValueFlag;
    }

    public String jsGet_responseText()
    {
		// Builds a new String from the stored response array on every call. If memory runs out, a
		// garbage collection is requested and "" is returned.
		if(ajaxInfo.mResponseText != null){
			try {
				return new String(ajaxInfo.mResponseText);
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(e.getMessage());
				return "";
			}
		}
        return "";
    }

    public int jsGet_status()
    {
        return ajaxInfo.mStatus;
    }

    public void jsSet_failFunction(Function failFunction)
    {
    	// Function callbacks set here are stored next to the string callback names taken from the
    	// constructor options.
    	ajaxInfo.mFailFunction = failFunction;
    }

    public void jsSet_successFunction(Function successFunction)
    {
    	ajaxInfo.mSuccessFunction = successFunction;
    }

    public void jsSet_progressFunction(Function progressFunction)
    {
    	ajaxInfo.mProgressFunction= progressFunction;
    }
    
    public void jsFunction_send() {
    	//提交请求
    	AjaxManager.getInstance().processFormSubmitReq(this);
    }
    
    public void jsFunction_cancel() {
    	AjaxManager.getInstance().processFormSubmitReqCancel(this);
    }
    /**
     * 保存文件，返回保存结果
     */
    public boolean jsFunction_responseToFile(Object[] vals)
    {
        //目标文件路径及名称
        boolean result = false;
        String path = JSUtil.getParamString(vals, 0);
        // Returns false when there is no path argument or the response is empty. Otherwise the
        // path is resolved against the page, slashes are normalised, the parent folder up to the
        // last / is created, and the response array is written.
        if(path == null)
            return result;
        
        if(ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length>0){
            String fileName = Utils.getFileFullPath(ajaxInfo.mPage.appid_, path, ajaxInfo.mPage.pageLocation_,
                    ajaxInfo.mPage.pushidentifier_).replace("//", "/").replace("\\", "/");
            if(fileName.lastIndexOf('/')>=0){
                String folderpath = fileName.substring(0,
                        fileName.lastIndexOf('/') + 1);
                File fileDir = new File(folderpath);
                if(!fileDir.exists()){
                    fileDir.mkdirs();
                }
            }
            result = FileUtils.writeFile(fileName, ajaxInfo.mResponseText);
        }
        return result;
    }
    public JSXMLDocumentValue jsFunction_responseToXml()
    {
        JSXMLDocumentValue js = null;
        if(ajaxInfo.mResponseText!=null && ajaxInfo.mResponseText.length>0){
        	String responseText = new String(ajaxInfo.mResponseText);
            // Parsed with parseXmlDocumentText; null is returned when parsing fails or the
            // response is empty.
            DomElement root = DomParser.parseXmlDocumentText(responseText);
            if(root==null) return null;
            js = new JSXMLDocumentValue(glob_,root);
        }
        return js;
    }
    
    public void jsFunction_setStringData(Object[] vals){
    	String key = JSUtil.getParamString(vals, 0);
    	String value = JSUtil.getParamString(vals, 1);
    	// The pair is ignored when either the key or the value argument is missing.
    	if(key != null && value != null){
    		ajaxInfo.mKeyData.put(key, value);
    	}
    }
    public void jsFunction_setArrayData(Object[] vals){
    	String key = JSUtil.getParamString(vals, 0);
    	NativeArray js = JSUtil.getParamArray(vals, 1);
    	if(key != null && js != null){
    		// Stored under the key for later use by getArrayData; ignored when the key or the
    		// array is missing.
    		ajaxInfo.mKeyArrayData.put(key, js);
    	}
    }
    
    public String jsFunction_getStringData(Object[] vals){
    	String key = JSUtil.getParamString(vals, 0);
    	if(key != null){
    		String value = ajaxInfo.mKeyData.get(key);
    		return value;
    	}
    	// Returns null when no key argument is given.
    	return null;
    }
    
    public Object jsFunction_getArrayData(Object[] vals){
    	//获取指定的数据
    	String key = JSUtil.getParamString(vals, 0);
    	if(key != null && ajaxInfo.mKeyArrayData.size() > 0
    			&& ajaxInfo.mKeyArrayData.get(key) != null){
    		NativeArray js = (NativeArray) ajaxInfo.mKeyArrayData.get(key);
    		return js; 
    	}
    	// A missing or unknown key yields a new empty array rather than null, so scripts can
    	// iterate the result directly.
    	NativeArray na = new NativeArray();
    	return na;
    }
    
	public String jsGet_objName() {
		return "formsubmit";
	}

}
