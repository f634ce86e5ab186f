/*
 * Runs one ReqEvent on a background thread through HttpManager and reports the outcome to a
 * Handler. When the first result is invalid, the request is sent once more. The final RspEvent
 * goes out as a Message whose what is the request's command type and whose arg1 is SUCC_OPERATE or
 * FAIL_OPERATE.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class HttpThread extends Thread{
	private Context mContext;
	private ReqEvent event;
	private RspEvent rspEvent;
	private Handler mHandler;
	private Boolean postresult = false;
	String expiresIn = "0";

	public HttpThread(Handler handler_, ReqEvent event_) {
		this.mHandler = handler_;
		this.event = event_;
		// Taken from the request, so it is null when the caller did not set mcontext.
		this.mContext = event_.mcontext;
	}
	
	public void run() {
		try {
			// Any method other than POST, case ignored, is sent as GET.
			if (event.method.equalsIgnoreCase("POST")) {
				rspEvent = HttpManager.doPostGcEvent(event, false,mContext);
			} else {
				rspEvent = HttpManager.doGetGcEvent(event,false,mContext);
			}		

			if (rspEvent != null && rspEvent.isValidResult()) {
				postOperationResult(true);
				return;
			}else{
				if (rspEvent.getReqStateCode() == 201) {
					if (event.method.equalsIgnoreCase("POST")) {
						rspEvent = HttpManager.doPostGcEvent(event, false,mContext);
					} else {
						rspEvent = HttpManager.doGetGcEvent(event,false,mContext);
					}
				}else{
					if (event.method.equalsIgnoreCase("POST")) {
						rspEvent = HttpManager.doPostGcEvent(event, false,mContext);
					} else {
						rspEvent = HttpManager.doGetGcEvent(event,false,mContext);
					}
					
				}
			}
			
			// Only the second attempt's result counts here; an invalid one sends a failure
			// message.
			if (rspEvent != null && rspEvent.isValidResult()) {
				postOperationResult(true);
			} else {
				postOperationResult(false);
			}
		} catch (Exception e) {
			// Any exception also ends in a failure message, so a non-null mHandler is always
			// notified once.
			postOperationResult(false);
		}

	}
	
	private void postOperationResult(boolean succ) {
		Message msg = new Message();
		msg.what = event.getCmdType(); // 事件ID，供mHandler判断请求事件的类型
		msg.obj = rspEvent;
		if(succ){
			msg.arg1 = ReqEvent.SUCC_OPERATE;
		}else{
			msg.arg1 = ReqEvent.FAIL_OPERATE;
		}
			
		
		if(mHandler!=null&&postresult==false){
			mHandler.sendMessage(msg);
		}
	}
}
