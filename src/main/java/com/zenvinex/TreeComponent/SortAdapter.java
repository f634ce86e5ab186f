package com.zenvinex.TreeComponent;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvinex.TreeComponent.stub.ResManager;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> list = null;
	private Context mContext;
	private String line_="1";
	Color c;
	private String color_;
	public SortAdapter(Context mContext, List<SortModel> list, String color) {
		c = null;
		this.mContext = mContext;
		this.list = list;
		this.color_=color;
	}
	
	/**
	 * when there is a update,just notifyDataSetChanged
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}
     /**
     * Collapsed items are shown as group rows, the others as member rows.
     */
	public View getView(int position, View view, ViewGroup parent) {
		final SortModel    message = list.get(position);
		 // Collapsed items are drawn with the group layout, all others with the member layout.
		 if( message.getIscollapse()){
			 return getGroupView(message,view,parent);
		 }else{
			 return getMemberView(message,view,parent);
		 }
		 
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as the section; an empty sort string
		// throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Every section maps to position 0, and getSections returns null, so no section list is
		// offered.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Builds the row of a group item.
	 */
	private View getGroupView(final SortModel message,View view,
			ViewGroup parent) {
		ViewHolderGroup holder;
		if (view == null) {
				holder = new ViewHolderGroup();
				view = LayoutInflater
						.from(mContext)
						.inflate(
								ResManager.getInstance()
										.getResourcesIdentifier(
												"R.layout.tree_groupadapter_groupitem"), null);
				holder.tvTitle = (TextView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_title"));
				holder.tvPhoto = (ImageView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_point_img"));
				Log.e("getIscollapse","true");
				view.setTag(ResManager.getInstance().getResourcesIdentifier("R.id.tree_member_type2"), holder);
			
		} else {
			// Group rows keep their holder under the tree_member_type2 key, so a recycled member
			// row yields null here and is inflated again.
			holder = (ViewHolderGroup) view.getTag(ResManager.getInstance().getResourcesIdentifier("R.id.tree_member_type2"));
			if (holder == null) {
				holder = new ViewHolderGroup();
				view = LayoutInflater
						.from(mContext)
						.inflate(
								ResManager.getInstance()
										.getResourcesIdentifier(
												"R.layout.tree_groupadapter_groupitem"), null);
				holder.tvTitle = (TextView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_title"));
				holder.tvPhoto = (ImageView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_group_point_img"));
				view.setTag(ResManager.getInstance().getResourcesIdentifier("R.id.tree_member_type2"), holder);
			}
		}
		holder.tvTitle.setText(message.getName());
		// An empty icon name leaves the image unset; because views are reused, a recycled row may
		// still show an earlier row's icon.
		if(message.getIcon().length()!=0){
		holder.tvPhoto.setImageDrawable(ResManager.getInstance().getResource(message.getIcon()));}
		holder.tvTitle.setPadding(0, 10, 5,5);
		
		return view;
	}
	
	/**
	 * Builds the row of a member item, showing its icon, name and phone.
	 */
	private View getMemberView(SortModel message,View view,
			ViewGroup parent) {
		ViewHolderChild holder;
		if (view == null) {
				holder = new ViewHolderChild();
				view = LayoutInflater
						.from(mContext)
						.inflate(
								ResManager.getInstance()
										.getResourcesIdentifier(
												"R.layout.tree_groupadapter_childitem"), null);
				holder.tvTitle = (TextView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_title"));
				holder.tvPhone = (TextView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_phone"));
				holder.tvPhoto = (ImageView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.dial_openOrclose_img"));
				Log.e("getIscollapse","false");
				// This stores an Integer as the plain tag, not the holder under the
				// tree_member_type1 key, so a view made here has no keyed holder; when it is
				// recycled the lookup above finds null and the row is inflated again.
				view.setTag(Integer.valueOf(ResManager.getInstance().getResourcesIdentifier(
								"R.id.tree_member_type1,ViewHolderChild")));
		} else {
			// A recycled view that was not built by this branch has no holder under this key and
			// is rebuilt below.
			holder = (ViewHolderChild) view.getTag(ResManager.getInstance().getResourcesIdentifier("R.id.tree_member_type1"));
			if (holder == null) {
				holder = new ViewHolderChild();
				view = LayoutInflater
						.from(mContext)
						.inflate(
								ResManager.getInstance()
										.getResourcesIdentifier(
												"R.layout.tree_groupadapter_childitem"), null);
				holder.tvTitle = (TextView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_title"));
				holder.tvPhone = (TextView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.tree_phone"));
				holder.tvPhoto = (ImageView) view.findViewById(ResManager.getInstance().getResourcesIdentifier("R.id.dial_openOrclose_img"));
				view.setTag(ResManager.getInstance().getResourcesIdentifier("R.id.tree_member_type1"), holder);
			}
		}
		holder.tvTitle.setText(message.getName());
		holder.tvPhone.setText(message.getPhone());
		Log.e("getIcon",message.getIcon());
		// An empty icon name leaves any image from a reused row in place.
		if(message.getIcon().length()!=0){
		holder.tvPhoto.setImageDrawable(ResManager.getInstance().getResource(message.getIcon()));}
		
		return view;
	}
	private class ViewHolderChild {
		/*title text*/
		TextView tvTitle;
		/*phone text*/
		TextView tvPhone;
		/*image item*/
		ImageView tvPhoto;
	}
	
	private class ViewHolderGroup {
		/*title text*/
		TextView tvTitle;
		/*image item*/
		ImageView tvPhoto;
	}
}
