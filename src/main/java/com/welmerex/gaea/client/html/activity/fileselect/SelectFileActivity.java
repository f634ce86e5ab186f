/*
 * A file picker built on FileListActivity. It keeps only the files whose extension appears in the
 * "filter" extra and starts in the "filepath" folder, falling back to Global's file root. The
 * new-folder and OK buttons are hidden, because tapping a file returns it at once. Cancel and Back
 * both answer RESULT_CANCEL_CHOICE.
 */
package com.welmerex.gaea.client.html.activity.fileselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Picks one file. Extras in: "filepath", the folder to start in; "filter", the accepted
 * extensions separated by "|" (none: every file); "buttonId", handed back. Result: RESULT_OK with
 * "path" (the full path) and "fileName"; a cancel answers 88, the code the callers read as "no
 * file chosen".
 */
public class SelectFileActivity extends FileListActivity {
	/**
	 * Given instead of RESULT_CANCELED for both the cancel button and Back.
	 */
	static final int RESULT_CANCEL_CHOICE = 88;

	private String[] filters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filter = getIntent().getStringExtra("filter");
		// Example: "jpg|png" gives {"jpg", "png"}; a null or empty filter leaves filters null,
		// which accepts every file.
		filters = filter != null && filter.length() > 0 ? filter.split("\\|") : null;

		findViewById(R.id.exmobi_fileselect_newdir).setVisibility(View.GONE);
		findViewById(R.id.exmobi_fileselect_ok).setVisibility(View.GONE);
		findViewById(R.id.exmobi_fileselect_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		((android.widget.TextView) findViewById(R.id.exmobi_fileselect_title)).setText(R.string.exmobi_fileselect_file_title);

		String start = getIntent().getStringExtra("filepath");
		File dir = start != null && start.length() > 0 ? new File(start) : null;
		// A start path that names a file opens the folder that holds it.
		if (dir != null && dir.isFile()) {
			dir = dir.getParentFile();
		}
		// A missing, empty or non-existent start path falls back to the client's file root.
		if (dir == null || !dir.isDirectory()) {
			dir = new File(Global.getFileRootPath());
		}
		showDir(dir);
	}

	@Override
	protected boolean accept(File file) {
		if (filters == null) {
			return true;
		}
		String name = file.getName();
		// A name without a dot gives lastIndexOf -1, so the whole name is compared; "photo.JPG"
		// gives "JPG" and "README" gives "README".
		String ext = name.substring(name.lastIndexOf('.') + 1);
		for (String f : filters) {
			// Filters are trimmed and compared ignoring case, so " jpg " matches "photo.JPG".
			if (f.trim().equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onFileChosen(File file) {
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		data.putExtra("fileName", file.getName());
		data.putExtra("buttonId", getIntent().getIntExtra("buttonId", 0));
		setResult(RESULT_OK, data);
		finish();
	}

	private void cancel() {
		setResult(RESULT_CANCEL_CHOICE);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that it returns RESULT_CANCEL_CHOICE and not the default
		// RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
