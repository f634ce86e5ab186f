package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

/**
 * QUIT: says goodbye and closes the connection, which ends the session.
 */
public class CmdQUIT extends FtpCmd implements Runnable {
	private final static String TAG = CmdQUIT.class.getSimpleName();

	public CmdQUIT(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		Log.d(TAG, "QUIT executing");
		sessionThread.writeString("221 Goodbye\r\n");
		sessionThread.closeSocket();
		Log.d(TAG, "QUIT finished");
	}

}
