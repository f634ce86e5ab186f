/*
 * Connects a script-side TCP socket object to a TCPEventHandler. The constructor reads a JSON
 * options object into host and port on the instance and into static TCPConfig fields (callback
 * names, charset, timeout), then builds the handler. send, connect and disconnect each post a
 * Message with its own code to that handler. The TCPConfig values are static, so all sockets share
 * the latest settings, and setFunction replaces the callback names with function objects for all
 * of them.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.tcp.TCPConfig;
import com.welmerex.tcp.TCPEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * JS层和TCP接口之间的桥梁
 *
 */
public class JSTcpSocketValue extends ScriptableObject
{

	private static final long serialVersionUID = -1322813710910679765L;
	
	final public static String tag = "JSTcpSocketValue";
	
	/**
	 * ip地址
	 */
	public String host = "";
	
	/**
	 * 连接端口
	 */
	public String port = "";
	
	/**
	 * TCP的事件处理入口
	 */
	TCPEventHandler tcpHnadler;
	
	public JSTcpSocketValue()
	{
		super();
	}
	
	public JSTcpSocketValue(JSWindowValue windowEl, Object[] objParams)
	{
		super();
		
		// The first argument is serialised to JSON text and then parsed with org.json.
		String jsonStr = Context.jsonToString(objParams[0]);
		this.glob_ = windowEl;
		
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(jsonStr);
		}
		catch (JSONException e2)
		{
			Log.e(e2.getMessage());
		}
		
		// Each option is read in its own try block, so a missing key skips only that option; for
		// the TCPConfig statics, this leaves whatever an earlier socket stored.
		try
		{
			host = jsonObject.getString("host");
		}
		catch (JSONException e1)
		{
		}
		try
		{
			port = jsonObject.getString("port");
		}
		catch (JSONException e3)
		{
		}
		
		try
		{
			TCPConfig.connectFunction = jsonObject.getString("connectFunction");
		}
		catch (JSONException e4)
		{
		}
		
		try
		{
			TCPConfig.sendFunction = jsonObject.getString("sendFunction");
		}
		catch (JSONException e5)
		{
		}
		
		try
		{
			TCPConfig.receiveFunction = jsonObject.getString("receiveFunction");
		}
		catch (JSONException e6)
		{
		}
		
		try
		{
			TCPConfig.disconnectFunction = jsonObject.getString("disconnectFunction");
		}
		catch (JSONException e7)
		{
		}
		
		try
		{
			TCPConfig.charset = jsonObject.getString("charset");
			
			// An empty charset falls back to UTF-8; a missing key leaves the previous value.
			if(TCPConfig.charset == null || TCPConfig.charset.length() <= 0)
			{
				TCPConfig.charset = "UTF-8";
			}
		}
		catch (JSONException e8)
		{
		}
		
		try
		{
			// The timeout is given in seconds and stored in milliseconds, so 20 becomes 20000. A
			// missing or unreadable value gives 15000.
			TCPConfig.CONNECT_TIMEOUT = jsonObject.getInt("timeout");
			TCPConfig.CONNECT_TIMEOUT = TCPConfig.CONNECT_TIMEOUT * 1000;
		}
		catch (JSONException e9)
		{
			TCPConfig.CONNECT_TIMEOUT = 15000;
		}
		
		HtmlPage htmlPage = this.glob_.getPageWindow();
		
		// The port string is converted with 8002 given as the default.
		int portInt = Utils.parseToInt(port, 8002);
		
		tcpHnadler = new TCPEventHandler(GaeaMain.context_, htmlPage, host, portInt);
	}
	
	/**
	 * 发送TCP数据
	 * @param p1	数据
	 * @return
	 */
	public void jsFunction_send(Object[] objParams){
		if(tcpHnadler == null){
			return ;
		}
		// The text is posted to the handler as message code 6; nothing happens if the handler was
		// never built.
		String data = JSUtil.getParamString(objParams, 0);
		Message message = Message.obtain();
		// 发送消息
		message.what = 6;		
		message.obj = data;
		tcpHnadler.sendMessage(message);
	}
	
	/**
	 * 发送TCP请求，开启TCP通信
	 * @return
	 */
	public void jsFunction_connect(){
		// Connecting is skipped when host or port is empty, which is what those fields keep when
		// the options leave them out.
		if(host.length() > 0 && port.length() > 0){
			Message message = Message.obtain();
			// 连接消息
			message.what = 5;
			tcpHnadler.sendMessage(message);
		}
	}
	
	/**
	 * 关闭TCP通信
	 * @return
	 */
	public void jsFunction_disconnect()
	{
		// Disconnect posts code 7 without checking host, port or the handler.
		Message message = Message.obtain();
		// 断开消息
		message.what = 7;
		tcpHnadler.sendMessage(message);
	}
	

	/**
	 * 设置功能函数
	 * @param p1	建立连接功能函数
	 * @param p2	发送数据function名称
	 * @param p3	收到数据function名称
	 * @param p4	收到关闭socket通知的功能函数名称
	 * @return
	 */
	public void jsFunction_setFunction(Object[] objParams)
	{
		// Function objects from the four arguments take over from the named callbacks: the name
		// fields are cleared, so only these objects stay set in TCPConfig.
		TCPConfig.connectFunctionF = JSUtil.getParamFunction(objParams, 0);
		TCPConfig.sendFunctionF = JSUtil.getParamFunction(objParams, 1);
		TCPConfig.receiveFunctionF = JSUtil.getParamFunction(objParams, 2);
		TCPConfig.disconnectFunctionF = JSUtil.getParamFunction(objParams, 3);
		
		TCPConfig.connectFunction = "";
		TCPConfig.sendFunction = "";
		TCPConfig.receiveFunction = "";
		TCPConfig.disconnectFunction = "";
		
	}
	
	public String getClassName()
	{
		return ("TcpSocket");
	}
	
	public String jsGet_objName()
	{
		return "tcpsocket";
	}

}
