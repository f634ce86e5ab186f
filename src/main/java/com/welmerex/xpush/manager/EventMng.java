/*
 * Drives polling of the push server. startSync asks for timer 1 after two seconds. On that timer,
 * handleEvent sets Ajax.isPollConnetted and runs processPollCheck, which checks the config, the sd
 * card and the interval, then sends a GET to the "/poll" URL through ajaxMng. A 200 reply stops
 * BGForPushService, wakes BackgroundService when push is enabled, and passes a non-empty body to
 * processPollRsp, which can start a document sync. EVENT_SYNCNOW also syncs documents, but it is
 * reposted after five seconds while any progress entries remain.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.valueobj.ConfigInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.LinkedHashMap;

public class EventMng extends Module {

	private final static int POLL_TIMEOUT = 60*1000;
	private long lastCheckTimestamp;
	/**
	 * Cleared on a 7001 status or a connect timeout; Module.setTimer posts timers only while this
	 * flag is true.
	 */
	public static boolean isstartpoll = false;
	
	EventMng() {
		
	}

	/**
	 * 启动poll,2s后启动
	 */
	public void startSync() {
		// Because of that setTimer rule, this call posts nothing unless isstartpoll is already
		// true.
		setTimer(1, null, 2000);
	}

	@Override
	public void handleEvent(int callerId, int eventId, Object param, Context cxt) {
		switch(eventId){
			case EVENT_TIMER:
				TimerEvent evt = (TimerEvent) param;
				if( evt != null && evt.timerId==1) {
					try {
						// The flag is set before the check, so later timers skip polling while it
						// stays set.
						if(!Ajax.isPollConnetted){
							synchronized (this) {
								Ajax.isPollConnetted = true;
								processPollCheck(cxt);
							}
						}
					} catch (Exception e) {
						Log.e("EventMng", "process poll check fail " + e);
					}
				}
				break;
			case EVENT_SYNCNOW:
				com.welmerex.xloc.location.Log.debugMessagePush("xpush---"+"====Services.progressinfolist======msg.what = Module.EVENT_SYNCNOW---");
				// While progress entries exist, the same event is reposted to this module every 5
				// seconds instead of syncing.
				if(Services.progressinfolist != null && Services.progressinfolist.size() > 0){
					com.welmerex.xloc.location.Log.debugMessagePush("xpush---"+"====Services.progressinfolist======msg.what = Module.EVENT_SYNCNOW---"+Services.progressinfolist.size());
					asendDelay(EventMng.this.getModuleId(), Module.EVENT_SYNCNOW, null,5000);
				}else{
					
					Services.docMng.syncDoc(cxt);
				}
				break;
			default:
				Log.e("EventMng", "Unexpected event "+eventId);
		}
		
	}
	
	private void processPollCheck(Context context) {
		
		ConfigInfo config;
		try {
			config = Services.configMng.getConfig(context);
		} catch (Exception e) {
			return ;
		}
		
		if( !config.enablePoll) {
			return ;
		}
		
		if(!Services.envMng.isSdcardAvaible()){
			return ;			
		}

		// pollInterval is read as minutes; e.g. 5 gives 300000 ms.
		if(System.currentTimeMillis()-lastCheckTimestamp<config.pollInterval*60*1000) {
			lastCheckTimestamp = System.currentTimeMillis();
			return ;
		}
		// Without a network, BGForPushService is stopped, but the poll request below is still
		// sent.
		if(!NetworkUtil.isNetworkAvailable(context.getApplicationContext())){
			com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
			Intent intent = new Intent(Intent.ACTION_RUN);
			intent.setClass(context, BGForPushService.class);
			context.stopService(intent);
		}
		// Pending ajax requests are cancelled before the new poll is queued.
		Services.ajaxMng.cancelAll();
		String url = (Services.pushPNSUrl ) + "/poll";
		LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

		Common.setCommonHeader(headers, context);
		
		try {
			Services.ajaxMng.get(url, headers, false, new Callback() {
				@Override
				public void run(int moduleId, int eventId, final Object param,
						Context context) {
					WebResponse resp = (WebResponse)param;
					// Any non-200 status ends the callback. Only 7001 and a connect timeout clear
					// isstartpoll, and only the timeout also stops BGForPushService.
					if(resp.statusCode!=200){
						if(resp.statusCode==7001){
							isstartpoll = false;
						}else if(resp.statusCode==WebResponse.HTTP_CONTIMEOUT){
							isstartpoll = false;
							Intent stopSrv=new Intent(Intent.ACTION_RUN);//停止轮询
							stopSrv.setClass(context, BGForPushService.class);
							context.stopService(stopSrv);
						}
						return ;
					}
					Intent stopSrv=new Intent(Intent.ACTION_RUN);//停止轮询
					stopSrv.setClass(context, BGForPushService.class);
					context.stopService(stopSrv);
					
					if(resp.bodyLength>0){
						Intent srv=new Intent(Intent.ACTION_RUN);//唤醒，让手机不黑屏
						srv.putExtra("acquireWakeLock", "acquireWakeLock");
						srv.setClass(context, BackgroundService.class);
						srv.setAction("osboot");
						if(Global.getOaSetInfo().isUsePush){
							// From Android O on, a start attempt that throws falls back to
							// TranslucentActivity.startBackgroundService.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
								try{
									context.startService(srv);
								}catch (Exception e) {
									TranslucentActivity.startBackgroundService(context, true, false, "acquireWakeLock");
								}
							}else{
								context.startService(srv);
							}
						}
						
						com.welmerex.xloc.location.Log.debugMessagePush("xpush---"+"============> pollin---processPollRsp"+resp.bodyLength);
						processPollRsp(resp.body);
					}

				}
			},POLL_TIMEOUT);
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
	}
	
	private void processPollRsp(String resp) {
		PollMessageMng pmm = new PollMessageMng();
		pmm.parserResponse(resp, Services.isUdppoll);//udp poll时msgid为空也要同步
		// A sync runs when the result code is "0", or for any result code while isUdppoll is set,
		// and only when the reply carries no msgid.
		if ("0".equals(pmm.resultcode) || Services.isUdppoll) {
			if(pmm.msgid == null || pmm.msgid.length() <= 0){//当收到后台有需要更新的指令
				if (Services.context != null && !NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())) {
					com.welmerex.xloc.location.Log.debugMessagePush("xpush"+"============> NetworkAvailable==false");
				}
				// The network check above only logs; the sync is requested either way.
				Services.docMng.syncDoc(Services.context.getApplicationContext());
			}
		}
	}
	
	@Override
	public int getModuleId() {
		return 1;
	}
}
