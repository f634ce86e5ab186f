/*
 * Exposes an InputAutoCompleteTextView to scripts, with every jsGet_, jsSet_ and jsFunction_
 * member forwarding to the view stored by setView. setView has to run before any of these members,
 * because the view field is assigned nowhere else. Options go back to scripts as a NativeArray,
 * and add turns script arguments into the Java strings the view takes.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSAutocompleteTextValue extends JSCtrlValue {
	private static final long serialVersionUID = 9002820430218565883L;

	/**
	 * Null until setView runs; every other member reads it without a check.
	 */
	private InputAutoCompleteTextView autoCompleteTextView;

	@Override
	public void setView(View oldv) {
		super.setView(oldv);
		// The cast requires the supplied view to be an InputAutoCompleteTextView; any other View
		// type throws ClassCastException here, after super.setView has already run.
		autoCompleteTextView = (InputAutoCompleteTextView) oldv;
	}

	public String jsGet_id() {
		return autoCompleteTextView.getID();
	}

	public String jsGet_name() {
		return autoCompleteTextView.getName();
	}

	public String jsGet_value() {
		return autoCompleteTextView.getValue();
	}

	public void jsSet_value(String newv) {
		autoCompleteTextView.setValue(newv);
	}

	public boolean jsGet_disabled() {
		return autoCompleteTextView.getDisabled();
	}

	public void jsSet_disabled(boolean newv) {
		autoCompleteTextView.setDisabled(newv);
	}

	public boolean jsGet_readonly() {
		return autoCompleteTextView.getReadOnly();
	}

	public void jsSet_readonly(boolean newv) {
		autoCompleteTextView.setReadOnly(newv);
	}

	public String jsGet_onchange() {
		return autoCompleteTextView.getOnchange();
	}

	public void jsSet_onchange(String newv) {
		autoCompleteTextView.setOnchange(newv);
	}

	/**
	 * A new NativeArray is built around the view's option array on each read.
	 */
	public Object jsGet_options() {
		Object[] items = autoCompleteTextView.getOptions();
		NativeArray result = new NativeArray(items);
		return result;
	}

	/**
	 * Takes two call forms: add(x), where x is an array or a single value, adds a list; add(item,
	 * index) inserts one item. Any other argument count does nothing. For example, add(["a","b"])
	 * adds the list [a, b], and add("c", 2) adds "c" with index 2.
	 */
	public void jsFunction_add(Object[] value) {
		int len = value.length;
		ArrayList<String> valList = new ArrayList<String>();
		// Returns early when there are no arguments or the first one is null.
		if (value == null || value.length <= 0 || value[0] == null) {
			return;
		}
		if (len == 1) {
			if (value[0] instanceof NativeArray) {
				NativeArray nativearray = (NativeArray) value[0];
				for (int i = 0; i < nativearray.getLength(); i++) {
					// Array elements are converted to their string form; null elements stay null.
					Object element = nativearray.get(i);
					String item = element == null ? null : String.valueOf(element);
					valList.add(item);
				}
			} else {
				// A single non-array value becomes a one-element list holding its String.valueOf
				// form.
				valList.add(String.valueOf(value[0]));
			}
			autoCompleteTextView.add(valList);
		} else if (len == 2) {
			// The index falls back to -1 when the second argument cannot be parsed as an integer.
			int index = Utils.parseObjToInt(value[1], -1);
			String item = String.valueOf(value[0]) == null ? ""
					: String.valueOf(value[0]);
			autoCompleteTextView.add(item, index);
		}
	}

	public void jsFunction_remove(Object[] value) {
		// Nothing is removed unless the first argument yields an integer.
		Integer index = JSUtil.getParamInteger(value, 0);
		if (index != null) {
			autoCompleteTextView.remove(index);
		}
	}

	public void jsFunction_removeall() {
		autoCompleteTextView.removeAll();
	}

	/**
	 * Both blur and focus go through setFocus, with false and true respectively.
	 */
	public void jsFunction_blur() {
		autoCompleteTextView.setFocus(false);
	}

	public void jsFunction_focus() {
		autoCompleteTextView.setFocus(true);
	}

	public String jsGet_className() {
		return autoCompleteTextView.getCssClassName();
	}

	public void jsSet_className(String newv) {
		autoCompleteTextView.setCssClassName(newv);
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {
		return "JSAutocompleteTextValue";
	}

	public String jsGet_objName() {
		return "autocompletetext";
	}
}
