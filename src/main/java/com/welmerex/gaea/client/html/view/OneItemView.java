/*
 * A LineItemView with tpye_ 0 that takes its skin from SkinManager, keyed by its tag id, the
 * page's appid_ and attribute 203.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;

public class OneItemView extends LineItemView {

	public OneItemView(Element elem) {
		super(elem);
		tpye_ = 0;
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		HtmlPage htmlPage = getPage();

		int tag_id = SkinManager.getInstance().getTagid(this);

		// If attribute 203 is absent, an empty string is passed to the skin lookup.
		String p_ids = getAttributes().getAttribute_Str(203, "");

		super.loadSkinStyle(SkinManager.getInstance().getControlSkinInfo(
				tag_id, htmlPage.appid_, p_ids));
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
