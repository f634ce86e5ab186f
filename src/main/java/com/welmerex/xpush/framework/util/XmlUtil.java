package com.welmerex.xpush.framework.util;

/**
 * <p>
 * Description: escapes text for XML, fit for element content and quoted attribute values
 * 
 * 
 */
public class XmlUtil {

	/**Escaped copy; null gives ""**/
	public static String toXmlText(String text) {
		StringBuilder builder = new StringBuilder();
		appendXmlText(builder, text);
		return builder.toString();
	}

	/**Appends the escaped text; null appends nothing**/
	public static void appendXmlText(StringBuilder builder, String text) {
		if (text == null)
			return;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				builder.append("&amp;");
				break;
			case '<':
				builder.append("&lt;");
				break;
			case '>':
				builder.append("&gt;");
				break;
			case '"':
				builder.append("&quot;");
				break;
			case '\'':
				builder.append("&apos;");
				break;
			default:
				builder.append(c);
			}
		}
	}
}
