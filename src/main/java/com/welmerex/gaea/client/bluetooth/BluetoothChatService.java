/*
 * Only a constructor; all linking and I/O come from BluetoothSppService. "BluetoothChat" names the
 * service record used while listening.
 */
package com.welmerex.gaea.client.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.welmerex.gaea.client.html.view.BluetoothScanView;

/**
 * The link to a Bluetooth scanner that sends what it reads; its messages use BluetoothScanView's
 * MESSAGE_ codes, the scanned bytes under MESSAGE_READ_SCAN.
 */
public class BluetoothChatService extends BluetoothSppService {

	public BluetoothChatService(Context context, Handler handler) {
		// The codes follow the super constructor's order: state, read, write, device name, toast.
		super(context, handler, "BluetoothChat", BluetoothScanView.MESSAGE_STATE_CHANGE,
				BluetoothScanView.MESSAGE_READ_SCAN, BluetoothScanView.MESSAGE_WRITE,
				BluetoothScanView.MESSAGE_DEVICE_NAME, BluetoothScanView.MESSAGE_TOAST);
	}
}
