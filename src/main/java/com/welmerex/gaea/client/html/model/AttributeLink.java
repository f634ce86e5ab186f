package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

/**
 * Attributes of a hyperlink.
 */
public class AttributeLink {
	/**
	 * Open in the current window
	 */
	public static final short TARGET_SELF = 0;
	/**
	 * Open in a new window
	 */
	public static final short TARGET_BLANK = 1;
	/**
	 * Open in the parent window
	 */
	public static final short TARGET_PARENT = 2;
	/**
	 * Open in the topmost frame; iframes are not supported
	 */
	public static final short TARGET_TOP = 3;
	/**
	 * Address the link points to
	 */
	public String href_;
	/**
	 * How the link is opened
	 */
	public Short target_ = TARGET_BLANK;
	/**
	 * Style class
	 */
	public String class_;
	// inline style
	public String style_ = null;
	/**
	 * Page containing the link
	 */
	public HtmlPage htmlPage_;
	/**
	 * appID
	 */
	public String appID_ = "";
	/**
	 * Request method
	 */
	public String method_ = "";
	public String id_;
	public String name_;
	/**
	 * Whether to prompt on redirect
	 */
	public boolean isRedirectAlert_ = false;

	/**
	 * Whether to restart the app
	 */
	public boolean isReloadApp = false;

	public AttributeLink() {
	}

	/**
	 * url type
	 */
	public String urltype_ = "";

	/**
	 * @param href
	 *            href
	 * @param target
	 *            target
	 * @param appID
	 *            appID
	 */
	public AttributeLink(final String href, final String target, final String appID) {
		this.href_ = href;
		// The string form is mapped through Utils.getTargetTypebyString, so its result replaces
		// the TARGET_BLANK default.
		this.target_ = Utils.getTargetTypebyString(target);
		this.appID_ = appID;
	}

	/**
	 * @param href
	 *            href
	 * @param target
	 *            target
	 * @param appID
	 *            appID
	 */
	public AttributeLink(final String href, final short target, final String appID) {
		this.href_ = href;
		// The short is boxed into a Short here and is not checked against the TARGET_ constants.
		this.target_ = target;
		this.appID_ = appID;
	}

	/**
	 * directcharset
	 */
	public String directcharset_;
	/**
	 * Style and class used in landscape or portrait display
	 */
	public String landStyle_ = null;
	public String landClass_ = null;

	@Override
	public boolean equals(Object obj) {
		// Objects that are not an AttributeLink are never equal; a null href_ on obj does not match here.
		if (!(obj instanceof AttributeLink)) {
			return false;
		}
		AttributeLink attributeLink = (AttributeLink) obj;
		// Target values are compared as boxed Short references, so equal numbers match only when
		// both boxes are the same object.
		if (attributeLink.href_ != null && attributeLink.href_.equals(href_) && attributeLink.target_ == target_) {
			return true;
		}
		// Falls back to identity when href or target differ.
		return super.equals(obj);
	}

}
