/*
 * Exposes a native SelectView to page scripts as a `select` object. It lets scripts read and
 * change the options, the selection, the title, the target, the flags and the onchange handler.
 * setView must run first, because it caches the view that every accessor then reads or changes.
 * Option lists from scripts arrive in three forms: JSOptionValue wrappers through add and adds, a
 * markup fragment through the innerHTML setter, and a markup fragment through append. For the
 * markup forms, the fragment is parsed inside a synthetic `<select>` root, and each child element
 * becomes an Option added to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSSelectValue extends JSCtrlValue {
	private static final long serialVersionUID = -7656885521850071543L;

	/**
	 * Cached typed view set by setView; most accessors dereference it without a null check.
	 */
	private SelectView select_;

	@Override
	public void setView(View view) {
		super.setView(view);
		select_ = (SelectView)view;
	}

	/**
	 * Builds a fresh JSOptionValue for each Option on every read, so two reads return distinct
	 * wrappers; each wrapper is bound to this select so writes through it reach the view.
	 */
	public Object jsGet_options() {

		ArrayList<Option> opts = select_.getOptions();

		int length = opts.size();

		ArrayList<Object> objs = new ArrayList<Object>(length);

		for (int i = 0; i < length; i++) {
			Option opt = opts.get(i);
			JSOptionValue jsopt = new JSOptionValue();
			jsopt.setOption(opt);
			jsopt.setSelectView(select_);
			objs.add(jsopt);
		}
		return new NativeArray(objs);
	}
	public String jsGet_type(){
		return "select-one";
	}
	public String jsGet_target() {
		// A missing or empty target attribute reads as "_blank".
		String target = select_.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_TARGET, "");
		return target.equals("") ? "_blank" : target;
	}

	
	
	/**
	 * Falls back to the localized "please select" string when the view has no non-empty title.
	 */
	public String jsGet_title() {
		if(select_!=null&&select_.title!=null&&select_.title.length()>0){
			return select_.title;
		}
		return Utils.getString(R.string.exmobi_pleaseselect);
	}

	/**
	 * Null or empty values are ignored, so a script cannot clear the title. Otherwise the
	 * attribute and the title field are set together so both stay the same.
	 */
	public void jsSet_title(String arg) {
		if(select_!=null&&arg!=null&&arg.length()>0){
			select_.getAttributes().setAttribute(HtmlConst.ATTR_TITLE, arg);
			select_.title=arg;
		}

	}

	public void jsSet_target(String target) {
		AttributeSet stts = select_.getAttributes();
		// anything other than the known frame targets falls back to _blank
		if ("_self".equals(target) || "_parent".equals(target)
				|| "_top".equals(target)) {

		} else {
			target = "_blank";
		}
		// Attribute and field are written together so the markup and the view agree on the chosen
		// target.
		stts.setAttribute(HtmlConst.ATTR_TARGET, target);

		select_.target = target;
	}

	// 是否设为不可用状态
	public boolean jsGet_disabled() {
		return select_.isDisabled_;
	}

	public void jsSet_disabled(boolean arg) {
		select_.setDisabled(arg);
	}

	// 是否为只读
	public boolean jsGet_readonly() {
		return select_.isReadOnly_;
	}

	public void jsSet_readonly(boolean arg) {
		select_.setReadOnly(arg);
	}

	// 下拉框的id
	public String jsGet_id() {
		return select_.getID();
	};

	// 下拉框中选项的数量
	public int jsGet_length() {
		return select_.getLength();
	}

	/**
	 * Negative lengths are ignored; zero and above go to the view.
	 */
	public void jsSet_length(int length) {
		
		if (length >= 0) {
			select_.setLength(length);
		}
	}

	// select是否多选
	public boolean jsGet_multiple() {
		return select_.getMultiple();
	}

	public String jsGet_name() {
		return select_.getName();
	}

	public int jsGet_selectedIndex() {
		return select_.getSelectedIndex();
	}

	public void jsSet_selectedIndex(int index) {
		select_.setSelectedIndex(index);
	}

	public int jsGet_size() {
		return 0;
	}

	/**
	 * Returns the script Function when one was assigned, otherwise the handler source string.
	 */
	public Object jsGet_onchange() {
		if(select_.onChangeFunc==null) return select_.onChange;
		return select_.onChangeFunc;
	}

	public void jsSet_onchange(Object obj) {
		// The view keeps this wrapper as the `this` for the handler. It is set even when obj is
		// neither a String nor a Function, in which case the existing handlers are left as they
		// were.
		select_.thisObj = this;
		if(obj instanceof String){
			// Assigning a string drops any function handler; assigning a function blanks the
			// string. Only one form is active at a time.
			select_.onChange=(String)obj;
			select_.onChangeFunc=null;
		} else if(obj instanceof Function){
			select_.onChange="";
			select_.onChangeFunc=(Function)obj;
		}
	}
	
	/**
	 * The first argument must be a JSOptionValue, otherwise a ClassCastException is thrown. With
	 * one argument the option is added at -1; with two, the second argument gives the position.
	 * Any other argument count does nothing.
	 */
	public void jsFunction_add(Object[] params){
		if(params.length==1){
			JSOptionValue option=(JSOptionValue)params[0];
			option.setSelectView(select_);
			select_.add(option.getView(), -1);
		} else if(params.length==2){
			JSOptionValue option=(JSOptionValue)params[0];
			option.setSelectView(select_);
			int index=-1;
			try {
				// The index is parsed as a double and truncated, so "2.9" inserts at 2. Any
				// failure, including a missing value, is logged and leaves the index at -1.
				index=(int)Double.parseDouble(JSUtil.getParamString(params, 1));
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			
			select_.add(option.getView(), index);
		}
	}
	
	/**
	 * Adds every JSOptionValue in the array given as the first argument; a non-array argument
	 * returns at once.
	 */
	public void jsFunction_adds(Object[] params){
		NativeArray options=JSUtil.getParamArray(params,0);
		if(options==null) return;
		if(params.length==1){
			int total=options.getLength();
			for(int i=0;i<total;i++){
				JSOptionValue option=(JSOptionValue)options.get(i);
				option.setSelectView(select_);
				select_.add(option.getView(), -1);
			}
		} else if(params.length==2){
			Integer index=JSUtil.getParamInteger(params,1);
			if(index==null){
				index=-1;
			}
			int total=options.getLength();
			for(int i=0;i<total;i++){
				JSOptionValue option=(JSOptionValue)options.get(i);
				option.setSelectView(select_);
				// Post-increment keeps the batch in order: index 2 with three options inserts them
				// at 2, 3 and 4. A negative or missing index adds every option at -1.
				select_.add(option.getView(), index<0 ? index : index++);
			}
		}
	}
	
	
	public void jsFunction_remove(Object[] params){
		// A missing index makes this a no-op.
		Integer index=JSUtil.getParamInteger(params,0);
		if(index==null){
			return;
		}
		
		select_.remove(index);
	}
	
	public void jsFunction_removeAll(){
		select_.clear();
	}
	
	public void jsSet_innerHTML(String strValue) {
		StringBuffer strBuffer = new StringBuffer();
		// Wrapping in `<select>` gives the parser a single root, so each top-level element in the
		// fragment becomes one child of the root.
		strBuffer.append("<select>").append(strValue).append("</select>");

		HtmlDocument htmlDoc = new HtmlDocument(select_.getPage());
		htmlDoc.loadXHtml(strBuffer.toString());

		Element ele = htmlDoc.getRootElement();

		int itemcount = ele.getElementCount();
		// If the fragment holds no elements, the method returns before clearing, so the current
		// options and innerHtml stay untouched.
		if (itemcount <= 0) {
			return;
		}
		select_.innerHtml=strValue;
		// 先清空
		select_.clear();

		for (int i = 0; i < itemcount; i++) {
			Option item = new Option();
			Element temp = ele.getElement(i);

			item.optionValue = temp.attributes_.getAttribute_Str(
					HtmlConst.ATTR_VALUE, "");
			item.optionDisabled = temp.attributes_.getAttribute_Bool(
					HtmlConst.ATTR_DISABLED, false);
			item.optionId = temp.attributes_.getAttribute_Str(HtmlConst.ATTR_ID,
					"");
			item.optionOnClick = temp.attributes_.getAttribute_Str(
					HtmlConst.ATTR_ONCLICK, "");
			item.optionSelected = temp.attributes_.getAttribute_Bool(
					HtmlConst.ATTR_SELECTED, false);
			item.optionUrlType = temp.attributes_.getAttribute_Str(
					HtmlConst.ATTR_URLTYPE, "");
			item.downloadFileName = temp.attributes_.getAttribute_Str(
					HtmlConst.ATTR_FILENAME, "");
			item.optionTarget = temp.attributes_.getAttribute_Str(
					HtmlConst.ATTR_TARGET, "_blank");
			// The parsed selected flag also becomes the default, so a later reset returns to the
			// markup's selection.
			item.defaultSelected = item.optionSelected;

			// The option's display text is read from the value attribute of its first child
			// element; with no child element, optionText keeps its default.
			Element tt = temp.getElement(0);
			if (tt != null) {
				item.optionText = tt.attributes_.getAttribute_Str(
						HtmlConst.ATTR_VALUE, "");
			}
			item.index = i;
			select_.add(item, -1);
		}

	}
	
	/**
	 * The second argument picks where the parsed options go. When it is missing or 0, they go
	 * after the current content at -1. When it is 1, they go before it at position 0. Any other
	 * number is used as the insert position, and innerHtml is left unchanged in that case. Returns
	 * false when the fragment holds no elements.
	 */
	public boolean jsFunction_append(Object[] params){
		String value=JSUtil.getParamString(params,0);
		Integer indexInteger=JSUtil.getParamInteger(params,1);
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<select>").append(value).append("</select>");
		if(indexInteger==null){
			indexInteger=-1;
		}
		
		if(indexInteger==null||indexInteger==0){
			// innerHtml is updated before parsing, so it already includes the fragment even if
			// parsing then finds no elements and the method returns false.
			select_.innerHtml=select_.getinnerHTML()+value;
			indexInteger=-1;
		} else if(indexInteger==1){
			select_.innerHtml=value+select_.getinnerHTML();
			indexInteger=0;
		}

		HtmlDocument htmlDoc = new HtmlDocument(select_.getPage());
		htmlDoc.loadXHtml(strBuffer.toString());

		Element ele = htmlDoc.getRootElement();

		int itemcount = ele.getElementCount();
		if (itemcount <= 0) {
			return false;
		}
		// inserting at the front: add in reverse so the original order is kept
		if(indexInteger==0){
			// Example: fragment options A,B,C inserted at 0 go C, then B, then A, leaving A,B,C at
			// the front.
			for(int i=itemcount-1;i>=0;i--){
				Option item = new Option();
				Element temp = ele.getElement(i);

				item.optionValue = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_VALUE, "");
				item.optionDisabled = temp.attributes_.getAttribute_Bool(
						HtmlConst.ATTR_DISABLED, false);
				item.optionId = temp.attributes_.getAttribute_Str(HtmlConst.ATTR_ID,
						"");
				item.optionOnClick = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONCLICK, "");
				item.optionSelected = temp.attributes_.getAttribute_Bool(
						HtmlConst.ATTR_SELECTED, false);
				item.optionUrlType = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_URLTYPE, "");
				item.downloadFileName = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_FILENAME, "");
				item.optionTarget = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_TARGET, "_blank");
				item.defaultSelected = item.optionSelected;

				Element tt = temp.getElement(0);
				if (tt != null) {
					item.optionText = tt.attributes_.getAttribute_Str(
							HtmlConst.ATTR_VALUE, "");
				}
				// index records the position within the fragment, not within the select.
				item.index = i;
				select_.add(item, indexInteger);
			}
		} else {
			for (int i = 0; i < itemcount; i++) {
				Option item = new Option();
				Element temp = ele.getElement(i);

				item.optionValue = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_VALUE, "");
				item.optionDisabled = temp.attributes_.getAttribute_Bool(
						HtmlConst.ATTR_DISABLED, false);
				item.optionId = temp.attributes_.getAttribute_Str(HtmlConst.ATTR_ID,
						"");
				item.optionOnClick = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONCLICK, "");
				item.optionSelected = temp.attributes_.getAttribute_Bool(
						HtmlConst.ATTR_SELECTED, false);
				item.optionUrlType = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_URLTYPE, "");
				item.downloadFileName = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_FILENAME, "");
				item.optionTarget = temp.attributes_.getAttribute_Str(
						HtmlConst.ATTR_TARGET, "_blank");
				item.defaultSelected = item.optionSelected;

				Element tt = temp.getElement(0);
				if (tt != null) {
					item.optionText = tt.attributes_.getAttribute_Str(
							HtmlConst.ATTR_VALUE, "");
				}
				item.index = i;
				// Every item goes to the same index. With a fixed non-negative position, each
				// later item lands ahead of the earlier ones: A,B,C at 3 end up as C,B,A.
				select_.add(item, indexInteger);
			}
		}
		return true;
	}
	public String jsGet_innerHTML(){
		return select_.getinnerHTML();
	}
	public void jsFunction_blur() {
		select_.setFocus(false);
	}
	public void jsFunction_focus() {
		select_.setFocus(true);

	}


	 

	@Override
	public String getClassName() {
		 
		// Class name that Rhino reports for this host object.
		return "JSSelectValue";
	}

	public String jsGet_objName() {
		return "select";
	}

	public SelectView getView() {
		 
		return select_;
	}

	public String jsGet_className() {
		return select_.getCssClassName();
	}

	public void jsSet_className(String className) {
		select_.setCssClassName(className);
	}

	@Override
	public Object jsGet_style() {
		 
		return super.jsGet_style();
	}

	public String jsGet_value(){
		return select_.getValue();
	}
	
	public void jsSet_value(String val){
		select_.setValue(val);
	}

	/**
	 * Assigning options from a script is accepted and ignored.
	 */
	public void jsSet_options(Object obj) {
	}

}
