package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.File;

/**
 * DELE: deletes a file; directories are not deleted.
 */
public class CmdDELE extends FtpCmd implements Runnable {
	private final static String TAG = CmdDELE.class.getSimpleName();
	private final String input;

	public CmdDELE(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "DELE executing");
		File file = inputPathToFile(getParameter(input));
		if (file == null || !file.isFile()) {
			sessionThread.writeString("550 No such file\r\n");
		} else if (!file.delete()) {
			sessionThread.writeString("550 Can't delete file\r\n");
		} else {
			sessionThread.writeString("250 File deleted\r\n");
		}
		Log.d(TAG, "DELE finished");
	}

}
