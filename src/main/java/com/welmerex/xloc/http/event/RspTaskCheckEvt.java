/*
 * Parses an XML task-check reply and keeps its resultcode element as a string. That string hides
 * the inherited int field of the same name.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.pushsdk.utils.XmlNode;

public class RspTaskCheckEvt extends RspXLocEvent {

	private String resultcode = "";

	public RspTaskCheckEvt() {
		super(RSP_TASKCHECK_EVENT);
	}

	@Override
	public boolean parserResponse(String msg) {

		XmlNode mNode = new XmlNode();

		// On load failure the event is invalid and resultcode stays empty.
		boolean status = mNode.loadXml(msg);

		if (!status) {
			isValid = false;
			return isValid;
		}

		try {

			resultcode = mNode.selectSingleNodeText("resultcode");

		} catch (Exception e) {
			isValid = false;
		}

		return isValid;
	}

	public String getResultCode() {
		return resultcode;
	}

}
