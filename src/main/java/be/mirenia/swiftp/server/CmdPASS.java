package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

/**
 * PASS: any password logs in, as on an anonymous server.
 */
public class CmdPASS extends FtpCmd implements Runnable {
	private final static String TAG = CmdPASS.class.getSimpleName();

	public CmdPASS(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		Log.d(TAG, "PASS executing");
		sessionThread.writeString("230 Logged in\r\n");
		Log.d(TAG, "PASS finished");
	}

}
