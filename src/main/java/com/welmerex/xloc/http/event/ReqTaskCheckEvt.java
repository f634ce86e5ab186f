/*
 * Request event with code 7 carrying a status flag and two error times, all held in private
 * fields.
 */
package com.welmerex.xloc.http.event;

public class ReqTaskCheckEvt extends XLocEvent {

	private int mStatus; // 0 正常上报 1 流量使用
	private long mMobiletime; //手机冒充误差时间
	private long mSetuptime; //killPid误差时间
	
	public ReqTaskCheckEvt(int status_,long mobileTime, long setupTime) { 
		super(7);
		this.mStatus = status_;
		this.mMobiletime = mobileTime;
		this.mSetuptime = setupTime;
	}

}
