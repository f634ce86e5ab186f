/*
 * Serializable value object that carries one push event to the app's receivers. It holds the
 * message type and content, a numeric event code, the native notification id, an arrival-receipt
 * flag, optional custom parameters and a channel-of-origin tag. The FROM_ constants name the
 * origin tags, and the MESSAGEEVEN_ constants are the event codes MessageChannelEventBReceiver
 * switches on.
 */
package com.welmerex.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Being Serializable lets an instance travel as an Intent extra, which
 * MessageChannelEventBReceiver reads back with getSerializableExtra.
 */
public class PushMessage implements Serializable{
	private String  messagetype; //消息类型
	private String  messageinfo; //消息内容
	private int messageeven; // 事件代码 1 透传消息 2 通知栏消息点击 3 通知栏消息送达
	private int notifyid;//推送源生消息id
	/**
	 * Defaults to true, so a message supports an arrival receipt unless the sender clears the
	 * flag.
	 */
	private boolean isSupportNotificationArrived = true;
	/**
	 * Created lazily by getCustomParams, so readers get an empty map instead of null;
	 * setCustomParams(null) returns it to that state.
	 */
	private HashMap<String, Object> customParams;
	/**
	 * Starts empty rather than null, so getFrom returns null only after setFrom(null).
	 */
	private String from="";
	public static final String FROM_TCP="TCP";
	public static final String FROM_HUWWEICLICK="HUWWEICLICK";
	public static final String FROM_HUWWEIPASSTHROUGH="HUWWEIPASSTHROUGH";
	public static final String FROM_XIAOMIPASSTHROUGH="XIAOMIPASSTHROUGH";
	public static final String FROM_XIOAMICLICK="XIOAMICLICK";
	public static final String FROM_XIOAMIARRIVED="XIOAMIARRIVED";
	/**
	 * Unlike the other tags, this value keeps the FROM_ prefix, so comparisons should use the
	 * constant rather than a literal.
	 */
	public static final String FROM_VIVOCLICK="FROM_VIVOCLICK";
	public static final String FROM_MEIZUCLICK="MEIZUCLICK";
	public static final String FROM_MEIZUARRIVED="MEIZUARRIVED";
	public static final String FROM_MEIZUPASSTHROUGH="MEIZUPASSTHROUGH";
	
	
	//通道来源
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	//推送源生消息ID
	public int getNotifyid() {
		return notifyid;
	}
	public void setNotifyid(int notifyid) {
		this.notifyid = notifyid;
	}
	//是否支持送达回执
	public boolean isSupportNotificationArrived() {
		return isSupportNotificationArrived;
	}
	public void setSupportNotificationArrived(boolean isSupportNotificationArrived) {
		this.isSupportNotificationArrived = isSupportNotificationArrived;
	}
	//消息类型
	public String getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	//消息内容
	public String getMessageinfo() {
		return messageinfo;
	}
	public void setMessageinfo(String messageinfo) {
		this.messageinfo = messageinfo;
	}
	//事件代码 1 透传消息 2 通知栏消息点击 3 通知栏消息送达
	public int getMessageeven() {
		return messageeven;
	}
	public void setMessageeven(int messageeven) {
		this.messageeven = messageeven;
	}
	public static final int MESSAGEEVEN_PASSTHROUGHMESSAGERECEIVE=1;//透传消息
	public static final int MESSAGEEVEN_NOTIFICATIONMESSAGECLICKED=2;//通知栏消息点击
	public static final int MESSAGEEVEN_NOTIFICATIONMESSAGEARRIVED=3;//通知栏消息送达
	
	public HashMap<String, Object> getCustomParams() {
		if (customParams==null) {
			customParams=new HashMap<String, Object>();
		}
		return customParams;
	}
	public void setCustomParams(HashMap<String, Object> customParams) {
		this.customParams = customParams;
	}
	

}
