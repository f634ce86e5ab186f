/*
 * Converts numeric document ids to and from a 64-character decimal form padded with zeros, so that
 * non-negative ids sort as text in numeric order.
 */
package com.welmerex.xpush.framework.util;

/**
 * <p>
 * Description:字符串处理
 * 
 * 
 */
public class StringUtil {
	
	private static String PAD0 = "00000000000000000000000000000000000000000000000000000000000000000000000000000000";
	
	/**格式化文档ID**/
	public static String formatDocId(long id) {
		String doc = String.valueOf(id);
		int len = doc.length();
		// For id 42 the length is 2, so 62 zeros from PAD0 are put in front. Ids of 64 digits or
		// more are returned unchanged.
		if (len < 64)
			doc = PAD0.substring(0, 64 - len) + doc;
		return doc;
	}
	
	/**解析文档ID**/
	public static long parseDocId(String docId) {
		if (docId == null || docId.length() == 0)
			return 0;
		if (docId.length() == 1)
			return Long.parseLong(docId);
		int len = docId.length();
		int i = 0;
		// Leading zeros are skipped, so "00042" gives 42 and an all-zero string gives 0.
		for (; i < len; i++) {
			if (docId.charAt(i) != '0')
				break;
		}
		return (i == len) ? 0 : Long.parseLong(docId.substring(i));
	}
}
