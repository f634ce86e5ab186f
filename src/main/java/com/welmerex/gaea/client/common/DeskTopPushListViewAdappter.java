/*
 * Backs a list of push messages held in mPushList. The adding, inserting, removing and clearing
 * methods change the list and then call notifyDataSetChanged so the list view rebinds. getView
 * inflates exmobi_push_list_item only when no recycled row is given, and caches its four child
 * views in a ViewHolder stored as the view's tag.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.xpush.valueobj.DocInfo;

import java.util.ArrayList;

public class DeskTopPushListViewAdappter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Public and mutable; code that edits it directly must call refreshPushList() afterwards,
	 * because only the adapter's own methods notify the list.
	 */
	public ArrayList<DocInfo> mPushList = null;

	private static class ViewHolder {
		ImageView deskTopAppListItemIcon;
		ImageView deskTopAppListItemTip;
		TextView deskTopAppListItemText;
		TextView deskTopAppListItemConment;
	}

	public DeskTopPushListViewAdappter(Context context) {
		mContext = context;
		mPushList = new ArrayList<DocInfo>();
	}

	public int getCount() {
		return mPushList.size();
	}

	public Object getItem(int i) {
		return mPushList.get(i);
	}
	
	public long getItemId(int i) {
		// The id is just the position, so every row's id shifts by one after
		// refreshPushList(DocInfo) inserts at index 0.
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		DocInfo pushList = mPushList.get(i);
		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.exmobi_push_list_item, null);

			holder = new ViewHolder();
			holder.deskTopAppListItemIcon = (ImageView)view.findViewById(R.id.exmobi_push_list_item_icon);
			holder.deskTopAppListItemTip = (ImageView)view.findViewById(R.id.exmobi_push_list_tip);
			holder.deskTopAppListItemText = (TextView)view.findViewById(R.id.exmobi_push_list_item_text_title);
			holder.deskTopAppListItemConment = (TextView)view.findViewById(R.id.exmobi_push_list_item_text_revdate);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// docType is compared to the text "true" ignoring case, so "TRUE" also selects the
		// attachment icon; any other value gets the plain message icon, and a null docType throws
		// here.
		if(pushList.docType.equalsIgnoreCase("true")) {
			holder.deskTopAppListItemIcon.setBackgroundResource(R.drawable.exmobi_syspage_pushmsg_attach);
		} else {
			holder.deskTopAppListItemIcon.setBackgroundResource(R.drawable.exmobi_syspage_pushmsg);
		}
		holder.deskTopAppListItemTip.setBackgroundResource(R.drawable.exmobi_icon_arrow);
		holder.deskTopAppListItemText.setText(pushList.title);
		holder.deskTopAppListItemConment.setText(pushList.updated);

		return view;
	}

	// append a push item
	public void setPushList(DocInfo doc) {
		mPushList.add(doc);
		notifyDataSetChanged();
	}

	// insert a push item at the top
	public void refreshPushList(DocInfo doc) {
		mPushList.add(0, doc);
		notifyDataSetChanged();
	}
	
	//delete 
	public void removePushListDataByIndex(int index) {
		// Indexes that are negative or past the end are ignored and cause no refresh.
		if((0<=index) && (index<mPushList.size())) {
			mPushList.remove(index);
			notifyDataSetChanged();
		}
	}

	// refresh pushList
	public void refreshPushList() {
		notifyDataSetChanged();
	}

	// clear pushlist
	public void clearPushList() {
		mPushList.clear();
		notifyDataSetChanged();
	}

}
