package com.welmerex.gaea.client.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a string map as XML in the layout Android keeps its shared preferences in:
 * <map><string name="key">value</string>...</map>. Both methods close the stream they are given.
 */
public class XmlUtils {

	/**
	 * Throws on an empty or malformed file.
	 */
	public static HashMap<String, String> readMapXml(InputStream in) throws XmlPullParserException, IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "map");
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getAttributeValue(null, "name");
				map.put(name, parser.nextText());
			}
		} finally {
			in.close();
		}
		return map;
	}

	public static void writeMapXml(Map<String, String> map, OutputStream out) throws XmlPullParserException, IOException {
		try {
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "map");
			for (Map.Entry<String, String> entry : map.entrySet()) {
				serializer.startTag(null, "string");
				serializer.attribute(null, "name", entry.getKey());
				serializer.text(entry.getValue());
				serializer.endTag(null, "string");
			}
			serializer.endTag(null, "map");
			serializer.endDocument();
			out.flush();
		} finally {
			out.close();
		}
	}
}
