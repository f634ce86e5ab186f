package com.welmerex.xloc.model;

/**
 * Messages HttpManager puts into a failed reply's detail.
 */
public class Constants {
	public static final String ERROR_SOCKET_TIMEOUT = "网络连接超时";
	public static final String ERROR_SOCKET_EXCEPT = "网络连接异常";
	public static final String ERROR_UNKNOWN_SERVER = "无法连接定位服务器";
	public static final String ERROR_SOCKET_SERVER_ERROR = "定位服务器返回错误";
}
