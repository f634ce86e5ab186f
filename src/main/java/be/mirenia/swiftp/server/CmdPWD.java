package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

/**
 * PWD: the working directory as the client sees it, from the session's root "/".
 */
public class CmdPWD extends FtpCmd implements Runnable {
	private final static String TAG = CmdPWD.class.getSimpleName();

	public CmdPWD(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		Log.d(TAG, "PWD executing");
		String dir = sessionThread.getWorkingDir().getPath().substring(
				sessionThread.getRootDir().getPath().length());
		if (dir.length() == 0) {
			dir = "/";
		}
		sessionThread.writeString("257 \"" + dir + "\" is the current directory\r\n");
		Log.d(TAG, "PWD finished");
	}

}
