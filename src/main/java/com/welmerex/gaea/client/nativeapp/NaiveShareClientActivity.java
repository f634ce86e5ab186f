/*
 * Screen that shows a QR code for the client download URL and lets the user send that URL by SMS.
 * onCreate sets GaeaMain's current context, loads the layout, wires the task bar and registers the
 * activity with GaeaMain. The back key and the back image both close it through
 * GaeaMain.removeActivity with a slide-right animation. onResume sets the context again so
 * GaeaMain.context_ points at this screen when the share button starts the SMS app.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class NaiveShareClientActivity extends Activity {

	private ImageView taskbarBack = null;
	private ImageView codeImage = null;
	private TextView taskbartext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobArkAgent.setHardwareAccelerated(this);
		
		GaeaMain.setContext(this);

		ActivityUtil.prohibitScreenShot(this);
		ActivityUtil.setNoTitle(this);

		setContentView(R.layout.exmobi_native_client_share);

		initTaskBar();
		
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);

		GaeaMain.addActivity(this);

	}

	@Override
	public void onResume() {
		GaeaMain.setContext(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key so only exitAbout handles it; other keys return
			// false.
			exitAbout();
			return true;
		}
		return false;
	}

	private void initTaskBar() {
		taskbarBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
		ImageView taskbargoHome = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome);
		taskbargoHome.setVisibility(View.INVISIBLE);
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaeaMain.removeActivity(NaiveShareClientActivity.this);
				overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			}
		});
		
		codeImage = (ImageView) findViewById(R.id.exmobi_code);

		taskbartext = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_nativeshare_share);

		Button shareButton = (Button) findViewById(R.id.exmobi_native_share);

		try {
			final String url = Global.getGlobal().clientdownloadurl;
			// With no URL, no QR code is drawn and the share button gets no listener, so tapping
			// it does nothing.
			if (url != null && url.length() > 0) {

				// Encodes the URL as a 300 by 300 pixel QR code bitmap.
				Bitmap bt = Utils.encodeAsBitmap(url, BarcodeFormat.QR_CODE, 300, 300);
				codeImage.setImageBitmap(bt);

				shareButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An "smsto:" address with no number opens the messaging app with no
						// recipient and the URL prefilled as the message body.
						Uri uri = Uri.parse("smsto:");

						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", url);
						GaeaMain.context_.startActivity(it);

					}
				});

			}
		} catch (WriterException e) {
		}

	}

	private void exitAbout() {
		GaeaMain.removeActivity(this);
		overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
	}

}
