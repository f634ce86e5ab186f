/*
 * Wraps a SliplistItemView for scripts. Most getters read an attribute from the view's attribute
 * set, defaulting to "" and trimming the result. The matching setters go through view methods such
 * as changeIcon or setHref rather than writing the attribute here. type_ only decides which object
 * name is reported. setView must run before any accessor, because every call goes through
 * listItemVie.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.SliplistItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSSliplistItemView extends JSCtrlValue{
	
	
	private static final long serialVersionUID = 6101502290891372570L;
	private SliplistItemView listItemVie;
	/**
	 * Only "oneline" has an effect. Any other value, including this empty default, makes
	 * jsGet_objName report the two-line kind.
	 */
	private String type_="";
	
	public void setView(View v) {		
		super.setView(v);
		listItemVie = (SliplistItemView)v;
	}	
	public void setType(String type){
		type_=type;
	}
	
    public String jsGet_icon(){
		
		// A missing icon attribute yields "", and surrounding spaces are dropped, so " a.png "
		// comes back as "a.png". The other attribute getters below work the same way.
		String icon=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ICON, "").trim();
		return icon;
	}
    
    public void jsSet_icon(String icon){
    	
    	listItemVie.changeIcon(icon);
    }
    
    
    public String jsGet_clickicon(){
		
		String clickicon=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "").trim();
		return clickicon;
	}
    
    public void jsSet_onlongclick(String onlongclick){
    	
    	listItemVie.setOnLongclick(onlongclick);
    }
    
    public String jsGet_onlongclick(){
		
		String onlongclick=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ONLONGCLICK, "").trim();
		return onlongclick;
	}
    public void jsSet_href(String href){
    	
    	listItemVie.setHref(href);
    }
    
    public String jsGet_href(){
		
		String href=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_HREF, "").trim();
		return href;
	}  
    public void jsSet_iconhref(String href){
    	
    	listItemVie.setIconHref(href);
    }
    
    public String jsGet_iconhref(){
		
		String iconhref=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ICONHREF, "").trim();
		return iconhref;
	}
    public void jsSet_riconhref(String href){
    	
    	listItemVie.setRIconHref(href);
    }
    
    public String jsGet_riconhref(){
		
		String riconhref=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_RICONHREF, "").trim();
		return riconhref;
	}
    
    public void jsSet_clickicon(String clickicon){
    	
    	listItemVie.changeClickIcon(clickicon);
	}
	
	public String jsGet_ricon(){
		
		String ricon=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_RICON, "").trim();
		return ricon;
	}
	public void jsSet_ricon(String ricon){
    	
    	listItemVie.changeRicon(ricon);
	}
	
	public String jsGet_clickricon(){
		
		String clickricon=listItemVie.set.getAttribute_Str(HtmlConst.ATTR_CLICKRICON, "").trim();
		return clickricon;
	}
	
	public void jsSet_clickricon(String clickricon){
    	
    	listItemVie.changeClickRicon(clickricon);
	}
	
	public void jsSet_caption(String caption){
    	
		// A null caption is ignored, and the current caption stays.
		if(caption!=null){
			listItemVie.setCaption(caption);
		}
	}
	
	public String jsGet_caption(){
		
		return listItemVie.caption_;
	}
	
	public void jsSet_rcaption(String rcaption){
    	
		if(rcaption!=null){
			// The right caption is written directly to the view field rather than through a
			// setter. isInitial_ is cleared and refresh is called here so the view picks up the
			// new text.
			listItemVie.rCaption_=rcaption;
			listItemVie.isInitial_=false;
		    listItemVie.refresh();
		}
	}
	
	public void jsSet_sndcaption(String sndcaption){
    	
		if(sndcaption!=null){
			// Unlike the main caption, a refresh is forced after the setter. A null value is
			// skipped without touching the view.
			listItemVie.setSndCaption(sndcaption);
		    listItemVie.refresh();	
		}
	}
	
	
	public String jsGet_sndcaption(){
		
		return listItemVie.sndCaption_;
	}
	
	
	
	public String jsGet_rcaption(){
		
		return listItemVie.rCaption_;
	}
	
	
	public void jsSet_checkbox(boolean isCheckboxShow){
		
		listItemVie.setCheckBoxShow(isCheckboxShow);
	}
	
	public boolean jsGet_checkbox(){
		
		// 6 means the checkbox is not shown
		return listItemVie.checkboxType_!=6;
	}
	
	public void jsSet_value(String value){
		
		listItemVie.setValue(value);
	}
	
	public String jsGet_value(){
		
		return listItemVie.value_;
	}
	
	public void jsSet_ricontext(String ricontext){
		
		listItemVie.setRiconText(ricontext);
	}
	
	public String jsGet_ricontext(){
		
		return listItemVie.getRiconText();
	}
	public void jsSet_checked(boolean isChecked){
		
		// The selection flag is written directly and invalidate is called so the view redraws with
		// the new state.
		listItemVie.isCheckboxSelected_=isChecked;
		listItemVie.invalidate();
	}
	
	public boolean jsGet_checked(){
		
		return listItemVie.isCheckboxSelected_;
	}
	
	public String jsGet_id(){
		
		return listItemVie.getId();
	}
	public String jsGet_name(){
		
		return listItemVie.getName();
	}
	public String jsGet_className(){
		
		return listItemVie.getCssClassName();
	}
	
	public void jsSet_className(String clazName){
		listItemVie.setCssClassName(clazName);
	}
	
	public String jsGet_objName(){
		// equals is called on type_, so the field must not be null. setType(null) would make this
		// throw.
		if(type_.equals("oneline")){
			return "sliplistitemoneline";
		}else{
			return "sliplistitemtwoline";
		}
		
	}
	
	public Object jsGet_style(){
		
		return super.jsGet_style();
	}
	
	 public void jsFunction_remove() {
	        // The steps run in order. The item is hidden through its style first. Then the view
	        // gets a preference-changed event flagged for both width and height. Only after that
	        // is it detached with removeSelf.
	        style.jsSet_display("none");
	        EventObj.PreferenceChangedEvent pe = new EventObj.PreferenceChangedEvent();
	        pe.changWidth = true;
	        pe.changHeight = true;
	        listItemVie.preferenceChanged(pe);
	        listItemVie.removeSelf();
	  }

	public String getClassName() {

		return "JSSliplistItemView";
	}
}
