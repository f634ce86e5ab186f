package com.welmerex.gaea.export;

/**
 * 通过EXMOBI TCP推送通道收到的消息。
 */
public class ExMobiPushInfo {
    /** 消息ID */
    public String id = "";
    /** 消息类型：Notify、App、appinstall、bomb */
    public String type = "";
    /** 消息内容，JSON格式 */
    public String message = "";
}
