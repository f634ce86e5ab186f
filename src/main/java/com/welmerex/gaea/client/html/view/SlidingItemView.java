/*
 * A page item inside a sliding container: it lays out its children like a div, sizes itself to the
 * page's visible body, and turns a tap into a camera preview launch. getPreferredSpan and setSize
 * share the page's bodyVisiableSize_ and bodySize_, and setSize writes bodySize_ back for tag type
 * 3, so later size queries see the laid-out content size. Pen down clears hasMove, pen move sets
 * it, and pen up acts on a tap only when no move came in between. setDescription passes a text
 * change up to its sliding container parent.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CameraPreviewActivity;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.io.File;

/**
 * Sliding页面里面的DivView
 */
public class SlidingItemView extends DivView{
	/**
	 * Set by any pen move and cleared on pen down and pen up, so a drag is never taken for a tap.
	 */
	boolean hasMove = false;
	/**
	 * Stays -1 until setIndex assigns a position.
	 */
	private int index_ = -1;
	public String description_;//描述文本
	/**
	 * 构造方法
	 * @param set
	 */
	public SlidingItemView(Element set) {
		super(set);

		this.style_ |= 1 ; // div 的默认宽度撑满,默认高度自适应
		this.setPropertiesFromAttributes();
	}

	/**
	 * 获取属性值
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		// The value under attribute key 737 becomes description_, or an empty string when absent.
		description_ = getAttributes().getAttribute_Str(737, "");
	}
	
	/**
	 * 获取默认宽高，重写自gaeaview
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		
		HtmlPage page = this.getPage();
		
		// The visible body size is used only when both sides are positive, otherwise the full body
		// size; axis 0 asks for width and any other axis for height.
		if(page.bodyVisiableSize_.width_>0 && page.bodyVisiableSize_.height_>0){
			
			if (0 == axis) {
				return page.bodyVisiableSize_.width_;
			} else {
				return page.bodyVisiableSize_.height_;
			}
			
		}else{
			
			if (0 == axis) {
				return page.bodySize_.width_;
			} else {
				return page.bodySize_.height_;
			}
		
		}
	}
	
	/**
	 * 设置可显示的宽高，调用子view的setvisiablesize方法
	 */
	@Override
	public void setSize(int width, int height, int visiableWidth,
			int visiableHeight, Context cntx) {
		
		// Left, right and bottom padding are forced to zero, so only top padding can shrink what
		// the children see.
		viewPadding.bottomPadding = viewPadding.rightPadding = viewPadding.leftPadding = 0;
		int count = getChildSize();
		for (int i = 0; i < count; i++) {
			View child = getChildView(i);
			// With a real size, each child sees the full width and the height less top padding,
			// e.g. 480x800 with top padding 20 gives 480x780; if either side is zero or negative,
			// the page body size less padding is used instead.
			if(width>0&&height>0){
				child.setVisableSize(new Size(width, height - viewPadding.topPadding
						- viewPadding.bottomPadding), cntx);
			}else{
				HtmlPage page = this.getPage();
				child.setVisableSize(new Size(page.bodySize_.width_ - viewPadding.leftPadding
						- viewPadding.rightPadding, page.bodySize_.height_ - viewPadding.topPadding
						- viewPadding.bottomPadding), cntx);
			}
			
		}

		// contentSize_ keeps the full width, while layout gets the width less padding, floored at
		// 0.
		contentSize_.width_ = width;
		width = Math.max(width - viewPadding.leftPadding
				- viewPadding.rightPadding,0);
		// The row list is emptied so layoutX starts from no rows on every resize.
		rowchilds.clear();
		layoutX(width, cntx);
		if (height > 0) {
			height = Math.max(height - viewPadding.topPadding
					- viewPadding.bottomPadding,0);
			layoutY(height);
		}
		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
		
		// An item with no children leaves the page body size untouched.
		if (getChildSize() == 0) {
			return;
		}
		
		
		// For tag type 3 the laid-out content size becomes the page's bodySize_, which
		// getPreferredSpan falls back to when the visible size is unset.
		if(getTagType()==3){
			HtmlPage page = this.getPage();
			page.bodySize_.width_ =contentSize_.width_;
			page.bodySize_.height_ =contentSize_.height_;
		}
	}
	
	/**
	 * 绘制View
	 */
	@Override
	public void paint(Graphic g, Rect_ maxsize, Context cntx,EventObj.DrawViewEvent hlp) {
		super.paint(g, maxsize, cntx,hlp);
	}
	
	public boolean hasPaint;
	/**
	 * 手指按 事件
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent evt) {
		// Always reports the event handled and starts a fresh gesture by clearing hasMove.
		super.handlePenDownEvent(evt);
		hasMove = false;
		return true;
	}
	
	/**
	 * 手指抬起 事件
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent evt) {
		boolean ret = super.handlePenUpEvent(evt);
		
		// A tap is acted on only when the superclass did not consume the pen up and no move
		// occurred since pen down.
		if(set != null && !ret) {
			if(!hasMove) {
				String onTap_ = set.getAttribute_Str(219, "");
		    	if ((onTap_ != null) && (onTap_.length() > 0)) {
		    		// Only the value "script:photouploadonclick" starts the camera preview; any
		    		// other value does nothing here.
		    		if(onTap_.equals("script:photouploadonclick")){
		    			String localSrc = set.getAttribute_Str(317, "");
		    			// When the path names a thumbnail and that thumbnail file exists, the path
		    			// with "_thumbnail" removed is sent instead, e.g. a/b_thumbnail.jpg
		    			// becomes a/b.jpg.
		    			if(localSrc.contains("_thumbnail")){
		    				String cameraPath = localSrc.replace("_thumbnail", "");
		    				if(new File(localSrc).exists()){
		    					localSrc = cameraPath;
		    				}
		    			}
		    			// Started from the top activity with request code 0, carrying the chosen
		    			// path under the "path" extra.
		    			Intent cameraIntent = new Intent(GaeaMain.getTopActivity(), CameraPreviewActivity.class);
		    			cameraIntent.putExtra("path", localSrc);
				    	GaeaMain.getTopActivity().startActivityForResult(cameraIntent, 0);
		    		}
		    	}
			}
		}
		// Both move flags are reset whatever happened, and true is returned even when nothing was
		// launched.
		hasMove = false;
		penMove_ = false;
		return true;
	}
	
	/**
	 * 手指移动 事件
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent evt) {
		// Returning false leaves the move unconsumed, while the flags mark the gesture as a drag.
		hasMove = true;
		penMove_ = true;
		return false;
	}
	
	@Override
	public boolean setFocus(boolean focus) {
		return super.setFocus(focus);
	}
	
	/**
	 * 键盘事件处理
	 */
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent evt, Context cntx) {
		return super.handleKeyUpEvent(evt, cntx);
	}
	
	@Override
	public View getNextView(View base, int direction) {
		return super.getNextView(base, direction);
	}
	
	@Override
	public View getViewByIndex(int direction, int startIndex,
			int endIndex, View bview) {
		return super.getViewByIndex(direction, startIndex, endIndex, bview);
	}
	
	@Override
	public View getViewByLoction(int x, View parent, int deep) {
		return super.getViewByLoction(x, parent, deep);
	}
	
	/**
	 * 默认显示子View
	 */
	public boolean isShow(View bview) {
		// A null view counts as shown; otherwise the child's CSS display decides.
		if (bview == null || bview.isCSSDisplay()) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean canStop() {
		return true;
	}
	
	/**
	 * 获取view的index
	 * * @return index_ 
	 */
	public int getIndex() {
		return index_;
	}

	/**
	 * 设置view的index
	 * *@param index</p>
	 */
	public void setIndex(int index) {
		this.index_ = index;
	}
	
	/**
	 * 清除状态
	 */
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	/**
	 * 释放资源
	 */
	@Override
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * 设置描述内容
	 * @param desc 描述
	 */
	public void setDescription(String desc) {
		description_ = desc;
		
		// Only a parent with tag type 25 is told, by casting it to SlidingcontainerView so it can
		// recheck whether description text is present.
		View parent = this.getParent();
		if(parent != null && parent.getTagType()==25) {
			((SlidingcontainerView)parent).checkIsHasDescribeText();
		}
	}
}
