/*
 * Watches, once per second, whether the app has left the foreground and back. When it returns
 * after at least the configured number of minutes, and the main activity exists, it posts a
 * command-606 request to the data-manager module. A separate path turns fault code 1032 into a
 * reload-app alert and queues it in dialogList_. showAPPtimeoutAlert later collapses that queue
 * into one fresh dialog. All state is static and shared by every caller. timeout must be non-null
 * before startTimeoutListener or showAPPtimeoutAlert does anything.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.selrelio.locus.DrawPatternActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class APPTimeoutManager {
	static final ApptimeoutScreenReceiver receiver= new ApptimeoutScreenReceiver();
	/**
	 * Starts false. The timer acts only when the freshly computed value differs from it.
	 */
	static boolean applicationBackground;
	static Timer Timer;
	static TimerTask Task ;
	/**
	 * Stays -1 until the app first goes to the background, then holds the time of the most recent
	 * move there. It is never reset, so each return measures from the latest departure.
	 */
	static long backgroundTime=-1;
	/**
	 * Minutes as text, parsed through Utils.parseToInt with 25 as the default argument. A null
	 * value disables both the listener and showAPPtimeoutAlert.
	 */
	public static String timeout;
	public static ArrayList<AlertCustomDialog> dialogList_ = new ArrayList<AlertCustomDialog>();
	
	public static void startTimeoutListener(final Context context){
		if(timeout!=null ){
			// Cancelling the previous timer and task keeps repeated calls from running several
			// pollers at once. Any queued dialogs are dropped as well.
			dialogList_.clear();
			if (Timer!=null) {
				Timer.purge();
				Timer.cancel();
			}
			if (Task!=null) {
				Task.cancel();
			}
			Timer = new Timer();
			
			Task = new TimerTask() { 
				 @Override  
				    public void run() {
					boolean background = !Utils.isAppTop(context, context.getPackageName());
					
					// Acting only on transitions means backgroundTime records the first tick spent
					// in the background and is not refreshed on every later tick.
					if (background != applicationBackground) {
						applicationBackground = background;
						
						if (!applicationBackground) {
							if(backgroundTime!=-1){
							// Integer division truncates. Returning 26 min 10 s after leaving
							// gives 26, which is at least 25 and so posts the request. Returning
							// after 24 min 59 s gives 24, and nothing is posted.
							int time = (int) ((System.currentTimeMillis() - backgroundTime) / 1000 / 60);
								if(time>=Utils.parseToInt(timeout, 25)){
									if(GaeaMain.getGaeaAndroidActivity() !=null){
										HttpRequestEvent ev = new HttpRequestEvent();
										Utils.setHttpCommonHeader(ev.httpHeader_, true, true); 
										ev.httpHeader_.put("cmd", "");
										ev.httpHeader_.put("appid", Global.getGlobal().currentApp_);
										ev.isShowAppProgress = false;
										ev.cmd_ = 606;
										EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, ev, GaeaMain.getContext());
									}
								}
							}
						} else {
							backgroundTime = System.currentTimeMillis();
						}
					}
					
				}
			 }; 
		     
			// The first run fires at once, then every 1000 ms, so a state change is noticed within
			// about a second.
			Timer.schedule(Task, 0, 1000);
			// Registers the same receiver on each call. stopReceiver is the matching unregister.
			startReceiver(context);
		}
	}

	
	public static void startReceiver(Context context) {

	    final IntentFilter ifilter = new IntentFilter();
	    ifilter.addAction(Intent.ACTION_SCREEN_OFF);
	    ifilter.addAction(Intent.ACTION_SCREEN_ON);
	    context.registerReceiver(receiver, ifilter);
	}
	
	public static void stopReceiver(Context context) {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered. That exception is swallowed here.
		try {
			if (null != receiver) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}
	
	public static void showTimeOutHtmlFault(String peltext,String faultCode, String faultType  ,
			Context context,String title) {
		final Context maincontext = context;
		String msg ="";
		
		// A code of 500 is used if faultCode cannot be parsed. Codes that isHtmlFaultAlert accepts
		// stop here, and any code other than 1032 stops just below.
		int statusCode = Utils.parseObjToInt(faultCode, 500);
		if (Utils.isHtmlFaultAlert(statusCode)) {
			return;
		}
		if (statusCode != 1032) {
			return;
		}
		String tip = maincontext.getString(R.string.exmobi_res_msg_tip);
		String errorCode = maincontext.getString(R.string.exmobi_res_msg_errorcode);
		
		StringBuffer alertMsg = new StringBuffer();
		// When peltext is null or empty, msg stays empty. For peltext "X" and faultCode "1032",
		// msg becomes "X", a space, the error-code label, ":" and "1032".
		if (null != peltext && peltext.length() > 0) {
			
			alertMsg.append(peltext);
			alertMsg.append(" ");
			alertMsg.append(errorCode);
			alertMsg.append(':');
			alertMsg.append(faultCode);
			msg = alertMsg.toString();

		}
		
		// Outside these two situations nothing is shown and nothing is queued.
		if (Utils.isGaeaProcessorActivity(GaeaMain.context_) ||GaeaMain.getTopActivity() instanceof DrawPatternActivity) {
			AlertCustomDialog adialog = new AlertCustomDialog(GaeaMain.getContext(), UIbase.AlertType.ALERT_INFO, msg, tip, 
					Global.getGlobal().currentApp_);
			
			adialog.appId=Global.getGlobal().currentApp_;
			adialog.nextaction_ = "script:reloadapp";
			adialog.show();
			adialog.setOkClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pops the pattern-lock screen before sending the reload script to the current
					// app.
					if (GaeaMain.getTopActivity() instanceof DrawPatternActivity) {
						GaeaMain.removeActivity(GaeaMain.getTopActivity());
					}
					ExecuteScriptEvent evt = new ExecuteScriptEvent();
					evt.script_ = "script:reloadapp";
					evt.appId = Global.getGlobal().currentApp_;
					EventManager.getInstance().sendEvent(
							(short) 2, evt,
							GaeaMain.context_);
				}
			});
			// Queued so showAPPtimeoutAlert can later replace it with a single new dialog.
			dialogList_.add(adialog);
		}
	}
	
	public static void showAPPtimeoutAlert(){
		if(timeout!=null ){
			if(dialogList_.size()<=0)
				return ;
			// The first queued dialog serves as a template. Its type, message, title and app id
			// are copied, all queued dialogs are cancelled and the queue is emptied. The OK
			// handler then reads nextaction_ from the captured template, since the new dialog
			// never receives it.
			final AlertCustomDialog customDialog=dialogList_.get(0);
		  for(int i=0;i<dialogList_.size();i++){
			  dialogList_.get(i).cancelCustomDialog();
		  }
		  dialogList_.clear();
		  AlertCustomDialog adialog = new AlertCustomDialog(
					GaeaMain.getContext(), customDialog.iType_, customDialog.msg_, customDialog.title_, 
					customDialog.appId);
		  adialog.appId=customDialog.appId;
		  customDialog.cancelCustomDialog();
		  adialog.show();
		  adialog.setOkClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null or empty nextaction_ makes the OK click do nothing beyond the
					// dialog's own handling.
					if (null != customDialog.nextaction_
							&& customDialog.nextaction_.length() > 0) {
						if (GaeaMain.getTopActivity() instanceof DrawPatternActivity) {
							GaeaMain.removeActivity(GaeaMain.getTopActivity());
						}
						ExecuteScriptEvent evt = new ExecuteScriptEvent();
						evt.script_ = customDialog.nextaction_;
						evt.appId = customDialog.appId;
						EventManager.getInstance().sendEvent(
								(short) 2, evt,
								GaeaMain.context_);
					} 
				}
			});
	  }
	}
}
