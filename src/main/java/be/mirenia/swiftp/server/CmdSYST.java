package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

public class CmdSYST extends FtpCmd implements
Runnable{
	private final static String TAG = CmdSYST.class.getSimpleName();
	/**
	 * Fixed SYST reply, sent exactly as written, including the CRLF line ending that FTP requires.
	 */
	public static final String response = "215 UNIX Type: L8\r\n";
	/**
	 * The command input is not used; SYST always gives the same reply.
	 */
	public CmdSYST(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		Log.d(TAG, "SYST executing");
		String outString = response;
		sessionThread.writeString(outString);
		Log.d(TAG, "SYST finished");
	}

}
