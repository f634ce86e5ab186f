/*
 * Backs the script Option object with an Option model, which can be bound to one of three hosts: a
 * SelectView, an ESelectView or a ContextMenuView. Each setter first writes the model. It then
 * pushes the change to whichever host is set, checking the hosts in the order each method lists
 * them. The context menu is refreshed per option, while the select views redraw or move their
 * selected index. urltype and filename are also written onto the matching child element of the
 * host's pElement_, found by option value and text. With no host bound, getters and setters touch
 * only the model.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;

import java.util.ArrayList;

/**
 * js Option对象
 */
public class JSOptionValue extends JSCtrlValue {
	private static final long serialVersionUID = 6029788070560729604L;

	/**
	 * The constructors create a blank model, and setOption replaces it with one the host already
	 * owns.
	 */
	private Option option;

	private SelectView selectView;

	private ESelectView eSelectView;
	
	//安全浏览器的下拉框组件
	private ContextMenuView contextMenuView;

	public JSOptionValue() {
		option = new Option();
	}
	
	public JSOptionValue(JSWindowValue glob, Object[] args) {		
		option = new Option();
	}

	public void setOption(Option o) { 
		option = o;
	}
	
	/**设置安全浏览器中SelectView对象*/
	public void setContextMenuView(ContextMenuView cmv) {
		// Each binder also hands the host to the base class as its view. The other two host fields
		// are left as they are, so the check order in each method decides which host is used.
		super.setView(cmv);
		contextMenuView = cmv;
	}
	/** 设置 ESelectView 对象 */
	public void setEselectView(ESelectView eSelectView) {
		super.setView(eSelectView);
		this.eSelectView = eSelectView;
	}
	/**
	 * 设置 SelectView 对象
	 * 
	 * @param selectView
	 */
	public void setSelectView(SelectView selectView) {
		super.setView(selectView);
		this.selectView = selectView;
	}

	public boolean jsGet_disabled() {
		return option.optionDisabled;
	}

	public void jsSet_disabled(boolean disabled) {
		option.optionDisabled = disabled;
		// Only the context menu and the ESelectView are refreshed. A SelectView host sees the new
		// flag only on its next redraw.
		if (contextMenuView != null) {
			contextMenuView.refreash(option);
		} else if (eSelectView != null) {
			eSelectView.refreshUI();
		}
	}

	public String jsGet_target() {
		// The getter compares case-insensitively and returns the stored spelling. A stored "_SELF"
		// is returned as "_SELF", and any other value reads as "_blank".
		if (option.optionTarget.equalsIgnoreCase("_blank")
				|| option.optionTarget.equalsIgnoreCase("_self")
				|| option.optionTarget.equalsIgnoreCase("_parent")
				|| option.optionTarget.equalsIgnoreCase("_top"))
			return option.optionTarget;
		else
			return "_blank";
	}

	public void jsSet_target(String target) {
		// The setter compares case-sensitively, so "_SELF" is stored as "_blank" while "_self" is
		// kept.
		if (!"_self".equals(target) && !"_parent".equals(target)
				&& !"_top".equals(target)) {
			target = "_blank";
		}
		option.optionTarget = target;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public String jsGet_id() {
		return option.optionId;
	}

	public void jsSet_id(String data) {
		option.optionId = data;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public int jsGet_index() {
		// The host's own index is used first, in the order context menu, SelectView, ESelectView.
		// The model's index field is used only when no host is bound.
		if (contextMenuView != null)
			return contextMenuView.getIndex(option);
		else if (selectView != null)
			return selectView.getIndex(option);
		else if (eSelectView != null)
			return eSelectView.getIndex(option);
		else if (option != null) {
			return option.index;
		}
		return -1;
	}

	public boolean jsGet_selected() {
		return option.optionSelected;
	}
	
	public void jsSet_selected(boolean data) {
		// With a SelectView, selecting moves the selected index to this option. Deselecting the
		// currently selected option resets the selection to index 0; for example, with options 0
		// to 2 and 2 selected, deselecting option 2 selects option 0. Deselecting any other option
		// only clears its flag.
		if (selectView != null) {
			if (data) {
				option.optionSelected = true;
				selectView.setSelectedIndex(selectView
						.getIndex(option));
			}
			else {
				option.optionSelected = data;
				if (selectView.getSelectedIndex() == selectView.getIndex(option))
					selectView.setSelectedIndex(0);
			}
		} else if (eSelectView != null) {
			// With one option or none, deselecting is ignored so the only option stays selected;
			// with more, the flag is stored and a selected option becomes the selection.
			if (eSelectView.getLength() <= 1) {
				if (data) {
					option.optionSelected = true;
					eSelectView.setSelectedIndex(eSelectView
							.getIndex(option));
				}
			} else {
				option.optionSelected = data;
				if (data)
					eSelectView.setSelectedIndex(eSelectView
							.getIndex(option));
			}
		} else {
			// With no host bound, only the flag is stored, and no other option is changed.
			option.optionSelected = data;
		}
	}

	public String jsGet_onclick() {
		return option.optionOnClick;
	}

	public void jsSet_onclick(String data) {
		option.optionOnClick = data;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public String jsGet_text() {
		return option.optionText;
	}

	public void jsSet_text(String data) {
		// The context menu takes precedence. A SelectView gets the new text and a redraw, while an
		// ESelectView host keeps showing the old text.
		option.optionText = data;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
		else if (selectView != null) {
			selectView.setOption(data);
			selectView.refreshUI();
		}
	}

	public String jsGet_value() {
		// Options hosted by an ESelectView always report an empty value, whatever optionValue
		// holds.
		if (eSelectView != null)
			return "";
		return option.optionValue;
	}

	public void jsSet_value(String data) {
		option.optionValue = data;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {
		return "Option";
	}

	public String jsGet_objName() {
		return "option";
	}
	
	////////////General Mime Type 打开URL以及文件下载///////////////////////
	public String jsGet_urltype(){
		// "normal" is returned only when no model is present. Otherwise the stored type is
		// returned, even if it is null.
		if (option != null) {
			return option.optionUrlType;
		}else {
			return "normal";
		}
	}
	
	public void jsSet_urltype(String urltype){
		option.optionUrlType = urltype;
		
		// The model is written first. The host's option list and its element tree are then synced
		// through setOptionUrlType.
		if(selectView != null){
			setOptionUrlType(option, selectView.optionsList, selectView.pElement_);
		}else if(eSelectView != null) {
			setOptionUrlType(option, eSelectView.optionsList, eSelectView.pElement_);
		}else if(contextMenuView !=null){
			setOptionUrlType(option, contextMenuView.itemList, contextMenuView.pElement_);
		}
	}
	
	public String jsGet_filename() {
		if (option != null) {
			return option.downloadFileName;
		}
		return "";
	}

	public void jsSet_filename(String data) {
		option.downloadFileName = data;
		
		if(selectView != null){
			setOptionFilename(option, selectView.optionsList, selectView.pElement_);
		}else if(eSelectView != null) {
			setOptionFilename(option, eSelectView.optionsList, eSelectView.pElement_);
		}else if(contextMenuView !=null){
			setOptionFilename(option, contextMenuView.itemList, contextMenuView.pElement_);
		}
	}
	
	/**
	 * 给下拉框的OPTION设置URLTYPE属性
	 * 更新到AttributeSet中保存
	 * 
	 * @param option
	 * @param list
	 * @param pElement
	 */
	public void setOptionUrlType(Option option, ArrayList<Option> list, Element pElement) {
		
		// list.indexOf uses Option.equals, so the list entry can be this very model or an equal
		// one. Copying the field keeps that entry in step.
		if (list != null && list.size() > 0 && list.indexOf(option) >= 0) {
			
			Option optionEle = list.get(list.indexOf(option));
			
			if(optionEle == null)
				return;
			else{
				optionEle.optionUrlType = option.optionUrlType;
			}
			
			// The loop scans the host element's children and compares each one's value attribute,
			// and the value of its first child as the text, with the option. Only the first match
			// gets ATTR_URLTYPE. For example, with value "a" and text "Alpha", the first child
			// with value "a" whose first child has value "Alpha" is updated, and any later
			// duplicate is not.
			int count = pElement.getElementCount();

			if (count <= 0) 
				return;

			Element contentEle = null;
			String elemValue = "";
			String elemContent = "";
			for (int k = 0; k < count; k++) {
				contentEle = pElement.getElement(k);
				elemValue = contentEle.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
				
				// A child with no sub-element counts as having empty text, so it matches only an
				// option whose text is "".
				Element timeElem = contentEle.getElement(0);
				if (timeElem != null) {
					elemContent = timeElem.attributes_.getAttribute_Str(
							HtmlConst.ATTR_VALUE, "");
				}else {
					elemContent = "";
				}
				
				if (elemValue.equals(option.optionValue) && elemContent.equals(option.optionText)) {
					contentEle.attributes_.setAttribute(HtmlConst.ATTR_URLTYPE, option.optionUrlType);
					return;
				}
			}

		}
	}

	/**
	 * 给下拉框的OPTION设置DOWNLOADFILENAME属性
	 * 更新到AttributeSet中保存
	 * 
	 * @param option
	 * @param list
	 * @param pElement
	 */
	public void setOptionFilename(Option option, ArrayList<Option> list, Element pElement) {
		
		// Same matching as setOptionUrlType, but it copies downloadFileName and writes
		// ATTR_FILENAME on the first matching child element.
		if (list != null && list.size() > 0 && list.indexOf(option) >= 0) {
			
			Option optionEle = list.get(list.indexOf(option));
			
			if(optionEle == null)
				return;
			else{
				optionEle.downloadFileName = option.downloadFileName;
			}
			
			int count = pElement.getElementCount();

			if (count <= 0) 
				return;

			Element contentEle = null;
			String elemValue = "";
			String elemContent = "";
			for (int k = 0; k < count; k++) {
				contentEle = pElement.getElement(k);
				elemValue = contentEle.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
				
				Element timeElem = contentEle.getElement(0);
				if (timeElem != null) {
					elemContent = timeElem.attributes_.getAttribute_Str(
							HtmlConst.ATTR_VALUE, "");
				}else {
					elemContent = "";
				}
				
				if(elemValue.equals(option.optionValue) && elemContent.equals(option.optionText)){
					contentEle.attributes_.setAttribute(HtmlConst.ATTR_FILENAME, option.downloadFileName);
					return;
				}
			}

		}
	}
	
	/**
	 * This returns the Option model itself, not a view, despite the method name.
	 */
	public Option getView() {
		return option;
	}
}
