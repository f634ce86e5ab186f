/*
 * Single pass over the source, with a cursor pos_ that readStartTag and readRawBody advance. A
 * stack holds the open elements. Text between tags builds up in text_ and goes to the current
 * element by flushText whenever a tag starts or ends, so text nodes and child elements keep their
 * source order. Fields are reused by each parse call, so one instance parses one document at a
 * time.
 */
package com.welmerex.gaea.client.html.parser;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns page markup (.uixml/.xhtml, or a fragment wrapped in one element) into the html/model
 * tree the views read:
 * - each tag becomes an Element with its name as written, tagId from HtmlConst.tagNameToId (-1
 *   when unknown), its parent and document, and startOffset/endOffset spanning its markup in the
 *   source, so Element.toXml gives the markup back;
 * - each attribute with an HtmlConst id is stored under that id as AttributeSet.parseAttribute
 *   gives it, a "data-x" attribute without an id goes to setData("x"), and every attribute is
 *   also kept by its written name in extendedProperties, where nativecomponent reads its own;
 * - text that is not blank becomes a child Element with tagId TAG_TEXT, no name and the text in
 *   ATTR_VALUE, except inside font, a and text, whose text is their own ATTR_VALUE as LabelView
 *   reads it;
 * - the bodies of script and style are kept as text, CDATA sections unwrapped and nothing else
 *   decoded;
 * - entities (the five XML ones, nbsp and numeric) are decoded, a lone '&' stays as it is;
 *   comments, processing instructions and DOCTYPE are dropped.
 * parse returns null when there is no root element, an end tag does not close the open element,
 * or the markup ends inside a tag, comment, CDATA section or open element. Markup after the root
 * element closes is ignored.
 */
public class HtmlParser {
	/**
	 * Source and cursor shared by parse and the reading helpers; each helper leaves pos_ just
	 * after what it consumed.
	 */
	private String src_;
	private int pos_;
	private HtmlDocument doc_;
	/**
	 * Text since the last tag, with its source span. textStart_ is -1 while no text has been seen.
	 */
	private StringBuilder text_ = new StringBuilder();
	private int textStart_ = -1;
	private int textEnd_;
	/**
	 * Set by readStartTag for parse to read right after.
	 */
	private boolean selfClosed_;

	public Element parse(String src, HtmlDocument doc) {
		if (src == null) {
			return null;
		}
		src_ = src;
		pos_ = 0;
		doc_ = doc;
		// Reset because the same instance can be used for several parses.
		text_.setLength(0);
		textStart_ = -1;
		Element root = null;
		ArrayList<Element> open = new ArrayList<Element>();
		int len = src.length();
		while (pos_ < len) {
			Element current = open.isEmpty() ? null : open.get(open.size() - 1);
			char c = src.charAt(pos_);
			if (c != '<') {
				// Text seen before the root element is collected too, but flushText drops it
				// because it has no parent.
				markText(pos_);
				if (c == '&') {
					pos_ = decodeEntity(src, pos_, text_);
				} else {
					text_.append(c);
					pos_++;
				}
				textEnd_ = pos_;
			} else if (src.startsWith("<!--", pos_)) {
				int end = src.indexOf("-->", pos_ + 4);
				if (end < 0) {
					return null;
				}
				pos_ = end + 3;
			} else if (src.startsWith("<![CDATA[", pos_)) {
				int end = src.indexOf("]]>", pos_ + 9);
				if (end < 0) {
					return null;
				}
				// CDATA text joins the text around it as written, so "a<![CDATA[<b>]]>c" gives the
				// text "a<b>c".
				markText(pos_);
				text_.append(src, pos_ + 9, end);
				pos_ = end + 3;
				textEnd_ = pos_;
			} else if (src.startsWith("<?", pos_)) {
				int end = src.indexOf("?>", pos_ + 2);
				if (end < 0) {
					return null;
				}
				pos_ = end + 2;
			} else if (src.startsWith("<!", pos_)) {
				int end = src.indexOf('>', pos_ + 2);
				if (end < 0) {
					return null;
				}
				pos_ = end + 1;
			} else if (src.startsWith("</", pos_)) {
				int end = src.indexOf('>', pos_ + 2);
				// Names are compared after trimming and ignoring case, so "</DIV >" closes div.
				// Any mismatch fails the whole parse; no element is closed implicitly.
				if (end < 0 || current == null
						|| !src.substring(pos_ + 2, end).trim().equalsIgnoreCase(current.name)) {
					return null;
				}
				flushText(current);
				pos_ = end + 1;
				current.endOffset = pos_;
				open.remove(open.size() - 1);
				// Stack empty means the root has closed, so the rest of the source is never read.
				if (open.isEmpty()) {
					break;
				}
			} else if (pos_ + 1 < len && isNameStart(src.charAt(pos_ + 1))) {
				flushText(current);
				// Both offsets start at the '<'. readStartTag moves pos_, and endOffset is set
				// when the element ends.
				Element element = new Element(doc, current, pos_, pos_);
				if (!readStartTag(element)) {
					return null;
				}
				if (current == null) {
					root = element;
				} else {
					current.childElements.add(element);
				}
				// A self-closed element ends just after its "/>". A self-closed root ends the
				// parse.
				if (selfClosed_) {
					element.endOffset = pos_;
					if (current == null) {
						break;
					}
				} else if (element.tagId == HtmlConst.TAG_SCRIPT || element.tagId == HtmlConst.TAG_STYLE) {
					if (!readRawBody(element)) {
						return null;
					}
					if (current == null) {
						break;
					}
				} else {
					open.add(element);
				}
			} else {
				// A '<' that starts no markup is read as text.
				markText(pos_);
				text_.append(c);
				pos_++;
				textEnd_ = pos_;
			}
		}
		// Also returns null for input with no element at all, since root stays null.
		if (!open.isEmpty()) {
			return null;
		}
		return root;
	}

	/**
	 * Reads name and attributes of the start tag at pos_ into the element, moves pos_ past its
	 * '>' and tells in selfClosed_ whether it ended with "/>". Returns false when the tag is not
	 * closed.
	 */
	private boolean readStartTag(Element element) {
		String src = src_;
		int len = src.length();
		int p = pos_ + 1;
		int nameStart = p;
		// The name runs up to whitespace, '>' or '/', so "<br/>" gives the name "br".
		while (p < len && !isTagBreak(src.charAt(p))) {
			p++;
		}
		element.name = src.substring(nameStart, p);
		element.tagId = HtmlConst.tagNameToId(element.name);
		while (true) {
			while (p < len && Character.isWhitespace(src.charAt(p))) {
				p++;
			}
			if (p >= len) {
				return false;
			}
			char c = src.charAt(p);
			if (c == '>') {
				pos_ = p + 1;
				selfClosed_ = false;
				return true;
			}
			if (c == '/' && p + 1 < len && src.charAt(p + 1) == '>') {
				pos_ = p + 2;
				selfClosed_ = true;
				return true;
			}
			int attrStart = p;
			while (p < len && !isTagBreak(src.charAt(p)) && src.charAt(p) != '=') {
				p++;
			}
			if (p == attrStart) {
				// A stray character such as '/' or '=' inside the tag.
				p++;
				continue;
			}
			String attrName = src.substring(attrStart, p);
			while (p < len && Character.isWhitespace(src.charAt(p))) {
				p++;
			}
			// An attribute without '=' gets an empty value, so "<input checked>" stores checked as
			// "".
			String value = "";
			if (p < len && src.charAt(p) == '=') {
				p++;
				while (p < len && Character.isWhitespace(src.charAt(p))) {
					p++;
				}
				if (p >= len) {
					return false;
				}
				char quote = src.charAt(p);
				int valueEnd;
				if (quote == '"' || quote == '\'') {
					// A quoted value runs to the next matching quote, with no escaping; entities
					// inside are decoded.
					valueEnd = src.indexOf(quote, p + 1);
					if (valueEnd < 0) {
						return false;
					}
					value = decode(src.substring(p + 1, valueEnd));
					p = valueEnd + 1;
				} else {
					valueEnd = p;
					// An unquoted value ends only at whitespace or '>', so in "<a href=x/>" the
					// value is "x/" and the tag counts as not self-closed.
					while (valueEnd < len && !Character.isWhitespace(src.charAt(valueEnd)) && src.charAt(valueEnd) != '>') {
						valueEnd++;
					}
					value = decode(src.substring(p, valueEnd));
					p = valueEnd;
				}
			}
			setAttribute(element, attrName, value);
		}
	}

	private static void setAttribute(Element element, String name, String value) {
		if (element.extendedProperties == null) {
			element.extendedProperties = new HashMap<String, String>();
		}
		// When a name repeats, the later value overwrites the earlier one here and in the
		// attribute set.
		element.extendedProperties.put(name, value);
		int id = HtmlConst.attrNameToId(name);
		if (id != -1) {
			element.attributes_.setAttribute(id, AttributeSet.parseAttribute(id, value));
		} else if (name.startsWith("data-")) {
			element.attributes_.setData(name.substring(5), value);
		}
	}

	/**
	 * Reads a script or style body up to its end tag. CDATA sections are unwrapped, the rest is
	 * taken as written. Returns false when the end tag is missing.
	 */
	private boolean readRawBody(Element element) {
		String src = src_;
		// The end tag is matched by prefix, ignoring case, and only then is its '>' searched for.
		String endTag = "</" + element.name;
		int bodyStart = pos_;
		StringBuilder body = new StringBuilder();
		int p = pos_;
		while (true) {
			if (p >= src.length()) {
				return false;
			}
			if (src.startsWith("<![CDATA[", p)) {
				int end = src.indexOf("]]>", p + 9);
				if (end < 0) {
					return false;
				}
				body.append(src, p + 9, end);
				p = end + 3;
			} else if (src.regionMatches(true, p, endTag, 0, endTag.length())) {
				break;
			} else {
				body.append(src.charAt(p));
				p++;
			}
		}
		int end = src.indexOf('>', p);
		if (end < 0) {
			return false;
		}
		if (trimStringBlank(body.toString()).length() > 0) {
			// The text node spans the raw source of the body, but holds the body with its CDATA
			// wrappers removed. A blank body adds no child.
			Element text = new Element(doc_, element, bodyStart, p);
			text.tagId = HtmlConst.TAG_TEXT;
			text.attributes_.setAttribute(HtmlConst.ATTR_VALUE, body.toString());
			element.childElements.add(text);
		}
		pos_ = end + 1;
		element.endOffset = pos_;
		return true;
	}

	private void markText(int at) {
		if (textStart_ < 0) {
			textStart_ = at;
		}
	}

	/**
	 * Hands the text read since the last tag to the element, then starts over. Text outside the
	 * root element and blank text are dropped.
	 */
	private void flushText(Element parent) {
		String text = text_.toString();
		if (parent != null && trimStringBlank(text).length() > 0) {
			// For these parents each piece of text is appended to their value. In
			// "<font>a<br/>b</font>", "a" is flushed before br and "b" at the end tag, giving
			// "ab".
			if (HtmlConst.isFontDecorateTag(parent.tagId)) {
				String before = parent.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
				parent.attributes_.setAttribute(HtmlConst.ATTR_VALUE, before + text);
			} else {
				Element node = new Element(doc_, parent, textStart_, textEnd_);
				node.tagId = HtmlConst.TAG_TEXT;
				node.attributes_.setAttribute(HtmlConst.ATTR_VALUE, text);
				parent.childElements.add(node);
			}
		}
		// Runs even when the text was dropped, so blank text never leaks into the next element.
		text_.setLength(0);
		textStart_ = -1;
	}

	private static String decode(String s) {
		// Strings without '&' are returned as they are, without copying.
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int p = 0;
		while (p < s.length()) {
			if (s.charAt(p) == '&') {
				p = decodeEntity(s, p, sb);
			} else {
				sb.append(s.charAt(p));
				p++;
			}
		}
		return sb.toString();
	}

	/**
	 * Appends the character of the entity at p (which holds '&') and returns the position after
	 * it; a '&' that starts no known entity is appended as it is.
	 */
	private static int decodeEntity(String s, int p, StringBuilder sb) {
		int semi = s.indexOf(';', p + 1);
		// The ';' must come within ten characters after '&' and leave a non-empty name. In "&foo
		// bar" no such ';' follows, so the '&' is kept.
		if (semi > p + 1 && semi - p <= 10) {
			String name = s.substring(p + 1, semi);
			int ch = -1;
			if (name.equals("lt")) {
				ch = '<';
			} else if (name.equals("gt")) {
				ch = '>';
			} else if (name.equals("amp")) {
				ch = '&';
			} else if (name.equals("quot")) {
				ch = '"';
			} else if (name.equals("apos")) {
				ch = '\'';
			} else if (name.equals("nbsp")) {
				ch = '\u00a0';
			} else if (name.charAt(0) == '#') {
				try {
					if (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')) {
						ch = Integer.parseInt(name.substring(2), 16);
					} else {
						ch = Integer.parseInt(name.substring(1));
					}
				} catch (NumberFormatException e) {
					ch = -1;
				}
			}
			// Unknown names, unparsable or negative numbers and values beyond the Unicode range
			// all fall through to a literal '&'.
			if (ch >= 0 && Character.isValidCodePoint(ch)) {
				sb.appendCodePoint(ch);
				return semi + 1;
			}
		}
		sb.append('&');
		return p + 1;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_' || c == ':';
	}

	private static boolean isTagBreak(char c) {
		return Character.isWhitespace(c) || c == '>' || c == '/';
	}

	/**
	 * Strips leading and trailing blanks: whitespace, full-width spaces and no-break spaces.
	 */
	public static String trimStringBlank(String str) {
		int start = 0;
		int end = str.length();
		while (start < end && isBlank(str.charAt(start))) {
			start++;
		}
		while (end > start && isBlank(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(start, end);
	}

	private static boolean isBlank(char c) {
		// isSpaceChar adds Unicode space separators such as the no-break space and the ideographic
		// space, which isWhitespace does not cover.
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}
}
