package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * PASV: opens the listening socket for the next transfer's data connection and tells the client
 * its address and port as h1,h2,h3,h4,p1,p2.
 */
public class CmdPASV extends FtpCmd implements Runnable {
	private final static String TAG = CmdPASV.class.getSimpleName();

	public CmdPASV(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		Log.d(TAG, "PASV executing");
		try {
			ServerSocket listening = sessionThread.openPasvSocket();
			byte[] ip = listening.getInetAddress().getAddress();
			int port = listening.getLocalPort();
			sessionThread.writeString("227 Entering Passive Mode (" + (ip[0] & 0xff) + ","
					+ (ip[1] & 0xff) + "," + (ip[2] & 0xff) + "," + (ip[3] & 0xff) + ","
					+ (port >> 8) + "," + (port & 0xff) + ")\r\n");
		} catch (IOException e) {
			Log.d(TAG, "PASV failed: " + e.getMessage());
			sessionThread.writeString("425 Can't open data connection\r\n");
		}
		Log.d(TAG, "PASV finished");
	}

}
