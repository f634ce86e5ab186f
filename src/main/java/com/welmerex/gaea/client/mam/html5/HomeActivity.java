/*
 * initLayout builds the screen, and onPostCreate wires the title bar's right button,
 * mobark_righttitle, inherited from BaseActivity. showDir fills entries from one folder and
 * refreshes the list. toggle and confirm read and write the static SelectedFiles map, keyed by
 * absolute path, and its running byte total. initLayout resets both, so each opening of the picker
 * starts with nothing chosen.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Picks files to upload from a web page: it browses the device's storage from its root, folders
 * first, and checks or unchecks files with a tap (SelectedFiles holds them across folders). The
 * confirm button in the title bar answers RESULT_OK with a JSON array of the chosen paths under the
 * extra name the caller gave; back and the back arrow leave with nothing chosen.
 */
public class HomeActivity extends BaseActivity {
	/**
	 * The extra that holds the name under which the result is returned.
	 */
	private static final String EXTRA_KEY = "key";

	private File root;
	private File currentDir;
	private final List<MyFile> entries = new ArrayList<MyFile>();
	private TextView pathText;
	private BaseAdapter adapter;

	public static void actionStart(Activity activity, int requestCode, String key) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra(EXTRA_KEY, key);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.exmobi_mam_html5_home);
		// Everything else here assumes this map exists.
		SelectedFiles.files = new HashMap<String, File>();
		SelectedFiles.totalFileSize = 0;
		pathText = (TextView) findViewById(R.id.exmobi_mam_html5_file_path);
		adapter = new BaseAdapter() {
			public int getCount() {
				return entries.size();
			}

			public Object getItem(int position) {
				return entries.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public int getViewTypeCount() {
				return 2;
			}

			// Folder rows use a plain layout and file rows a checkable one. Two view types keep a
			// recycled row from being handed to the other kind.
			public int getItemViewType(int position) {
				return entries.get(position).file.isDirectory() ? 0 : 1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				MyFile item = entries.get(position);
				boolean dir = item.file.isDirectory();
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(dir ? android.R.layout.simple_list_item_1
							: android.R.layout.simple_list_item_checked, parent, false);
				}
				((TextView) convertView).setText(dir ? item.file.getName() + "/" : item.file.getName());
				// The check state comes from the entry, which showDir read from SelectedFiles, so
				// a file chosen earlier shows checked on return.
				if (!dir) {
					((CheckedTextView) convertView).setChecked(item.checked);
				}
				return convertView;
			}
		};
		ListView list = (ListView) findViewById(R.id.exmobi_mam_html5_file_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyFile item = entries.get(position);
				if (item.file.isDirectory()) {
					showDir(item.file);
				} else {
					toggle(item);
				}
			}
		});
		// Browsing starts at external storage, which is also the folder where back stops climbing.
		root = Environment.getExternalStorageDirectory();
		showDir(root);
	}

	@Override
	protected void onPostCreate(android.os.Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setTitle(R.string.exmobi_mam_html5_fileupload);
		mobark_righttitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		// Shows how many files are chosen, next to the confirm text.
		showCount();
	}

	@Override
	public void initHandler(Message msg) {
	}

	private void showDir(File dir) {
		currentDir = dir;
		entries.clear();
		// listFiles gives null for a folder that cannot be read, which then shows as an empty
		// list.
		File[] files = dir.listFiles();
		List<File> sorted = new ArrayList<File>();
		if (files != null) {
			for (File f : files) {
				// Hidden entries, whose names start with a dot on Android, are left out.
				if (!f.isHidden()) {
					sorted.add(f);
				}
			}
		}
		Collections.sort(sorted, new FileComparator());
		for (File f : sorted) {
			MyFile item = new MyFile();
			item.file = f;
			// Looking the path up keeps a file's check across folder changes.
			item.checked = SelectedFiles.files.containsKey(f.getAbsolutePath());
			entries.add(item);
		}
		pathText.setText(dir.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}

	private void toggle(MyFile item) {
		item.checked = !item.checked;
		String path = item.file.getAbsolutePath();
		if (item.checked) {
			SelectedFiles.files.put(path, item.file);
			// Adds the file's size in bytes; File.length is 0 for a file that no longer exists.
			SelectedFiles.totalFileSize += item.file.length();
		} else if (SelectedFiles.files.remove(path) != null) {
			SelectedFiles.totalFileSize -= item.file.length();
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		// Skips the label while the inherited title button is not set.
		if (mobark_righttitle != null) {
			showRightTxt(getString(R.string.exmobi_select_ok) + "(" + SelectedFiles.files.size() + ")");
		}
	}

	private void confirm() {
		JSONArray paths = new JSONArray();
		// The paths come in HashMap order, which is not fixed.
		for (String path : SelectedFiles.files.keySet()) {
			paths.put(path);
		}
		Intent data = new Intent();
		// The extra is named with the key given to actionStart, and its value is a JSON array
		// string such as ["/storage/a.txt"].
		data.putExtra(getIntent().getStringExtra(EXTRA_KEY), paths.toString());
		setResult(RESULT_OK, data);
		finish();
	}

	/** Back climbs to the parent folder until the root, then leaves. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the filesystem's top getParentFile is null, so back then leaves instead of climbing.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentDir != null && !currentDir.equals(root)
				&& currentDir.getParentFile() != null) {
			showDir(currentDir.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
