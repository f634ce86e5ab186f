/*
 * Parses the unregistration reply into resultcode and msg. It reports valid whenever the XML loads
 * and both reads succeed, without checking the value of the result code.
 */
package com.welmerex.xpush.manager;

import com.welmerex.pushsdk.utils.XmlNode;

public class RspUnregPushEvt {

	public String resultcode = "";
	public String msg = "";
	private boolean isValid = false;

	public boolean parserResponse(String resp) {
		XmlNode resNode = new XmlNode();
		if (resNode.loadXml(resp) == false) {
			isValid = false;
			return false;
		}

		try {
			this.resultcode = resNode.selectSingleNodeText("resultcode");
			this.msg = resNode.selectSingleNodeText("msg");
			this.isValid = true;
			
		} catch (Exception e) {
			isValid = false;
		}

		return isValid;
	}

}
