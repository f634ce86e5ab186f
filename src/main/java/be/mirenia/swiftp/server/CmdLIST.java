package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LIST: sends a directory's entries (or one file's) over the data connection, one "ls -l" line
 * each, as the UNIX system type SYST names leads clients to expect. Options such as "-la" are
 * passed over.
 */
public class CmdLIST extends FtpCmd implements Runnable {
	private final static String TAG = CmdLIST.class.getSimpleName();
	private static final long HALF_YEAR = 182L * 24 * 60 * 60 * 1000;
	private final String input;

	public CmdLIST(SessionThread sessionThread, String input) {
		super(sessionThread);
		this.input = input;
	}

	@Override
	public void run() {
		Log.d(TAG, "LIST executing");
		String param = getParameter(input);
		while (param.startsWith("-")) {
			int space = param.indexOf(' ');
			param = space < 0 ? "" : param.substring(space + 1).trim();
		}
		File dir = inputPathToFile(param);
		if (dir == null || !dir.exists()) {
			sessionThread.writeString("550 No such directory\r\n");
			return;
		}
		File[] files = dir.isDirectory() ? dir.listFiles() : new File[] { dir };
		StringBuilder listing = new StringBuilder();
		for (int i = 0; files != null && i < files.length; i++) {
			listing.append(listLine(files[i]));
		}
		transfer("150 Opening ASCII mode data connection for file list\r\n",
				new ByteArrayInputStream(listing.toString().getBytes(StandardCharsets.UTF_8)), null);
		Log.d(TAG, "LIST finished");
	}

	private static String listLine(File file) {
		long modified = file.lastModified();
		String pattern = Math.abs(System.currentTimeMillis() - modified) < HALF_YEAR
				? "MMM dd HH:mm" : "MMM dd  yyyy";
		return (file.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 owner group "
				+ file.length() + " "
				+ new SimpleDateFormat(pattern, Locale.US).format(new Date(modified)) + " "
				+ file.getName() + "\r\n";
	}

}
