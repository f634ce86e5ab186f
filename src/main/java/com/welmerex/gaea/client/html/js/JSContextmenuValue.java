/*
 * Exposes a context menu view to scripts as a Rhino scriptable object. setView keeps the view
 * twice: as the style target in the base class and as a ContextMenuView here. The getters and
 * functions then read or change that view's item list, title and display mode. Options are
 * JSOptionValue wrappers, and each one is pointed back at this menu before its view is added. open
 * either builds popup markup and posts it as a PopupPageEvent, or positions the menu and shows it
 * in place, depending on showType. setView must run first, because most members dereference
 * contextMenuView without a null check.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSContextmenuValue extends JSCtrlValue{
	private static final long serialVersionUID = -972856913765716163L;
	private ContextMenuView contextMenuView;

	public void setView(View view){
		super.setView(view);
		// The cast ties this wrapper to ContextMenuView; passing any other View type throws
		// ClassCastException.
		this.contextMenuView = (ContextMenuView)view;
	}
	
	public JSContextmenuValue(){
		
	}
	
	public String jsGet_id(){
		return contextMenuView.id_;
	}
	
	/**
	 * Reports 0 when itemList is null, whereas options returns null in the same case.
	 */
	public int jsGet_length(){
		int length = 0;
        if (contextMenuView.itemList != null) {
            length = contextMenuView.itemList.size();
        }
        return length;
	}
	
	public Object jsGet_options(){
		if(contextMenuView.itemList == null){
			return null;
		}
		int length = contextMenuView.itemList.size();
		// A new wrapper is built for every item on each read, so two reads of options return
		// arrays of distinct wrapper objects.
		ArrayList styleList = new ArrayList(length);
        for (int i = 0; i < length; i++) {
        	Option option = contextMenuView.itemList.get(i);
            JSOptionValue styleValue = new JSOptionValue();
            styleValue.setOption(option);
            styleValue.setContextMenuView(contextMenuView);
            styleList.add(styleValue);
        }
        return new NativeArray(styleList);
	}
	
	/**
	 * The first argument must be a JSOptionValue, or a ClassCastException is thrown. With one
	 * argument the index passed is -1. With two, the index is parsed as a double and truncated, so
	 * "2.7" becomes 2; a parse failure is logged and -1 is used. Any other argument count does
	 * nothing.
	 */
	public void jsFunction_add(Object[] element){
		if(element.length == 1){
			JSOptionValue option = (JSOptionValue)element[0];
			option.setContextMenuView(contextMenuView);
            contextMenuView.add(option.getView(), -1);
		}else if(element.length == 2){
			JSOptionValue option = (JSOptionValue)element[0];
			option.setContextMenuView(contextMenuView);
			int index = -1;
			try{
				index = (int) Double.parseDouble(JSUtil.getParamString(element, 1));
			}catch(Exception ex){
				Log.e("JSContextmenuValue", "jsFunction_add() " + ex.getMessage());
			}
			contextMenuView.add(option.getView(), index);
		}
	}
	
	public String jsGet_title(){
		if(contextMenuView != null && contextMenuView.title != null && contextMenuView.title.length() > 0){
			return contextMenuView.title;
		}
		// Falls back to the localized "please select" string resource when no non-empty title is
		// set.
		return Utils.getString(R.string.exmobi_pleaseselect);
	}
	
	public void jsSet_title(String title){
		// A null or empty title is ignored, so the previous title stays. The attribute map and the
		// title field are both written so the two agree.
		if(contextMenuView != null && title != null && title.length() > 0){
			contextMenuView.getAttributes().setAttribute(HtmlConst.ATTR_TITLE, title);
			contextMenuView.title = title;
		}
	}
	
	public  void  jsFunction_adds(Object[] element){
		NativeArray ary = JSUtil.getParamArray(element, 0);
		if(ary == null){
			return;
		}
        // Successive options take consecutive indexes: a start index of 3 with three options gives
        // 3, 4 and 5. A missing or non-integer index starts at -1, and the counter still
        // increments after each add.
        Integer iIndex = null;
		if (element.length == 1) {
            for(int i = 0,l = ary.getLength();i<l;i++){
            	JSOptionValue jsOption = (JSOptionValue)ary.get(i);
            	jsOption.setContextMenuView(contextMenuView);
            	contextMenuView.add(jsOption.getView(), -1);
            }
        } else if (element.length == 2) {
            iIndex = JSUtil.getParamInteger(element, 1);
            if(iIndex == null){
            	iIndex = -1;
            }

            for(int i = 0,l = ary.getLength();i<l;i++){
            	JSOptionValue jsOption = (JSOptionValue)ary.get(i);
            	jsOption.setContextMenuView(contextMenuView);
            	contextMenuView.add(jsOption.getView(),iIndex++);
            }
        }
	}
	
	public void  jsFunction_open(Object[] element){
		// The id argument is used only in "menu" mode, to anchor the menu on that element.
		String id = JSUtil.getParamString(element, 0);
		
		ContextMenuView cm = contextMenuView;
		HtmlPage page = cm.getPage();
		// An empty item list returns without showing anything.
		if(cm.itemList.size() <= 0){
			return;
		}
		// In "normal" mode, popup markup is built from the items, title and animator flag, then
		// posted as a system popup sized by the item count.
		if(cm.showType.equalsIgnoreCase("normal")){
			int  selectMenuSize = cm.itemList.size();
			
			String xhtml = cm.getPopMenuXml(cm.itemList,
					cm.title, cm.isanimator);
			
			PopupPageEvent pe = new PopupPageEvent();
			pe.isNeedDrawRoundRect_ = true;
			pe.xhtml = xhtml;
			pe.isNewWindow = false;
			pe.isSys_ = true;
			pe.target = 1;
			pe.selectMenuSize = selectMenuSize;

			cm.loadPopSkinStyle();
			// Fills pe.client with the popup rectangle, computed from the item count and the page.
			Utils.getPopPageRect(pe.client, pe.selectMenuSize, -1,
					false, null, page);
			
			// The page's click module takes precedence; otherwise the menu itself is set as the
			// click target.
			if(page.clickModule_ != null){
				pe.clickModule_ = page.clickModule_;
			}else{
				pe.clickModule_ = cm;
			}
			pe.pageType_ = 5;
			EventManager.getInstance().postEvent(0
					, pe, GaeaMain.getContext());
		}else{
			
            if (cm.showType.equalsIgnoreCase("menu")) {
            	if (id != null) {
					View view = page.getElementById(id);
					if (view != null) {
						Location tempPoint = view.getAbsPosition();
						// cm.viewRc becomes the same object as the element's viewRc, so the next
						// two lines also move that element's rect to absolute coordinates.
						cm.viewRc = view.viewRc;
						cm.viewRc.x_ = tempPoint.x_;
						cm.viewRc.y_ = tempPoint.y_;
					}
				}
            	// Computes the menu position before initPopMenuRc initializes the menu rect.
            	cm.getPopMenuPosition();
            	cm.initPopMenuRc();
            }else{
            	cm.initListMenu();
            }
			
             // Records this menu on the page as the one currently shown, before ShowContextMenu
             // runs.
             page.currentShowContextMenu = cm;
             cm.ShowContextMenu();
		}
	}
	
	public void jsFunction_remove(Object[] element){
		Integer iIndex = JSUtil.getParamInteger(element, 0);
        // A missing or non-integer index removes nothing.
        if (iIndex != null) {
        	contextMenuView.remove(iIndex);
        }
	}
	
	public void jsFunction_removeAll(){
		contextMenuView.clear();
	}
	public String getClassName() {
		return "JSContextmenuValue";
	}
	
	public String jsGet_objName(){
		return "contextmenu";
	}
}
