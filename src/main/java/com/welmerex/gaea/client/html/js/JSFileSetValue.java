/*
 * Exposes a FileSetView to scripts as a "fileset" object. setView caches the view cast to
 * FileSetView, and every other member reads or changes that cached view. Items are handed out as
 * new JSFileItemValue wrappers around the view's FileSetItem objects, so edits through them reach
 * the view. expand and collapse flip isExpandable and tell the view that its width and height have
 * changed.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

/**
 * JS控件集
 * 
 */
public class JSFileSetValue extends JSCtrlValue {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -9214932046018504923L;
	/**
	 * 控件集
	 */
	private FileSetView fileSetView;

	/**
	 * 设置控件
	 * @param view 控件
	 */
	@Override
	public void setView(View view) {
		// Must run before any other member, and the view must be a FileSetView or the cast throws.
		super.setView(view);
		fileSetView = (FileSetView) view;
	}

	/**
	 * 获得控件集的Id
	 * @return 控件集的Id
	 */
	public String jsGet_id() {
		return fileSetView.getId();
	}

	/**
	 * 获得控件集的名字
	 * @return 控件集的名字
	 */
	public String jsGet_name() {
		return fileSetView.getName();
	}

	/**
	 * 获得控件集的项目
	 * @return 控件集的项目
	 */
	public Object jsGet_items() {
		// Each read builds fresh wrappers, so two reads of items give different wrapper objects
		// over the same FileSetItem instances. A null or empty list gives an empty array.
		ArrayList<FileSetView.FileSetItem> files = fileSetView.files;
		int nItemCount = 0;
		JSFileItemValue itemVal;
		if (files != null
				&& (files.size() > 0)) {
			nItemCount = files.size();
		}
		ArrayList<Object> itemlist;
		if (nItemCount > 0) {
			itemlist = new ArrayList<Object>(nItemCount);
			for (int i = 0; i < nItemCount; i++) {
				itemVal = new JSFileItemValue();
				itemVal.setItemValue(files.get(i));
				itemlist.add(itemVal);
			}
		} else {
			itemlist = new ArrayList<Object>();
		}
		NativeArray itemNatArr = new NativeArray(itemlist);
		return itemNatArr;
	}

	/**
	 * 设置控件集标题
	 * @param caption 控件集标题
	 */
	public void jsSet_caption(String caption) {
		fileSetView.caption = caption;
	}

	/**
	 * 获得控件集标题
	 * @return 控件集标题
	 */
	public String jsGet_caption() {
		return fileSetView.getCaption();
	}

	/**
	 * 设置控件集是否可用
	 * @param value 是否可用标志
	 */
	public void jsSet_disabled(boolean value) {
		fileSetView.setDisabled(value);
	}

	/**
	 * 判断控件集是否可用
	 * @return 是否可用标志
	 */
	public boolean jsGet_disabled() {
		return fileSetView.getDisabled();
	}

	/**
	 * 没有focus功能
	 */
	public void jsFunction_focus(){}

	/**
	 * 没有blur功能
	 */
	public void jsFunction_blur(){}
	
	/**
	 * 获取选中的文件项目
	 * @return 文件项目
	 */
	public Object jsFunction_getSelectedItem() {
		// Returns a wrapper around getCurItem whenever the file list exists, even an empty one; a
		// null list gives null.
		if(fileSetView.files != null){
			JSFileItemValue itemVal = new JSFileItemValue();
			itemVal.setItemValue(fileSetView.getCurItem());
			return itemVal;
		}
		return null;
	}
	/**
	 * 根据id获取文件项目
	 * @param args 文件id
	 * @return 文件项目
	 */
	public Object jsFunction_getItemById(Object[] args) {
		// A missing id argument gives null. Otherwise the list is scanned in order and the first
		// item whose id equals the argument exactly is wrapped; null items and items with a null
		// id are skipped.
		String id = JSUtil.getParamString(args,0);
		if (id == null) {
			return null;
		}
		ArrayList<FileSetView.FileSetItem> files = fileSetView.files;
		int nItemCount = 0;
		if (files != null
				&& (files.size() > 0)) {
			nItemCount = files.size();
		}
		if (nItemCount > 0) {
			for (int i = 0; i < nItemCount; i++) {
				JSFileItemValue itemVal = new JSFileItemValue();
				FileSetView.FileSetItem item = files.get(i);
				if (item !=null&&item.id != null && item.id.equals(id)) {
					itemVal.setItemValue(item);
					return itemVal;
				}
			}
		}
		return null;
	}

	/**
	 * 获取样式名字
	 * @return 样式名字
	 */
	public String jsGet_className() {
		return fileSetView.getCssClassName();
	}

	/**
	 * 设置样式名字
	 * @param className 样式名字
	 */
	public void jsSet_className(String className) {
		fileSetView.setCssClassName(className);
	}

	/**
	 * 获取样式
	 * @return 样式
	 */
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * 展开控件集
	 */
	public void jsFunction_expand() {
		// Acts only when the state actually changes. The event marks both width and height as
		// changed so the view recomputes its size.
		if (!fileSetView.isExpandable) {
			fileSetView.isExpandable = true;

			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			fileSetView.preferenceChanged(event);

		}
	}

	/**
	 * 收起控件集
	 */
	public void jsFunction_collapse() {

		// Mirror of expand: only an expanded set is collapsed, with the same width and height
		// change event.
		if (fileSetView.isExpandable) {
			fileSetView.isExpandable = false;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			fileSetView.preferenceChanged(event);

		}
	}

	@Override
	public String getClassName() {
		return "JSFileSetValue";
	}
	
	public String jsGet_objName() {
		return "fileset";
	}
}
