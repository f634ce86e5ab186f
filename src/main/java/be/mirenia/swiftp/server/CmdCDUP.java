package be.mirenia.swiftp.server;

/**
 * CDUP: the parent directory, as "CWD .." moves there; clients send it for "cd ..".
 */
public class CmdCDUP extends FtpCmd implements Runnable {

	public CmdCDUP(SessionThread sessionThread, String input) {
		super(sessionThread);
	}

	@Override
	public void run() {
		new CmdCWD(sessionThread, "CWD ..").run();
	}

}
