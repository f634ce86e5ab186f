/*
 * Applies a page-wide base location and link target, taken from the element's attributes, as soon
 * as the view is built. It reports a preferred span of zero and paints nothing, so it occupies no
 * space in layout.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

public class BaseURLView extends View{
	private String pageLocation_;
	private String target_;

	public BaseURLView(Element element) {
		super(element);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		// Attribute 216 sets the page location and attribute 234 the target type; an empty value
		// leaves the page's current setting untouched.
		Element element = this.pElement_;
		pageLocation_ = element.attributes_.getAttribute_Str(216, "");
		target_ = element.attributes_.getAttribute_Str(234, "");
		HtmlPage page = this.getPage();
		if (pageLocation_ != null && pageLocation_.length() > 0 ) {
			page.pageLocation_ = Utils.getpageLocation(pageLocation_);
		}
		if (target_ != null && target_.length() > 0) {
			page.target_ = Utils.getTargetTypebyString(target_);
		}
	}

	@Override
	public int getPreferredSpan(int axis,Context c) { 
		return 0;
	}

	@Override
	public void paint(Graphic g, Rect_ viewRc,Context c,EventObj.DrawViewEvent event) {
	
	}

}
