package be.mirenia.swiftp.server;

import java.util.Locale;

/**
 * One FTP command run for a session; dispatchCommand picks it by the verb of the line read.
 */
public abstract class FtpCmd implements Runnable {
	protected SessionThread sessionThread;

	public FtpCmd(SessionThread sessionThread) {
		this.sessionThread = sessionThread;
	}

	/**
	 * Runs the command the line names; a verb without a command class gets 502.
	 */
	public static void dispatchCommand(SessionThread session, String inputString) {
		String verb = inputString.trim().split(" ")[0].toUpperCase(Locale.US);
		if ("SYST".equals(verb)) {
			new CmdSYST(session, inputString).run();
		} else {
			session.writeString("502 Command not implemented\r\n");
		}
	}
}
