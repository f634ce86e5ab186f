/*
 * Parses the registration reply into the result code, the message, the default push type taken
 * from the pushtype element's attribute, and the non-blank type entries under that element.
 */
package com.welmerex.xpush.manager;

import com.welmerex.pushsdk.utils.XmlNode;
import com.welmerex.pushsdk.utils.XmlNodeList;

import java.util.ArrayList;

public class RspRegPushEvt {
	public String resultcode = "";
	public String msg = "";
	public String defaulttype = "";
	private boolean isValid = false;
	/**
	 * The list is never cleared, so a second parse appends to the types from the first.
	 */
	public ArrayList<String> infoList = new ArrayList<String>(0);

	public boolean parserResponse(String resp) {
		XmlNode resNode = new XmlNode();
		if (resNode.loadXml(resp) == false) {
			isValid = false;
			return false;
		}

		try {
			this.resultcode = resNode.selectSingleNodeText("resultcode");
			this.msg = resNode.selectSingleNodeText("msg");
			XmlNode childNode = resNode.selectSingleNode("pushtype");
			// The reply counts as valid only when a pushtype element exists; without one the
			// method returns false even though resultcode and msg were read.
			if(childNode!=null){
				this.defaulttype=childNode.getAttribute("default");
				XmlNodeList childNodeList=childNode.selectChildNodes("type");
				int childSize=childNodeList!=null?childNodeList.count():0;
				for(int i=0;i<childSize;i++){
					XmlNode node2=childNodeList.get(i);
					String type=node2.getText();
					if(type!=null&&type.trim().length()>0){
						this.infoList.add(type);	
					}
				}
				isValid=true;
			}
		} catch (Exception e) {
			isValid = false;
		}

		return isValid;
	}

}
