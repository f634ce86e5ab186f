package be.mirenia.swiftp.server;

import be.mirenia.swiftp.FTPServerService;

import com.welmerex.gaea.client.util.Log;

import java.security.MessageDigest;

/**
 * PASS: logs in with the password the server made when it started; any other is refused.
 */
public class CmdPASS extends FtpCmd implements Runnable {
	private final static String TAG = CmdPASS.class.getSimpleName();
	private final String input;

	public CmdPASS(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "PASS executing");
		if (MessageDigest.isEqual(FTPServerService.getPassword().getBytes(),
				getParameter(input).getBytes())) {
			sessionThread.setLoggedIn(true);
			sessionThread.writeString("230 Logged in\r\n");
		} else {
			sessionThread.writeString("530 Login incorrect\r\n");
		}
		Log.d(TAG, "PASS finished");
	}

}
