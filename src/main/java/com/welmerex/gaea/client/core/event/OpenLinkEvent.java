/*
 * Describes a link to follow: href, owning app, page location, target code, whether to use the
 * network or a new window, and push and channel ids. Every field starts non-null, with empty
 * strings and an empty map.
 */
package com.welmerex.gaea.client.core.event;

import java.util.HashMap;

public class OpenLinkEvent extends EventObj {

    public OpenLinkEvent() {
        super(12);
    }

    public boolean isNetConnect_ = false;

    public boolean isNewWindow_ = false;

    public String href_ = "";
    public String appId = "";
    public String pageLocation_ = "";
    public int target_ = 0;


    /**
     * 消息推送标识
     */
    public String pushidentifier_ = "";
    /**
     * 推送渠道ID
     */
    public String channelid_ = "";


    public HashMap<String, String> pageParameters_ = new HashMap<String, String>();

}
