/*
 * Holds an app id and a send-close-message flag; both constructors pass 39 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

/**
 * 切换应用时关闭当前应用的图层管理器
 */
public class SendCloseAppMsgEvent extends EventObj {
	public String appid_;
	public boolean isNeedSendCloseMsg_;
	
	/**
	 * Defaults the flag to true; the two-argument constructor lets the caller pass false.
	 */
	public SendCloseAppMsgEvent(String appid_){
		super(39);
		this.appid_=appid_;
		isNeedSendCloseMsg_ = true;
	}
	
	public SendCloseAppMsgEvent(String appid_, boolean isClose){
		super(39);
		this.appid_=appid_;
		isNeedSendCloseMsg_ = isClose;
	}
}
