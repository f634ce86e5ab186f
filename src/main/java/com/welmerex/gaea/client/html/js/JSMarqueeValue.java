/*
 * Binds script properties of a "marquee" element to a MarqueeView. setView must run first, because
 * it is the only place the view field is assigned. The setters that change behavior, delay,
 * direction or loop call clearStatus on the view after writing the new value. Link and target
 * setters only store values.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.View;

public class JSMarqueeValue extends JSCtrlValue {

	private static final long serialVersionUID = -5063707515272408352L;
	private MarqueeView marqueeView;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		
		// Casting fails with ClassCastException if the view given is not a MarqueeView.
		marqueeView = (MarqueeView)view;
	}
	
	@Override
	public String getClassName() {
		return "JSMarqueeValue";
	}
	
	//返回脚本标识
    public String jsGet_objName(){return "marquee";}
    
	/**
	 * 获得id属性
	 */
	public String jsGet_id(){
		return marqueeView.getID();
	}
	
	public String jsGet_name() {
		
		return marqueeView.getName();
	}
	
	public void jsSet_behavior(String behavior_){
		// Only "scroll" or "alternate", in any case, change the mode. Any other value keeps the
		// old mode, but alternateDir is still reset to 1 and the status cleared.
		if(behavior_.equalsIgnoreCase("scroll")){
			marqueeView.isScroll_ = true;  
			marqueeView.behav_ = "scroll";
		}else if(behavior_.equalsIgnoreCase("alternate")){
			marqueeView.isScroll_ = false;
			marqueeView.behav_ = "alternate";
		}
		marqueeView.alternateDir = 1;
		marqueeView.clearStatus();
	}
	
	public String jsGet_behavior(){
		return marqueeView.getBehav();
	}
	
	public void jsSet_scrolldelay(int delay){
		marqueeView.scrollDelay_ = delay;
		// Stops the timer under the current timer id before the status is cleared.
		marqueeView.stopTimer(marqueeView.timerId_);
		marqueeView.clearStatus();
	}
	
	public int jsGet_scrolldelay(){
		return marqueeView.getScrollDelay();
	}
	
	public void jsSet_direction(String direction_){
		marqueeView.direction_ = direction_;
		marqueeView.clearStatus();
	}
	
	public String jsGet_direction(){
		return marqueeView.getDirection();
	}
	
	public void jsSet_href(String href_){
		// 216: href 属性
		marqueeView.getAttributes().setAttribute(HtmlConst.ATTR_HREF, href_);
		marqueeView.href_ = href_;
	}
	
	public String jsGet_href(){
		return marqueeView.href_;
	}
	
	public void jsSet_target(String target){
		// Only "_self", in any case, gives 0; every other value, null included, gives 1 and reads
		// back as "_blank".
		if("_self".equalsIgnoreCase(target)){
			marqueeView.target_ = 0;
		}else{
			marqueeView.target_ = 1;
		}
	}
	
	public String jsGet_target(){
		return marqueeView.target_ == 0 ? "_self" : "_blank";
	}
	
	public void jsSet_loop(int loop_){
		marqueeView.loop_ = loop_;
		marqueeView.clearStatus();
	}
	
	public int jsGet_loop(){
		return marqueeView.loop_;
	}
	
	public String jsGet_className() {
		return marqueeView.getCssClassName();
	}
	
	public void jsSet_className(String className){
		marqueeView.setCssClassName(className);
	}
	
	public Object jsGet_style() {

		return super.jsGet_style();
	}
	
	public void jsFunction_blur() {
		
		marqueeView.setFocus(false);
	}
	
	public void jsFunction_focus() {
		
		marqueeView.setFocus(true);
	}
}
