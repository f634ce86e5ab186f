/*
 * A script-built description of a sliding item, holding an id, a CSS class and inner HTML.
 * JSSlidingContainerValue.addSlidingItem reads it through the plain getters to build the item's
 * markup.
 */
package com.welmerex.gaea.client.html.js;

public class JSSlidingItemInfo extends JSCtrlValue {

	private static final long serialVersionUID = 1469347422474859299L;
	/**
	 * The fields start as empty strings, which addSlidingItem treats as absent and leaves out of
	 * the tag.
	 */
	private String id_ = "";
	private String innerHTML_ = "";
	private String strCssClass_ = "";

	public void jsSet_id(String id) {
		this.id_ = id;
	}

	public String jsGet_id() {
		return id_;
	}

	public String jsGet_className() {
		return strCssClass_;
	}

	public void jsSet_className(String className) {
		this.strCssClass_ = className;
	}

	public String jsGet_innerHTML() {
		return innerHTML_;
	}

	public void jsSet_innerHTML(String innerHTML) {
		this.innerHTML_ = innerHTML;
	}

	public JSSlidingItemInfo() {

	}

	/**
	 * The window and arguments are ignored, so every new instance starts with all three fields
	 * empty.
	 */
	public JSSlidingItemInfo(JSWindowValue window, Object[] args) {

	}

	/**
	 * Java-side getters used when building the `<slidingitem>` markup.
	 */
	public String getID() {
		return this.id_;
	}

	public String getinnerHTML() {
		return this.innerHTML_;
	}

	public String getStrCssClass() {
		return this.strCssClass_;
	}

	@Override
	public String getClassName() {
		return "SlidingItem";
	}

	public String jsGet_objName() {
		return "slidingitem";
	}
}
