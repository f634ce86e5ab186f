/*
 * Renders a fixed-size square close button. When a pen-up lands inside the button rectangle, it
 * posts a ClosePageEvent carrying this view's page to the window-manager module. setSize fixes the
 * size and getPreferredSpan reports it back, so layout always sees a square of 50dp converted to
 * pixels.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
import com.welmerex.gaea.client.util.Utils;

public class PreviewWebTitleView extends View {
	
	Rect_ btnRect_ = new Rect_();
	int size = Utils.changeDipToPx(50);
	Drawable btnImage_ = GaeaMain.imagemanager_.getSystemImage(
    		ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE, HtmlPage.getHtmlPageUID());

	public PreviewWebTitleView(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphic g, Rect_ r, Context cxt, EventObj.DrawViewEvent dve) {
        // The button's dimensions are set once, on the first paint. Until then btnRect_ keeps
        // Rect_'s initial values, so a pen-up before the first paint is tested against those.
        if(!isInitial_) {
        	btnRect_.width_ = size;
        	btnRect_.height_ = btnRect_.width_;
        	isInitial_ = true;
        }

        // Draw the close button at the view's position
        Rect_ btnRect = new Rect_();
    	// A copy is placed at the view's origin, so the stored btnRect_ keeps its own x and y.
    	btnRect.copy(btnRect_);
    	btnRect.x_ = r.x_;
    	btnRect.y_ = r.y_;
        g.drawImageInfo(btnImage_, g.getCanvas(), btnRect, this);
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent e) {
		
		int x =	e.x_;
		int y =	e.y_;
		
		if (btnRect_.contains(x, y)) {
			HtmlPage page = this.getPage();
			ClosePageEvent quitEvent = new ClosePageEvent();
			quitEvent.htmlPage_ = page;   
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, quitEvent,
		    		  GaeaMain.context_);
		}
		 
		// Pen-up is always consumed, whether or not it hits the button.
		return true;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent e) {
		return true;
	}
	@Override
	public void setSize(int x,int y,int width,int height, Context cxt){
		  // The requested position and size are ignored, so the view stays size by size pixels.
		  viewWidth_ = size;
		  viewHeight_ = size;
	  }
	@Override
	public int getPreferredSpan(int axis, Context cxt) {
		  switch (axis) {
		  case 0:
			  return viewWidth_;
		  case 1:
			  return viewHeight_;
		  }
		  // Any axis other than 0 (width) or 1 (height) yields 0.
		  return 0;
	  }

}
