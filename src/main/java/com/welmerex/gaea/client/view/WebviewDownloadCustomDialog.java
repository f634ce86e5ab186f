package com.welmerex.gaea.client.view;

import android.content.Context;

import com.welmerex.gaea.client.R;

/**
 * The progress of a file a web page downloads; the user can cancel it (back key), which the
 * caller's cancel listener turns into stopping the download.
 */
public class WebviewDownloadCustomDialog extends CustomDialog {

	public WebviewDownloadCustomDialog(Context context) {
		super(context);
		setCancelable(true);
		setProgressInfo(context.getString(R.string.exmobi_webview_downloading));
	}
}
