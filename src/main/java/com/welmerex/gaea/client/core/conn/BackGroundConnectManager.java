/*
 * Keeps one lazily built instance of a ConnectManager subclass whose constructor makes sure a
 * request list, a started HttpTaskThread and a DefaultHttpClient exist. Its request handlers
 * forward to the superclass and report true whatever it returns. Exiting clears the cached
 * instance, so the next getInstance call builds a new one.
 */
package com.welmerex.gaea.client.core.conn;

import com.welmerex.gaea.client.core.event.EventObj;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class BackGroundConnectManager extends ConnectManager{
	private static BackGroundConnectManager bgInstance_ = null;
	
	public static BackGroundConnectManager getInstance(){
		if(bgInstance_==null){
			bgInstance_=new BackGroundConnectManager();
		}
		return bgInstance_;
	}
	public void exitClient(){
		super.exitClient();
		bgInstance_=null;
	}
	
	public int getHttpRequestCount(){
		return requestList_.size();
	}
	
	public BackGroundConnectManager() {
		super(2);
		// Each guard fills an inherited field only when it is still null, so a value the
		// superclass already set is kept.
		if(requestList_==null){
			requestList_=new ArrayList<>();
		}
		if (hThread_ == null) { // 启动处理消息的线程
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		if(mHttpClient==null){
			mHttpClient = new DefaultHttpClient(params);	
		}
	}
	public boolean handleGaeaReqEvent(EventObj reqEvent){
		super.handleGaeaReqEvent(reqEvent);
		return true;
	}
	public boolean handleEmpReqEvent(EventObj reqEvent){
		super.handleEmpReqEvent(reqEvent);
		return true;
	}
	
	public int handleClosePageEvent(String transactionID, String url){
		return 0;
	}
	public void handleExitAppEvent() {
		bgInstance_=null;
	}
	
}
