/*
 * Holds the fields of a reply about the latest client. The constructor starts force at 0 and each
 * string at an empty string, and the four lists start empty, so none of them is null unless a
 * caller assigns null to it.
 */
package com.welmerex.gaea.client.core.conn;

import java.util.ArrayList;

public class QueryLatestClientRspEvent {
	public boolean isNewServer = false;
	public int force;
	public String version;
	public String msg;
	public String url;
	public String bcsUrl;
	public String bcsSslUrl;
	public String pnsUrl;
	public String pnsSslUrl;
	public String pnstcpurl;
	public String type;
	public String licenMsg;
	public String licenseserveraddress;
	public String clientdownloadurl;
	public String serveralertmsg;
	/**
	 * The four apn lists are filled independently; nothing here keeps their lengths in step.
	 */
	public ArrayList<String> apnPnsUrl=new ArrayList<String>();
	public ArrayList<String> apnPnssslUrl=new ArrayList<String>();
	public ArrayList<String> apnTcpPushUrl=new ArrayList<String>();
	public ArrayList<String> apnName=new ArrayList<String>();
	public QueryLatestClientRspEvent(){
		force = 0;
		version = "";
		msg = "";
		url = "";
		bcsUrl = "";
		bcsSslUrl = "";
		pnsUrl = "";
		pnsSslUrl = "";
		pnstcpurl = "";
		type = "";
		licenMsg = "";
		licenseserveraddress = "";
		clientdownloadurl = "";
		serveralertmsg = "";
		
	}
}
