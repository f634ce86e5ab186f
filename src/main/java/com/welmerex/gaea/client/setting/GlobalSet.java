/*
 * Holds process-wide server endpoints and a session id as mutable public static strings that any
 * code can read or overwrite directly.
 */
package com.welmerex.gaea.client.setting;

public class GlobalSet {

	public static String PNSSSL_URL = "http://172.16.1.190:8099";
	public static String PNSSSL_URL_VPN = "";
	public static String PNSTCP_URL = "http://172.16.1.190:9999";
	public static String PNS_URL = "http://172.16.1.190:8099";
	public static String PNS_URL_VPN = "";

	public static String SESSIONID = "";
	public static String BCS_URL = "";
	public static String BCSSSL_URL = "";

}
