/*
 * Holds server connection settings and client flags as public mutable fields with defaults, plus
 * string constants that serve as key names.
 */
package com.welmerex.gaea.export;

import java.util.HashMap;

public class ExMobiSettingInfo {
    // EXMOBI微信分享秘钥
    public static final String weixinKey = "weixinKey";
    // EXMOBI新浪分享秘钥
    public static final String weiboKey = "weiboKey";
    public static final String weiboUrl = "weiboUrl";
    // Exmobi腾讯微博分享秘钥
    public static final String tencentWeiboKey = "tencentWeiboKey";
    public static final String tencentWeiboSecrect = "tencentWeiboSecrect";
    public static final String tencentWeiboUrl = "tencentWeiboUrl";

    /** 服务器ip地址 */
    public String ip = "";
    /** 服务器普通端口号：非ssl的默认端口 */
    public String port = "";
    /** 服务器端口号 */
    public String sslPort = "";
    /** 是否采用ssl网络通信 */
    public boolean isSsl = false;
    /** 没网络缓存时长 */
    public int cacheTime = 3;
    public String rootActivityName = "";
    public String clientid = "";
    public boolean isPad = false;
    /**
     * Starts empty, and nothing in this class fills it, so readers must cope with missing keys.
     */
    public HashMap<String, String> exmobiKeyInfos = new HashMap<String, String>();
}
