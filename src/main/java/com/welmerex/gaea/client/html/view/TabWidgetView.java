/*
 * Implements a scrolling tab container that reads its id (attribute 228) and name (attribute 200)
 * from its attributes. paint draws an optional CSS background image under the scrolling content
 * and, after the content is painted, may post a message to the handler.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

public class TabWidgetView extends ScrollView {

	public String sID_;
	public int nIndex_;

	public TabWidgetView(Element elem) {
		super(elem);
		viewPadding.rightPadding = viewPadding.leftPadding = 0;
		nIndex_ = -1;
		setPropertiesFromAttributes();
	}
	public void setPropertiesFromAttributes() {
		AttributeSet attributes = getAttributes();
		
		sID_ = attributes.getAttribute_Str(228, "");
		this.name_ = attributes.getAttribute_Str(200, "");
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context,
			EventObj.DrawViewEvent event) {
		// for draw custom background image
		String bgImage = cssTable_.getBackgroundImage("");

		// A missing or empty background image skips drawing; otherwise the URL is resolved against
		// the page and drawn at the origin, filling the visible size.
		if (bgImage != null && bgImage.length() > 0) {
			bgImage = getUrlPath(bgImage, "");
			Drawable drawable = ImageManager.getInstance().getCustomImage(
					bgImage, HtmlPage.getHtmlPageUID());

			Rect_ dstRc = new Rect_(0, 0, this.visiableSize_.width_,
					this.visiableSize_.height_);
			if (drawable != null) {
				g.drawImageInfo(drawable, g.getCanvas(), dstRc, this);
			}
		}
		
		super.paint(g, rc, context, event);
		
		// Message 1030 is posted only when container scrolling is on, the scroll position is not
		// zero and a handler exists, and it carries this view.
		if (isContainerScroll && (scrollPos_ !=0 ) && handler != null) {
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = this;
			handler.sendMessage(msg);
		}
	}

	
	public void clearStatus() {
		super.clearStatus();
	}


	public void dispose() {
		super.dispose();
	}
}
