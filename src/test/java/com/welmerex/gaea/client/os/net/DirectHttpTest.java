package com.welmerex.gaea.client.os.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.HandlerThread;

import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

/**
 * A service request refreshes the app-plugin token when it is due. With https set, the token is
 * fetched from the management server's https port, as every other request to that server is.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectHttpTest {

	@Test
	public void tokenRefreshUsesTheHttpsPortWhenTheClientUsesHttps() throws Exception {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		Global.getGlobal().getappplugintoken = true;
		OaSetInfo setting = new OaSetInfo();
		Global.setOaSetInfo(setting);
		ServerSocket plain = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		ServerSocket ssl = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		setting.mngIp_ = "127.0.0.1";
		setting.mngPort_ = plain.getLocalPort();
		setting.mngSslPort_ = ssl.getLocalPort();
		setting.isUseHttps_ = true;
		final String url = "http://127.0.0.1:" + plain.getLocalPort() + "/process/service/list";

		// The connection manager sends its requests from a thread with a looper.
		HandlerThread thread = new HandlerThread("request");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable() {
			public void run() {
				DirectHttp http = new DirectHttp();
				http.connectServer();
				try {
					http.requestDirectURL("GET", url, new HashMap<String, String>(), null, false);
				} catch (Exception e) {
				}
			}
		});

		ssl.setSoTimeout(20000);
		Socket socket = ssl.accept();
		// A TLS connection opens with a handshake record.
		assertEquals(0x16, socket.getInputStream().read());
		socket.close();
		ssl.close();
		plain.close();
	}
}
