/*
 * Binds one category of apps from the shared AppManager to a desktop grid, where each cell shows
 * an icon scaled to a fixed width, a name, a version and a center image. Tapping a cell opens that
 * app through Utils.openApp. An observer registered on AppManager in the constructor refreshes the
 * grid, either through DeskTopActivity's own refresh or through the adapter's notification.
 */
package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class DeskTopGridAdapter extends BaseAdapter {

	private AppManager mWidgetManager;
	private int widgetType;
	private MyDataSetObserver mObserver;
	/**
	 * The constructor's context is kept for inflating, loading resources and the observer's cast
	 * to Activity, so it must be an Activity.
	 */
	private Context mContext;

	private static class ViewHolder {
		RelativeLayout deskTopGridItemView;
		RelativeLayout grid_item_entryatr;
		TextView deskTopGridEnterApp;
		ImageView deskTopGridItemIcon;
		ImageView deskTopGridItemLogo;
		TextView deskTopGridItemName;
		TextView deskTopGridItemVersion;
	}

	public DeskTopGridAdapter(Context context, int widgetRecommandTopItemType) {
		mWidgetManager = AppManager.getInstance();
		mContext = context;
		this.widgetType = widgetRecommandTopItemType;
		mObserver = new MyDataSetObserver();
		mWidgetManager.addObserver(mObserver);
	}

	@Override
	public int getCount() {
		return mWidgetManager.size(widgetType);
	}

	@Override
	public Object getItem(int position) {
		return mWidgetManager.get(position, widgetType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppDataInfo appItem = mWidgetManager.get(position, widgetType);
		ViewHolder vh;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exmobi_pad_desktop_grid_item, null);
            vh = new ViewHolder();
            vh.deskTopGridItemView = (RelativeLayout) convertView.findViewById(R.id.exmobi_desktop_grid_item_layout);
            vh.grid_item_entryatr = (RelativeLayout) convertView.findViewById(R.id.exmobi_desktop_grid_item_entryatr);
            vh.deskTopGridEnterApp = (TextView) convertView.findViewById(R.id.exmobi_desktop_grid_item_entery);
            vh.deskTopGridItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_desktop_grid_item_icon);
            vh.deskTopGridItemLogo = (ImageView) convertView.findViewById(R.id.exmobi_desktop_grid_item_logo);
            vh.deskTopGridItemName = (TextView) convertView.findViewById(R.id.exmobi_desktop_grid_item_name);
            vh.deskTopGridItemVersion = (TextView) convertView.findViewById(R.id.exmobi_desktop_grid_item_version);
            convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on every bind so that a recycled cell opens the app now at this
		// position, not the one it showed before.
		vh.deskTopGridItemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.openApp(appItem.appid_, arg0.getContext(), false);
			}
		});
		Drawable iconDrawble = FileUtils.getDrawable(appItem.icon_, mContext);
		// A missing app icon falls back to the bundled default logo, so the branch below normally
		// runs.
		if (iconDrawble == null){
			iconDrawble = mContext.getResources().getDrawable(R.drawable.exmobi_desktopview_defaultlogo);
		}
		
		if (iconDrawble != null) {
			// Fixes the icon width at 60 dp and scales the height to keep the drawable's aspect
			// ratio. For example, if w is 120 px and the drawable is 100 by 50, h is round(50 *
			// 120 / 100) = 60.
			int w = Utils.changeDipToPx(60);
			int h = Math.round((float)(iconDrawble.getIntrinsicHeight() * w) / iconDrawble.getIntrinsicWidth());
			LayoutParams vpl = vh.deskTopGridItemIcon.getLayoutParams();
			// A view that already has layout params is only resized; otherwise new RelativeLayout
			// params are created with fixed 8 dp top and 10 dp left margins.
			if (null != vpl) {
				vpl.width = w;
				vpl.height = h;
				vh.deskTopGridItemIcon.setLayoutParams(vpl);
			} else {
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w,h);
				rp.topMargin = Utils.changeDipToPx(8);
				rp.leftMargin = Utils.changeDipToPx(10);
				vh.deskTopGridItemIcon.setLayoutParams(rp);
			}
			vh.deskTopGridItemIcon.setImageDrawable(iconDrawble);
			vh.deskTopGridItemName.setText(appItem.name_);
			vh.deskTopGridItemVersion.setText(appItem.version_);

			Bitmap deskTopLogo = FileUtils.getBitmap(appItem.centerImage_,
					mContext);
			// A missing center image is replaced by the bundled default, and that default is
			// always given 6 dp rounded corners. A loaded image gets rounded corners only when it
			// is at least 168 dp tall.
			if (deskTopLogo == null) {
				deskTopLogo = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.exmobi_desktopview_defaultmain);
				deskTopLogo = DrawableUtil
						.getRoundedCornerBitmap(deskTopLogo, Utils.changeDipToPx(6));
			}else{
				if(deskTopLogo.getHeight() >= Utils.changeDipToPx(168)){
					deskTopLogo = DrawableUtil.getRoundedCornerBitmap(deskTopLogo, Utils.changeDipToPx(6));	
				}
			}

			// Images at least 168 dp tall are set as the view's background, which stretches them
			// to the view's bounds, and the foreground is cleared. Shorter images are set as the
			// foreground bitmap with the background cleared, so a recycled cell keeps nothing from
			// its last item.
			if(deskTopLogo.getHeight() >= Utils.changeDipToPx(168)){
				Drawable deskTopDrawable = new BitmapDrawable(deskTopLogo);
				vh.deskTopGridItemLogo.setBackgroundDrawable(deskTopDrawable);
				vh.deskTopGridItemLogo.setImageBitmap(null);
			}else{
				vh.deskTopGridItemLogo.setBackgroundDrawable(null);
				vh.deskTopGridItemLogo.setImageBitmap(deskTopLogo);
			}
		}
		return convertView;
	}

	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Nothing is refreshed once the activity is finishing. Inside DeskTopActivity the
			// activity redraws the grid itself; any other activity gets the adapter's plain change
			// notification.
			if (!((Activity) mContext).isFinishing()) {
				if (mContext instanceof DeskTopActivity) {
					((DeskTopActivity) DeskTopGridAdapter.this.mContext)
							.refreshDesktopGird();
				} else {
					DeskTopGridAdapter.this.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onInvalidated() {
			DeskTopGridAdapter.this.notifyDataSetInvalidated();

		}
	}

}
