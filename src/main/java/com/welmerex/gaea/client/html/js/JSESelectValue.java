/*
 * Binds an ESelectView to scripts as an "eselect" object that covers value, title, state, the
 * option list and the selected index. setView must run before any other member, since each one
 * reads eselect_. Options reach scripts as JSOptionValue wrappers. Reading options builds new
 * wrappers around the view's Option list. add and adds first point each script-built JSOptionValue
 * at this select with setEselectView, then insert its getView result.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSESelectValue extends JSCtrlValue {

	private static final long serialVersionUID = -7255048101645197846L;
	private ESelectView eselect_;

	@Override
	public void setView(View view_) {
		super.setView(view_);
		eselect_ = (ESelectView) view_;
	}

	public JSESelectValue() {

	}

	/**
	 * 获取值
	 * 
	 * @return
	 */
	public String jsGet_value() {
		return  eselect_.getValue();
	}

	/**
	 * 设置值
	 */
	public void jsSet_value(String value_) {
		 eselect_.setValue(value_);
	}

	/**
	 * 选项标题，无值时，提示"请选择"
	 */
	public String jsGet_title() {
		String retStr_ = "";
		// A missing view and an empty title both fall back to the exmobi_pleaseselect string
		// resource.
		if(eselect_ != null){
			if(eselect_.title != null && eselect_.title.length() > 0){
				retStr_ = eselect_.title;
			}else{
				retStr_ = Utils.getString(R.string.exmobi_pleaseselect);
			}
		}else{
			retStr_ = Utils.getString(R.string.exmobi_pleaseselect);
		}
		return retStr_;
	}

	public void jsSet_title(String value_) {
		if(eselect_ != null){
			// Null or empty titles are ignored. Otherwise the ATTR_TITLE attribute and the title
			// field are updated together, so jsGet_title returns the new text.
			if(value_ != null && value_.length() > 0){
				eselect_.getAttributes().setAttribute(HtmlConst.ATTR_TITLE, value_);
				eselect_.title = value_;
			}
		}
	}
	
	public boolean jsGet_disabled() {
		return eselect_.isDisabled_;
	}

	public void jsSet_disabled(boolean disabled_) {
		eselect_.setDisabled(disabled_);
	}

	public boolean jsGet_readonly() {
		return eselect_.isReadOnly_;
	}

	public void jsSet_readonly(boolean readonly) {
		eselect_.setReadOnly(readonly);
	}

	public String jsGet_id() {
		return eselect_.getID();
	}

	public int jsGet_length() {
		return eselect_.getLength();
	}

	public String jsGet_name() {
		return eselect_.getName();
	}

	/**
	 * 取得所有选项，每个选项包装为 JSOptionValue
	 */
	public Object jsGet_options() {
		// Each read creates new wrappers and a new NativeArray, so two reads return different
		// arrays. Adding or removing entries in the returned array does not change the view's
		// options.
		ArrayList<Option> optionVec = eselect_.getOptions();
		int size = optionVec.size();
		ArrayList<Object> list_ = new ArrayList<Object>(size);
		for (int i = 0; i < size; i++) {
			Option option = optionVec.get(i);
			JSOptionValue op = new JSOptionValue();
			op.setOption(option);
			op.setEselectView(eselect_);
			list_.add(op);
		}
		return new NativeArray(list_);
	}

	public void jsSet_options(Object ol_) {

	}

	public int jsGet_selectedIndex() {
		return eselect_.getSelectedIndex();

	}

	public void jsSet_selectedIndex(int index_) {
		eselect_.setSelectedIndex(index_);
	}

	public String jsGet_type() {
		return "eselect";
	}

	public void jsSet_onchange(Function func_) {

	}

	public String jsGet_className() {
		return eselect_.getCssClassName();
	}

	public void jsSet_className(String val_) {
		eselect_.setCssClassName(val_);
	}
	
	public Function jsGet_onchange() {
		return eselect_.onchangeFunc;
	}

	public void jsSet_multiple(boolean val_) {

	}

	/**
	 * 添加一个 JSOptionValue 选项；未指定位置时追加到选项集合末尾。
	 */
	public void jsFunction_add(Object[] params_) {
		// The first argument must be a JSOptionValue, or the cast throws ClassCastException. Calls
		// with zero arguments or more than two do nothing.
		if (params_.length == 1) {
			JSOptionValue option = (JSOptionValue) params_[0];
			option.setEselectView(eselect_);
			eselect_.add(option.getView(), -1);
		} else if (params_.length == 2) {
			JSOptionValue option = (JSOptionValue) params_[0];
			option.setEselectView(eselect_);
			int index_ = -1;
			// The index is parsed as a double and truncated, so "2.7" gives 2. If parsing throws,
			// the error is logged and -1 is used.
			try{
				index_ = (int)Double.parseDouble(JSUtil.getParamString(params_, 1));
			}catch(Exception ex){
				Log.e(ex.getMessage());
			}
			eselect_.add(option.getView(), index_);
		}
	}

	public void jsFunction_adds(Object[] params_) {
		// The first argument must be a script array of JSOptionValue objects; without one, nothing
		// is added.
		NativeArray arr = JSUtil.getParamArray(params_, 0);
		if (arr == null){
			return;
		}
		if (params_.length == 1) {
			for (int i = 0; i < arr.getLength(); i++) {
				JSOptionValue option = (JSOptionValue) arr.get(i);
				option.setEselectView(eselect_);
				eselect_.add(option.getView(), -1);
			}
		} else if (params_.length == 2) {
			Integer index_ = null;
			index_ = JSUtil.getParamInteger(params_, 1);
			if(index_ == null){
				index_ = -1;
			}
			for (int i = 0; i < arr.getLength(); i++) {
				JSOptionValue option = (JSOptionValue) arr.get(i);
				option.setEselectView(eselect_);
				// The index goes up after each insert so the batch keeps its order: starting at 3,
				// three options land at 3, 4 and 5.
				eselect_.add(option.getView(), index_++);
			}
		}
	}

	/**
	 * 移除指定位置选项
	 * 
	 * @param params_
	 *            第一个参数为要移除的选项索引
	 */
	public void jsFunction_remove(Object[] params_) {
		Integer index_ = JSUtil.getParamInteger(params_, 0);
		// When no index can be read, nothing is removed.
		if (index_ != null) {
			eselect_.remove(index_);
		}
	}

	/**
	 * 移除所有选项
	 */
	public void jsFunction_removeAll() {
		eselect_.clear();
	}

	public ESelectView getView() {
		return eselect_;
	}

	@Override
	public String getClassName() {
		return "JSESelectValue";
	}

	public String jsGet_objName() {
		return "eselect";
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

}
