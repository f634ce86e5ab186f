package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;

/**
 * This class is about the view of meta tag.
 */
public class MetaView extends View {
	private String charset_;

	/**
	 * Construct function
	 * 
	 * @param pElement
	 */
	public MetaView(Element pElement) {
		super(pElement);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		// Get the charset attribute.

		charset_ = pElement_.attributes_.getAttribute_Str(
				217, "");

		// Extracts the value after "charset=" up to an optional ';', e.g. "text/html;
		// charset=utf-8" gives "utf-8".
		StringBuffer sb = new StringBuffer(20);
		sb.append(charset_);
		int idx = sb.indexOf("charset=");
		if (idx >= 0) {
			int endidx;
			idx = idx + 8;
			endidx = sb.indexOf(";", idx);
			String value;
			if (endidx < 0) {
				value = sb.substring(idx);
			} else {
				value = sb.substring(idx, endidx);
			}
			value = value.trim();

			// Get charset set by meta tag.
			HtmlPage hp = this.getPage();
			// An empty value leaves the page charset unchanged, as does a missing page.
			if (hp != null && value.length() > 0)
				hp.charset_ = value.toString();
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		return 0;
	}

}
