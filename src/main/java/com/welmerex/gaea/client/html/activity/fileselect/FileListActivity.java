/*
 * An abstract activity that lists one folder in a shared layout. Subclasses decide which plain
 * files to list (accept) and what a tapped file does (onFileChosen). showDir rebuilds the entries
 * and the up flag, then refreshes the adapter. The inner adapter maps list positions onto those
 * two pieces of state. Tapping a folder, including the up row, calls showDir again.
 */
package com.welmerex.gaea.client.html.activity.fileselect;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.mam.html5.FileComparator;
import com.welmerex.gaea.client.view.IconText;
import com.welmerex.gaea.client.view.IconTextView;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folder browser both pickers share: one folder at a time, an "up" row first when the folder
 * has a readable parent, then its folders and the files the picker accepts, folders first and
 * by name, hidden entries left out.
 */
abstract class FileListActivity extends Activity {
	/**
	 * Set only by showDir, so it is null until a subclass calls showDir from its own onCreate.
	 */
	protected File currentDir;
	/**
	 * Holds the folder's listed children only; the up row is never stored here.
	 */
	private final List<File> entries = new ArrayList<File>();
	/**
	 * When true, every entry appears one position lower and position 0 stands for the parent
	 * folder.
	 */
	private boolean hasUp;
	private TextView pathText;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return entries.size() + (hasUp ? 1 : 0);
		}

		public Object getItem(int position) {
			// Example: with an up row, position 0 is the parent folder and position 3 is
			// entries.get(2); without one, position 3 is entries.get(3).
			return hasUp ? (position == 0 ? currentDir.getParentFile() : entries.get(position - 1)) : entries.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The up row gets its own icon and the label "..", although the File behind it is a
			// directory.
			boolean up = hasUp && position == 0;
			File file = (File) getItem(position);
			int icon = up ? R.drawable.exmobi_filebrowser_up
					: (file.isDirectory() ? R.drawable.exmobi_common_dir : R.drawable.exmobi_attachbrowser_file);
			// A recycled IconTextView is reused; any other view is replaced by a new empty row.
			IconTextView row = convertView instanceof IconTextView ? (IconTextView) convertView
					: new IconTextView(FileListActivity.this, new IconText("", null, Color.BLACK, null));
			row.setText(up ? ".." : file.getName());
			row.setIcon(getResources().getDrawable(icon));
			return row;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		setContentView(R.layout.exmobi_fileselect);
		pathText = (TextView) findViewById(R.id.exmobi_fileselect_path);
		ListView list = (ListView) findViewById(R.id.exmobi_fileselect_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = (File) adapter.getItem(position);
				// The parent behind the up row is a directory, so tapping it moves up through
				// showDir.
				if (file.isDirectory()) {
					showDir(file);
				} else {
					onFileChosen(file);
				}
			}
		});
	}

	/** Whether a plain file of the folder is listed. */
	protected abstract boolean accept(File file);

	/** A listed plain file was tapped. */
	protected abstract void onFileChosen(File file);

	protected void showDir(File dir) {
		currentDir = dir;
		entries.clear();
		// listFiles gives null for a folder that cannot be read, and that folder is shown empty.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Hidden entries are skipped, and folders are always listed, whatever accept says.
				if (!f.isHidden() && (f.isDirectory() || accept(f))) {
					entries.add(f);
				}
			}
		}
		Collections.sort(entries, new FileComparator());
		File parent = dir.getParentFile();
		// The root folder, or a parent that cannot be read, gives no up row, so the user cannot
		// leave through it.
		hasUp = parent != null && parent.canRead();
		// pathText is assigned in onCreate, so showDir must not run before it.
		pathText.setText(dir.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}
}
