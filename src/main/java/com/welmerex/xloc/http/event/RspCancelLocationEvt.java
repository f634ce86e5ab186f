/*
 * Parses an XML cancel reply and keeps the text of its resultcode element as a string.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.pushsdk.utils.XmlNode;

public class RspCancelLocationEvt extends RspXLocEvent {

	/**
	 * Hides the inherited int resultcode, so getResultCode returns this string.
	 */
	private String resultcode = "";
	
	public RspCancelLocationEvt(){
		super(RSP_CANCELLOCATION_EVENT);
	}

	@Override
	public boolean parserResponse(String msg) {
		
		XmlNode mNode = new XmlNode();

		// If the XML fails to load, the event is marked invalid before any lookup.
		boolean status = mNode.loadXml(msg);

		if (!status){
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
	
	public String getResultCode(){
		return resultcode;
	}

}
