package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.util.Locale;

/**
 * TYPE: ASCII (A) and binary (I) are taken; files go byte for byte in both, as most servers
 * send them.
 */
public class CmdTYPE extends FtpCmd implements Runnable {
	private final static String TAG = CmdTYPE.class.getSimpleName();
	private final String input;

	public CmdTYPE(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "TYPE executing");
		String type = getParameter(input).toUpperCase(Locale.US);
		if (type.startsWith("A") || type.startsWith("I")) {
			sessionThread.writeString("200 Type set to " + type.charAt(0) + "\r\n");
		} else {
			sessionThread.writeString("504 Type not supported\r\n");
		}
		Log.d(TAG, "TYPE finished");
	}

}
