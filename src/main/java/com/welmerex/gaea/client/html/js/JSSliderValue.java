/*
 * Exposes a SliderView to scripts through paired jsGet_/jsSet_ accessors, each forwarding straight
 * to the slider cached by setView. setView must run first, since every accessor reads that field.
 * Step and value are written as strings but read back as doubles, so any conversion happens inside
 * the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.SliderView;
import com.welmerex.gaea.client.html.view.View;

public class JSSliderValue extends JSCtrlValue {
	private static final long serialVersionUID = 3558511492531147003L;

	private SliderView slider;

	/**
	 * Caches the view cast to SliderView; a view of another type fails here with a
	 * ClassCastException.
	 */
	@Override
	public void setView(View view) {
		super.setView(view);
		slider = (SliderView) view;
	}

	public double jsGet_step() {
		return slider.getStep();
	}

	public boolean jsGet_disabled() {
		return slider.getDisabled();
	}

	public boolean jsGet_readonly() {

		return slider.getReadOnly();
	}

	public String jsGet_id() {

		return slider.getID();
	}

	public String jsGet_name() {

		return slider.getName();
	}

	public double jsGet_value() {

		return slider.getCurrentValue();
	}

	public boolean jsGet_isshowtoast() {
		return slider.isShowToast();
	}

	/**
	 * The text is handed to the view unconverted; jsGet_step returns the view's numeric step.
	 */
	public void jsSet_step(String str) {

		slider.setStep(str);
	}

	public void jsSet_disabled(boolean th) {

		slider.setDisabled(th);
	}

	public void jsSet_readonly(boolean th) {

		slider.setReadOnly(th);
	}

	/**
	 * Goes through jssetCurrentValue, while jsGet_value reads getCurrentValue as a double.
	 */
	public void jsSet_value(String value) {

		slider.jssetCurrentValue(value);
	}

	public void jsSet_isshowtoast(boolean th) {
		slider.setShowToast(th);
	}

	public SliderView getView() {

		return slider;
	}

	@Override
	public String getClassName() {

		return "JSSliderValue";
	}

	/**
	 * Fixed name, independent of the wrapped view.
	 */
	public String jsGet_objName() {
		return "slider";
	}

	public String jsGet_className() {
		return slider.getCssClassName();
	}

	public void jsSet_className(String className) {
		slider.setCssClassName(className);
	}

	@Override
	public Object jsGet_style() {
		 
		return super.jsGet_style();
	}

}
