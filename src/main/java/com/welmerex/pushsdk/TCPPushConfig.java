/*
 * Holds the preference keys and tunable settings for the TCP push client as shared static values.
 * The String keys name entries in the app's preferences. The mutable fields (port, timeouts and
 * intervals in milliseconds) are read by the connection code; for example, CONNECT_TIMEOUT bounds
 * the socket connect in TCPPushConnection.
 */
package com.welmerex.pushsdk;

public class TCPPushConfig {
	public static final String PUSHPNSURL = "pushPNSUrl";
	/**
	 * Key for the stored "host:port" address that buildConnection reads when no address is already
	 * set.
	 */
	public static final String PUSHPNSTCPURL = "pushPnsTCPUrl";
	public static final String PNSENABLE = "pnsenable";
	
	public static final String USERDEFAULTNOTIFY = "userdefaultnotify";
	public static final String PUSHDEFAULTLOGPATH = "defaultlogpath";//日志路径
	public static final String PUSHTYPE = "reregisterpushtype";//重连类型
	public static final String PUSHDEFAULTESN = "defaultesn";//设置动态ESN
	public static final String PUSHCHANGEFREQUENCY = "changefrequency";//设置心跳时间
	public static final String PUSHWORKDAY = "pushworkday";//设置消息处理日期
	public static final String PUSHWORKDAYSTARTTIME = "pushworkdaystarttime";//设置消息处理开始时间
	public static final String PUSHWORKDAYENDTIME = "pushworkdayendtime";//设置消息处理结束时间
	public static final String PUSHREREGISTER = "reregister";//设置重连类型
	// 是否开启debug
	public static boolean DEBUG = true;
	// 日志标签
	public static String Tag = "PushSDK";
	// soket链接端口
	public static int PORT = 8002;
	// 重新链接间隔(毫秒)
	public static int RESET_CONNECT = 5 * 1000;
	// 链接超时时间
	public static int CONNECT_TIMEOUT = 10 * 1000;
	// 接收消息超时时间
	public static int RECEIVE_TIMEOUT = 10;
	// 重新登录间隔
	public static int RETRY_LOGIN_INTERVAL = 60 * 1000;

	// 计时器间隔
	public static int TIMER_INTERVAL = 30 * 1000;
	// 限定网络连接状态下计时器间隔
	public static int TIMER_INTERVALFAST = 5 * 1000;
}
