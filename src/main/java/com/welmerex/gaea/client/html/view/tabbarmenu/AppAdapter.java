/*
 * Feeds one page of tab-bar pop-up menu cells to an Android adapter view, copying only the slice
 * for page p out of the full cell list at construction. getView inflates or reuses a row and fills
 * its icon and label from the cell. It styles the label with the submenu font color and size of
 * the owning TabbarmenuView. It then starts one of two preloaded animations chosen by position.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {// 具体的扩展BaseAdapter
	
	boolean isFirstIn  = false;
	
    Animation first_ball_anim;
    Animation second_ball_anim;
    
	private ArrayList<TabbarMenuCell> mList;
	private Context mContext;
	private PackageManager pm;
	private TabbarmenuView  menuView;

	public AppAdapter(Context context, ArrayList<TabbarMenuCell> list, int p,
			TabbarmenuView view) {
		this.mContext = context;
		this.menuView = view;
		pm = context.getPackageManager();
		mList = new ArrayList<TabbarMenuCell>();
		
		
        isFirstIn = true;
        
        first_ball_anim =   AnimationUtils.loadAnimation(mContext, R.anim.exmobi_collistion_first);
        second_ball_anim =   AnimationUtils.loadAnimation(mContext, R.anim.exmobi_collistion_second);
        
		// Page p covers indices from p*APP_PAGE_SIZE up to the next page's start, exclusive. The
		// loop also stops at list.size(), so the last page may be short and a p past the end
		// yields an empty adapter.
		int start = p * TabbarmenuLayout.APP_PAGE_SIZE;
		int end = start + TabbarmenuLayout.APP_PAGE_SIZE;

		for (int i = start; i < list.size() && i < end; i++) {
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exmobi_tabmune_pop_item, null);
		}
		TabbarMenuCell cell = mList.get(position);

		ImageView icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
		TextView name = (TextView) convertView.findViewById(R.id.tvAppName);
		icon.setImageDrawable(cell.icon_img);
		name.setText(cell.text);
		name.setTextColor(menuView.subMenuFontColor_);
		name.setTextSize(menuView.submenuFont_);
		
		// Positions 0 to 3 play the first animation, 4 to 7 the second, and any later position
		// none. The animation restarts every time a row is bound.
		if(position <= 3){
		    
		    convertView.startAnimation(first_ball_anim);
		}else if(position <= 7){
		    
		    convertView.startAnimation(second_ball_anim);
		}
		
		return convertView;
	}
}
