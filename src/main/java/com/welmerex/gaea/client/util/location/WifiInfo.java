package com.welmerex.gaea.client.util.location;

/**
 * WIFI信息bean
 * 
 */
public class WifiInfo {
	//WIFI MAC地址
	public String mac; 
	/**
	 * Declared int although an SSID is text; getWifiInfo never sets it.
	 */
	public int ssid;
	// 接收到的信号强度，单位为dbm(负数)
	// 路由器自身的信号强度显示为8 
	public int  signal_strength; //接收到的信号强度，单位为dbm  
	//此数据提供前已过期的时间（以毫秒为单位）
	public int age;  
}
