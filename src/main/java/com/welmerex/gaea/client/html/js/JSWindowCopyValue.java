package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

/**
 * JSWindow复制实例，不复制JS内容，只拷贝window对象的基本属性
 */
public class JSWindowCopyValue extends JSWindowValue {

	/**
	 * 构造方法<br>
	 * 给JSWindowCopyValue实例分配对象内存空间，并设置为缺省值0或null
	 * 
	 */
	public JSWindowCopyValue() {
		super();
	}
	
	/**
	 * 构造方法(带参)<br>
	 * 初始化复制的Window实例变量
	 *  
	 * @param page	加载成功的page
	 * 
	 * @see com.welmerex.gaea.client.html.HtmlPage
	 */
	public JSWindowCopyValue(HtmlPage page) {
		super();
		page_ = page;
		// Shares the source page's JS global scope, so no script state is copied.
		glob_ = page_.js_.glob_;
		/** 定时器的索引值<->定时器 */
		hashMapTime_ = new HashMap<Integer, java.util.Timer>();
	}

	/**
	 * 构造方法<br>
	 * 通过Scriptable对象构造window实例
	 * 
	 * @param s	Scriptable对象
	 */
	public JSWindowCopyValue(Scriptable s) {
		super(s);
	}

	/** 
	 * 获得调用接口的Object名称
	 * 
	 * @return	接口对象的名称
	 */
	public String getClassName() {
		return "JSWindowCopyValue";
	}
}
