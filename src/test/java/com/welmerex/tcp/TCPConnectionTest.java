package com.welmerex.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.Looper;

/**
 * The script TCP socket's connection: what the server sends reaches the script as text in the
 * socket's charset.
 */
@RunWith(RobolectricTestRunner.class)
public class TCPConnectionTest {

	@Test
	public void aCharacterThatTwoReadsCutArrivesWhole() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		TCPConnection connection = new TCPConnection(new Handler(Looper.getMainLooper()));
		assertTrue(connection.buildConnection(RuntimeEnvironment.getApplication(), "127.0.0.1", server.getLocalPort()));
		Socket peer = server.accept();
		OutputStream out = peer.getOutputStream();
		byte[] text = "ab中c".getBytes("UTF-8");
		// "ab" and the first of the three bytes of 中, then the rest
		out.write(text, 0, 3);
		String first = connection.receiveMsg();
		out.write(text, 3, text.length - 3);
		assertEquals("ab中c", first + connection.receiveMsg());
		connection.release();
		peer.close();
		server.close();
	}
}
