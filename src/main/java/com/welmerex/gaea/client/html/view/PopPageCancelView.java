/*
 * Draws a cancel button for popup pages: a gray rounded background with a centred image that
 * switches to a pressed version while the button is focused or touched. Pressing inside the image
 * and then releasing posts a close-page event. Both images load on first paint and are scaled up
 * when smaller than the target, and dispose recycles them.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class PopPageCancelView extends View {

	private Rect_ imgRc_ = new Rect_();
	private boolean isSelected_ = false;
	private Bitmap imgDc_ = null;
	private Bitmap selectedImgDc_ = null;
	
	public PopPageCancelView(Element element){
		super(element);
		setPropertiesFromAttributes();
	}
	
	public void paint(Graphic g, Rect_ clientRect,Context context,EventObj.DrawViewEvent curEvent) {
		// Kept so pen events, which are relative to the view, can be placed in imgRc_'s
		// coordinates.
		viewRc.copy(clientRect);
		
		Rect_ rc = new Rect_(clientRect);
		rc.zoom(-3);
		
		int color = Color.rgb(188, 186, 189);
		g.drawRoundRect(rc, color, 6, 0, Paint.Style.FILL);
		
		// The image box is 100 by 24 screen-scaled units, centred and moved down 2 units, e.g.
		// width 300 gives x = rc.x_ + 100.
		imgRc_.width_ = Utils.getScreenWidthNum(100);
		imgRc_.height_ = Utils.getScreenHeightNum(24);
		imgRc_.x_ = rc.x_ + (rc.width_ - imgRc_.width_)/2;
		imgRc_.y_ = rc.y_ + (rc.height_ - imgRc_.height_)/2
		+ Utils.getScreenHeightNum(2);
		
		String imgPath;
		if(imgDc_ == null){
			imgPath = Utils.getUrlImgPath("sys:/image/cancel_poppagecancelview.png");
			imgDc_ = FileUtils.getBitmap(imgPath, context);
			
			// Scaled only when smaller in either dimension.
			if(imgDc_.getWidth() < imgRc_.width_
					|| imgDc_.getHeight() < imgRc_.height_){
				imgDc_ = Utils.zoomBitmap(imgDc_, imgRc_.width_, imgRc_.height_);
			}
		}
		
		if(selectedImgDc_ == null){
			imgPath = Utils.getUrlImgPath("sys:/image/cancel_s_poppagecancelview.png");
			selectedImgDc_ = FileUtils.getBitmap(imgPath, context);
			
			if(selectedImgDc_.getWidth() < imgRc_.width_
					|| selectedImgDc_.getHeight() < imgRc_.height_){
				selectedImgDc_ = Utils.zoomBitmap(selectedImgDc_, imgRc_.width_, imgRc_.height_);
			}
		}
		
		if(isFocus_ || isSelected_){
			g.drawImage(selectedImgDc_, imgRc_);
		}else{
			g.drawImage(imgDc_, imgRc_);
		}
	}

	
	private void setPropertiesFromAttributes(){
		
	}

	public boolean handlePenDownEvent(PenDownEvent pEvent){
		// Adding the view's origin puts the touch in the same space as imgRc_.
		int x = viewRc.x_ + pEvent.x_;
		int y = viewRc.y_ + pEvent.y_;
		
		if(imgRc_.contains(x, y)){
			isSelected_ = true;
			invalidate();
		}else{
			isSelected_ = false;
		}
		
		return true;
	}
	
	public boolean handlePenUpEvent(PenUpEvent pEvent){
		// Only a press that began inside the image closes the page; the release position is not
		// checked.
		if(isSelected_){
			isSelected_ = false;
			invalidate();
			
			ClosePageEvent clsEvent = new ClosePageEvent();
			
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, clsEvent,
					GaeaMain.getContext());
		}
		return true;
	}
	
	/**
	 * Axis 0 is the popup page width on popup pages, otherwise 0; axis 1 is 30 scaled units; any
	 * other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context ctx) {
		int span = 0;
		switch (axis) {
		case 0:
			HtmlPage htmlPage = getPage();
			if (htmlPage.isPopPage_) {
				span = htmlPage.pageRect_.width_;
			}else{
				span = 0;
			}
			break;
		case 1:
			span = Utils.getScreenHeightNum(30);
			break;
		}
		return span;
	}
	
	/**
	 * Fields are nulled afterwards, so the view must not be painted or touched after this call.
	 */
	public void dispose(){
		if(imgDc_ != null && !imgDc_.isRecycled()){
			imgDc_.recycle();
		}
		
		if(selectedImgDc_ != null && !selectedImgDc_.isRecycled()){
			selectedImgDc_.recycle();
		}
		
		selectedImgDc_ = null;
		imgDc_ = null;
		viewRc = null;
		imgRc_ = null;
	}

}
