/*
 * Fills one adapter of row strings from the paired set in onCreate, and later from scan
 * broadcasts. The title shows none, select or scanning as the list changes. The receiver is
 * registered in onCreate and removed in onDestroy, and discovery is cancelled both on a choice and
 * on destroy.
 */
package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices, and those a scan finds, as "name\naddress" rows. A tap
 * answers RESULT_OK with the address (EXTRA_DEVICE_ADDRESS), the tapped row ("styled") and the
 * print request the caller passed in ("isCtrlPrinter" comes back as "isCtrlP", "content" as
 * "mycontent").
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter btAdapter;
	private ArrayAdapter<String> devices;
	private TextView title;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are already listed from onCreate, so only unpaired ones are
				// added.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					// A null name becomes the text "null" in the row.
					String row = device.getName() + "\n" + device.getAddress();
					// getPosition compares row text, so a device reported twice during a scan is
					// listed once.
					if (devices.getPosition(row) < 0) {
						devices.add(row);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				// When the scan ends, the title goes from scanning back to none or select.
				title.setText(devices.getCount() == 0 ? R.string.exmobi_device_none : R.string.exmobi_device_select);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		setContentView(R.layout.exmobi_device_list);
		// Set first so that leaving by Back returns RESULT_CANCELED with no data.
		setResult(Activity.RESULT_CANCELED);

		title = (TextView) findViewById(R.id.exmobi_device_title);
		devices = new ArrayAdapter<String>(this, R.layout.exmobi_message);
		ListView list = (ListView) findViewById(R.id.exmobi_device_list_view);
		list.setAdapter(devices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(devices.getItem(position));
			}
		});
		Button scan = (Button) findViewById(R.id.exmobi_device_scan);
		scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			Set<BluetoothDevice> paired = btAdapter.getBondedDevices();
			if (paired != null) {
				for (BluetoothDevice device : paired) {
					devices.add(device.getName() + "\n" + device.getAddress());
				}
			}
		}
		title.setText(devices.getCount() == 0 ? R.string.exmobi_device_none : R.string.exmobi_device_select);
	}

	private void scan() {
		// Without an adapter the scan button does nothing.
		if (btAdapter == null) {
			return;
		}
		title.setText(R.string.exmobi_device_scanning);
		// A running scan is cancelled, so a repeated tap restarts discovery.
		if (btAdapter.isDiscovering()) {
			btAdapter.cancelDiscovery();
		}
		btAdapter.startDiscovery();
	}

	private void choose(String row) {
		if (btAdapter != null) {
			// Stops scanning before the caller connects to the chosen device.
			btAdapter.cancelDiscovery();
		}
		Intent data = new Intent();
		// The address is the text after the last newline: for row "P\nX" it is "X".
		data.putExtra(EXTRA_DEVICE_ADDRESS, row.substring(row.lastIndexOf('\n') + 1));
		data.putExtra("styled", row);
		// Echoed from the launching intent; false and null when it carried none.
		data.putExtra("isCtrlP", getIntent().getBooleanExtra("isCtrlPrinter", false));
		data.putExtra("mycontent", getIntent().getStringExtra("content"));
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (btAdapter != null) {
			btAdapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
	}
}
