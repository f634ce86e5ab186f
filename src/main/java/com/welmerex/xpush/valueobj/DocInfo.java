/*
 * Common fields of a pushed document, shared by HtmlDocInfo and FormDocInfo. MetaInfo fills only
 * title, docId and updated; the rest start null, zero or false.
 */
package com.welmerex.xpush.valueobj;

public class DocInfo {
	 public String docType;
	 public String url;
	 public String title;
	 public long docId;
	 public String updated;
	 public String rid;
	 public String appid;
	 public String cookie;
	 public int attachmentCnt;
	 public String pushid;
	 public boolean readed;
	 public String summary;
	 public String identifier;
	 public String channelId;
	 public String addational;
	 public String operator;
	 public String parameter;
	 
	 public static int HTML_DOC_TYPE = 1;
	 public static int FORM_DOC_TYPE = 2;
	
}
