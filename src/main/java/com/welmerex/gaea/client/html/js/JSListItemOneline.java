/*
 * Lets scripts read and change a one-line list item backed by OneItemView. Most getters read the
 * view's attribute set, trimmed and with "" as the default. Most setters call the view's change or
 * set methods so the view updates itself. setView must be called first: it casts the view and
 * stores it in listItemVie, which every accessor uses. The remove function hides the item, reports
 * a size change, and then removes the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSListItemOneline extends JSCtrlValue {//OneItemView
	private static final long serialVersionUID = 6101502290891372570L;
	private OneItemView listItemVie;

	public void setView(View v) {
		super.setView(v);
		// The cast throws ClassCastException if the view is not a OneItemView; the superclass
		// still receives the view first.
		listItemVie = (OneItemView) v;
	}

	public String jsGet_icon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ICON, "").trim();
	}

	public void jsSet_icon(String value){
		listItemVie.changeIcon(value);
	}

	public String jsGet_clickicon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "").trim();
	}
	
	public void jsSet_onlongclick(String js) {
		listItemVie.setOnLongclick(js);
	}	
	
	public String jsGet_onlongclick() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ONLONGCLICK, "").trim();
	}

	public void jsSet_href(String url) {
		listItemVie.setHref(url);
	}

	public String jsGet_href() {
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_HREF, "").trim();
	}

	public void jsSet_iconhref(String url) {
		listItemVie.setIconHref(url);
	}

	public String jsGet_iconhref() {
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ICONHREF, "").trim();
	}

	public void jsSet_riconhref(String url) {
		listItemVie.setRIconHref(url);
	}

	public String jsGet_riconhref() {
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_RICONHREF, "").trim();
	}

	public void jsSet_clickicon(String icon){
		listItemVie.changeClickIcon(icon);
	}

	public String jsGet_ricon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_RICON, "").trim();
	}

	public void jsSet_ricon(String icon){
		listItemVie.changeRicon(icon);
	}

	public String jsGet_clickricon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_CLICKRICON, "").trim();
	}
	public void jsSet_clickricon(String icon){
		listItemVie.changeClickRicon(icon);
	}
	
	public void jsSet_caption(String caption) {
		// A null caption is ignored, so the previous caption stays and jsGet_caption still returns
		// it.
		if (caption != null) {
			listItemVie.setCaption(caption);
		}
	}

	public String jsGet_caption() {
		return listItemVie.caption_;
	}

	public void jsSet_rcaption(String caption_) {
		if (caption_ != null) {
			// rCaption_ is written directly rather than through a setter. The method then clears
			// isInitial_ and calls refresh so the view picks up the new text.
			listItemVie.rCaption_ = caption_;
			listItemVie.isInitial_ = false;
			listItemVie.refresh();
		}
	}

	public String jsGet_rcaption() {
		return listItemVie.rCaption_;
	}
	
	public void jsSet_checkbox(boolean showbox){
		listItemVie.setCheckBoxShow(showbox);
	}

	// 6 means the item shows no checkbox
	public boolean jsGet_checkbox(){
		return listItemVie.checkboxType_ != 6;
	}
	
	public void jsSet_value(String value) {
		listItemVie.setValue(value);
	}

	public String jsGet_value() {
		return listItemVie.value_;
	}
	
	public void jsSet_ricontext(String text) { 
		listItemVie.setRiconText(text);
	}

	public String jsGet_ricontext() {
		return listItemVie.getRiconText();
	}
	
	public void jsSet_checked(boolean checked) {
		// Writing the field alone does not repaint, so invalidate is called to redraw the checkbox
		// state.
		listItemVie.isCheckboxSelected_ = checked;
		listItemVie.invalidate();
	}

	public boolean jsGet_checked() {
 
		 // Returns the field that jsSet_checked writes, not a value read back from the attribute
		 // set.
		 return listItemVie.isCheckboxSelected_;
	}
	
	public String jsGet_id() { 
		return listItemVie.getId();
	}
	public String jsGet_name() { 
		return listItemVie.getName();
	}
	
	public String jsGet_className(){
		return listItemVie.getCssClassName();
	}

	public void jsSet_className(String clsname) {
		listItemVie.setCssClassName(clsname) ;
	}

	public Object jsGet_style() { 
		// Simply delegates to the superclass's style object.
		return super.jsGet_style();
	}

	public void jsFunction_remove() {
		// The item is hidden first, then a width-and-height change is sent so the surrounding
		// layout can adjust, and only then is the view removed.
		style.jsSet_display("none");
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight= true;
		listItemVie.preferenceChanged(event);
        
		listItemVie.removeSelf();
	}
	
	public String getClassName() {
		return "JSListItemOneline";
	}

	public String jsGet_objName() {
		return "listitemoneline";
	}
}
