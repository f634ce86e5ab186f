package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

/**
 * Tells the PNS server that the pushed message with this id was received and stored.
 */
public class RepNotifyPushStatusEvt {
	public String id = "";
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	public String getEventXML() {

		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<notifypushstatus>");
		sb.append("<id>");
		sb.append(this.id);
		sb.append("</id>");
		sb.append("</notifypushstatus>");

		Log.i("RepNotifyPushStatusEvt--getEventXML()" + sb.toString());
		return sb.toString();
	}
}
