/*
 * Shows a popup for choosing a page. It lists "第1页" through "第N页" for pageCount pages and puts a
 * marker icon on the current page. The constructor inflates the layout, builds the labels and sets
 * up a full-width, focusable popup on a translucent backdrop. A release above the dialog area
 * closes it. Picking a row closes the popup and passes the 1-based page number to the hosting
 * ViewPagerActivity.
 */
package com.welmerex.photoview.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import java.util.ArrayList;

public class PopwindowView extends PopupWindow {

	/**
	 * Holds the row's text and icon views, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView ItemName;
		ImageView ItemIcon;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int pos) {
			return listdata.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder listholder;
			// A row is inflated only when the list offers no recycled view. A reused row returns
			// its holder through the view tag.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.exmobi_preview_pop_list_item,
						null);
				listholder = new ViewHolder();

				listholder.ItemName = (TextView) view
						.findViewById(R.id.exmobi_preview_item_text);
				listholder.ItemIcon = (ImageView) view
						.findViewById(R.id.exmobi_preview_item_img);

				view.setTag(listholder);
			} else
				listholder = (ViewHolder) view.getTag();
			
			// 当前页显示选中标记
			if(pos==currentPage_-1)
			{
				// Here pos is 0-based and currentPage_ is 1-based, so with currentPage 3 the icon
				// shows on row 2. Both branches set visibility because a recycled row may still
				// show the icon from another position.
				listholder.ItemIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				listholder.ItemIcon.setVisibility(View.GONE);
			}

			listholder.ItemName.setText(listdata.get(pos));
			return view;
		}
	}

	ArrayList<String> listdata = new ArrayList<String>();
	/**
	 * This is the 1-based page given at construction. Nothing here changes it, so the marker stays
	 * on that page.
	 */
	private int currentPage_;
	private Context mContext;
	private View mMenuView;
	private ListView listView;

	public PopwindowView(Context context, int pageCount, int currentPage) {
		super(context);
		mContext = context;
		currentPage_ = currentPage;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.exmobi_exit_dialog_from_settings,
				null);
		listView = (ListView) mMenuView
				.findViewById(R.id.exmobi_preview_pop_listview);
		for (int i = 0; i < pageCount; i++) {
			String item = "第" + (i + 1) + "页";
			listdata.add(item);
		}
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Only an ACTION_UP above the top of the dialog view closes the popup. Returning
				// true consumes every touch on the backdrop.
				int height = mMenuView.findViewById(R.id.exmobi_exit_dialog)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 绑定数据
		ListAdapter listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast below requires mContext to be a ViewPagerActivity. Position is 0-based,
				// so tapping the first row requests page 1.
				dismiss();
				((ViewPagerActivity) mContext).getSelectPage(position + 1);
			}
		});

	}
	
	public void setSelectItem(int Page)
	{
		// Converts the 1-based page to a 0-based row, so page 4 scrolls to row 3. This only
		// scrolls the list and does not move the marker.
		listView.setSelection(Page-1);
	}
}
