/*
 * Wraps a BlockView as the script object rightcontainer, forwarding id, name, innerHTML, CSS class
 * and scroll requests to it. setView must run before any other member, because every accessor uses
 * the blockview field it assigns. Each scroll function builds a ScrollPageEvent and attaches the
 * current page window before handing it to the view. The event's type_ is 0 for scrolling to a
 * control, 1 for an absolute position and 2 for a relative offset.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * rightcontainer类
 *
 */
public class JSRightContainerValue extends JSCtrlValue {

	private static final long serialVersionUID = 4507984111823185129L;

	private BlockView blockview;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast is stored once for use by the accessors; a view that is not a BlockView fails
		// here with ClassCastException.
		blockview = (BlockView)view;
	}
	
	/**
	 * cid
	 * @return
	 */
	public String jsGet_id(){
		AttributeSet att = blockview.getAttributes();
		// A missing id attribute yields an empty string rather than null.
		String cid = att.getAttribute_Str(HtmlConst.ATTR_ID, "");
		return cid;
	}
	
	/**
	 * cname
	 * @return
	 */
	public String jsGet_name(){
		AttributeSet att = blockview.getAttributes();
		String cname = att.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		return cname;
	}
	
	public String jsGet_innerHTML(){
		return blockview.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String innerHTML){
		blockview.setInnerHtml(innerHTML, window_.context_);
	}
	
	public BlockView getView() {
		return blockview;
	}
	
	public String jsGet_className(){
		return blockview.getCssClassName();
	}
	
	public void jsSet_className(String cname){
		blockview.setCssClassName(cname);
	}
	
	@Override
	public Object jsGet_style() {
		return style;
	}
	
	public void jsFunction_scrollTo(Object[] params){
		String action = "";
		// Only exactly one argument is honoured; with none or several, action stays empty and the
		// call does nothing.
		if(params.length == 1){
			action = JSUtil.getParamString(params, 0);
		}
		if(action.length()>0){
			ScrollPageEvent sce = new ScrollPageEvent();
			sce.type_ = 1;
			sce.pPage_ = glob_.getPageWindow();
			if(action.equalsIgnoreCase("bottom")){
				sce.lParam_ = EventObj.MoveStatus.MoveDown;
			}else if(action.equalsIgnoreCase("top")){
				sce.lParam_ = EventObj.MoveStatus.MoveUP;
			}else if(action.equalsIgnoreCase("middle")){
				sce.lParam_ = EventObj.MoveStatus.MoveToCenter;
			}else{
				// Any other text is read as a numeric position: "120" gives wParam_ 120, while
				// "-5" or "0" gives 0.
				int wParam = Utils.parseToInt(action, 0);
				if(wParam>0){
					sce.wParam_ = wParam;
				}else{
					sce.wParam_ = 0;
				}
			}
			blockview.handleScrollPageEvent(sce);
		}
	}
	
	public void jsFunction_scrollBy(Object[] params){
		String scroll = "";
		if(params.length == 1){
			scroll = JSUtil.getParamString(params, 0);
		}
		if(scroll.length()>0){
			ScrollPageEvent sce = new ScrollPageEvent();
			sce.type_ = 2;
			// Unlike scrollTo, the offset is not clamped, so "-40" is passed through as wParam_
			// -40.
			int wParam = Utils.parseToInt(scroll, 0);
			sce.wParam_ = wParam;
			sce.pPage_ = glob_.getPageWindow();
			blockview.handleScrollPageEvent(sce);
		}
	}
	
	public void jsFunction_scrollToCtrl(Object[] params){
		String id = "";
		if(params.length == 1){
			id = JSUtil.getParamString(params, 0);
		}
		if(id.length()>0){
			ScrollPageEvent sce = new ScrollPageEvent();
			sce.type_ = 0;
			sce.ctrlID_ = id;
			sce.pPage_ = glob_.getPageWindow();
			blockview.handleScrollPageEvent(sce);
		}
	}
	
	public boolean jsFunction_append(Object[] params) {
		String content = JSUtil.getParamString(params, 0);
		Integer isRefleshListArea = JSUtil.getParamInteger(params, 1);
		// A missing second argument defaults to 0 before appending.
		if(isRefleshListArea == null){
			isRefleshListArea = 0;
		}
		if(content== null || isRefleshListArea == null){
			return false;
		}else{
			// The cast requires the view given to setView to be a ScrollView.
			return ((ScrollView)blockview).appendHtml(content, isRefleshListArea);
		}
	}
	
	@Override
	public String getClassName() {
		return "JSRightContainerValue";
	}
	
	public String jsGet_objName(){
		return "rightcontainer";
	}
}
