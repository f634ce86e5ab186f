/*
 * Acts as a line break that takes no width, has a fixed height in layout and draws nothing. Its
 * height comes from attribute 205 when that is a positive size. Otherwise it comes from the CSS
 * border size, with the skin size as the default. The height is computed once in the constructor
 * and set again by setSize.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class BRView extends View {
	/**
	 * Size from the skin that matches this tag and class; stays 0 when no skin info is found.
	 */
	private int defSize;

	private int brSize;

	public BRView(Element element) {
		super(element);

		loadSkinStyle();

		AttributeSet attrs = getAttributes();
		String str = attrs.getAttribute_Str(205, "");
		int htmlval = Utils.getSize(str, isNewApp(), true, getUnitType(), 0);

		// Zero or negative sizes select the skin-based fallback.
		if (htmlval <= 0)
			htmlval = -1;

		if (htmlval == -1) {
			// In the fallback case the skin-based height is kept in brSize, which setSize
			// uses for the height.
			brSize = cssTable_.getBorderSize(defSize);
			viewHeight_ = brSize;
		} else
			brSize = htmlval;
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		if (axis == Base.Y_AXIS) {
			return viewHeight_;
		} else
			return viewWidth_;
	}

	@Override
	public void setSize(int x, int y, int width, int height, Context c) {
		// Width is always zero, so the break never widens a line; the height is brSize.
		viewWidth_ = 0;
		viewHeight_ = brSize;
	}

	@Override
	public void paint(Graphic arg0, Rect_ arg1, Context arg2, EventObj.DrawViewEvent arg3) {
	}

	private void loadSkinStyle() {
		// Looks up skin info by tag id, the page's app id and attribute 203.
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet attr_ = getAttributes();
		String className = attr_.getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo_ = SkinManager.getInstance().getControlSkinInfo(
				tagid, page.appid_, className);
		if (skinInfo_ != null) {
			defSize = skinInfo_.cssTable.getSize(0);
		}
	}
}
