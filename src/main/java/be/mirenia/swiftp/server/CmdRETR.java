package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
		transfer("150 Opening BINARY mode data connection for " + file.getName() + "\r\n", in, null);
		Log.d(TAG, "RETR finished");
	}

}
