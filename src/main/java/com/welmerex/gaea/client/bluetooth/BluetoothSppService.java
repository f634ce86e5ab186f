/*
 * Three thread kinds share the service's lock and state. AcceptThread waits on a server socket,
 * ConnectThread opens a socket to one device, and ConnectedThread reads until its socket fails.
 * Whichever side produces a socket hands it to connected(), which tears down the others and starts
 * the reader, so at most one link is live. start(), connect() and stop() each cancel the running
 * links first. A volatile closed flag keeps a deliberate close from being reported as a failure.
 */
package com.welmerex.gaea.client.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A Bluetooth serial-port (SPP) link: it listens for a device that connects in, or connects out
 * to a chosen device, then reads and writes bytes on the socket. State changes, reads, writes, the
 * connected device's name and error toasts go to the owner's handler under the message codes the
 * owner reads.
 */
abstract class BluetoothSppService {
	/**
	 * Values sent as arg1 of the state message.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/**
	 * The serial-port profile UUID, used both to listen and to connect.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	private static final String TAG = "BluetoothSppService";

	private final Context context;
	private final Handler handler;
	private final BluetoothAdapter adapter;
	private final String serviceName;
	// message codes: state change, read, write, device name, toast
	private final int msgState, msgRead, msgWrite, msgDeviceName, msgToast;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private int state = STATE_NONE;

	BluetoothSppService(Context context, Handler handler, String serviceName, int msgState, int msgRead,
			int msgWrite, int msgDeviceName, int msgToast) {
		this.context = context;
		this.handler = handler;
		this.serviceName = serviceName;
		this.msgState = msgState;
		this.msgRead = msgRead;
		this.msgWrite = msgWrite;
		this.msgDeviceName = msgDeviceName;
		this.msgToast = msgToast;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	private synchronized void setState(int newState) {
		state = newState;
		// The owner's handler gets every state change, with the new state in arg1.
		handler.obtainMessage(msgState, newState, -1).sendToTarget();
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Leaves the accept thread alone, so connect() keeps any running listen.
	 */
	private void cancelLinks() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	/** Waits for a device to connect in. */
	public synchronized void start() {
		cancelLinks();
		// A running accept thread is reused, so calling start() twice opens only one server
		// socket.
		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/** Connects out to the device. */
	public synchronized void connect(BluetoothDevice device) {
		cancelLinks();
		// Replaces any earlier attempt or link. The state becomes CONNECTING at once while the
		// thread connects in the background.
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Runs on the thread that produced the socket. Cancelling the accept thread closes the
		// server socket, so no second device can connect in.
		cancelLinks();
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
		Message msg = handler.obtainMessage(msgDeviceName);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		// CONNECTED is sent after the device-name message, so the handler sees the name first.
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelLinks();
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		setState(STATE_NONE);
	}

	/** Writes to the connected device; does nothing while not connected. */
	public void write(byte[] out) {
		ConnectedThread link;
		// The link is taken under the lock but written outside it, so a slow write does not block
		// state changes.
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return;
			}
			link = connectedThread;
		}
		link.write(out);
	}

	/**
	 * Reports a failed or lost link: a toast under key "toast", then STATE_NONE.
	 */
	private void failed(int textId) {
		Message msg = handler.obtainMessage(msgToast);
		Bundle bundle = new Bundle();
		bundle.putString("toast", context.getString(textId));
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(STATE_NONE);
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket serverSocket;

		AcceptThread() {
			try {
				// On failure serverSocket stays null and run() ends at once without any message.
				serverSocket = adapter.listenUsingRfcommWithServiceRecord(serviceName, SPP_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen() failed: " + e.getMessage());
			}
		}

		public void run() {
			// Keeps accepting until a link is up or the server socket closes; a close makes
			// accept() throw and ends the loop.
			while (serverSocket != null && state != STATE_CONNECTED) {
				BluetoothSocket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					break;
				}
				synchronized (BluetoothSppService.this) {
					// An accepted socket is used only while listening or connecting; when already
					// connected or stopped, it is closed.
					if (state == STATE_LISTEN || state == STATE_CONNECTING) {
						connected(socket, socket.getRemoteDevice());
					} else {
						try {
							socket.close();
						} catch (IOException e) {
							Log.e(TAG, e.getMessage());
						}
					}
				}
			}
		}

		void cancel() {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;
		private volatile boolean closed;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				Log.e(TAG, "create() failed: " + e.getMessage());
			}
		}

		public void run() {
			// A running discovery slows the connection, so it is stopped first.
			adapter.cancelDiscovery();
			try {
				socket.connect();
			} catch (Exception e) {
				// closed is true when connect() or stop() cancelled this attempt, so that close is
				// not reported as a failure.
				if (!closed) {
					cancel();
					failed(R.string.exmobi_bluetooth_connect_fail);
				}
				return;
			}
			synchronized (BluetoothSppService.this) {
				// Cleared first so the cancelLinks inside connected() does not close the socket
				// that just connected.
				connectThread = null;
			}
			connected(socket, device);
		}

		void cancel() {
			closed = true;
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private InputStream in;
		private OutputStream out;
		private volatile boolean closed;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		public void run() {
			// Reads at most 1024 bytes at a time; each message carries the byte count in arg1.
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = in.read(buffer);
					if (bytes < 0) {
						// A negative count means the peer closed the stream; it is handled like a
						// read error.
						throw new IOException("end of stream");
					}
					// The buffer is cloned because the next read overwrites it while the handler
					// may still hold the message.
					handler.obtainMessage(msgRead, bytes, -1, buffer.clone()).sendToTarget();
				} catch (IOException e) {
					if (!closed) {
						// Only an unexpected end reports the loss; after cancel() the thread ends
						// quietly.
						failed(R.string.exmobi_bluetooth_connect_lost);
					}
					break;
				}
			}
		}

		void write(byte[] data) {
			try {
				out.write(data);
				// The written bytes are echoed to the owner under the write code.
				handler.obtainMessage(msgWrite, -1, -1, data).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed: " + e.getMessage());
			}
		}

		void cancel() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
