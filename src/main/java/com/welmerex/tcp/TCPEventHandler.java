/*
 * Drives one TCP connection from an Android Handler and reports the results to page JavaScript.
 * EVENT_CONNECTION connects on Utils.openPageHander and posts EVENT_CONNECTION_CALLBACK, which
 * fires the connect callbacks and, on success, starts polling with EVENT_CHECK_MSG every
 * TIMER_INTERVAL ms. Each poll turns available data into EVENT_READ_MSG, or posts
 * EVENT_DISCONNECTTION when the network, the connection or the socket is gone. Every callback
 * fires twice: by name through TCPConfig's string and through its Function object, and each is
 * skipped when unset.
 */
package com.welmerex.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class TCPEventHandler extends Handler {
	private TCPConnection mConnection;
	/**
	 * True after a disconnect. It blocks polls and their rescheduling until the next
	 * EVENT_CONNECTION clears it.
	 */
	private boolean isrelease = false;
	private long mShouldReceiveMsgTimestamp = 0;
	public int PORT_;
	public String IP_;
	private int reLoginTime = 120;
	private ArrayList<String> pushIdList = new ArrayList<String>();
	public static final int EVENT_CHECK_MSG = 1;
	public static final int EVENT_CONNECTION_RESET = 2;
	public static final int EVENT_GET_PUSHLIST = 3;
    public static final int EVENT_READ_MSG = 4;
    public static final int EVENT_CONNECTION = 5;
    public static final int EVENT_SENDMSG = 6;
    public static final int EVENT_DISCONNECTTION = 7;
    public static final int EVENT_CONNECTION_CALLBACK = 8;

	public Context mContext;
    public HtmlPage page_ ;
	public TCPEventHandler(Context context,HtmlPage page,String ip, int port) {
		// The policy applies to the constructing thread, which is also the thread this Handler's
		// messages run on, so the socket reads during polling are permitted there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		IP_ = ip;
		PORT_ = port;
		mContext = context;
		page_ = page;
		isrelease = false;
	}

	@Override
	public void handleMessage(Message msg) {
		 switch (msg.what)
		    {
		      // The next poll finds mConnection null and posts a disconnect, which reports code
		      // -1.
		      case EVENT_CONNECTION_RESET: //连接断开
		        handleConnectionReset();
		        return;
		      case EVENT_CHECK_MSG: //检测msg
		    	try{
		    		if(!isrelease)handleTimerCheck();
		    	}
		    	catch(Exception e){
		    		Log.e("TCPPush", "fail", e);
		    	}finally {
		    		// Rescheduling happens even when the check threw, and it continues while there
		    		// is no connection. It stops once the current connection has been released or
		    		// isrelease is set.
		    		if(!isrelease)
		    		{
		    			if(mConnection == null)
		    			{
		    				 setTimer(mContext, TCPConfig.TIMER_INTERVAL);
		    			}else
		    			if(mConnection != null &&  !mConnection.isrelease())
		    			{
		    				 setTimer(mContext, TCPConfig.TIMER_INTERVAL);
		    			}
		    		}
		    	}
		        return;
		     case EVENT_READ_MSG: //收到服务器发送的msg
		    	 String str = (String)msg.obj;
		    	 if(null != str && str.length() > 0)
		    	 {
		    		 // Both receive callbacks get the same {"data": str} payload.
		    		 recMsgcallback(TCPConfig.receiveFunction, str);
		    		 recMsgcallbackFun(TCPConfig.receiveFunctionF, str);
		    	 }
		    	 return;
		     case EVENT_CONNECTION: //连接tcp
		    	 isrelease = false;
		    	 connection();
		    	 return;
		     case EVENT_SENDMSG: //发送数据
		    	boolean isSuccess = sendMsg((String)msg.obj);
		    	callback(TCPConfig.sendFunction, isSuccess);
		    	callbackFun(TCPConfig.sendFunctionF, isSuccess);
		    	 return;
		     // With a connection, it releases the connection, stops polling and reports code 0.
		     // Without one, it reports code -1 and leaves isrelease unchanged, so polling goes on.
		     case EVENT_DISCONNECTTION :
		    	 if(null != mConnection)
		    	 {
		    		 isrelease = true;
		    		 mConnection.release();
		    		 mConnection = null;
		    		 callback(TCPConfig.disconnectFunction, true);
		    		 callbackFun(TCPConfig.disconnectFunctionF, true);
		    	 }else
		    	 {
		    		 callback(TCPConfig.disconnectFunction, false);
		    		 callbackFun(TCPConfig.disconnectFunctionF, false);
		    	 }
		    	 return;
		     case EVENT_CONNECTION_CALLBACK :
		    	 // msg.obj is the Boolean posted by connection(). Each success starts its own
		    	 // chain of EVENT_CHECK_MSG messages.
		    	 boolean isConnection = (Boolean)msg.obj;
		    	 callback(TCPConfig.connectFunction, isConnection);
		    	 callbackFun(TCPConfig.connectFunctionF, isConnection);
		    	 if(isConnection)
		    	 {
		    		 setTimer(mContext, TCPConfig.TIMER_INTERVAL);
		    	 }
		    	 return;
		     default:
		        super.handleMessage(msg); return;
		    }
	}


	/*
	  * 按名称调用JS回调，传递结果码 (0 成功, -1 失败)
	  * */
	 private void callback(String callName,boolean result){
	    // page_.js_ is read on every call, so callbacks are dropped while the page has no script
	    // engine.
	    JScript jscript = page_.js_;

	    if(null == jscript)
	    {
	    	return;
	    }
	    if(result)
	    {
	    	// A null or empty name sends nothing.
	    	if(callName!= null && callName.length() > 0)
			{
	    	Object[] jsonArgs = new Object[1];
	        JSONObject jsonObject = new JSONObject();
	        try {
	            jsonObject.put("code", 0);
	        } catch (JSONException e) {
	            Log.e(e.getMessage());
	        }
	        NativeJson nativeJson = new NativeJson(jsonObject.toString());
	        jsonArgs[0] = nativeJson;
			jscript.callJSFunction(callName, jsonArgs);
			}
	    }else
	    {
	    	if(callName!= null && callName.length() > 0)
			{
	    	 Object[] jsonArgs = new Object[1];
		        JSONObject jsonObject = new JSONObject();
		        try {
		            jsonObject.put("code", -1);
		        } catch (JSONException e) {
		            Log.e(e.getMessage());
		        }
		        NativeJson nativeJson = new NativeJson(jsonObject.toString());
		        jsonArgs[0] = nativeJson;
				jscript.callJSFunction(callName, jsonArgs);
			}
	    }
	 }


	 /*
	  * 调用JS函数回调，传递结果码 (0 成功, -1 失败)
	  * */
	 private void callbackFun(Function function,boolean result){
	    JScript jscript = page_.js_;

	    if(null == jscript)
	    {
	    	return;
	    }
	    if(result)
	    {
	    	// Same payload as callback, but invoked through the stored Function.
	    	if(function!= null)
			{
	    	Object[] jsonArgs = new Object[1];
	        JSONObject jsonObject = new JSONObject();
	        try {
	            jsonObject.put("code", 0);
	        } catch (JSONException e) {
	            Log.e(e.getMessage());
	        }
	        NativeJson nativeJson = new NativeJson(jsonObject.toString());
	        jsonArgs[0] = nativeJson;
			jscript.callJSFunction(function, jsonArgs);
			}
	    }else
	    {
	    	if(function!= null)
			{
	    	 Object[] jsonArgs = new Object[1];
		        JSONObject jsonObject = new JSONObject();
		        try {
		            jsonObject.put("code", -1);
		        } catch (JSONException e) {
		            Log.e(e.getMessage());
		        }
		        NativeJson nativeJson = new NativeJson(jsonObject.toString());
		        jsonArgs[0] = nativeJson;
				jscript.callJSFunction(function, jsonArgs);
			}
	    }
	 }


	 //将收到的数据传给JS回调
	 private void recMsgcallbackFun(Function function,String str){
	    JScript jscript = page_.js_;

	    if(null == jscript)
	    {
	    	return;
	    }
	    if(function!= null)
	   {
		    Object[] jsonArgs = new Object[1];
	        JSONObject jsonObject = new JSONObject();
	        try {
	            jsonObject.put("data", str);
	        } catch (JSONException e) {
	            Log.e(e.getMessage());
	        }
	        NativeJson nativeJson = new NativeJson(jsonObject.toString());
	        jsonArgs[0] = nativeJson;
			jscript.callJSFunction(function, jsonArgs);
	   }
	 }

	 private void recMsgcallback(String callName,String str){
		    JScript jscript = page_.js_;

		    if(null == jscript)
		    {
		    	return;
		    }
		    // Unlike callback, only null is rejected here, so an empty name is still passed to
		    // callJSFunction.
		    if(callName!= null)
		   {
			    Object[] jsonArgs = new Object[1];
		        JSONObject jsonObject = new JSONObject();
		        try {
		            jsonObject.put("data", str);
		        } catch (JSONException e) {
		            Log.e(e.getMessage());
		        }
		        NativeJson nativeJson = new NativeJson(jsonObject.toString());
		        jsonArgs[0] = nativeJson;
				jscript.callJSFunction(callName, jsonArgs);
		   }
		 }



	 /**
	  * Disconnects are posted as messages rather than handled inline, so their callbacks run after
	  * the current message finishes.
	  */
	 public void handleTimerCheck(){
		    	//判断网络是否可用
		    	if (!NetworkUtil.isNetworkAvailable(this.mContext))
		    	{
		    		mShouldReceiveMsgTimestamp = 0;
		    		com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNetworkAvailable===false.");
		    		Message message = Message.obtain();
		            message.what = EVENT_DISCONNECTTION;
		            sendMessage(message);
		    		return;
		    	}
		        if (this.mConnection == null) {

		        	Message message = Message.obtain();
		            message.what = EVENT_DISCONNECTTION;
		            sendMessage(message);
		            return;
		         }
		 		try{
		    		// available() counts only bytes already buffered, so the read in receiveMsg
		    		// normally returns at once. With nothing buffered, the socket state is checked
		    		// instead.
		    		if (this.mConnection.mInputStream.available() != 0)
		    		{
	    				String str = this.mConnection.receiveMsg();
	    				com.welmerex.xloc.location.Log.debugMessagePush("TCPPushreceived from server==" + str);

		    			if(null != str && str.length()>0){
		    				Message message = Message.obtain();
		    	            message.what = EVENT_READ_MSG;
		    	            message.obj = str;
		    	            sendMessage(message);
		    			}
		    		}else{
		    			if(this.mConnection.isSocketClosed())
		    			{
				    			Message message = Message.obtain();
				    			message.what = EVENT_DISCONNECTTION;
				    			sendMessage(message);
		    			}
		    		}
		    		} catch(NumberFormatException e){
		    			this.mConnection.release();
		                this.mConnection = null;
		                Message message = Message.obtain();
		                message.what = EVENT_DISCONNECTTION;
			            sendMessage(message);
		                Log.e(e.getMessage());
		           }catch (IOException e) {
		        	   	com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset..");
		                this.mConnection.release();
		                this.mConnection = null;
		                Message message = Message.obtain();
		                message.what = EVENT_DISCONNECTTION;
			            sendMessage(message);
			            Log.e(e.getMessage());
		    	}


	    }

 	/**
 	 * The connect runs on Utils.openPageHander and its result comes back as
 	 * EVENT_CONNECTION_CALLBACK, so the JS callbacks run on this handler's thread. An existing
 	 * connection is reported as success without reconnecting.
 	 */
 	public void connection() {
 		Utils.openPageHander.post(new Runnable() {
 			public void run() {
 	    	Boolean result = false;

 	    	if (!NetworkUtil.isNetworkAvailable(mContext))
 	    	{
 	    		mShouldReceiveMsgTimestamp = 0;
 	    		com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNetworkAvailable===false.");
 	    		Message message = Message.obtain();
 	            message.what = EVENT_CONNECTION_CALLBACK;
 	            message.obj = result;
 	            sendMessage(message);
 	    		return;
 	    	}
 	    	if (mConnection == null)
 	        {
 	    		mConnection = new TCPConnection(TCPEventHandler.this);

 	    			 // Blocks that handler's thread for up to CONNECT_TIMEOUT ms.
 	    			 boolean connected = mConnection.buildConnection(mContext,IP_,PORT_);

 	    			 if (!connected) {
 	    				 	mConnection.release();
 	                        mConnection = null;
 	                        Message message = Message.obtain();
 	                        message.what = EVENT_CONNECTION_CALLBACK;
 	                        message.obj = result;
 	                        sendMessage(message);
 	                        return;
 	                   }
 	        }
 	    	result = true;
 	    	 Message message = Message.obtain();
 	    	 message.what = EVENT_CONNECTION_CALLBACK;
 	         message.obj = result;
 	         sendMessage(message);
 		}
 		});

 	}

 	/**
 	 * Returns false when there is no connection; EVENT_SENDMSG passes this result to the send
 	 * callbacks.
 	 */
 	public boolean sendMsg(String message) {
 	    boolean sent = false;
 	    if (this.mConnection != null) {
 	      sent = this.mConnection.sendMsg(message);
 	    }
 	    return sent;
 	  }

 	//handle reset
 	public void handleConnectionReset(){
 		com.welmerex.xloc.location.Log.debugMessagePush("TCPPushConnection reset.");
        // TCPConnection released the socket before posting the reset, so only the reference is
        // cleared here. isrelease stays false and polling continues.
        this.mConnection = null;
 	}


	 public void setTimer(Context context,int time){
		 Message message = Message.obtain();
         message.what = EVENT_CHECK_MSG;
         // The delay is in milliseconds. Each EVENT_CHECK_MSG reschedules itself in handleMessage,
         // so one call starts a chain that continues on its own.
         this.sendMessageDelayed(message, time);
	 }

}
