package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One client connection: greets it, then runs each command line it sends until it disconnects.
 */
public class SessionThread extends Thread {
	private static final String TAG = SessionThread.class.getSimpleName();

	private final Socket socket;
	private OutputStream out;

	public SessionThread(Socket socket) {
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			out = socket.getOutputStream();
			writeString("220 SwiFTP ready\r\n");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					"UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0) {
					FtpCmd.dispatchCommand(this, line);
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "Session ended: " + e.getMessage());
		} finally {
			closeSocket();
		}
	}

	public void writeString(String str) {
		try {
			out.write(str.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			Log.d(TAG, "Write failed: " + e.getMessage());
			closeSocket();
		}
	}

	public void closeSocket() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
