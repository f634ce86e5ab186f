/*
 * Holds the old and new server address, port, SSL flag and cookie for a server switch; the fields
 * start as empty strings or -1 until filled.
 */
package com.welmerex.gaea.client.core.event;

public class ChangeServerEvent extends EventObj{
	/**当前生效的平台ip*/
	public String currentIp_;
	/**当前生效的平台，之前的ip*/
	public String oldIp_;
	/**当前生效的平台port*/
	public int currentport;
	/**当前生效的平台，之前的port*/
	public int oldPort_;
	/**是否ssl链接*/
	public boolean isUseSsl_;
	/**平台cookie*/
	public String oldCookie_;
	
	public ChangeServerEvent(){
		super(69);
		currentIp_ = "";
		oldIp_ = "";
		currentport = -1;
		oldPort_ = -1;
		isUseSsl_ = false;
		oldCookie_ = "";
	}
	
	/**
	 * Copy constructor; old must have non-null currentIp_ and oldIp_, because new String(null)
	 * throws NullPointerException, while oldCookie_ is shared by reference.
	 */
	public ChangeServerEvent(ChangeServerEvent old){
		super(69);
		currentIp_=new String(old.currentIp_);
		oldIp_=new String(old.oldIp_);
		currentport=old.currentport;
		oldPort_=old.oldPort_;
		isUseSsl_=old.isUseSsl_;
		oldCookie_=old.oldCookie_;
	}
}
