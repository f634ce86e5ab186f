package be.mirenia.swiftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.welmerex.gaea.client.os.Global;

/**
 * The Wi-Fi file server, started as the app starts it, greets a client on its port and answers
 * SYST; a plain FTP client logs in with the password made at start and lists, stores, fetches and
 * deletes files in the client's file root; mistakes get error replies and leave the session
 * usable; the port closes when the service is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class FTPServerServiceTest {

	private ServiceController<FTPServerService> controller;
	private BufferedReader in;
	private OutputStream out;

	@After
	public void stop() throws Exception {
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
		for (int i = 0; i < 100 && FTPServerService.isRunning(); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void startedServerGreetsAndAnswersSyst() throws Exception {
		start();
		Socket socket = connect();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			OutputStream out = socket.getOutputStream();
			assertTrue(in.readLine().startsWith("220 "));
			assertTrue(FTPServerService.isRunning());

			out.write("syst\r\n".getBytes("UTF-8"));
			assertEquals("215 UNIX Type: L8", in.readLine());
			out.write("\r\nNOOP\r\n".getBytes("UTF-8"));
			assertTrue(in.readLine().startsWith("530 "));
		} finally {
			socket.close();
		}

		stop();
		assertTrue(!FTPServerService.isRunning());
	}

	@Test
	public void clientListsStoresFetchesAndDeletesFilesInTheFileRoot() throws Exception {
		File root = new File(Global.getFileRootPath());
		new File(root, "apps").mkdirs();
		start();
		Socket socket = login();
		try {
			assertEquals("257 \"/\" is the current directory", command("PWD"));
			assertReply("200 ", command("TYPE I"));
			String list = new String(download("LIST"), "UTF-8");
			assertTrue(list, list.matches("(?s)(.*\r\n)?d[-rwx]{9} .* apps\r\n.*"));

			byte[] report = { 0, 1, 2, (byte) 0xff, '\r', '\n', 'x' };
			upload("STOR report.bin", report);
			upload("STOR note.txt", "a note".getBytes("UTF-8"));
			assertArrayEquals(report, download("RETR report.bin"));
			assertReply("250 ", command("DELE note.txt"));

			assertArrayEquals(report, readFile(new File(root, "report.bin")));
			assertFalse(new File(root, "note.txt").exists());
			list = new String(download("LIST /"), "UTF-8");
			assertTrue(list, list.matches(
					"(?s)(.*\r\n)?-[-rwx]{9} +\\d+ \\S+ \\S+ +7 [^\r\n]* report\\.bin\r\n.*"));
			assertFalse(list, list.contains("note.txt"));
			assertEquals("221 Goodbye", command("QUIT"));
		} finally {
			socket.close();
		}
	}

	/**
	 * A missing file, and any path that leads out of the file root, get a 550 reply; nothing
	 * outside the root is read or written, and the session goes on.
	 */
	@Test
	public void mistakesAndPathsOutOfTheRootAreRefusedAndTheSessionGoesOn() throws Exception {
		File root = new File(Global.getFileRootPath());
		File outside = new File(root.getParentFile(), "outside.txt");
		FileOutputStream file = new FileOutputStream(outside);
		file.write("private".getBytes("UTF-8"));
		file.close();
		new File(root, "apps").mkdirs();
		start();
		Socket socket = login();
		try {
			assertReply("227 ", command("PASV"));
			assertReply("550 ", command("RETR missing.txt"));

			assertReply("250 ", command("CWD apps"));
			assertReply("550 ", command("CWD ../.."));
			assertReply("550 ", command("RETR ../../outside.txt"));
			assertReply("550 ", command("STOR /../written.txt"));
			assertReply("550 ", command("DELE ../../outside.txt"));
			assertEquals("257 \"/apps\" is the current directory", command("PWD"));
			assertReply("250 ", command("CDUP"));
			assertReply("550 ", command("CDUP"));
			assertEquals("257 \"/\" is the current directory", command("PWD"));
			assertTrue(outside.exists());
			assertFalse(new File(root.getParentFile(), "written.txt").exists());

			upload("STOR found.txt", "found".getBytes("UTF-8"));
			assertEquals("found", new String(download("RETR found.txt"), "UTF-8"));
		} finally {
			socket.close();
		}
	}

	/** A wrong password is refused, and file commands before a login get 530. */
	@Test
	public void wrongPasswordAndFileCommandsBeforeLoginAreRefused() throws Exception {
		start();
		Socket socket = connect();
		try {
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out = socket.getOutputStream();
			assertReply("220 ", in.readLine());
			assertReply("530 ", command("LIST"));
			assertReply("331 ", command("USER anyone"));
			assertReply("530 ", command("PASS any@where"));
			assertReply("530 ", command("DELE note.txt"));
		} finally {
			socket.close();
		}
	}

	/** STOR without a data connection replies 425 and leaves the file it names as it was. */
	@Test
	public void storeWithoutPasvLeavesTheFileIntact() throws Exception {
		File kept = new File(Global.getFileRootPath(), "kept.txt");
		kept.getParentFile().mkdirs();
		FileOutputStream file = new FileOutputStream(kept);
		file.write("kept".getBytes("UTF-8"));
		file.close();
		start();
		Socket socket = login();
		try {
			assertReply("150 ", command("STOR kept.txt"));
			assertReply("425 ", in.readLine());
			assertEquals("kept", new String(readFile(kept), "UTF-8"));
		} finally {
			socket.close();
		}
	}

	/** Starts the service as the server screen does. */
	private void start() {
		controller = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
	}

	private Socket login() throws Exception {
		Socket socket = connect();
		socket.setSoTimeout(20000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = socket.getOutputStream();
		assertReply("220 ", in.readLine());
		assertReply("331 ", command("USER anyone"));
		assertReply("230 ", command("PASS " + FTPServerService.getPassword()));
		return socket;
	}

	private String command(String line) throws Exception {
		out.write((line + "\r\n").getBytes("UTF-8"));
		return in.readLine();
	}

	/** Runs a transfer command over a passive data connection and returns what it received. */
	private byte[] download(String line) throws Exception {
		Socket data = openData();
		try {
			assertReply("150 ", command(line));
			byte[] bytes = readAll(data.getInputStream());
			assertReply("226 ", in.readLine());
			return bytes;
		} finally {
			data.close();
		}
	}

	private void upload(String line, byte[] bytes) throws Exception {
		Socket data = openData();
		try {
			assertReply("150 ", command(line));
			data.getOutputStream().write(bytes);
		} finally {
			data.close();
		}
		assertReply("226 ", in.readLine());
	}

	private Socket openData() throws Exception {
		String reply = command("PASV");
		Matcher m = Pattern.compile("227 .*\\((\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\\)")
				.matcher(reply);
		assertTrue(reply, m.matches());
		String host = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
		Socket data = new Socket(host,
				Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6)));
		data.setSoTimeout(20000);
		return data;
	}

	private static byte[] readFile(File file) throws Exception {
		InputStream stream = new java.io.FileInputStream(file);
		try {
			return readAll(stream);
		} finally {
			stream.close();
		}
	}

	private static byte[] readAll(InputStream stream) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static void assertReply(String code, String reply) {
		assertTrue(code + "expected, got " + reply, reply != null && reply.startsWith(code));
	}

	private static Socket connect() throws Exception {
		for (int i = 0;; i++) {
			try {
				return new Socket("127.0.0.1", FTPServerService.getPort());
			} catch (java.net.ConnectException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(20);
			}
		}
	}
}
