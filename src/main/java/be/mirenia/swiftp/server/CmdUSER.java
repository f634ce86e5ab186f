package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

/**
 * USER: any user name is taken; the password the server shows must follow.
 */
public class CmdUSER extends FtpCmd implements Runnable {
	private final static String TAG = CmdUSER.class.getSimpleName();

	public CmdUSER(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		Log.d(TAG, "USER executing");
		sessionThread.writeString("331 Password required\r\n");
		Log.d(TAG, "USER finished");
	}

}
