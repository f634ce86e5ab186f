/*
 * A document whose content is a form: parseFormNode turns a forminfo XML element into a FormInfo,
 * and the getter and setter expose it.
 */
package com.welmerex.xpush.valueobj;

import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;

import java.util.ArrayList;

public class FormDocInfo extends DocInfo {
	private FormInfo form;
	public FormDocInfo(){
		
	}
	/**
	 * Sets only the header fields; form stays null until parseFormNode or setFormInfo runs.
	 */
	public FormDocInfo(long docId,String title,String updated){
		this.docId = docId;
		this.title = title;
		this.updated = updated;
		
	}
	public static class ParamInfo {
		public String name = "";
		public String value = "";

		public ParamInfo(String paraName, String paraValue) {
			name = paraName;
			value = paraValue;
		}
	}
	public static class FormInfo {
		public String name = "";
		public String path = "";
		public String appid = "";
		public String url = "";
		public String cookies = "";
		public String method = "";
		public String charset = "";
		public ArrayList<ParamInfo> params = new ArrayList<ParamInfo>();
		public String expire = "";
		public void addParamInfo(ParamInfo param) {
			params.add(param);
		}
	}

	/**
	 * Each call builds a fresh FormInfo and replaces the old one. The name and path fields are
	 * never read here and keep their empty defaults.
	 */
	public void parseFormNode(XmlNode node) {
		form = new FormInfo();
		XmlNode subNode;
		subNode = node.selectSingleNode("appid");
		form.appid = subNode.getText();
		subNode = node.selectSingleNode("url");
		form.url = subNode.getText();
		subNode = node.selectSingleNode("cookies");
		form.cookies = subNode.getText();
		subNode = node.selectSingleNode("method");
		form.method = subNode.getText();
		subNode = node.selectSingleNode("charset");
		form.charset = subNode.getText();
		subNode = node.selectSingleNode("expire");
		form.expire = subNode.getText();
		
		XmlNode paramsNode = node.selectSingleNode("params");
		XmlNodeList childNodes = paramsNode.selectChildNodes("param");
		XmlNode aNode;
		String attrName;
		String textValue;
		// Each param child adds one ParamInfo from its name attribute and text, in document order;
		// repeated names are all kept.
		for (int i = 0, cLen = childNodes.count(); i < cLen; i++) {
			aNode = childNodes.get(i);
			attrName = aNode.getAttribute("name");
			textValue = aNode.getText();
			form.addParamInfo(new ParamInfo(attrName,textValue));
		}
	}
	
	public void setFormInfo(FormInfo info) {
		form = info;
	}
	
	public FormInfo getFormInfo(){
		return form;
	}
}
