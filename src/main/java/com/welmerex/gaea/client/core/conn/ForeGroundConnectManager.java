/*
 * Keeps one lazily built ConnectManager instance, passing 3 to the superclass. Its constructor
 * makes sure a request list, a started HttpTaskThread and a DefaultHttpClient exist. exitClient
 * and handleExitAppEvent drop the cached instance so getInstance builds a new one afterwards.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class ForeGroundConnectManager extends ConnectManager {

	private static ForeGroundConnectManager fgInstance_ = null;

	public ForeGroundConnectManager() {
		super(3);
		if(requestList_==null){
			requestList_ = new ArrayList<>();
		}
		if (hThread_ == null) { // 启动处理消息的线程
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		if(mHttpClient==null){
			mHttpClient = new DefaultHttpClient(params);	
		}
	}

	public Context context_;
	public Object[] lock = new Object[0];

	public static ForeGroundConnectManager getInstance() {
		if (fgInstance_ == null) {
			fgInstance_ = new ForeGroundConnectManager();
		}
		return fgInstance_;
	}

	private static boolean running = false;

	@Override
	public void exitClient() {
		super.exitClient();
		fgInstance_ = null;
	}

	public int getHttpRequestCount() {
		return requestList_.size();
	}

	public static boolean isRunning(){
		return running;
	}

	public void handleExitAppEvent() {
		fgInstance_ = null;
	}
}
