/*
 * Parses a document list in XML into html and form document objects, appending them to htmldocs
 * and formdocs. The lists keep growing across calls to parseXml.
 */
package com.welmerex.xpush.valueobj;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;

import java.util.ArrayList;

public class MetaInfo {
	
	public ArrayList<HtmlDocInfo> htmldocs = new ArrayList<HtmlDocInfo>();
	
	public ArrayList<FormDocInfo> formdocs = new ArrayList<FormDocInfo>();
	
	public void addHtmlDocInfo(HtmlDocInfo doc){
		htmldocs.add(doc);
	}
	
	public void addFormDocInfo(FormDocInfo doc){
		formdocs.add(doc);
	}
	
	public void parseXml(byte[] xmlData) {
		XmlNode xmlNode = new XmlNode();
		boolean loadOk = xmlNode.loadXml(xmlData);
		// On malformed XML the method logs and returns, leaving both lists as they were.
		if (!loadOk) {
			Log.i("xpush", "xml error");
			return;
		}

		XmlNodeList childrenNodes = xmlNode.selectChildNodes("doc");
		XmlNode aNode;
		String docType = "";
		for (int i=0,cLen = childrenNodes.count(); i<cLen; i++) {
			aNode = childrenNodes.get(i);
			docType = aNode.getAttribute("type");
			// The type match ignores case. html maps to HtmlDocInfo, form_xmap and form_gaea both
			// map to FormDocInfo, and any other type is skipped.
			if (docType.equalsIgnoreCase("html")) {
				HtmlDocInfo tmpDoc = new HtmlDocInfo();
				tmpDoc.title = aNode.getAttribute("title");
				// The id is parsed as an int, so a non-numeric or out-of-range value throws
				// NumberFormatException, which this method does not catch.
				tmpDoc.docId = Integer.valueOf(aNode.getAttribute("id"));
				tmpDoc.updated = aNode.getAttribute("updated");
				tmpDoc.parseHtmlNode(aNode.selectSingleNode("attachments"));
				addHtmlDocInfo(tmpDoc);
			}else if(docType.equalsIgnoreCase("form_xmap") || docType.equalsIgnoreCase("form_gaea") ){
				FormDocInfo tmpDoc = new FormDocInfo();
				tmpDoc.title = aNode.getAttribute("title");
				tmpDoc.docId = Integer.valueOf(aNode.getAttribute("id"));
				tmpDoc.updated = aNode.getAttribute("updated");
				tmpDoc.parseFormNode(aNode.selectSingleNode("forminfo"));
				addFormDocInfo(tmpDoc);
			}
		}

	}
}
