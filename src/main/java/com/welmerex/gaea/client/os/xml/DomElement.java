/*
 * Elements are linked both ways: childElements_ downwards in document order, and pParent_ upwards,
 * which is null at the root or after removeChild or release. getText and the select methods look
 * only at direct children, while toXml and release recurse through the subtree. The fields are
 * public and DomParser fills them directly, so the setters are not the only way they change.
 */
package com.welmerex.gaea.client.os.xml;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.xpush.framework.util.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of a tree built by DomParser. An element holding only text keeps it in text_. In
 * mixed content each run of text that is not blank becomes an unnamed child (name_ "") whose
 * text_ holds it; blank runs between elements are dropped. Attributes keep document order.
 */
public class DomElement {
	public String name_;
	public String text_;
	/**
	 * The LinkedHashMap keeps insertion order, which toXml follows when it writes attributes.
	 */
	public HashMap<String, String> attributes_ = new LinkedHashMap<String, String>();
	public ArrayList<DomElement> childElements_ = new ArrayList<DomElement>();
	public DomElement pParent_;

	public DomElement(DomElement parent) {
		pParent_ = parent;
	}

	public String getName() {
		return name_;
	}

	/**
	 * The element's own text, or else the text of its unnamed children joined; "" when it has
	 * none.
	 */
	public String getText() {
		if (text_ != null) {
			return text_;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < childElements_.size(); i++) {
			DomElement child = childElements_.get(i);
			// Example: for <a>x<b/>y</a>, a holds unnamed "x", b and unnamed "y", so getText gives
			// "xy".
			if ((child.name_ == null || child.name_.length() == 0) && child.text_ != null) {
				sb.append(child.text_);
			}
		}
		return sb.toString();
	}

	public void setText(String text) {
		text_ = text;
	}

	/**
	 * Returns "" when the attribute is missing.
	 */
	public String getAttribute(String name) {
		String value = attributes_.get(name);
		return value != null ? value : "";
	}

	public void setAttribute(String name, String value) {
		attributes_.put(name, value);
	}

	public void removeAttribute(String name) {
		attributes_.remove(name);
	}

	/**
	 * The first direct child element with the name, or null.
	 */
	public DomElement selectChildNode(String name) {
		for (int i = 0; i < childElements_.size(); i++) {
			DomElement child = childElements_.get(i);
			// name must not be null; "" matches the unnamed text children.
			if (name.equals(child.name_)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Every direct child element with the name; an empty list when there is none.
	 */
	public ArrayList<DomElement> selectChildNodes(String name) {
		ArrayList<DomElement> list = new ArrayList<DomElement>();
		for (int i = 0; i < childElements_.size(); i++) {
			DomElement child = childElements_.get(i);
			if (name.equals(child.name_)) {
				list.add(child);
			}
		}
		return list;
	}

	public void removeChild(DomElement child) {
		// The parent link is cleared only when the child really was in this list.
		if (childElements_.remove(child)) {
			child.pParent_ = null;
		}
	}

	/**
	 * The element and its subtree as XML text, without an XML declaration.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		appendXml(sb);
		return sb.toString();
	}

	private void appendXml(StringBuilder sb) {
		if (name_ == null || name_.length() == 0) {
			// Unnamed nodes write only their escaped text, with no tags.
			XmlUtil.appendXmlText(sb, text_);
			return;
		}
		sb.append('<').append(name_);
		for (Map.Entry<String, String> entry : attributes_.entrySet()) {
			sb.append(' ').append(entry.getKey()).append("=\"");
			XmlUtil.appendXmlText(sb, entry.getValue());
			sb.append('"');
		}
		// An element with neither children nor text closes itself, as <b/>.
		if (childElements_.isEmpty() && (text_ == null || text_.length() == 0)) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		// When text_ is set and there are children too, the text is written before all of them.
		XmlUtil.appendXmlText(sb, text_);
		for (int i = 0; i < childElements_.size(); i++) {
			childElements_.get(i).appendXml(sb);
		}
		sb.append("</").append(name_).append('>');
	}

	/**
	 * Writes toXml() to the file, UTF-8 with an XML declaration.
	 */
	public void toXmlFile(String path) {
		// The declaration is followed by CRLF.
		FileUtils.writeFile(path, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + toXml());
	}

	/**
	 * Drops the subtree, the attributes and the parent link.
	 */
	public void release() {
		// Recursive, so every element of the subtree loses its links, not just this one.
		for (int i = 0; i < childElements_.size(); i++) {
			childElements_.get(i).release();
		}
		childElements_.clear();
		attributes_.clear();
		text_ = null;
		pParent_ = null;
	}
}
