/*
 * Two-line variant of the line item view: the constructor sets type code 1, then loads a skin
 * chosen from the view's skin tag id, the page's app id and attribute 203 (empty when absent).
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;

public class TwoLineItemView extends LineItemView {
	
	public TwoLineItemView(Element element) {
		super(element);
		tpye_ = 1;
		loadSkinStyle();
	}
	
	public void loadSkinStyle() {
		HtmlPage page = this.getPage();
		int tagId = SkinManager.getInstance().getTagid(this);
		String skinId = this.getAttributes().getAttribute_Str(
				203, "");
		super.loadSkinStyle(SkinManager.getInstance()
				.getControlSkinInfo(tagId, page.appid_, skinId));
	}
	
	public void clearStatus() {
		super.clearStatus();
		
		
	}
	
	
	public void dispose() {
		super.dispose();
	
		
	}
}
