/*
 * Script toggle object backed by the ToggleView cached in setView. Each setter goes through a view
 * method, and the matching getter reads a public view field directly.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.View;

public class JSToggleValue extends JSCtrlValue {

	private static final long serialVersionUID = 3635956964955626073L;
	private ToggleView toggleView;
	
	/**
	 * Must run before any accessor, because each one dereferences toggleView.
	 */
	public void setView(View view) {
		super.setView(view);
		toggleView = (ToggleView) view;
	}
	
	public String jsGet_id() {
		return toggleView.getId();
	}
	
	public String jsGet_name() {
		return toggleView.getName();
	}
	
	public void jsSet_selected(boolean val) {
		// selected maps to the view's expand state: setting it calls setExpand, and reading it
		// returns isExpandable_.
		toggleView.setExpand(val);
	}
	
	public boolean jsGet_selected() {
		return toggleView.isExpandable_;
	}
	
	public void jsSet_caption(String val) {
		toggleView.setCaption(val);
	}

	public String jsGet_caption() {
		return toggleView.caption_;
	}
	
	public void jsSet_currentcaption(String val) {
		// caption, rcaption and ricontext each have a separate current variant with its own setter
		// and field.
		toggleView.setCurrentCaption(val);
	}

	public String jsGet_currentcaption() {
		return toggleView.currentCaption_;
	}
	
	public void jsSet_rcaption(String val) {
		toggleView.setRCaption(val);
	}

	public String jsGet_rcaption() {
		return toggleView.rCaption_;
	}
	
	
	public void jsSet_currentricontext(String val) {
		toggleView.setCurrentRIconText(val);
	}

	public String jsGet_currentricontext() {
		return toggleView.currentricontext_;
	}
	
	public void jsSet_ricontext(String val) {
		toggleView.setRiconText(val);
	}

	public String jsGet_ricontext() {
		return toggleView.ricontext_;
	}
	
	public void jsSet_currentrcaption(String val) {
		toggleView.setCurrentRCaption(val);
	}

	public String jsGet_currentrcaption() {
		return toggleView.currentrCaption_;
	}
	
	public void jsSet_iconhref(String val) {
		toggleView.setIconHref(val);
	}

	public String jsGet_iconhref() {
		return toggleView.iconHref_;
	}
	
	public void jsSet_riconhref(String val) {
		toggleView.setRIconHref(val);
	}

	public String jsGet_riconhref() {
		return toggleView.rIconHref_;
	}
	
	
	/**
	 * Returns the view already cast, so callers get a ToggleView without casting.
	 */
	public ToggleView getView() {
		return toggleView;
	}
	
	public String jsGet_className() {
		return toggleView.getCssClassName();
	}
	
	public void jsSet_className(String val) {
		toggleView.setCssClassName(val);
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public String getClassName() {
		return "JSToggleValue";
	}
	
	public String jsGet_objName(){
		return "toggle";
	}
}
