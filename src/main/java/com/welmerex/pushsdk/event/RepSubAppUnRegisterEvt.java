/*
 * Builds the sub-app unregistration XML: the header, then a subunreg element holding the escaped
 * subappid and tag.
 */
package com.welmerex.pushsdk.event;

import com.welmerex.pushsdk.utils.Log;

/**
 * 多推送注销消息
 *
 */
public class RepSubAppUnRegisterEvt {
    /** Routing ID */
    public String subappid = "";    
    /** The label or alias */
    public String tag = "";
    /** xml头  */
    private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
    
    /**
     * With subappid "a1" and tag "x", the result after the header is
     * <subunreg><subappid>a1</subappid><tag>x</tag></subunreg>.
     */
    public String getEventXML() { 

        StringBuffer str = new StringBuffer();
        str.append(header);
        str.append("<subunreg>");
        str.append("<subappid>");//订阅的
        str.append(escapeXml(this.subappid));
        str.append("</subappid>");

        str.append("<tag>");
        str.append(escapeXml(this.tag));
        str.append("</tag>");

        str.append("</subunreg>");
        Log.i("RepSubAppUnRegisterEvt--getEventXML()"+str.toString());
        return str.toString();
    }

    /** Escapes XML special characters; null stays null */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // Replacing '&' first keeps the later entities from being escaped twice.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
