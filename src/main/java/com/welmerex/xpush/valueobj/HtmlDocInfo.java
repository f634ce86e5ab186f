/*
 * A document made of HTML parts. Attachment entries collect in attachs, are filled by addAttach or
 * parseHtmlNode, and are read back through getAttInfo, which returns the live list.
 */
package com.welmerex.xpush.valueobj;

import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;

import java.util.ArrayList;

public class HtmlDocInfo extends DocInfo {
	
	ArrayList<AttachInfo> attachs;
	
	public HtmlDocInfo (){
		attachs = new ArrayList<AttachInfo>();
	}
	
	/**
	 * Both constructors create the list, so attachs is never null after construction.
	 */
	public HtmlDocInfo(long docId,String title,String updated){
		attachs = new ArrayList<AttachInfo>();
		this.docId = docId;
		this.title = title;
		this.updated = updated;
		
	}
	
	public void addAttach(String attName,String attPath){
		
		AttachInfo aInfo = new AttachInfo();
		aInfo.name = attName;
		aInfo.path = attPath;
		attachs.add(aInfo);
	}
	
	// 解析子节点doc的href属性作为附件路径
	public void parseHtmlNode(XmlNode node) {
		XmlNode aNode;
		String docPath;
		XmlNodeList childrenNodes = node.selectChildNodes("doc");
		for (int i=0,cLen = childrenNodes.count(); i<cLen; i++) {
			aNode = childrenNodes.get(i);
			docPath = aNode.getAttribute("href");
			// Entries from XML get an empty name and the href as path. The list only grows, so
			// parsing the same node twice adds duplicates.
			attachs.add(new AttachInfo("",docPath));
		}
	}
	
	public ArrayList<AttachInfo> getAttInfo(){
		return attachs;
	}
	
	public static class AttachInfo {
		public String name = "";
		public String path = "";
		public AttachInfo(){}
		public AttachInfo(String attName,String attPath){
			name = attName;
			path = attPath;
		}
	}
	
}
