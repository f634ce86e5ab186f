package be.mirenia.swiftp.server;

import com.welmerex.gaea.client.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One client connection: greets it, then runs each command line it sends until it disconnects.
 * It holds the session's state: the root directory the client sees, the working directory inside
 * it, the listening socket of a passive data connection, and whether the client has logged in.
 */
public class SessionThread extends Thread {
	private static final String TAG = SessionThread.class.getSimpleName();
	/** How long a transfer waits for the client's data connection, in milliseconds. */
	private static final int DATA_CONNECT_TIMEOUT = 30000;

	private final Socket socket;
	private OutputStream out;
	private final File rootDir;
	private File workingDir;
	private volatile ServerSocket pasvSocket = null;
	private boolean loggedIn = false;

	/**
	 * rootDir is canonical; the client sees it as "/" and starts there.
	 */
	public SessionThread(Socket socket, File rootDir) {
		this.socket = socket;
		this.rootDir = rootDir;
		this.workingDir = rootDir;
	}

	@Override
	public void run() {
		try {
			out = socket.getOutputStream();
			writeString("220 SwiFTP ready\r\n");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					"UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0) {
					FtpCmd.dispatchCommand(this, line);
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "Session ended: " + e.getMessage());
		} finally {
			closeSocket();
		}
	}

	public void writeString(String str) {
		try {
			out.write(str.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			Log.d(TAG, "Write failed: " + e.getMessage());
			closeSocket();
		}
	}

	public void closeSocket() {
		closePasvSocket();
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public File getRootDir() {
		return rootDir;
	}

	public File getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(File workingDir) {
		this.workingDir = workingDir;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * Listens for the next data connection on a free port of the address the client reached this
	 * server on, in place of any earlier one, and returns the listening socket.
	 */
	public ServerSocket openPasvSocket() throws IOException {
		closePasvSocket();
		pasvSocket = new ServerSocket(0, 1, socket.getLocalAddress());
		pasvSocket.setSoTimeout(DATA_CONNECT_TIMEOUT);
		return pasvSocket;
	}

	/**
	 * Accepts the client's data connection on the socket PASV opened; each PASV serves one
	 * transfer. Null without PASV, or when no connection comes.
	 */
	public Socket acceptDataSocket() {
		ServerSocket listening = pasvSocket;
		if (listening == null) {
			return null;
		}
		try {
			return listening.accept();
		} catch (IOException e) {
			Log.d(TAG, "No data connection: " + e.getMessage());
			return null;
		} finally {
			closePasvSocket();
		}
	}

	private void closePasvSocket() {
		ServerSocket listening = pasvSocket;
		pasvSocket = null;
		if (listening != null) {
			try {
				listening.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
