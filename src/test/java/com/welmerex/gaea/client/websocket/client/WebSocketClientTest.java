package com.welmerex.gaea.client.websocket.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.Base64;

import com.welmerex.gaea.client.websocket.handshake.ServerHandshake;

/**
 * The client against a server that answers the upgrade, as the Wi-Fi debug service uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {

	@Test
	public void aCloseWhileConnectingKeepsTheConnectionClosed() throws Exception {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final boolean[] opened = new boolean[1];
		WebSocketClient client = new WebSocketClient(new URI("ws://127.0.0.1:" + server.getLocalPort())) {
			public void onOpen(ServerHandshake handshake) {
				opened[0] = true;
			}

			public void onMessage(String message) {
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception ex) {
			}
		};
		client.connect();
		client.closeConnection(1000, "Close Normally");

		Socket socket = server.accept();
		socket.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String key = "";
		for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			if (line.startsWith("Sec-WebSocket-Key: ")) {
				key = line.substring(19);
			}
		}
		String accept = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(
				(key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("UTF-8")), Base64.NO_WRAP);
		socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
				+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("UTF-8"));
		// the client hangs up instead of opening the connection it was told to close
		assertEquals(-1, in.read());
		assertFalse(opened[0]);
		socket.close();
		server.close();
	}
}
