/*
 * Exposes an HtmlView to script as the "browser" object, with setView storing the view that every
 * accessor and jsFunction_ method then forwards to. Load requests are dispatched by argument count
 * and XML-unescaped. They then go to the view either as a URL or, for views that are not adapters,
 * as text fetched here by doGetConnect and loaded with a base URL. Navigation, focus, cookies,
 * script execution and bridge replies are relayed straight to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class JSHtmlViewValue extends JSCtrlValue{
	
	private static final long serialVersionUID = -8780686488363014032L;

	private HtmlView browserView;
	@Override
	public String getClassName()
	{
		return "JSHtmlViewValue";	
	}
	
	public String jsGet_objName(){
		return "browser";
	}

	public void setView(View v)
	{
		super.setView(v);
		// Cast once so the members below can use HtmlView fields; a view of any other type throws
		// here.
		browserView = (HtmlView)v;
	}
	
	public String jsGet_id(){
		return browserView.getID();
	}
	
	public String jsGet_name(){
		return browserView.getName();
	}
	
	public String jsGet_url(){
		return browserView.loadUrl;
	}
	
	/**
	 * Returns loadUrl, the same field as jsGet_url, not baseUrl_.
	 */
	public String jsGet_baseurl(){
		return browserView.loadUrl;
	}
	
	public boolean jsGet_islink(){
		return browserView.isLink;
	}
	
	public void jsSet_islink(boolean flag){
		browserView.isLink = flag;
	}
	
	/**
	 * Accepts only the zoom steps -2 through 2, so 5 becomes 0; a null from getParamInteger
	 * returns without touching the zoom.
	 */
	public void jsFunction_setZoomSize(Object[] params){
		Integer sizeParam= JSUtil.getParamInteger(params, 0);
		if (sizeParam == null)
		{
			return;
		}
		int size = sizeParam.intValue();
		if (size==-2||size==-1||size==0||size==1||size==2)
		{
			browserView.setZoomSize(sizeParam);
		}
		else{
			browserView.setZoomSize(0);
		}
		
	}

	/**
	 * Null or empty data is ignored, so loadData("") keeps the current content.
	 */
	private void jsLoadData(String loadData)
	{
		if (loadData!=null && loadData.length()>0)
		{
			browserView.setLoadData(loadData);
		}
	}
	
	/**
	 * Unlike the one-argument form, passes data and base URL through with no empty check.
	 */
	private void jsLoadData(String loadData,String baseUrl)
	{
		browserView.setBaseUrlLoadData(loadData,baseUrl);
	}
	
	public void jsLoadUrl(String loadUrl) {

		if (loadUrl != null && loadUrl.length() > 0) {
			// Clears any base URL left by the two-argument form so this load has none.
			browserView.baseUrl_ = "";
			String loadUrl_Value = Utils
					.unescapeXml(loadUrl);
			browserView.setLoadUrl(loadUrl_Value);
		}
	}
	
	public void jsLoadUrl(String loadUrl,String baseUrl) {
		// Adapter views load the URL themselves with the stored base URL; other views get the
		// content fetched here and loaded as data, and a null fetch loads nothing.
		if (browserView.isAdapter()) {
			String loadUrl_Value = Utils
					.unescapeXml(loadUrl);
			String baseUrl_Value = Utils
					.unescapeXml(baseUrl);
			browserView.baseUrl_ = baseUrl_Value;
			browserView.setLoadUrl(loadUrl_Value);
		} else {
			String unescapedUrl = Utils.unescapeXml(loadUrl);
			String unescapedBaseUrl = Utils.unescapeXml(baseUrl);
			String result = this.doGetConnect(unescapedUrl);
			if (result != null)
			{
				jsLoadData(result, unescapedBaseUrl);
			}
		}
	}

	// Reads the whole content of a remote url or a local file; read failures leave the result null.
	private String doGetConnect(String url) {
		// Strings containing http:/, https:/ or cache@ are opened through URLConnection; anything
		// else is resolved to a file path by the view and read only if that file exists.
		String httpUrl = url;
		// Stays null unless a read completes, since every exception in the read is swallowed.
		String resultValue = null;
		if (httpUrl.contains("http:/") || httpUrl.contains("https:/") || httpUrl.contains("cache@")) {
			java.io.InputStream stream = null;
			java.io.InputStreamReader reader = null;
			try {
				URL urlTmp = new URL(httpUrl);
				URLConnection connection = urlTmp.openConnection();
				stream = connection.getInputStream();
				reader = new InputStreamReader(stream);

				BufferedReader rd = new BufferedReader(reader);
				StringBuffer sb = new StringBuffer();

				String line = null;
				// readLine drops line terminators, so each line gets a newline back and the text
				// always ends with one when any line was read.
				while ((line = rd.readLine()) != null) {
					sb.append(line).append("\n");
				}
				String text = sb.toString();
				byte[] gb2312data = text.getBytes();
				resultValue = new String(gb2312data,
						"utf-8");
			} catch (Exception e) {
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		} else {
			httpUrl = browserView.getUrlPath(url);
			File loadUrl = new File(httpUrl);
			if (loadUrl.exists()) {
				java.io.InputStream stream = null;
				java.io.InputStreamReader reader = null;
				try {
					stream = new FileInputStream(loadUrl);
					reader = new InputStreamReader(stream);

					BufferedReader rd = new BufferedReader(reader);
					StringBuffer sb = new StringBuffer();

					String line = null;
					while ((line = rd.readLine()) != null) {
						sb.append(line).append("\n");
					}
					
					String text = sb.toString();
					byte[] gb2312data = text.getBytes();
					resultValue = new String(gb2312data,
							"utf-8");
				} catch (Exception e) {
				} finally {
					try {
						if (stream != null) {
							stream.close();
						}
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		}
		Log.v("result==",resultValue);
		return resultValue;
	}
	
	//----- function --------;	

	public void jsFunction_forward(){
		browserView.setForward();
	}
	
	public void jsFunction_back(){
		browserView.setBack();
	}
	
	public void jsFunction_blur(){
		browserView.setFocus(false);
	}
	
	public void jsFunction_stop(){
		browserView.setStop();
	}
	
	public void jsFunction_refresh(){
		browserView.setRefresh();
	}
	
	/**
	 * One argument loads a URL, two add a base URL, and any other count does nothing.
	 */
	public void jsFunction_loadUrl(Object[] params){
		if(params.length==1){
			jsLoadUrl(JSUtil.getParamString(params, 0));
		}else if(params.length==2){
			jsLoadUrl(JSUtil.getParamString(params, 0),JSUtil.getParamString(params, 1));
		}
	}
	/**
	 * Same count dispatch as loadUrl, for raw data with an optional base URL.
	 */
	public void jsFunction_loadData(Object[] params){
		if(params.length==1){
			jsLoadData(JSUtil.getParamString(params, 0));
		}else if(params.length==2){
			jsLoadData(JSUtil.getParamString(params, 0),JSUtil.getParamString(params, 1));
		}
	}
	public void jsFunction_setCookie(Object[] params){
		// Needs exactly two arguments; other counts are ignored.
		if(params.length==2){
			browserView.setJSCookie(JSUtil.getParamString(params, 0), JSUtil.getParamString(params, 1));
		}
	}
	public void jsFunction_executeScript(Object[] params){
		browserView.executeScript(JSUtil.getParamString(params, 0));
	}
	
	public void jsFunction_focus(){
		browserView.setFocus(true);
	}
	
	public void jsFunction_setAction(Object[] params){
		// A null result leaves the current action flag untouched.
		Boolean actionParam = JSUtil.getParamBoolean(params, 0);
		if (actionParam!=null)
		{
			browserView.action = actionParam;
		}
	}
	
	public boolean jsFunction_isAction(){
		return browserView.action;
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public String jsFunction_getAdapterUrlPath(Object[] params){
		String url = JSUtil.getParamString(params, 0);
		String returnUrl;
		if (url.startsWith("http")) {
			returnUrl = Global.getGlobal().getBcsServerUrl()
					.replace("/process/c", "/process/w")
					+ "?url="
					+ Utils.base64Encode(Utils.unescapeXml(url))
					+ "&appid="
					+ Utils.base64Encode(browserView.getPage().appid_);
		}
		else if (url.startsWith("res:") || url.startsWith("sys:")) {
			returnUrl = "file://" + browserView.getUrlPath(url);
		}
		else {
			returnUrl = url;
		}

		return returnUrl;
	}
	public String jsFunction_getAdapterHtml(Object[] params){
		String html = JSUtil.getParamString(params, 0);
		// Null or empty input returns null without calling replaceHtml.
		if (html!=null && html.length()>0)
		{
			return browserView.replaceHtml(html, false);
		}
		return null;
	}
	
	public void jsFunction_bridgeReturnStr(Object[] params)
	{
		// Exactly two arguments are required: the call id and the returned string.
		if(params.length==2){
			// The id arrives as a decimal string such as "42"; Long.parseLong throws on anything
			// else.
			long id = Long.parseLong(JSUtil.getParamString(params, 0));
			String retValue = JSUtil.getParamString(params, 1);
			Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeReturnStr  id:" + id + " retValue:" + retValue);
			browserView.jsFunction_bridgeReturnStr(id, retValue);
		}	
	}
	
	public void jsFunction_bridgeNotify(Object[] params)
	{
		StringBuilder parameters = new StringBuilder();
		// Only the first argument is forwarded; StringBuilder.append turns a null into the text
		// "null".
		parameters.append(params[0]);
		Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeNotify  parameters:" + parameters.toString());
		browserView.jsFunction_bridgeNotify(parameters.toString());
	}
}
