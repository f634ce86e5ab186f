/*
 * Parses an XML version-check reply into a VersionInfo of four text fields: force, latestversion,
 * msg and url.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.pushsdk.utils.XmlNode;

public class RspQuerylatestclientEvt extends RspXLocEvent { 

	private VersionInfo info = null;

	public RspQuerylatestclientEvt(){
		super(RSP_QUERYLATESTCLIENT_EVENT);
		info = new VersionInfo();
	}
	
	@Override
	public boolean parserResponse(String msg) {
		
		XmlNode mNode = new XmlNode();

		// On load failure it returns false, and every VersionInfo field stays empty.
		boolean status = mNode.loadXml(msg);

		if (!status){
			isValid = false;
			return isValid;
		}

		// If one lookup throws, the earlier fields keep their values and the event turns invalid.
		try { 
			
			info.force = mNode.selectSingleNodeText("force");
			info.latestversion = mNode.selectSingleNodeText("latestversion");
			info.msg = mNode.selectSingleNodeText("msg");
			info.url = mNode.selectSingleNodeText("url");
			
		} catch (Exception e) { 
			isValid = false;
		}

		return isValid;
	}

	public VersionInfo getVersionInfo(){
		return info;
	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing event.
	 */
	public class VersionInfo{
		public String force="";
		public String latestversion="";
		public String msg="";
		public String url="";
	}
	
}
