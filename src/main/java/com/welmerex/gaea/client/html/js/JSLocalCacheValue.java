/*
 * Maps script calls onto the page's set, get, remove and array storage methods, returning false or
 * null for unusable arguments instead of calling the page.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script access to page-level key-value storage. setPage is needed for set, get, setArray and
 * remove. getArray reads glob_.page_ when the JSWindowValue constructor was used, else the page from setPage.
 */
public class JSLocalCacheValue extends ScriptableObject  {
	private static final long serialVersionUID = -933381774874972935L;

	private HtmlPage page;
	public JSLocalCacheValue() {

	}
	public void setPage(HtmlPage xHtmlPage) {
		page = xHtmlPage;
	}

	public JSLocalCacheValue(JSWindowValue window) {
		this.glob_ = window;
	}
	public boolean jsFunction_set(Object[] args) {
			// Stores a value only when exactly two arguments are passed; any other count returns
			// false and stores nothing.
			if (args.length == 2) {
				return page.set(JSUtil.getParamString(args, 0),JSUtil.getParamString(args, 1));
			} 
		return false;
	}
	public String jsFunction_get(Object[] args) {
			// Reads a value only for exactly one argument; any other count returns null.
			if (args.length == 1) {
				return page.get(JSUtil.getParamString(args, 0));
			} 
		return null;
	}
	
	public boolean jsFunction_setArray(Object[] args) {
		//参数0是KEY, 参数1是非json的数组，如： "出门工作证,发票,住宿发票"
			
			String key = JSUtil.getParamString(args, 0);
			String value = JSUtil.getParamString(args, 1);
			// An empty or missing key or value is rejected with false before anything is stored.
			if (key != null && key.length()>0 && value!=null && value.length()>0) {
				
				// The value is split on commas without trimming: "a,b,c" stores three entries, and
				// "a, b" keeps the space before b.
				String[] strs = value.split(",");
				page.setArray(key, strs);
				return true;
			} 
		return false;
	}
	
	public Object jsFunction_getArray(Object[] args) {
		// 返回的是Array对象，里面是字符串，主意别使用错了哟
		String key = JSUtil.getParamString(args, 0);
			if (key == null) {
				return null;
			}
			
			// If a window is set, its page is used; otherwise the page from setPage is used.
			HtmlPage oPage = (glob_ != null) ? glob_.page_ : page;
			
			// The stored strings are wrapped in a NativeArray so scripts receive a JavaScript
			// array.
			return new NativeArray(oPage.getArrayObj(key));
	}
	
	public boolean jsFunction_remove(Object[] args) {
		
		String key = JSUtil.getParamString(args, 0);
		// A missing key returns false without calling the page; otherwise the result comes from
		// page.remove.
		if (key == null) {
			return false;
		}
			return page.remove(key);

	}
	
	public boolean jsFunction_removeArray(Object[] args) {
		
		String key = JSUtil.getParamString(args, 0);
		// Same rule for arrays: a null key returns false, and otherwise page.removeArray decides
		// the result.
		if (key == null) {
			return false;
		}
			return page.removeArray(key);

	}

	public String getClassName() {
		return "JSLocalCacheValue";
	}
}
