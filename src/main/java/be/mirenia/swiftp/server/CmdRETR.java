package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * RETR: sends a file's bytes over the data connection.
 */
public class CmdRETR extends FtpCmd implements Runnable {
	private final static String TAG = CmdRETR.class.getSimpleName();
	private final String input;

	public CmdRETR(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "RETR executing");
		File file = inputPathToFile(getParameter(input));
		if (file == null || !file.isFile()) {
			sessionThread.writeString("550 No such file\r\n");
			return;
		}
		InputStream in;
		try {
			in = new FileInputStream(file);
		} catch (IOException e) {
			sessionThread.writeString("550 Can't read file\r\n");
			return;
		}
		sessionThread.writeString("150 Opening BINARY mode data connection for " + file.getName()
				+ "\r\n");
		Socket data = sessionThread.acceptDataSocket();
		try {
			if (data == null) {
				sessionThread.writeString("425 Use PASV first\r\n");
				return;
			}
			OutputStream out = data.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			sessionThread.writeString("226 Transfer complete\r\n");
		} catch (IOException e) {
			Log.d(TAG, "RETR failed: " + e.getMessage());
			sessionThread.writeString("426 Transfer aborted\r\n");
		} finally {
			try {
				in.close();
				if (data != null) {
					data.close();
				}
			} catch (IOException e) {
				// already closed
			}
		}
		Log.d(TAG, "RETR finished");
	}

}
