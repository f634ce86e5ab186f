/*
 * Mutable static defaults for the TCP push link; timeouts and intervals are in milliseconds, so
 * RETRY_LOGIN_INTERVAL is 600000, ten minutes.
 */
package com.welmerex.xpush.manager;

public class TCPPushConfig {
	public static int PORT = 8002; //default

	public static int CONNECT_TIMEOUT = 10000; //default
	public static int RECEIVE_TIMEOUT = 15000; //default

	public static int RETRY_LOGIN_INTERVAL = 10*60*1000; //default

	public static boolean DEBUG = true;

	public static int TIMER_INTERVAL = 2000; //default
}
