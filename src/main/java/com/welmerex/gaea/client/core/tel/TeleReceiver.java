/*
 * Reacts to telephony broadcasts by pausing any active in-app recording and handing the event to
 * ExMobCallerSdkEngine. Outgoing-call intents and ringing both stop the recording held by
 * JSRecordWindowValue first, then call the matching engine handler. Any other broadcast is sorted
 * by the current TelephonyManager call state. The previous state is kept in a static field so the
 * idle handler can be told what state preceded it.
 */
package com.welmerex.gaea.client.core.tel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.html.js.JSRecordWindowValue;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.caller.ExMobCallerSdkEngine;

public class TeleReceiver extends BroadcastReceiver{
	/**
	 * Call state read at the end of the previous non-outgoing broadcast; static so it carries over
	 * between receiver instances, and it starts at 0, the value of CALL_STATE_IDLE.
	 */
	private static int lastPhoneState;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the outgoing-call action takes this branch; every other action, phone-state changes
		// included, is handled by the call-state switch below.
		if(intent!=null && intent.getAction()!=null&&intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			//若正在录音，停止后在请求外呼
			//若开始录音，则停止录音
			try {
				if(JSRecordWindowValue.recordwindowholder != null && JSRecordWindowValue.recordwindowholder.isRecord()){
					JSRecordWindowValue.recordwindowholder.stopRecord();
				}
			} catch (Exception e) {
				Log.e("stoprecord error when record is working and a outcall.");
			}
			// Kept in its own try so a failure while stopping the recording still lets the engine
			// process the outgoing call.
			try {
				ExMobCallerSdkEngine.processCallOutStateRinging(context,intent);
			} catch (Exception e) {
				Log.e("processCallOutStateRinging fail.");
			}
		}else{
			TelephonyManager	telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephony.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				//若开始录音，则停止录音
				try {
					if(JSRecordWindowValue.recordwindowholder != null && JSRecordWindowValue.recordwindowholder.isRecord()){
						JSRecordWindowValue.recordwindowholder.stopRecord();
					}
				} catch (Exception e) {
					Log.e("stoprecord error when record is working and a incall.");
				}
				try {
					ExMobCallerSdkEngine.processCallStateRinging(context,intent);
				} catch (Exception e) {
					Log.e("processCallStateRinging fail.");
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Receives the state saved by the previous broadcast, e.g. CALL_STATE_OFFHOOK if
				// the last broadcast found the line off hook.
				ExMobCallerSdkEngine.processCallStateIdle(context, lastPhoneState);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				ExMobCallerSdkEngine.processCallStateOffhook(context);
				break;
			}
			if(telephony != null){
				// Updated only after dispatch, so the handlers above still see the prior value.
				lastPhoneState = telephony.getCallState();
			}
		}
	}
	
}
