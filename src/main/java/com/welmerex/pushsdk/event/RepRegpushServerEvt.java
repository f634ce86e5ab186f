/*
 * Builds the registration XML sent for this device from its public fields. The single reg element
 * always holds a TCP token with esn. It adds an SMS token unless pushtype is "SMS" and a POLL
 * token unless pushtype is "POLL". A vendor token (HUAWEI, XIAOMI, OPPO, MEIZU, VIVO) is added
 * only when pushtype names that vendor. Every value is XML-escaped first.
 */
package com.welmerex.pushsdk.event;

import com.welmerex.pushsdk.utils.Log;

public class RepRegpushServerEvt {
    /** Registration push way */
    public String pushtype = "";	
    /** user  phone num*/
    public String msisdn = "";		
    /** user terminal id*/
    public String esn = "";			
    /** xiaomi regId*/
    public String xiaomiRegId = "";
    /** HUAWEI token*/
    public String haweiToken = "";
    /** oppo regId*/
    public String oppoRegId = "";
    /** MEIZU regId*/
    public String meizuRegId = "";
    /** VIVO regId */
    public String vivoRegId = "";
    /** xml Header */
    private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
    
  
    /**
     * Assembly into xml document
     * @return xml document
     */
    public String getEventXML() { 

        StringBuffer str = new StringBuffer();
        str.append(header);
        str.append("<reg pushtype=\"");
        // A null field passes through escapeXml unchanged, and StringBuffer.append writes it as
        // the text "null".
        str.append(escapeXml(this.pushtype));
        str.append("\">");
        str.append("<pushtoken  type=\"TCP\">");
        str.append(escapeXml(this.esn));
        str.append("</pushtoken>");
       	// For pushtype "HUAWEI" the tokens are TCP, SMS ("msisdn:" plus msisdn), POLL and HUAWEI.
       	// For "SMS" they are only TCP and POLL.
       	if(!("SMS").equals(this.pushtype)){
       		str.append("<pushtoken  type=\"SMS\">");
       		str.append("msisdn:" + escapeXml(this.msisdn));
            str.append("</pushtoken>");
       	}
        if(!("POLL").equals(this.pushtype)){
        	str.append("<pushtoken type=\"POLL\">"+ escapeXml(this.esn) +"</pushtoken>");		
        }
        if("HUAWEI".equals(this.pushtype)){ 
        	str.append("<pushtoken type=\"HUAWEI\">"+ escapeXml(this.haweiToken) +"</pushtoken>");
        }
        if("XIAOMI".equals(this.pushtype)){
        	str.append("<pushtoken type=\"XIAOMI\">"+ escapeXml(this.xiaomiRegId) +"</pushtoken>");
        }
        if("OPPO".equals(this.pushtype)){
        	str.append("<pushtoken type=\"OPPO\">"+ escapeXml(this.oppoRegId) +"</pushtoken>");
        }
        if("MEIZU".equals(this.pushtype)){
        	str.append("<pushtoken type=\"MEIZU\">"+ escapeXml(this.meizuRegId) +"</pushtoken>");
        }
        if("VIVO".equals(this.pushtype)){
        	str.append("<pushtoken type=\"VIVO\">"+ escapeXml(this.vivoRegId) +"</pushtoken>");
        }
        str.append("</reg>");
        Log.d("RepRegpushServerEvt--getEventXML()"+str.toString());
        return str.toString();
    }

    /** Escapes XML special characters; null stays null */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // '&' is replaced first so the entities added by the later replacements are not escaped
        // again; "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
