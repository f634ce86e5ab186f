package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.parser.HtmlParser;

/**
 * Root of all tags.
 */
public class HtmlDocument {
	private HtmlPage pPage_;
	/*
	 * Document content
	 */
	private String document;
	/*
	 * Root element
	 */
	private Element rootElement;
	/**
	 * Content of the title tag
	 */
	private String title;

	/**
	 * @param pPage
	 */
	public HtmlDocument(HtmlPage pPage) {
		this.pPage_ = pPage;
	}

	/**
	 * Loads an html document
	 * @param src
	 * @return
	 */
	public boolean loadXHtml(String src) {
		document = src;
		// parse the document into the element tree
		Element elementNode = new HtmlParser().parse(src, this);
		if (elementNode == null) {
			return false;
		}
		// The document is set on the root here.
		elementNode.pDocument = this;
		rootElement = elementNode;
		return true;
	}

	/**
	 * Gets the length of the html document
	 * @return
	 */
	public int getLength() {
		return document == null ? 0 : document.length();
	}

	/**
	 * Gets the text of the html source between two offsets
	 * @param offset start offset
	 * @param length end offset
	 * @return
	 */
	public String getText(int offset, int length) {
		// The second argument is an end offset, not a length: getText(3, 8) returns the five
		// characters from 3 to 7.
		if (length == 0 || offset < 0 || offset > length || length > document.length()) {
			return "";
		} else {
			// Throws if no document has been loaded.
			return document.substring(offset, length);
		}
	}

	/**
	 * Gets the whole html source text
	 * @return
	 */
	public String getText() {
		return document;
	}

	/**
	 * Gets the root element
	 * @return
	 */
	public Element getRootElement() {
		return rootElement;
	}

	/**
	 * Gets the title tag content
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title tag content
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the page of the document
	 * @return
	 */
	public HtmlPage getPage() {
		return pPage_;
	}

	/**
	 * Releases the document's references
	 */
	public void release() {
		title = null;
		document = null;
		if (rootElement != null) {
			// Only the root reference is dropped; the element tree itself is not cleared here.
			rootElement = null;
		}
	}

	/**
	 * @param page
	 */
	public void setPage(HtmlPage page) {
		this.pPage_ = page;
	}
}
