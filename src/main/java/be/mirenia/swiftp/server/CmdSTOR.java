package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * STOR: writes the bytes that come over the data connection to a file, replacing one of the
 * same name.
 */
public class CmdSTOR extends FtpCmd implements Runnable {
	private final static String TAG = CmdSTOR.class.getSimpleName();
	private final String input;

	public CmdSTOR(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "STOR executing");
		File file = inputPathToFile(getParameter(input));
		if (file == null || file.isDirectory()) {
			sessionThread.writeString("550 Can't write file\r\n");
			return;
		}
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			sessionThread.writeString("550 Can't write file\r\n");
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
			InputStream in = data.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			sessionThread.writeString("226 Transfer complete\r\n");
		} catch (IOException e) {
			Log.d(TAG, "STOR failed: " + e.getMessage());
			sessionThread.writeString("426 Transfer aborted\r\n");
		} finally {
			try {
				out.close();
				if (data != null) {
					data.close();
				}
			} catch (IOException e) {
				// already closed
			}
		}
		Log.d(TAG, "STOR finished");
	}

}
