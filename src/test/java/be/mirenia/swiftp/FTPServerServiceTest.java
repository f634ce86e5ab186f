package be.mirenia.swiftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The Wi-Fi file server, started as the app starts it, greets a client on its port and answers
 * SYST; other verbs get 502, and the port closes when the service is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class FTPServerServiceTest {

	@Test
	public void startedServerGreetsAndAnswersSyst() throws Exception {
		ServiceController<FTPServerService> controller = Robolectric
				.buildService(FTPServerService.class).create().startCommand(0, 1);
		Socket socket = connect();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			OutputStream out = socket.getOutputStream();
			assertTrue(in.readLine().startsWith("220 "));
			assertTrue(FTPServerService.isRunning());

			out.write("syst\r\n".getBytes("UTF-8"));
			assertEquals("215 UNIX Type: L8", in.readLine());
			out.write("\r\nNOOP\r\n".getBytes("UTF-8"));
			assertTrue(in.readLine().startsWith("502 "));
		} finally {
			socket.close();
		}

		controller.destroy();
		for (int i = 0; i < 100 && FTPServerService.isRunning(); i++) {
			Thread.sleep(20);
		}
		assertTrue(!FTPServerService.isRunning());
	}

	private static Socket connect() throws Exception {
		for (int i = 0;; i++) {
			try {
				return new Socket("127.0.0.1", FTPServerService.getPort());
			} catch (java.net.ConnectException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(20);
			}
		}
	}
}
