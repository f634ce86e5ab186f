/*
 * A div view that reacts to scrolling: when a callback is stored it runs that callback as a Rhino
 * function or as script text through the page's script engine. Without a callback, it treats the
 * scroll attribute text as a link. A context menu gets the first chance to handle it, and
 * otherwise the page opens it with a target type read from attribute 234.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

public class HDivView extends DivView{
	
	/**
	 * div关联的回调事件
	 */
	public Object callBackFun_=null;
	
	private String onscroll_="";
	
	/**
	 * Read once from attribute 527 (default false) and exposed only through getType.
	 */
	private boolean isupordown_;
	
	public HDivView(Element e) {
		super(e);
		callBackFun_=null;				
	
		setPropertiesFromAttributes();
	}
	
	private void setPropertiesFromAttributes(){
		AttributeSet attributes = this.getAttributes();
		href_=attributes.getAttribute_Str(216, "");		
		isupordown_=attributes.getAttribute_Bool(527, false);
		onscroll_=attributes.getAttribute_Str(528, "");
	}
	
	public boolean getType(){
		return isupordown_;
	}
	
	public Object getOnScroll(){
		return callBackFun_;
	}
	
	/**
	 * 滚动对外接口
	 */
	public void onSrcoll() {
		HtmlPage page = getPage();
		if(callBackFun_!=null){		
			// A stored callback is dropped without effect when there is no page or no script
			// engine.
			if(page == null || page.js_ == null) return ;
			if(callBackFun_ instanceof Function){
				((Function)(callBackFun_)).call();
			}else{
				if(callBackFun_ instanceof String){
					// String callbacks run as script source, and callbacks of any other type are
					// ignored.
					page.js_.parseScript(callBackFun_.toString(),false);
				}	
			}
		}else{
		AttributeSet attributes = this.getAttributes();
		
			// A true result means the context menu consumed the scroll text, so no link is opened.
			boolean flag=popContextmenu(onscroll_);
			if(flag)
				return;
			String str_type = attributes.getAttribute_Str(234, "");
			page.handleLinkOpen(getOnClickLink(onscroll_,"","",Utils.getTargetTypebyString(str_type)), this, false,GaeaMain.getContext());			
		}
	}
	
	@Override
	public void clearStatus()
	{
		super.clearStatus();		
	}
	
	@Override
	public void dispose(){
		super.dispose();
	}		
}
