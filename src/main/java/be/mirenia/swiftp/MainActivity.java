package be.mirenia.swiftp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Wi-Fi file server screen: the address to open from a computer on the same Wi-Fi, the
 * password to log in with, and a button that starts or stops the server.
 */
public class MainActivity extends Activity {
	private TextView status_;
	private Button toggle_;

	private BroadcastReceiver stateReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUi();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		status_ = new TextView(this);
		toggle_ = new Button(this);
		toggle_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FTPServerService.class);
				if (FTPServerService.isRunning()) {
					stopService(intent);
				} else {
					startService(intent);
				}
			}
		});
		layout.addView(status_);
		layout.addView(toggle_);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FTPServerService.ACTION_STARTED);
		filter.addAction(FTPServerService.ACTION_STOPPED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(stateReceiver_, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(stateReceiver_, filter);
		}
		updateUi();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(stateReceiver_);
		super.onPause();
	}

	private void updateUi() {
		String ip = FTPServerService.getWifiIp(this);
		if (FTPServerService.isRunning()) {
			status_.setText("WiFi文件服务运行中，请在同一WiFi下的电脑上打开：\nftp://"
					+ (ip == null ? "" : ip) + ":" + FTPServerService.getPort() + "/\n密码："
					+ FTPServerService.getPassword());
			toggle_.setText("停止服务");
		} else {
			status_.setText(ip == null ? "请先连接WiFi网络" : "WiFi文件服务未开启");
			toggle_.setText("开启服务");
		}
		toggle_.setEnabled(ip != null || FTPServerService.isRunning());
	}
}
