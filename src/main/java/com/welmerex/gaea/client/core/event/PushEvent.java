package com.welmerex.gaea.client.core.event;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Push event, type code 61.
 */
public class PushEvent extends EventObj{
	/**typ当前的推送类型 0全部，1信息部分推送，2 通知栏推送，3应用版本更新 4应用内容推送 */
	public int wParam_;
	/**当前处于应用版本更新时，记录当前的val值0开启1关闭*/
	public int lParam_;
	/**appid*/
	public String appid;
	/**返回消息的responseid 去revoke时，直接从这里面取recievier属性，刷选数据*/
	public Object pCallBack_;
	
	/**
	 * 1：主界面推进
	 * 2：主界面普通广播退出
	 * 3：手势或者cul 退出
	 * 4：其他
	 * */
	public int pushtype ;
	
	/**当前返回消息的命令*/
	public String comd;
	/**变更标识**/
	public ArrayList<String> changes;
	/**信息内容**/
	public HashMap<String,String> parms;
	
	public PushEvent(){
		super(61);
		// -1 in wParam_ and lParam_ means unset; valid push types start at 0.
		wParam_ =-1;
		lParam_ = -1;
		pCallBack_ = null;
		pushtype = 0;
		
		// changes and parms start empty rather than null.
		changes = new ArrayList<String>();
		parms = new HashMap<String, String>();
	}

}
