/*
 * Lets scripts drive a page group: show or hide the left and right side pages, and refresh the
 * main, left or right page either normally or from data. page_ must actually be an HtmlGroup,
 * since each method casts it before calling through; the no-argument constructor leaves page_
 * null. The id reported to scripts is the page's unique identifier.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.ScriptableObject;

public class JSHtmlGroupValue extends ScriptableObject {
	
	public final String objName = "htmlgroup";
	public HtmlPage page_;
	
	public JSHtmlGroupValue(){}
	
	public JSHtmlGroupValue(HtmlPage page){
		this.page_ = page;
	}
	
	@Override
	public String getClassName() {
		return "JSHtmlGroupValue";
	}
	
	public String jsGet_objName()
	{
		return objName;
	}
	public String jsGet_id() {
		return page_.pageUniqueIdentifier_;
	}
	
	public void jsFunction_showLeftPage() {
		
		HtmlGroup group = (HtmlGroup) page_;
		group.showLeftPage(2);
	}
	
	public void jsFunction_hideLeftPage() {
		
		HtmlGroup group = (HtmlGroup) page_;
		group.hideLeftPage();
	}
	public void jsFunction_showRightPage() {
		
		HtmlGroup group = (HtmlGroup) page_;
		group.showRightPage(2);
	}
	
	public void jsFunction_hideRightPage() {
		
		HtmlGroup group = (HtmlGroup) page_;
		group.hideRightPage();
	}
	
	public void jsFunction_refreshMainPage(Object[] args){
		
		// In each refresh method, the parameter is the string form of the argument when exactly
		// one is passed. With none or several it stays empty, and a null argument becomes the text
		// null.
		String param = "";
		if(args.length ==1){
			param = String.valueOf(args[0]);
		}
		
		HtmlGroup group = (HtmlGroup) page_;
		group.refreshMainPage(param, 6);
	}
	
	public void jsFunction_refreshMainPageByData(Object[] args){
		
		String param = "";
		if(args.length ==1){
			param = String.valueOf(args[0]);
		}
		
		HtmlGroup group = (HtmlGroup) page_;
		group.refreshMainPageByData(param);
	}
	
	public void jsFunction_refreshLeftPage(Object[] args){
		
		String param = "";
		if(args.length ==1){
			param = String.valueOf(args[0]);
		}
		
		HtmlGroup group = (HtmlGroup) page_;
		// Left and right refreshes pass false and 6 alongside the parameter, while the main page
		// refresh passes only 6.
		group.refreshLeftPage(param,false, 6);
	}
	
	public void jsFunction_refreshLeftPageByData(Object[] args){
		
		String param = "";
		if(args.length ==1){
			param = String.valueOf(args[0]);
		}
		
		HtmlGroup group = (HtmlGroup) page_;
		group.refreshLeftPageByData(param);
	}
	
	public void jsFunction_refreshRightPage(Object[] args){
		
		String param = "";
		if(args.length ==1){
			param = String.valueOf(args[0]);
		}
		HtmlGroup group = (HtmlGroup) page_;
		group.refreshRightPage(param,false,6);
	}
	
	public void jsFunction_refreshRightPageByData(Object[] args){
		
		String param = "";
		if(args.length ==1){
			param = String.valueOf(args[0]);
		}
		HtmlGroup group = (HtmlGroup) page_;
		group.refreshRightPageByData(param);
	}

}
