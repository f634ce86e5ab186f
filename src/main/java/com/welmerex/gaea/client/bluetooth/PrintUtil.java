/*
 * All state is static, shared by every page: one adapter, one service, the last request and at
 * most one pending text. startPrinter stores the request, then either asks for Bluetooth, connects
 * to a MAC address, or opens the device list. printer sends at once when connected and otherwise
 * parks the text in pending; mhandler sends it when a state message reports CONNECTED.
 * closePrinter stops and drops the service, so the next startPrinter builds a new one.
 */
package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Printing on a Bluetooth ESC/POS printer for pages and scripts. startPrinter reaches a printer
 * (asking to switch Bluetooth on, request 1911, or to pick the device, request 1910, which
 * GaeaProcessor answers); printer sends text, GB2312-encoded, and keeps it until the link is up
 * when it is not yet; closePrinter drops the link.
 */
public class PrintUtil {
	public static BluetoothAdapter mBluetoothAdapter;
	public static BluetoothPrintService mChatService;
	public static boolean isCtrlPrinter;
	public static String printerContent = "";
	public static String printType = "";
	/**
	 * Only the last unsent text is kept; a new printer() call replaces it.
	 */
	private static String pending;
	/**
	 * Application context, so toasts do not hold on to the calling activity.
	 */
	private static Context toastContext;

	/**
	 * Main-looper handler: the service's background threads post here, so state changes and toasts
	 * are handled on the UI thread.
	 */
	public static Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BluetoothPrint.MESSAGE_STATE_CHANGE:
				// Any state but CONNECTED, including LISTEN and CONNECTING, marks the printer not
				// ready.
				PrinterView.isReadyForPrint = msg.arg1 == BluetoothPrintService.STATE_CONNECTED;
				if (msg.arg1 == BluetoothPrintService.STATE_CONNECTED && pending != null) {
					// pending is cleared before sending, so it prints once even if another state
					// message follows.
					String content = pending;
					pending = null;
					send(content);
				}
				break;
			case BluetoothPrint.MESSAGE_TOAST:
				if (toastContext != null) {
					Toast.makeText(toastContext, msg.getData().getString(BluetoothPrint.TOAST), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * address is the printer's MAC address when the caller knows it (scripts), else the print
	 * mode (pages): then the device list is shown.
	 */
	public static void startPrinter(Context context, String address, String content, boolean isCtrl) {
		isCtrlPrinter = isCtrl;
		printerContent = content;
		printType = address;
		toastContext = context.getApplicationContext();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, R.string.exmobi_no_support_bluetooth, Toast.LENGTH_SHORT).show();
			return;
		}
		// With Bluetooth off, the user is asked to enable it and the call ends. context is cast to
		// Activity here and for the device list below, so callers must pass an Activity.
		if (!mBluetoothAdapter.isEnabled()) {
			((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), RequestCode.REQUESTCODE_PRINT_ENABLE_BT);
			return;
		}
		// The first call's context and mhandler build the one service, reused until closePrinter.
		if (mChatService == null) {
			mChatService = new BluetoothPrintService(context, mhandler);
		}
		// checkBluetoothAddress accepts only upper-case, colon-separated MACs; anything else, such
		// as a print mode word, opens the device list.
		if (address != null && BluetoothAdapter.checkBluetoothAddress(address)) {
			mChatService.connect(mBluetoothAdapter.getRemoteDevice(address));
			return;
		}
		Intent intent = new Intent(context, DeviceListActivity.class);
		intent.putExtra("isCtrlPrinter", isCtrlPrinter);
		intent.putExtra("content", printerContent);
		intent.putExtra("type", printType);
		((Activity) context).startActivityForResult(intent, RequestCode.REQUESTCODE_PRINT_CONNECT_DEVICE);
	}

	public static void printer(Context context, String content) {
		if (content == null) {
			return;
		}
		if (mChatService != null && mChatService.getState() == BluetoothPrintService.STATE_CONNECTED) {
			send(content);
		} else {
			// Not connected yet, so the text waits for the CONNECTED message. A null content
			// returns earlier and leaves pending as it was.
			pending = content;
		}
	}

	private static void send(String content) {
		// ESC @ first, then the GB2312 text, then two line feeds. Each write does nothing if the
		// link has dropped meanwhile.
		mChatService.write(initPrinter());
		try {
			mChatService.write(content.getBytes("GB2312"));
		} catch (UnsupportedEncodingException e) {
			Log.e(e.getMessage());
		}
		mChatService.write(setPrinter(3));
		mChatService.write(setPrinter(3));
	}

	public static void closePrinter(Context context, String address) {
		// Clearing pending means text queued before the close is never printed.
		pending = null;
		if (mChatService != null) {
			mChatService.stop();
			mChatService = null;
		}
		PrinterView.isReadyForPrint = false;
	}

	/** ESC @: initialise the printer. */
	public static byte[] initPrinter() {
		return new byte[] { 0x1B, 0x40 };
	}

	/** ESC ! 0: back to the normal character mode. */
	public static byte[] resetPrinter() {
		return new byte[] { 0x1B, 0x21, 0x00 };
	}

	/** 3: line feed; 4: default line spacing (ESC 2). */
	public static byte[] setPrinter(int command) {
		switch (command) {
		case 3:
			return new byte[] { 0x0A };
		case 4:
			return new byte[] { 0x1B, 0x32 };
		default:
			// An unknown command gives an empty array, which writes nothing.
			return new byte[0];
		}
	}

	public static String RepString(String src, String target, String replacement) {
		// Replaces every occurrence literally, without regex: ("a-b-c", "-", "") gives "abc".
		return src.replace(target, replacement);
	}
}
