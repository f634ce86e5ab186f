/*
 * Holds the connect-manager type given to the constructor, with httpState_ 0 and transID_ and
 * command_ -1 until set; it passes 48 to EventObj.
 */
package com.welmerex.gaea.client.core.event;

public class SendHttpReqEvent extends EventObj {
	//-- 发送HTTP请求事件 --
	public int connectManagerType_; // ConnectManager中的属性，即第七位
	public int httpState_;
	public int transID_;
	public int command_;

	public SendHttpReqEvent(int ConnectManagerType) {
		super(48);
		connectManagerType_ = ConnectManagerType;
		httpState_ = 0;
		transID_ = -1;
		command_ = -1;
	}

}
