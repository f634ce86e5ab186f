/*
 * A folder picker built on FileListActivity. It lists no plain files, starts at external storage
 * and mirrors the shown folder into the static currentPath. It returns the shown folder when OK is
 * tapped, and RESULT_CANCELED on cancel.
 */
package com.welmerex.gaea.client.html.activity.fileselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.NewDialog;

import java.io.File;

/**
 * Picks the folder to save a file in ("sourcefile" names the file, "buttonId" is handed back). It
 * lists folders only, can make a new one in the shown folder (NewDialog, which reads currentPath),
 * and answers RESULT_OK with "filename", the chosen folder's path.
 */
public class SelectDirActivity extends FileListActivity {
	/** The folder on screen. */
	public static String currentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.exmobi_fileselect_title)).setText(R.string.exmobi_fileselect_dir_title);
		findViewById(R.id.exmobi_fileselect_newdir).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new NewDialog(SelectDirActivity.this, new NewDialog.PriorityListener() {
					public void refreshPriorityUI() {
						// Once the dialog reports back, the shown folder is listed again so that a
						// newly made folder appears.
						showDir(currentDir);
					}
				});
			}
		});
		findViewById(R.id.exmobi_fileselect_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The result is the folder on screen; no row has to be tapped to choose it.
				data.putExtra("filename", currentDir.getAbsolutePath());
				// A missing "buttonId" is handed back as 0.
				data.putExtra("buttonId", getIntent().getIntExtra("buttonId", 0));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.exmobi_fileselect_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		showDir(Environment.getExternalStorageDirectory());
	}

	@Override
	protected void showDir(File dir) {
		// currentPath is updated before the listing, so it always matches currentDir.
		currentPath = dir.getAbsolutePath();
		super.showDir(dir);
	}

	@Override
	protected boolean accept(File file) {
		// No plain file is ever listed, so only folders and the up row appear.
		return false;
	}

	/**
	 * Never called, since no plain file is listed.
	 */
	@Override
	protected void onFileChosen(File file) {
	}
}
