/*
 * Lets scripts read and change a two-line list item backed by TwoLineItemView; it mirrors the
 * one-line wrapper and adds a second caption. Icon, href and long-click getters read trimmed
 * attributes with "" as the default, and setters call the view's change or set methods. Caption
 * setters write the view, then call refresh to show the new text. setView must run before any
 * accessor, because it casts the view and stores it in listItemVie. The remove function hides the
 * item, sends a width-and-height change, and then removes the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSListItemTwoline extends JSCtrlValue {//TwoLineItemView
	private static final long serialVersionUID = 4240605166714503813L;
	private TwoLineItemView listItemVie;

	public void setView(View v) {
		super.setView(v);
		// The cast throws ClassCastException if the view is not a TwoLineItemView.
		listItemVie = (TwoLineItemView) v;
	}

	public String jsGet_icon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_ICON, "").trim();
	}

	public void jsSet_icon(String value) {
		listItemVie.changeIcon(value);
	}

	public String jsGet_clickicon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "").trim();
	}

	public void jsSet_clickicon(String value) {
		listItemVie.changeClickIcon(value);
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

	public String jsGet_ricon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_RICON, "").trim();
	}

	public void jsSet_ricon(String value) {
		listItemVie.changeRicon(value);
	}

	public String jsGet_clickricon() { 
		return listItemVie.set.getAttribute_Str(HtmlConst.ATTR_CLICKRICON, "").trim();
	}

	public void jsSet_clickricon(String value) {
		listItemVie.changeClickRicon(value);
	}

	public void jsSet_caption(String caption) {
		// A null caption leaves the old caption in place. Otherwise the view is refreshed straight
		// after setCaption so the new text shows.
		if (caption != null) {
			listItemVie.setCaption(caption);
			listItemVie.refresh();
		}
	}

	public String jsGet_caption() {
		return listItemVie.caption_;
	}

	public void jsSet_rcaption(String caption_) {
		if (caption_ != null) {
			// rCaption_ is assigned directly and then refreshed. Unlike the one-line item, this
			// setter does not clear an initial flag.
			listItemVie.rCaption_ = caption_;
			listItemVie.refresh();
		}
	}

	public String jsGet_rcaption() {
		return listItemVie.rCaption_;
	}

	public void jsSet_sndcaption(String caption) {
		// The second caption follows the same rule as the first: null is ignored, and any other
		// value is set and then refreshed.
		if (caption != null) {
			listItemVie.setSndCaption(caption);
			listItemVie.refresh();
		}
	}

	public String jsGet_sndcaption() {
		// Returns the view's sndCaption_ field rather than an attribute.
		return listItemVie.sndCaption_;
	}

	public void jsSet_ricontext(String text) {
		listItemVie.setRiconText(text);
	}

	public String jsGet_ricontext() {
		return listItemVie.getRiconText();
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
	public void jsSet_checked(boolean checked) {
 
		  // Assigns the checkbox state directly; the following invalidate is what makes the change
		  // visible.
		  listItemVie.isCheckboxSelected_ = checked;
			listItemVie.invalidate();
	}

	public boolean jsGet_checked() {
		 // Returns the field that jsSet_checked writes.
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
		// Delegates to the superclass's style object.
		return super.jsGet_style();
	}
	public void jsFunction_remove() {
		// Order matters here: hide the item through style, notify the layout that width and height
		// changed, and only then remove the view.
		style.jsSet_display("none");
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight= true;
		listItemVie.preferenceChanged(event);
        
		listItemVie.removeSelf();// 删除方法
	}
	public String getClassName() {
		return "JSListItemTwoline";
	}

	public String jsGet_objName() {
		return "listitemtwoline";
	}
}
