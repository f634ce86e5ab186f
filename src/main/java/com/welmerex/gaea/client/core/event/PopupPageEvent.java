/*
 * Describes a popup page to show: its xhtml, a placement rectangle, drawing style (rounded
 * rectangle, solid or gradient fill between startColor_ and endColor_), the page and app ids used
 * to close it later, and extra string parameters. The constructor passes 13 to EventObj and
 * re-applies most field defaults, so a fresh instance has a non-null client rectangle and an empty
 * pageParameters_ map.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

import java.util.HashMap;

public class PopupPageEvent extends EventObj {
	public String xhtml;
	//页面切换动画是否显示
	public boolean isanimator = true;
	public boolean isNewWindow = false;
	/** 生成POPUP页面的模块 */
	public Object clickModule_ = null;
	/**模拟选择框 显示菜单还是列表**/
	public boolean isMenuBar_ = false;
    /**系统POP**/
    public boolean isSys_ = false;
	/**手写板POP**/
    public boolean isHandSign = false;
    
    /**软键盘**/
    public boolean isInputMethod_ = false;
    
	/**是否需要绘画圆角矩形**/
	public boolean isNeedDrawRoundRect_ = false;
	/**如果是绘制圆角矩形，底色可能是纯色或者是渐变颜色**/
	public int fillType_ = 1;
	/**模拟菜单中包含menuitem数**/
	public int selectMenuSize = 0;
	
	/**double 双击事件所用**/
	public int showNumber = 0;
	/**渐变开始颜色**/
	public int startColor_ = ResMng.POP_BACKGROUND_COLOR;
	/**渐变结束颜色**/
	public int endColor_ = ResMng.POP_BACKGROUND_COLOR;
	
	public String pageLocation_ = "";
	public int target;
	/**高度，建议使用，宽度无用*/
	public Rect_ client = null; 
	
	/**记录pageid方便close**/
	public String pageid_ = "";
	/**记录应用的id方便close*/
	public String appid_ = "";
	public String style_ = "";
	/*短信点击卡槽*/
	public String pushidentifier_ = "";
	/** 渠道标识*/
	public String channelid_ = "";
	
	/**手写板使用**/
	public boolean isNeedBg_ = true;
	
	/**是否自定义POPUP弹框的位置和大小**/
	public boolean  isUseFreeStyleLocation_ = false;
	
	/**0:mainpage，1:popup，2：frame， -1:自定义弹框*/
	public int pageType_ = -1;
	/**添加自定义参数**/
	public HashMap<String,String> pageParameters_ = new HashMap<String, String>();
	
	/**初始滚动显示**/
	public boolean initialshowscroll = false;
	
	public PopupPageEvent() {
		super(13);
		// client is declared null, so this allocation is what lets callers write into the
		// rectangle without a null check.
		client = new Rect_();
		isNeedDrawRoundRect_ = false;
		
		fillType_ = 1;
		startColor_ = ResMng.POP_BACKGROUND_COLOR;
		endColor_ = ResMng.POP_BACKGROUND_COLOR;
		/**外部设置为 false**/
		isMenuBar_ = false;
		
		isNeedBg_ = true;
		
		isUseFreeStyleLocation_ = false;
		
		// -1 is the custom-popup kind in the pageType_ list, so a popup counts as custom until
		// someone sets 0, 1 or 2.
		pageType_ = -1;
		
		pageParameters_ = new HashMap<String, String>();
		isSys_ = false;
	}

}
