/*
 * Builds the sub-app registration XML: the header, then a subreg element holding the escaped
 * subappid and tag.
 */
package com.welmerex.pushsdk.event;

import com.welmerex.pushsdk.utils.Log;

/**
 * 多推送注册,信息
 *
 */
public class RepSubAppRegisterEvt {
    /** Routing ID */
    public String subappid = "";    
    /** The label or alias */
    public String tag = "";
    /** xml头  */
    private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
    
    /**
     * With subappid "a1" and tag "x", the result after the header is
     * <subreg><subappid>a1</subappid><tag>x</tag></subreg>.
     */
    public String getEventXML() { 

        StringBuffer str = new StringBuffer();
        str.append(header);
        str.append("<subreg>");
        str.append("<subappid>");//路由器
        str.append(escapeXml(this.subappid));
        str.append("</subappid>");

        str.append("<tag>");//标签
        str.append(escapeXml(this.tag));
        str.append("</tag>");

        str.append("</subreg>");
        Log.i("RepSubAppRegisterEvt--getEventXML()"+str.toString());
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
