/*
 * Parses an XML log-upload reply. It keeps resultcode as a string and puts the message element in
 * the inherited detail.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.pushsdk.utils.XmlNode;

public class RspUploadXlocLogEvt extends RspXLocEvent {

	private String resultcode = "";
	
	public RspUploadXlocLogEvt() {
		// The base constructor ignores this id.
		super(RSP_CANCELLOCATION_EVENT);
	}

	@Override
	public boolean parserResponse(String msg) {
		
		XmlNode mNode = new XmlNode();

		boolean status = mNode.loadXml(msg);

		if (!status){
			isValid = false;
			return isValid;
		}

		try { 
			
			resultcode = mNode.selectSingleNodeText("resultcode");
			// Runs after resultcode is set, so a failing lookup here keeps the code but marks the
			// event invalid.
			detail =  mNode.selectSingleNodeText("message");
			
		} catch (Exception e) { 
			isValid = false;
		}

		return isValid;
	}
	
	public String getResultCode(){
		return resultcode;
	}

}
