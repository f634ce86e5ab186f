/*
 * Stand-in for the push server (PNS) of the client's push SDK (com.welmerex.pushsdk), which can't be
 * had here. Over HTTP it takes the client's registration (POST <pnsurl>/services/register, a <reg>
 * document whose TCP push token is the device's ESN, the app in the "applicationid" header). Over
 * TCP it holds the registered client's channel: frames of a 2-byte length, a command byte and an
 * AES payload. The client logs in with "F" (esn|imsi||app|...), is answered "A" with its re-login
 * interval, gets each message as "P" ("<message>##<number>##<type>") and confirms it with "C"
 * ("$<number>"); an unconfirmed message is sent again at the next login. It sets up no vendor push.
 *
 * Start: java stubs/pushserver/pushserver/PushServer.java <http port> <tcp port>
 * The client gets <pnsurl>http://127.0.0.1:<http port></pnsurl> and <pnstcpurl>127.0.0.1:<tcp port></pnstcpurl>.
 * Give a message: POST http://127.0.0.1:<http port>/send[?type=Notify|App|...] with the message's JSON as
 * the body (titlehead, title, app, page, param, immediately); it goes to every registered client.
 * Tests start it with new PushServer(0, 0).
 */
package pushserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PushServer {

	/** The key of the TCP payloads, the one the client's TCPPushConnection uses. */
	static final byte[] KEY = "AES_KEY_16_BYTES".getBytes();
	/** Seconds after which a client logs in again (sent in the "A" answer to its login). */
	static final int RELOGIN_SECONDS = 120;

	private final HttpServer http_;
	private final ServerSocket tcp_;
	/** Registered clients ("esn|app"), each with its messages not yet confirmed (number to text). */
	private final Map<String, Map<Integer, String>> clients_ = new LinkedHashMap<String, Map<Integer, String>>();
	/** The open channel of each registered client. */
	private final Map<String, OutputStream> channels_ = new HashMap<String, OutputStream>();
	private int lastNumber_;

	public PushServer(int httpPort, int tcpPort) throws IOException {
		http_ = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		tcp_ = new ServerSocket();
		tcp_.bind(new InetSocketAddress("127.0.0.1", tcpPort));
		http_.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					String path = ex.getRequestURI().getPath();
					byte[] body = readAll(ex.getRequestBody());
					if (path.endsWith("/services/register")) {
						send(ex, 200, register(header(ex, "applicationid"), new String(body, "UTF-8")));
					} else if (path.equals("/send")) {
						String query = ex.getRequestURI().getRawQuery();
						String type = query != null && query.startsWith("type=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "Notify";
						send(ex, 200, message(new String(body, "UTF-8").trim(), type));
					} else {
						send(ex, 404, "no such service");
					}
				} catch (Exception e) {
					send(ex, 500, String.valueOf(e));
				} finally {
					ex.close();
				}
			}
		});
	}

	public void start() {
		http_.start();
		Thread accept = new Thread("push-accept") {
			public void run() {
				while (!tcp_.isClosed()) {
					try {
						final Socket s = tcp_.accept();
						new Thread("push-channel") {
							public void run() {
								channel(s);
							}
						}.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() {
		http_.stop(0);
		try {
			tcp_.close();
		} catch (IOException e) {
		}
		synchronized (this) {
			for (OutputStream out : channels_.values()) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public int getHttpPort() {
		return http_.getAddress().getPort();
	}

	public int getTcpPort() {
		return tcp_.getLocalPort();
	}

	/** The registered clients, "esn|app" each. */
	public synchronized List<String> registered() {
		return new ArrayList<String>(clients_.keySet());
	}

	public static void main(String[] args) throws IOException {
		PushServer s = new PushServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		s.start();
		System.out.println("push server stand-in: pnsurl http://127.0.0.1:" + s.getHttpPort() + ", pnstcpurl 127.0.0.1:"
				+ s.getTcpPort() + "; messages by POST http://127.0.0.1:" + s.getHttpPort() + "/send");
	}

	/** A registration: its TCP token is the client's ESN; other push ways are not served here. */
	synchronized String register(String app, String xml) throws Exception {
		Element reg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		String esn = "";
		NodeList tokens = reg.getElementsByTagName("pushtoken");
		for (int i = 0; i < tokens.getLength(); i++) {
			if ("TCP".equals(((Element) tokens.item(i)).getAttribute("type"))) {
				esn = tokens.item(i).getTextContent().trim();
			}
		}
		String types = "<pushtype default=\"TCP\"><type>TCP</type></pushtype>";
		if (!"TCP".equalsIgnoreCase(reg.getAttribute("pushtype"))) {
			return "<result><resultcode>1</resultcode><msg>push way " + escape(reg.getAttribute("pushtype"))
					+ " is not served</msg>" + types + "</result>";
		}
		if (esn.length() == 0) {
			return "<result><resultcode>2</resultcode><msg>no TCP push token</msg>" + types + "</result>";
		}
		String client = esn + "|" + app;
		if (!clients_.containsKey(client)) {
			clients_.put(client, new LinkedHashMap<Integer, String>());
		}
		return "<result><resultcode>0</resultcode><msg>registered</msg>" + types + "</result>";
	}

	/** Numbers a message for each registered client and sends it to those whose channel is open. */
	synchronized String message(String json, String type) {
		int sent = 0;
		for (Map.Entry<String, Map<Integer, String>> c : clients_.entrySet()) {
			int number = ++lastNumber_;
			String text = json + "##" + number + "##" + type;
			c.getValue().put(number, text);
			OutputStream out = channels_.get(c.getKey());
			if (out != null && write(out, 'P', text)) {
				sent++;
			}
		}
		return "message for " + clients_.size() + " registered client(s), sent now to " + sent;
	}

	/** One client's TCP channel: its login, then its confirmations, until it closes. */
	void channel(Socket s) {
		String client = null;
		OutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			while (true) {
				int length = in.readUnsignedShort();
				char cmd = (char) in.readByte();
				byte[] payload = new byte[length - 3];
				in.readFully(payload);
				String text = new String(aes(Cipher.DECRYPT_MODE, payload), "UTF-8");
				if (cmd == 'F') {
					// esn|imsi||app|network|operator
					String[] id = text.split("\\|", -1);
					client = id[0] + "|" + (id.length > 3 ? id[3] : "");
					synchronized (this) {
						if (!clients_.containsKey(client)) {
							return;
						}
						channels_.put(client, out);
						// the client reads the interval after the first character ("0": accepted)
						write(out, 'A', "0" + RELOGIN_SECONDS);
						for (Map.Entry<Integer, String> m : clients_.get(client).entrySet()) {
							write(out, 'P', m.getValue());
						}
					}
				} else if (cmd == 'C' && client != null && text.startsWith("$")) {
					synchronized (this) {
						clients_.get(client).remove(Integer.valueOf(text.substring(1)));
					}
				}
			}
		} catch (Exception e) {
			// the client closed its channel (it logs in again later)
		} finally {
			synchronized (this) {
				if (client != null && channels_.get(client) == out) {
					channels_.remove(client);
				}
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** A frame: length (2 bytes, counting the 3 of the head), command, payload ("A": plain, else AES). */
	static boolean write(OutputStream out, char cmd, String text) {
		try {
			byte[] payload = cmd == 'A' ? text.getBytes("UTF-8") : aes(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"));
			int length = payload.length + 3;
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(length >> 8);
			frame.write(length);
			frame.write(cmd);
			frame.write(payload);
			out.write(frame.toByteArray());
			out.flush();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static byte[] aes(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher.doFinal(data);
	}

	static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/xml;charset=UTF-8" : "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
