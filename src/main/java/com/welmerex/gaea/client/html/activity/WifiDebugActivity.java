/*
 * A screen that starts and stops WifiDebugService, using an address and port the user types in,
 * prefilled from SharedPrefUtil. A local broadcast receiver, live from onCreate to onDestroy,
 * updates the status text and the button label. The button toggles on the stored connected flag,
 * so a tap either stops the service or validates the input and starts it.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.wifidebug.SharedPrefUtil;
import com.welmerex.gaea.client.wifidebug.WifiDebugService;
import com.welmerex.mobiark.uaa.MobArkAgent;

/**
 * Connects the client to a Wi-Fi debug server: the address and port go to WifiDebugService, which
 * opens the socket; the connection state comes back through the "<package>_connected" local
 * broadcast and is kept in SharedPrefUtil.
 */
public class WifiDebugActivity extends Activity {
	private EditText ipInput;
	private EditText portInput;
	private Button connectButton;
	private TextView stateText;

	/**
	 * A missing "connected" extra counts as disconnected.
	 */
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showState(intent.getBooleanExtra("connected", false));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		setContentView(R.layout.exmobi_wifi_debug);

		ipInput = (EditText) findViewById(R.id.exmobi_wifidebug_ip);
		portInput = (EditText) findViewById(R.id.exmobi_wifidebug_port);
		connectButton = (Button) findViewById(R.id.exmobi_wifidebug_connect);
		stateText = (TextView) findViewById(R.id.exmobi_wifidebug_state);

		ipInput.setText(SharedPrefUtil.loadString(this));
		int port = SharedPrefUtil.loadInt(this);
		// A stored port of zero or less means none was saved, and the field is left empty.
		if (port > 0) {
			portInput.setText(String.valueOf(port));
		}
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored flag decides the toggle. Stopping the service updates the screen at
				// once rather than waiting for a broadcast.
				if (SharedPrefUtil.loadBoolean(WifiDebugActivity.this)) {
					stopService(new Intent(WifiDebugActivity.this, WifiDebugService.class));
					showState(false);
				} else {
					connect();
				}
			}
		});
		findViewById(R.id.exmobi_wifidebug_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The receiver is registered once per activity and unregistered in onDestroy, so state
		// changes reach this screen even while it is in the background.
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver,
				new IntentFilter(getPackageName() + "_connected"));
		// The screen opens with the last stored state, before any broadcast arrives.
		showState(SharedPrefUtil.loadBoolean(this));
	}

	private void connect() {
		String ip = ipInput.getText().toString().trim();
		int port;
		try {
			// A port that fails to parse becomes -1, so the range check below rejects it together
			// with zero, negative and out-of-range values.
			port = Integer.parseInt(portInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			port = -1;
		}
		if (ip.length() == 0 || port <= 0 || port > 65535) {
			Toast.makeText(this, R.string.exmobi_wifidebug_input_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, WifiDebugService.class);
		intent.putExtra("ip", ip);
		intent.putExtra("port", port);
		startService(intent);
		// Only "connecting" is shown here; connected or disconnected comes later through the
		// broadcast.
		stateText.setText(R.string.exmobi_wifidebug_connecting);
	}

	private void showState(boolean connected) {
		stateText.setText(connected ? R.string.exmobi_wifidebug_connected : R.string.exmobi_wifidebug_disconnected);
		connectButton.setText(connected ? R.string.exmobi_wifidebug_disconnect : R.string.exmobi_wifidebug_connect);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
		super.onDestroy();
	}
}
