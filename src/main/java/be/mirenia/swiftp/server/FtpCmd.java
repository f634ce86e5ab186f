package be.mirenia.swiftp.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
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
	 * Runs the command the line names; a verb without a command class gets 502. Until the client
	 * has logged in, every verb but USER, PASS, QUIT and SYST gets 530.
	 */
	public static void dispatchCommand(SessionThread session, String inputString) {
		String verb = inputString.trim().split(" ")[0].toUpperCase(Locale.US);
		if (!session.isLoggedIn() && !verb.matches("USER|PASS|QUIT|SYST")) {
			session.writeString("530 Not logged in\r\n");
		} else if ("SYST".equals(verb)) {
			new CmdSYST(session, inputString).run();
		} else if ("USER".equals(verb)) {
			new CmdUSER(session, inputString).run();
		} else if ("PASS".equals(verb)) {
			new CmdPASS(session, inputString).run();
		} else if ("PWD".equals(verb)) {
			new CmdPWD(session, inputString).run();
		} else if ("CWD".equals(verb)) {
			new CmdCWD(session, inputString).run();
		} else if ("CDUP".equals(verb)) {
			new CmdCDUP(session, inputString).run();
		} else if ("TYPE".equals(verb)) {
			new CmdTYPE(session, inputString).run();
		} else if ("PASV".equals(verb)) {
			new CmdPASV(session, inputString).run();
		} else if ("LIST".equals(verb)) {
			new CmdLIST(session, inputString).run();
		} else if ("RETR".equals(verb)) {
			new CmdRETR(session, inputString).run();
		} else if ("STOR".equals(verb)) {
			new CmdSTOR(session, inputString).run();
		} else if ("DELE".equals(verb)) {
			new CmdDELE(session, inputString).run();
		} else if ("QUIT".equals(verb)) {
			new CmdQUIT(session, inputString).run();
		} else {
			session.writeString("502 Command not implemented\r\n");
		}
	}

	/**
	 * The text after the verb, or "" when the line has none.
	 */
	protected static String getParameter(String input) {
		String line = input.trim();
		int space = line.indexOf(' ');
		return space < 0 ? "" : line.substring(space + 1).trim();
	}

	/**
	 * The file a client's path names: a path starting with "/" from the session's root, any
	 * other from its working directory. Null when the path leads out of the root.
	 */
	protected File inputPathToFile(String path) {
		File root = sessionThread.getRootDir();
		File file = path.startsWith("/") ? new File(root, path) : new File(
				sessionThread.getWorkingDir(), path);
		try {
			file = file.getCanonicalFile();
		} catch (IOException e) {
			return null;
		}
		if (file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator)) {
			return file;
		}
		return null;
	}

	/**
	 * Sends the opening reply, then copies in to target over the data connection that PASV opened:
	 * a null in reads from the client, a null target writes to it; the target file is opened only
	 * once the data connection exists. Replies 425 without a data connection, 226 once the output
	 * is flushed and closed, 426 when the transfer breaks; closes both streams and the connection.
	 */
	protected void transfer(String opening, InputStream in, File target) {
		sessionThread.writeString(opening);
		Socket data = sessionThread.acceptDataSocket();
		OutputStream out = null;
		try {
			if (data == null) {
				sessionThread.writeString("425 Use PASV first\r\n");
				return;
			}
			if (in == null) {
				in = data.getInputStream();
			}
			out = target == null ? data.getOutputStream() : new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			sessionThread.writeString("226 Transfer complete\r\n");
		} catch (IOException e) {
			sessionThread.writeString("426 Transfer aborted\r\n");
		} finally {
			for (java.io.Closeable c : new java.io.Closeable[] { in, out, data }) {
				try {
					if (c != null) {
						c.close();
					}
				} catch (IOException e) {
					// already closed
				}
			}
		}
	}
}
