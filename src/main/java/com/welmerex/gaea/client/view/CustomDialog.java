package com.welmerex.gaea.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * The progress dialog of page loads, app installs and push requests: a spinner with a caption,
 * and, once a transfer reports its size, a bar with the bytes received and the percentage.
 */
public class CustomDialog extends Dialog {
	private final TextView info;
	private final TextView percentText;
	private final ProgressBar bar;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_custom_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		info = (TextView) findViewById(R.id.exmobi_custom_dialog_info);
		percentText = (TextView) findViewById(R.id.exmobi_custom_dialog_percent);
		bar = (ProgressBar) findViewById(R.id.exmobi_custom_dialog_bar);
		info.setText(R.string.exmobi_res_msg_loading);
		bar.setMax(100);
		bar.setVisibility(View.GONE);
	}

	/** The caption. */
	public void setProgressInfo(String text) {
		info.setText(text);
	}

	/** The line under the caption. */
	public void setProgressPesentInfo(String text) {
		percentText.setText(text);
	}

	/** A size with no known total, for instance the bytes of a chunked answer so far. */
	public void setText(String text) {
		percentText.setText(text);
	}

	/** The transfer so far ("12K/40K") and its percentage. */
	public void changeview(String sizes, int percent) {
		bar.setVisibility(View.VISIBLE);
		bar.setProgress(percent);
		percentText.setText(sizes.length() > 0 ? sizes + "  " + percent + "%" : percent + "%");
	}
}
