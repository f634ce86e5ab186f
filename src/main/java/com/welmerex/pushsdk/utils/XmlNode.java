package com.welmerex.pushsdk.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One element of a parsed XML answer. A new node is empty until one of the load methods parses a
 * document into it; it then stands for the document's root element. Children are selected by tag
 * name among the direct child elements only.
 */
public class XmlNode {

	public Element root_;

	public XmlNode() {
	}

	private XmlNode(Element element) {
		root_ = element;
	}

	/**
	 * Returns false when the text is null or not well-formed XML.
	 */
	public boolean loadXml(String xml) {
		if (xml == null) {
			return false;
		}
		return load(new InputSource(new StringReader(xml.trim())));
	}

	/**
	 * The bytes are decoded in the encoding the document declares (UTF-8 when it declares none).
	 */
	public boolean loadXml(byte[] data) {
		return load(new InputSource(new ByteArrayInputStream(data)));
	}

	public boolean loadInputStream(InputStream in) {
		if (in == null) {
			return false;
		}
		return load(new InputSource(in));
	}

	private boolean load(InputSource source) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(source);
			root_ = doc.getDocumentElement();
			return root_ != null;
		} catch (Exception e) {
			Log.e("XmlNode parse xml fail: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Returns "" when the attribute is missing.
	 */
	public String getAttribute(String name) {
		return root_.getAttribute(name);
	}

	/**
	 * The direct text children joined; CDATA sections are left to getCDATA.
	 */
	public String getText() {
		return Common.getXmlNodeText(root_);
	}

	/**
	 * The direct CDATA sections joined, "" when there is none.
	 */
	public String getCDATA() {
		NodeList childList = root_.getChildNodes();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < childList.getLength(); i++) {
			if (childList.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(childList.item(i).getNodeValue());
			}
		}
		return sb.toString();
	}

	public NodeList getChildNodeList() {
		return root_.getChildNodes();
	}

	/**
	 * Every descendant element with the tag name, in document order.
	 */
	public NodeList getNodeList(String name) {
		return root_.getElementsByTagName(name);
	}

	/**
	 * The first direct child element with the tag name, or null.
	 */
	public XmlNode selectSingleNode(String name) {
		for (Node n = root_.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return new XmlNode((Element) n);
			}
		}
		return null;
	}

	/**
	 * The text of the first direct child element with the tag name, or null when there is none.
	 */
	public String selectSingleNodeText(String name) {
		XmlNode node = selectSingleNode(name);
		return node != null ? node.getText() : null;
	}

	/**
	 * Every direct child element with the tag name; an empty list when there is none.
	 */
	public XmlNodeList selectChildNodes(String name) {
		XmlNodeList list = new XmlNodeList();
		for (Node n = root_.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				list.add(new XmlNode((Element) n));
			}
		}
		return list;
	}
}
