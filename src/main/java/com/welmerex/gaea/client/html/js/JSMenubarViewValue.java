/*
 * Exposes a MenubarView to scripts as "menubar"; setView must run first to assign the view. The
 * three lookup functions build a new JSMenubarMenuValue around an existing cell on every call.
 * Wrappers therefore share cell objects with the view, and a script edit through any of them
 * changes the menubar itself. append keeps the view's innerHtml string in step with the position
 * code it passes to appendHTML.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSMenubarViewValue extends JSCtrlValue{

	private static final long serialVersionUID = -8901961756329001225L;
	
	private MenubarView menubar;
	
	@Override
	public String getClassName() {
		return "JSMenubarViewValue";
	}

	//返回脚本标识
	public String jsGet_objName(){
		return "menubar";
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		menubar = (MenubarView)view;
	}
	
	/**
	 * 获取菜单当前索引
	 */
	public int jsGet_selectedIndex() {
		return menubar.selectedIndex;
	}
	/**
	 * 设置菜单当前索引
	 * 
	 * @param index
	 */
   
	public void jsSet_selectedIndex(int index){
		menubar.setSelectIndex(index);
	}
	
	/**
	 * 获取所有的菜单
	 */
	public Object jsFunction_getMenus() {
		// Each call makes new wrappers, so two calls return different objects for the same cell.
		ArrayList<MenubarView.MenuBarCell> cells = menubar.subMenus_;
		int size = cells.size();
		ArrayList<Object> list = new ArrayList<Object>(size);
		for (int i = 0; i < size; i++) {
			JSMenubarMenuValue menu = new JSMenubarMenuValue();
			
			MenubarView.MenuBarCell cell = cells.get(i);
			
			menu.index_ = i;
			menu.cell_ = cell;
			menu.menubarView_ = menubar;
			list.add(menu);
			}
		return new NativeArray(list);	
	}
	
	/**
	 * 获取指定id菜单
	 */
	public Object jsFunction_getMenu(Object []args) {		
		// id
		String id = JSUtil.getParamString(args, 0);
		if (id == null || id.length() < 0) {
			return null;
		}
		
		// The id is compared ignoring case; the first matching cell wins, and null is returned
		// when none matches.
		ArrayList<MenubarView.MenuBarCell> cells = menubar.subMenus_;
		
		for (int i = 0; i < cells.size(); i++) {
			MenubarView.MenuBarCell cell = cells.get(i);
			if (cell.id_.equalsIgnoreCase(id)) {
				JSMenubarMenuValue menu = new JSMenubarMenuValue();
				menu.index_ = i;
				menu.cell_ = cell;
				menu.menubarView_ = menubar;
				return menu;
			}
		}		
		return null;
	}
	/**
	 * 获得指定索引的菜单
	 */
	public Object jsFunction_getMenuByIndex(Object []args){
		// 参数：要获取的菜单在菜单树中的顺序
		String sIndex = JSUtil.getParamString(args, 0);
		if (sIndex == null) {
			return null;
		}
		
		// The text is parsed with -1 as the second argument. An index outside 0..size-1, e.g. "5"
		// with three cells, matches no cell and returns null.
		int index = Utils.parseToInt(sIndex, -1);
		ArrayList<MenubarView.MenuBarCell> cells = menubar.subMenus_;
		for (int i = 0; i < cells.size(); i++) {
			MenubarView.MenuBarCell cell = cells.get(i);
			if (i == index) {
				JSMenubarMenuValue menu = new JSMenubarMenuValue();
				menu.index_ = i;
				menu.cell_ = cell;
				menu.menubarView_ = menubar;
				return menu;
			}
		}
		
		return null;
		
	}
	/*
	 * innerHTML
	 */
	public void jsSet_innerHTML(String s){
	    menubar.innerHTML(s);
	}
	
	public boolean jsFunction_append(Object[] args){
		String html = JSUtil.getParamString(args, 0);
		Integer type = JSUtil.getParamInteger(args, 1);
		// 未指定或为0时追加到末尾
		if (type == null || type == 0) {
			menubar.innerHtml = menubar.getinnerHTML() + html;
			type = -1;
		}
		
		if(type == 1){
			menubar.innerHtml = html + menubar.getinnerHTML();
			type = 0;
		}
	  return menubar.appendHTML(html, type);
	}
	
	public String jsGet_innerHTML() {
		
		return menubar.getinnerHTML();
	}
	
		public String jsGet_id() {
			return menubar.getId();
		}
}
