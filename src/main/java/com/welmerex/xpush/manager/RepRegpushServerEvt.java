/*
 * Builds the XML registration request, listing a push token for the configured push type. It also
 * adds an SMS token and a POLL token whenever the type is not already one of those.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

public class RepRegpushServerEvt {
	public String pushtype = "";
	
	public String msisdn = "";
	public String esn = "";


	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	public String getEventXML() {

		StringBuffer sb = new StringBuffer();

		sb.append(header);
		sb.append("<reg pushtype=\"");
		sb.append(this.pushtype);
		sb.append("\">");
		sb.append("<pushtoken  type=\"");
		sb.append(this.pushtype);
		sb.append("\">");
		sb.append(this.esn);
		sb.append("</pushtoken>");

		// For pushtype "TCP" three tokens result: TCP with the esn, SMS with "msisdn:" plus the
		// number, and POLL with the esn again.
		if(!"SMS".equals(pushtype)){
			sb.append("<pushtoken  type=\"SMS\">");
			sb.append("msisdn:" + msisdn);
			sb.append("</pushtoken>");
		}

		if(!"POLL".equals(pushtype)){
			sb.append("<pushtoken type=\"POLL\">"+esn+"</pushtoken>");
		}
		sb.append("</reg>");

		Log.i("RepRegpushServerEvt--getEventXML()" +sb.toString());
		return sb.toString();
	}

}
