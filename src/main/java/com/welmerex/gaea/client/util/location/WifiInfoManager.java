/*
 * Puts the BSSID of the Wi-Fi network the device is currently connected to into a one-element list
 * for the cell and Wi-Fi location lookup; only mac is filled.
 */
package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

/**
 * wifi信息 - manager 类
 * 
 */
public class WifiInfoManager {

	public static ArrayList<WifiInfo> getWifiInfo(Context context) {
		ArrayList<WifiInfo> tmpinfos =  new ArrayList<WifiInfo>();
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = new WifiInfo();
		android.net.wifi.WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
		//取当前连接的wifi，没有连接时返回null
		if (connectionInfo != null && connectionInfo.getBSSID() != null) {
			//wifi mac 地址
			wifiInfo.mac = connectionInfo.getBSSID();
			tmpinfos.add(wifiInfo);
		}else
		{
			// Not being connected gives null rather than an empty list, which the cell lookup
			// treats as no Wi-Fi.
			return null;
		}
		return tmpinfos;
	}

}
