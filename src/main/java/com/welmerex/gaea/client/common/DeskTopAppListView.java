/*
 * Adapts one AppManager list, chosen by a type flag, to a list view. Each row shows an icon, the
 * name, and the version with the date. The constructor registers an inner observer with the shared
 * manager, so manager changes redraw the list. Rows are read through AppManager.size and get for
 * the given type.
 */
package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.FileUtils;

public class DeskTopAppListView extends BaseAdapter {
	private AppManager mWidgetManager = AppManager.getInstance();
	private Context mContext;
	private int widgetType;
	/**
	 * The adapter holds the observer strongly. Since the manager holds it weakly, updates last as
	 * long as this adapter does.
	 */
	private MyDataSetObserver mObserver;
	
	public DeskTopAppListView(Context context, int type) {
		mContext = context;
		widgetType = type;
		mObserver = new MyDataSetObserver();
		mWidgetManager.addObserver(mObserver);
	}
	
	private class MyDataSetObserver extends DataSetObserver {
		public void onChanged() {
			// Assumes the context is an Activity. Refresh is skipped while the activity is
			// finishing.
			if(!((Activity) mContext).isFinishing()){
				notifyDataSetChanged();
			}
		}

		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	}

	public int getCount() {
		return mWidgetManager.size(widgetType);
	}

	public Object getItem(int index) {
		return mWidgetManager.get(index, widgetType);
	}
	
	private static class ViewHolder {
		ImageView deskTopAppListItemIcon;
		ImageView deskTopAppListItemTip; 
		TextView deskTopAppListItemText;
		TextView deskTopAppListItemConment;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// For an out-of-range position the manager returns the first entry; for the wait-install
		// type it may return null.
		AppDataInfo ai = mWidgetManager.get(position, widgetType);
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in their tag, so views are looked up only when
		// a row is inflated.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.exmobi_desktop_appview_list_item, null);
			holder = new ViewHolder();
			holder.deskTopAppListItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_desktop_appview_list_item_icon);
			holder.deskTopAppListItemTip = (ImageView) convertView.findViewById(R.id.exmobi_desktop_appview_list_item_tip);
			holder.deskTopAppListItemText = (TextView) convertView.findViewById(R.id.exmobi_desktop_appview_list_item_text);
			holder.deskTopAppListItemConment = (TextView) convertView.findViewById(R.id.exmobi_desktop_appview_list_item_conment);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Drawable iconDrawable = FileUtils.getDrawable(ai.icon_, mContext);
		// Each branch clears what the other sets, so a recycled row never shows both a stale icon
		// and the default background.
		if(iconDrawable != null){
			holder.deskTopAppListItemIcon.setBackgroundDrawable(null);
			holder.deskTopAppListItemIcon.setImageDrawable(iconDrawable);
		}else{
			holder.deskTopAppListItemIcon.setImageDrawable(null);
			holder.deskTopAppListItemIcon.setBackgroundResource(R.drawable.exmobi_desktopview_defaultmain);
		}
		
		holder.deskTopAppListItemTip.setBackgroundResource(R.drawable.exmobi_icon_arrow);
		holder.deskTopAppListItemText.setText(ai.name_);
		// Null version or date values are shown as the text "null".
		holder.deskTopAppListItemConment.setText(ai.version_ + "  " + ai.date_);
		
		return convertView;
	}
}
