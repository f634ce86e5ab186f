/*
 * Base class for push modules that communicate through the shared Services.eventHandler. asend and
 * asendDelay post a Message with the caller argument in arg1 and this module's id in arg2.
 * setTimer posts an EVENT_TIMER carrying a TimerEvent. Each posting method first creates the
 * handler from BackgroundService.context if it is missing. Subclasses override handleEvent to
 * receive events.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.os.Message;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;

public abstract class Module {
	public  final static int EVENT_AJAXMNG_FINISH = 1002;
	public final static int EVENT_TIMER = 1000;
	public final static int EVENT_DELAY = 1001;
	public final static int EVENT_SYNCNOW = 2001;
	
	public static class DelayEvent {
		public int arg1;
		public int arg2;
		public Object param;
		public Callback callback;
	}
	
	public static class TimerEvent {
		public int timerId;
		public Object param;
	}
	
	public abstract int getModuleId();
	
	public void handleEvent(int callerId, int eventId, Object param, Context context) {
		
	}
	
	public void asend(int arg1,int what,Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		// arg2 always carries this module's id as the sender.
		msg.arg2 = getModuleId();
		msg.obj = obj;
		if(Services.eventHandler==null){
			Services.context= BackgroundService.context;
			Services.initEventHandle();
		}
		Services.eventHandler.sendMessage(msg);
	}

	public void asendDelay(int arg1,int what,Object obj,int timeout) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = getModuleId();
		msg.obj = obj;
		if(Services.eventHandler==null){
			Services.context= BackgroundService.context;
			Services.initEventHandle();
		}
		Services.eventHandler.sendMessageDelayed(msg,timeout);
	}

	/**
	 * timeout is in milliseconds and is passed to sendMessageDelayed; both arg1 and arg2 carry
	 * this module's id.
	 */
	public void setTimer(int timerId,Object param,int timeout) {
		Message msg = new Message();
		msg.what = Module.EVENT_TIMER;
		msg.arg1 = getModuleId();
		msg.arg2 = getModuleId();
		TimerEvent evt = new TimerEvent();
		evt.timerId = timerId;
		evt.param = param;
		msg.obj = evt;
		if(Services.eventHandler==null){
			Services.context= BackgroundService.context;
			Services.initEventHandle();
		}
		
		// a poll request is not rescheduled while the push server is not running
		if(param instanceof AjaxMng.WebRequestSession){
			AjaxMng.WebRequestSession tmpWebRS = ((AjaxMng.WebRequestSession)param);			
			// A session whose url ends in "/poll" is dropped while IsPushServerStartting reports
			// false for Services.context.
			if(!Utils.IsPushServerStartting(Services.context ,false) && tmpWebRS.url.endsWith("/poll")){				
				return;
			}
		}
		
		// Nothing is posted unless EventMng.isstartpoll is true, so every timer set through this
		// method depends on the poll state.
		if( EventMng.isstartpoll){
			Log.i("setTimer------");
			Services.eventHandler.sendMessageDelayed(msg, timeout);
		}
	}
}
