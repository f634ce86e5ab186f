/*
 * Builds the XML sub-application unregistration request from subappid and tag. It has the same
 * shape as the registration request but uses the root element subunreg, and the text is logged
 * before it is returned.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

public class RepSubAppUnRegisterEvt {
	public String subappid = "";
	public String tag = "";
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	public String getEventXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<subunreg>");
		sb.append("<subappid>");
		sb.append(this.subappid);
		sb.append("</subappid>");
		sb.append("<tag>");
		sb.append(this.tag);
		sb.append("</tag>");
		sb.append("</subunreg>");
		
		Log.i("RepSubAppUnRegisterEvt--getEventXML()" +sb.toString());
		return sb.toString();
	}
}
