/*
 * Holds XmlNode entries in an ArrayList behind null-tolerant add, clear, get and count methods.
 */
package com.welmerex.pushsdk.utils;

import java.util.ArrayList;

public class XmlNodeList {

	public ArrayList<XmlNode> nodes = null;

	public XmlNodeList() {
		nodes = new ArrayList<XmlNode>();
	}

	public void add(XmlNode node) {
		if (nodes != null) {
			nodes.add(node);
		}
	}

	public void clear() {
		if (nodes != null) {
			nodes.clear();
		}
	}

	public XmlNode get(int index) {
		if (nodes != null) {
			// Out-of-range indexes, such as -1 or count(), yield null rather than an exception.
			if (index >= 0 && index < count()) {
				return nodes.get(index);
			}
		}

		return null;
	}

	public int count() {
		return nodes != null ? nodes.size() : 0;
	}

}
