package com.welmerex.pushsdk.httpmanager;

import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks that the push server answers before the TCP push service starts.
 */
public class HttpsUtils {
	private static final int TIMEOUT = 5000;

	/**
	 * Connects once to the "host:port" address (port 8002 when none is given); false when the
	 * server cannot be reached.
	 */
	public static boolean Ping(String address) {
		String[] arr = address.trim().split(":");
		int port = arr.length > 1 ? Utils.parseToInt(arr[1], 8002) : 8002;
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(arr[0], port), TIMEOUT);
			Log.d("pushSDK---Ping " + address + " ok");
			return true;
		} catch (Exception e) {
			Log.e("pushSDK---Ping " + address + " fail: " + e.getMessage());
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
