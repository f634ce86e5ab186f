package com.welmerex.gaea.client.html.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class of all tags.
 */
public class Element {
	/**
	 * Attributes
	 */
	public AttributeSet attributes_;
	/**
	 * Child elements
	 */
	public ArrayList<Element> childElements;
	/**
	 * Tag name
	 */
	public String name;
	/**
	 * Document the element belongs to
	 */
	public HtmlDocument pDocument;
	/**
	 * Parent element
	 */
	public Element pParentElement;
	/**
	 * Original text paragraph of the element when read as txt
	 */
	public String appendXml_;
	/**
	 * Start offset
	 */
	public int startOffset;
	/**
	 * End offset
	 */
	public int endOffset;
	/**
	 * Tag id
	 */
	public int tagId;

	/**
	 * Extended properties
	 */
	public HashMap<String, String> extendedProperties;

	/**
	 * @param doc
	 *            doc
	 * @param parent
	 *            parent
	 * @param startOffset
	 *            startOffset
	 * @param endOffset
	 *            endOffset
	 */
	public Element(HtmlDocument doc, Element parent, int startOffset, int endOffset) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.pDocument = doc;
		this.pParentElement = parent;
		attributes_ = new AttributeSet();
		// Every element starts with an empty attribute set and child list, so neither is null
		// until clear.
		childElements = new ArrayList<Element>(8);
	}

	/**
	 * Gets the tag id
	 * @return
	 */
	public int getTagId() {
		return tagId;
	}

	/**
	 * Sets the tag id
	 * @param tag
	 */
	public void setTagId(int tag) {
		this.tagId = tag;
	}

	/**
	 * Gets the document of the tag
	 * @return
	 */
	public HtmlDocument getDocument() {
		return pDocument;
	}

	/**
	 * Gets the parent element
	 * @return
	 */
	public Element getParentElement() {
		return pParentElement;
	}

	/**
	 * Gets the tag name
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the number of child elements
	 * @return
	 */
	public int getElementCount() {
		return childElements.size();
	}

	/**
	 * Gets a child element by index
	 * @param index
	 * @return
	 */
	public Element getElement(int index) {
		if (index < childElements.size() && index >= 0) {
			return childElements.get(index);
		}
		return null;
	}

	/**
	 * Whether the element has no children
	 * @return
	 */
	public boolean isLeaf() {
		return childElements.size() == 0;
	}

	/**
	 * Gets the attributes
	 * @return
	 */
	public AttributeSet getAttributes() {
		return attributes_;
	}

	/**
	 * Recursively releases children and attributes
	 */
	public void clear() {
		// Children are cleared before the list is dropped, so the whole subtree is released.
		if (childElements != null && !childElements.isEmpty()) {
			int len = childElements.size();
			for (int i = 0; i < len; i++) {
				Element child = childElements.get(i);
				if (child != null) {
					child.clear();
				}
			}
			if (childElements != null) {
				childElements.clear();
				childElements = null;
			}
		}

		if (attributes_ != null) {
			attributes_.clear();
			attributes_ = null;
		}

		// The document and parent links are cut last so the element holds no references to the
		// tree.
		pDocument = null;
		pParentElement = null;
	}

	/**
	 * Returns the element as xml
	 * @return
	 */
	public String toXml() {
		/*
		 * In txt scenarios the text inside a tag has its tags removed, so it is kept in appendXml_
		 */
		if (appendXml_ != null && appendXml_.length() > 0) {
			return appendXml_;
		}
		String src = "";
		// An empty or reversed range gives an empty string, e.g. start 10 and end 10.
		if (startOffset >= 0 && endOffset > startOffset) {
			// Needs pDocument and its text set; after clear or release this throws.
			char[] text = pDocument.getText().toCharArray();// html source text of the document
			char[] srcChar = new char[endOffset - startOffset];
			System.arraycopy(text, startOffset, srcChar, 0, (endOffset - startOffset));
			src = new String(srcChar);
		}
		return src;
	}
}
