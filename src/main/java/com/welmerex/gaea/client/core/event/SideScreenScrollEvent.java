/*
 * Tracks a side-bar swipe with the same down, move and up points and direction as the
 * screen-scroll event, but passes 118 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Point;

/**
 * 侧边栏屏幕滑动效果。例如侧边栏屏幕滑动截图需要用到事件来获取或者标识当前的一些状态
 *
 */
public class SideScreenScrollEvent extends EventObj{
	
	/** 鼠标按下点坐标---坐标通过屏换算过后的大小为准*/
	public Point lastPenDown_;  
    
    /** 鼠标移动点坐标*/
    public Point lastPenMove_;  
    
    /** 鼠标抬起点坐标*/
    public Point lastPenUp_; 
    
    /** 1:左滑动  2：右滑动*/
    public int direction_ = -1;  
    public HtmlPage mPage = null;
	public SideScreenScrollEvent(){
		super(118);
		
		// Points start at (-1,-1) and direction_ at -1, outside the documented values 1 and 2.
		lastPenDown_ = new Point(-1,-1);  
	    
		lastPenMove_ = new Point(-1,-1);  
	    
		lastPenUp_ = new Point(-1,-1);  
		
		direction_ = -1;
		
		mPage = null;
	}
	 
}
