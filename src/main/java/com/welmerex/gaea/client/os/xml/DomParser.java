/*
 * The text and file entry points build a pull parser and hand it to parse. parse walks the events
 * once, keeping the open element in current and the text read since the last tag in text. Errors
 * are caught, logged and turned into null, so callers need only a null check.
 */
package com.welmerex.gaea.client.os.xml;

import android.content.Context;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

/**
 * Parses XML text or files into a DomElement tree and returns its root element. Every parse
 * method returns null when there is nothing to read or the XML is not well-formed; comments and
 * processing instructions are dropped, CDATA is kept as text.
 */
public class DomParser {
	private static final String tag = "DomParser";

	/**
	 * The path is resolved by FileUtils.getFileInputStream: "assets:/..." from the assets, a
	 * relative path under the file root with the same-named asset as fallback, or a full path. The
	 * encoding is the one the file declares (UTF-8 when it declares none).
	 */
	public static DomElement parseXmlFile(String path, Context context) {
		InputStream in = FileUtils.getFileInputStream(path, context);
		if (in == null) {
			return null;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// A null encoding lets the parser take it from the XML declaration.
			parser.setInput(in, null);
			return parse(parser);
		} catch (Exception e) {
			Log.e(tag, "parseXmlFile " + path + ": " + e.getMessage());
			return null;
		} finally {
			try {
				// Closed in every case, also after a parse error.
				in.close();
			} catch (IOException e) {
				Log.e(tag, e.getMessage());
			}
		}
	}

	public static DomElement parseXmlText(String text) {
		if (text == null) {
			return null;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// Leading blanks before the XML declaration would make the text malformed.
			parser.setInput(new StringReader(text.trim()));
			return parse(parser);
		} catch (Exception e) {
			Log.e(tag, "parseXmlText: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same as parseXmlText; used for whole documents such as ajax answers.
	 */
	public static DomElement parseXmlDocumentText(String text) {
		return parseXmlText(text);
	}

	/**
	 * The file's text read as UTF-8, or null when it cannot be read.
	 */
	public static String getFileInputString(String path) {
		return FileUtils.getFileInputString(path, null);
	}

	private static DomElement parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		DomElement root = null;
		DomElement current = null;
		String text = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				DomElement element = new DomElement(current);
				element.name_ = parser.getName();
				int count = parser.getAttributeCount();
				for (int i = 0; i < count; i++) {
					element.attributes_.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				if (current == null) {
					if (root != null) {
						// A second root element: not well-formed.
						return null;
					}
					root = element;
				} else {
					// The parent's text read so far becomes an unnamed child ahead of the new
					// element, which keeps document order; e.g. <a>x<b/></a> gives a the children
					// "x" and b.
					addText(current, text);
					current.childElements_.add(element);
				}
				text = null;
				current = element;
			} else if (type == XmlPullParser.TEXT && current != null) {
				// Several TEXT events in a row are joined into one run. Text outside the root is
				// never collected, because current is null there.
				text = (text == null) ? parser.getText() : text + parser.getText();
			} else if (type == XmlPullParser.END_TAG) {
				// A leaf keeps all its text, blanks too, in text_, and "" when it has none, so
				// <a/> gets text_ "" rather than null. With children, only the trailing text is
				// added, as an unnamed child.
				if (current.childElements_.isEmpty()) {
					current.text_ = (text == null) ? "" : text;
				} else {
					addText(current, text);
				}
				text = null;
				// Back at the parent, whose text collection starts anew.
				current = current.pParent_;
			}
			type = parser.next();
		}
		// The parser may reach the end with elements still open; such a text is not well-formed.
		return current == null ? root : null;
	}

	/**
	 * Text beside child elements becomes an unnamed child unless it is blank.
	 */
	private static void addText(DomElement parent, String text) {
		// Example: "  \n " is dropped, while " y " is kept untouched, spaces included.
		if (text != null && text.trim().length() > 0) {
			DomElement node = new DomElement(parent);
			node.name_ = "";
			node.text_ = text;
			parent.childElements_.add(node);
		}
	}
}
