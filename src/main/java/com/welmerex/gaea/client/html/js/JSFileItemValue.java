/*
 * Wraps one FileSetView.FileSetItem for scripts. It reads and writes the item's options, href and
 * text, and gives read-only id and name. setItemValue must be called before any accessor, since
 * the item starts null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FileSetView;

/**
 * JS文件项
 * 
 */
public class JSFileItemValue extends JSCtrlValue {
	
	/**
	 * 文件项
	 */
	private FileSetView.FileSetItem fileItem;
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -4155866863178546706L;
	

	/**
	 * 构造函数
	 */
	public JSFileItemValue() {
	}
		

	/**
	 * 设置文件项
	 * @param fileItem 文件项
	 */
	public void setItemValue(FileSetView.FileSetItem fileItem) {
		// Holds the item itself, not a copy, so every setter below writes straight into the object
		// held in the file set's list.
		this.fileItem = fileItem;
	}
	/**
	 * 设置文件项的options
	 * @param options options
	 */
	public void jsSet_options(String options) {
		fileItem.options = options;
	}

	/**
	 * 获取文件项的options
	 * @return options
	 */
	public String jsGet_options() {
		return fileItem.options;
	}
	
	/**
	 * 设置文件路径
	 * @param href 文件路径
	 */
	public void jsSet_href(String href) {
		fileItem.href = href;
	}
	
	/**
	 * 获取文件路径
	 * @return 文件路径
	 */
	public String jsGet_href() {
		return fileItem.href;
	}
	/**
	 * 获取FileItem的id
	 * @return FileItem的id
	 */
	public String jsGet_id() {
		return fileItem.getId();
	}

	/**
	 * 获取FileItem的name
	 * @return FileItem的name
	 */
	public String jsGet_name() {
		return fileItem.getName();
	}

	/**
	 * 设置文件名
	 */
	public void jsSet_text(String newText) {
		// Writes the text field directly, while the getter reads it back through getText.
		fileItem.text = newText;
	}

	/**
	 * 获取文件名
	 * @return 文件名
	 */
	public String jsGet_text() {
		return fileItem.getText();
	}

	/**
	 * 获取文件项样式
	 * @return 文件项样式
	 */
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	
	
	@Override
	public String getClassName() {
		return "JSFileItemValue";
	}
	
	/**
	 * Scripts see "fileitem" as objName, while the class name reported to the engine is
	 * "JSFileItemValue".
	 */
	public String jsGet_objName() {
		return "fileitem";
	}

	/**
	 * 字符串
	 */
	@Override
	public String toString() {
		return "object fileitem";
	}

}
