/*
 * Feeds a list view with the fixed labels of the desktop's more page, one string resource per row,
 * each shown in a single-line text row.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * The rows of the desktop's "more" page, in the order DeskTopActivity's click handler reads them:
 * downloads, push messages, settings, register, about, home, exit.
 */
public class DeskTopMoreListAdapter extends BaseAdapter {
	/**
	 * A row's position indexes this array and is also its item id, so inserting or reordering an
	 * entry changes the meaning of every later row.
	 */
	private static final int[] ITEMS = { R.string.exmobi_desktop_more_list_download,
			R.string.exmobi_desktop_more_list_push, R.string.exmobi_basic_setting_view_setting,
			R.string.exmobi_desktop_more_list_register, R.string.exmobi_desktop_more_list_about,
			R.string.exmobi_desktop_more_list_home, R.string.exmobi_desktop_exit };

	private Context mContext;

	public DeskTopMoreListAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return ITEMS.length;
	}

	public Object getItem(int position) {
		return mContext.getString(ITEMS[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list has no view to recycle; the platform's
			// simple_list_item_1 has a TextView as its root, which the cast below relies on.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(ITEMS[position]);
		return convertView;
	}
}
