/*
 * Builds the XML sub-application registration request from the subappid and tag fields, inserted
 * as given, and logs the text before returning it.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

public class RepSubAppRegisterEvt {
	public String subappid = "";
	public String tag = "";
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	public String getEventXML() {

		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<subreg>");
		sb.append("<subappid>");
		sb.append(this.subappid);
		sb.append("</subappid>");
		sb.append("<tag>");
		sb.append(this.tag);
		sb.append("</tag>");
		sb.append("</subreg>");

		Log.i("RepSubAppRegisterEvt--getEventXML()" +sb.toString());
		return sb.toString();
	}
}
