/*
 * Only a constructor over BluetoothSppService, which does all connecting and I/O.
 */
package com.welmerex.gaea.client.bluetooth;

import android.content.Context;
import android.os.Handler;

/**
 * The link to a Bluetooth printer; its messages use BluetoothPrint's MESSAGE_ codes.
 */
public class BluetoothPrintService extends BluetoothSppService {

	public BluetoothPrintService(Context context, Handler handler) {
		// "BluetoothPrint" names the listening service record; the codes go in state, read, write,
		// device name, toast order.
		super(context, handler, "BluetoothPrint", BluetoothPrint.MESSAGE_STATE_CHANGE, BluetoothPrint.MESSAGE_READ,
				BluetoothPrint.MESSAGE_WRITE, BluetoothPrint.MESSAGE_DEVICE_NAME, BluetoothPrint.MESSAGE_TOAST);
	}
}
