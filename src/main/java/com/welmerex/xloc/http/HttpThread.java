/*
 * Runs one server request on a background thread and reports the outcome to a Handler. run calls
 * HttpManager.doPostGcEvent and retries once if the result is missing or invalid.
 * postOperationResult then sends a Message with the command type as what, the response event as
 * obj, and arg1 2001 for success or 2002 for failure.
 */
package com.welmerex.xloc.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.xloc.http.event.ReqUploadImmXlocDataEvt;
import com.welmerex.xloc.http.event.RspXLocEvent;
import com.welmerex.xloc.http.event.XLocEvent;
import com.welmerex.xloc.location.Log;

/**
 * http通信线程，与xloction服务器进行通讯
 * 
 */
public class HttpThread extends Thread {
	// 业务事件
	private XLocEvent event;
	// 响应数据
	private RspXLocEvent rspEvent;
	// 消息接收句柄
	private Handler mHandler;
	/**
	 * Nothing in this class sets it to true, so a result is sent whenever a handler is present.
	 */
	private Boolean postresult = false;
	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param handler
	 *            消息接收句柄
	 * @param event
	 *            业务事件
	 */
	public HttpThread(Handler handler, XLocEvent event) {
		this.mHandler = handler;
		this.event = event;
		this.mContext = event.mcontext;
	}

	@Override
	public void run() {

		try {
			// 发送数据
			rspEvent = HttpManager.doPostGcEvent(event, false, mContext);
			if (rspEvent != null) {
				rspEvent.userid = event.userid;
				rspEvent.ecid = event.ecid;
			}
			// Only one retry is made; a second missing or invalid result sends a failure message
			// and ends the thread.
			if (rspEvent == null || !rspEvent.isValidResult()) {
				// 接口通信失败,再次尝试
				Log.debugMessageLoc("再次尝试与接口通信!!!");
				if (rspEvent != null && rspEvent.getReqStateCode() == 201) {
					rspEvent = HttpManager.doPostGcEvent(this.event, true,
							mContext);
				} else {
					rspEvent = HttpManager.doPostGcEvent(this.event, false,
							mContext);
				}

				if (rspEvent == null || !rspEvent.isValidResult()) {
					// 接口通信失败
					Log.debugMessageLoc("接口通信失败!!!，原因是："
							+ rspEvent.detail);
					postOperationResult(false);
					return;
				}
			}

			Log.debugMessageLoc("接口通信成功!!!");

			postOperationResult(true);
		} catch (Exception e) {
			Log.debugMessageLoc("接口通信异常,原因是：" + e.getMessage());
			postOperationResult(false);
		}

		return;
	}

	/**
	 * 向消息队发送的数据
	 * 
	 * @param success
	 */
	private void postOperationResult(boolean success) {
		// 设置接收当前消息的结果
		if (event.getCmdType() == 8 && rspEvent != null) {
			// For immediate uploads (command 8) the callback and location-success flags are copied
			// from the request so the handler receives them with the response.
			ReqUploadImmXlocDataEvt uploadEvent = (ReqUploadImmXlocDataEvt) event;
			rspEvent.callBack_ = uploadEvent.callBack_;
			rspEvent.isPushLoc_ = uploadEvent.isPushLoc_;
			rspEvent.isBaiduLocSucess = uploadEvent.isBaiduLocSucess;
			rspEvent.isGpsLocSucess = uploadEvent.isGpsLocSucess;
		}

		Message msg = new Message();
		msg.what = event.getCmdType();
		msg.obj = rspEvent; // 消息内容存放
		if (success) {
			msg.arg1 = 2001; // 消息代码
		} else {
			msg.arg1 = 2002; // 消息代码
		}

		if (mHandler != null && postresult == false) {
			mHandler.sendMessage(msg);
		}

		return;
	}

}
