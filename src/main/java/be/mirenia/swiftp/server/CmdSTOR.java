package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.File;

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
		transfer("150 Opening BINARY mode data connection for " + file.getName() + "\r\n", null, file);
		Log.d(TAG, "STOR finished");
	}

}
