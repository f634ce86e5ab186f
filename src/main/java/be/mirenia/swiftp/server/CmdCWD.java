package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.File;

/**
 * CWD: moves to a directory inside the session's root; ".." goes up, but not above the root.
 */
public class CmdCWD extends FtpCmd implements Runnable {
	private final static String TAG = CmdCWD.class.getSimpleName();
	private final String input;

	public CmdCWD(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "CWD executing");
		File dir = inputPathToFile(getParameter(input));
		if (dir == null || !dir.isDirectory()) {
			sessionThread.writeString("550 No such directory\r\n");
		} else {
			sessionThread.setWorkingDir(dir);
			sessionThread.writeString("250 Directory changed\r\n");
		}
		Log.d(TAG, "CWD finished");
	}

}
