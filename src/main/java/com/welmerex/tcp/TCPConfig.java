/*
 * Process-wide mutable settings shared by the TCP classes: JavaScript callback names and Function
 * objects, polling and socket timeouts, the read buffer size and the text charset.
 */
package com.welmerex.tcp;

import org.mozilla.javascript.Function;

public class TCPConfig {

    public static String connectFunction = "",disconnectFunction="",receiveFunction="",sendFunction="";
    public static Function connectFunctionF,disconnectFunctionF,receiveFunctionF,sendFunctionF;
	public static boolean DEBUG = true;
	public static int RETRY_LOGIN_INTERVAL = 600000;
	/**
	 * Delay in milliseconds between EVENT_CHECK_MSG polls.
	 */
	public static int TIMER_INTERVAL = 1*1000;

    public static int IP = 8002;
    public static int PORT= 8002;

    public static int CONNECT_TIMEOUT = 15*1000;
    public static int RECEIVE_TIMEOUT = 10*1;
    public static int RECEVED_BUFFUZIZE = 1024*4;
    public static String charset ="UTF-8";
}
