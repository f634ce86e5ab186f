/*
 * Exposes a block container to scripts: id, name, innerHTML, class name and scrolling. Each scroll
 * method builds a ScrollPageEvent aimed at the current page window and hands it to the BlockView's
 * handleScrollPageEvent. type_ tells the kind: 0 for scroll to a control, 1 for an absolute
 * position, 2 for a relative offset. Each scroll method acts only when called with exactly one
 * non-empty argument. append requires the bound view to be a ScrollView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSLeftContainerValue extends JSCtrlValue{

	private static final long serialVersionUID = 4507984111823185129L;
	private BlockView blockview;
	
	@Override
	public void setView(View ctrl) {
		super.setView(ctrl);
		blockview = (BlockView)ctrl;
	}

	/**
	 * 
	 * id in
	 */
	public String jsGet_id()
	{
		// When no id attribute is set, the result is "".
		return  blockview.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	/**
	 * 
	 * name in
	 */
	public String jsGet_name()
	{
		return blockview.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}
	
	/**
	 * 
	 * innerHTML in
	 */
	public String jsGet_innerHTML() {
		
		return blockview.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String value) {
		// The new markup is parsed with the window's context, so window_ must be set.
		blockview.setInnerHtml(value,window_.context_);
	}
	
	public BlockView getView()
	{
		return blockview;
	}
	public String jsGet_className(){

		return this.blockview.getCssClassName();		
	}
	public void jsSet_className(String value){
	
		this.blockview.setCssClassName(value);
	}
	@Override
	public Object jsGet_style(){
		 
		return super.jsGet_style();

		
	}
	
	/**
	 * 
	 * scrollTo 
	 */
	public void jsFunction_scrollTo(Object[] values) {
		
		String scrollto;
		// With any argument count other than one, scrollto stays empty and nothing scrolls.
		if(values.length!=1){//参数不一致，默认值
			scrollto="";
		}else{
			scrollto=JSUtil.getParamString(values, 0);
		}
		
		if(scrollto.length()>0){ 
				
			ScrollPageEvent scrollPageEvent=new ScrollPageEvent();
			scrollPageEvent.type_=1;
			scrollPageEvent.pPage_=this.glob_.getPageWindow();
			
			// "bottom", "top" and "middle" match in any case and set lParam_; any other text is
			// read as a pixel offset in wParam_.
			if(scrollto.equalsIgnoreCase("bottom")){//滚动到底部
				scrollPageEvent.lParam_=EventObj.MoveStatus.MoveDown;
			}else if(scrollto.equalsIgnoreCase("top")){//滚动到顶部
				scrollPageEvent.lParam_=EventObj.MoveStatus.MoveUP;
			}else if(scrollto.equalsIgnoreCase("middle")){//滚动到中部
				scrollPageEvent.lParam_=EventObj.MoveStatus.MoveToCenter;
			}else{
				// Zero, negative and unparsable values all give 0. Example: "120" → 120, "-5" → 0,
				// "abc" → 0.
				int parseToInt = Utils.parseToInt(scrollto, 0);
				scrollPageEvent.wParam_ =  parseToInt>0 ?parseToInt: 0;

			}
			blockview.handleScrollPageEvent(scrollPageEvent);
		}


		
	}
	
	/**
	 * 
	 * scrollBy 
	 */
	public void jsFunction_scrollBy(Object[] values) {
		 
		String scrollby;
		if(values.length!=1){//参数不一致，默认值
			scrollby="";
		}else{
			scrollby=JSUtil.getParamString(values, 0);
		}
		
		if(scrollby.length()>0){ 
			ScrollPageEvent scrollPageEvent=new ScrollPageEvent();
			// A relative scroll keeps negative offsets, so "-40" moves by -40, while unparsable
			// text gives 0.
			scrollPageEvent.type_=2;
			
			int parseToInt = Utils.parseToInt(scrollby, 0);

			scrollPageEvent.wParam_ =  parseToInt;
			scrollPageEvent.pPage_=this.glob_.getPageWindow();
			blockview.handleScrollPageEvent(scrollPageEvent);
		}
		
	}
	
	/**
	 * 
	 * scrollToCtrl 
	 */
	public void jsFunction_scrollToCtrl(Object[] values) {
		
		String ctrlid;
		if(values.length!=1){//参数不一致，默认值
			ctrlid="";
		}else{
			ctrlid=JSUtil.getParamString(values, 0);
		}
		
		if(ctrlid.length()>0){ 
				
			ScrollPageEvent scrollPageEvent=new ScrollPageEvent();
			// The target control is found by its id, passed in ctrlID_.
			scrollPageEvent.type_=0;
			scrollPageEvent.ctrlID_=ctrlid;
			scrollPageEvent.pPage_=this.glob_.getPageWindow();
			blockview.handleScrollPageEvent(scrollPageEvent);
		}

		
	}
	/**
	 * 
	 * append 
	 */
	public boolean jsFunction_append(Object[] values){
		String html=JSUtil.getParamString(values, 0);
		// A missing second argument means position 0.
		Integer position=JSUtil.getParamInteger(values, 1);

		if(position==null){
			position=0;
		}
		if(html==null||position==null){//参数不匹配
			
			return false;
		}		
		return ((ScrollView)blockview).appendHtml(html, position);
	}

	
	 @Override
	   public String getClassName() { 
	       return "JSLeftContainerValue"; 
	   } 
	 public String jsGet_objName()
		{
			return "leftcontainer";
		}
	 
}
