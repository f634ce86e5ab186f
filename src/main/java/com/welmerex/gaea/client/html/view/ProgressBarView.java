/*
 * Shows a modal progress dialog with an optional text line and no dimming or background of its
 * own. Text passed to setMessage before the dialog is first created is held in message and applied
 * in onCreate; later calls update the view directly. show(boolean) records isBlock, and onKeyUp
 * reads it to decide whether the back key closes the dialog.
 */
package com.welmerex.gaea.client.html.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;

public class ProgressBarView extends AlertDialog {
	/**
	 * Set by show(boolean); read in onKeyUp, where false lets the back key close the dialog.
	 */
	private boolean	isBlock;
	private Context	mContext;
	private TextView progressinfo;
	private String	message	= "";

	public ProgressBarView(Context _ctx) {
		super(_ctx, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		mContext = _ctx;

	}

	public ProgressBarView(Context _ctx, int theme) {
		super(_ctx, theme);
        mContext = _ctx;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.exmobi_progressbar);
		progressinfo = (TextView)findViewById(R.id.exmobi_progress_tinfo);
		// An empty or null message hides the text line, so no blank row is left in the layout.
		if (message != null && !"".equals(message)) {
			progressinfo.setVisibility(android.view.View.VISIBLE);
			progressinfo.setText(message);
		} else {
			progressinfo.setVisibility(android.view.View.GONE);
		}

		// Zero dim plus a transparent window background leaves only the layout's own drawing over
		// the screen.
		getWindow().setDimAmount(0.0f);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	}
	
	
	
	public void setMessage(String pnotice) {
		// A null argument is ignored; an empty string is stored and shown, because only null is
		// filtered here.
		if (pnotice != null) {
			message = pnotice;
			// progressinfo stays null until onCreate runs; until then only the field is updated,
			// and onCreate picks it up.
			if (progressinfo != null) {
				progressinfo.setVisibility(android.view.View.VISIBLE);
				progressinfo.setText(pnotice);
			}
		}
	}

	public void show(boolean isBlock) {
		try {
			this.isBlock = isBlock;
			// The same flag also sets whether the dialog is cancelable.
			this.setCancelable(isBlock);
			super.show();
		} catch (Exception e) {
            Log.e(e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is always consumed here and never passed to the superclass; the dialog
				// closes only when isBlock is false.
				if (!isBlock) {
					this.dismiss();
					this.cancel();
				}
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

}
