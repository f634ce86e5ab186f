/*
 * Supplies six grid cells of transition icons, drawn from the open set or the close set chosen at
 * construction. The cell at selectPosition gets the matching _click icon. Each new cell stores its
 * normal and clicked drawable ids in a ViewHolder tag, so a click handler can swap between them
 * later.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmerex.gaea.client.R;

public class SwitchAdapter extends BaseAdapter{
	public static class ViewHolder{
		public ImageView mImg;
		public boolean  isClick = false;
		public int imgDrawableId;
		public int imgClickDrawableId;
	}
	/**
	 * The four arrays are parallel by index, six entries each: openimages[i] pairs with
	 * selectOpenImages[i], and the close sets list each direction mirrored, so index 0 is slide
	 * left when opening and slide right when closing.
	 */
	Integer[] openimages = {R.drawable.exmobi_icon_slideleft,R.drawable.exmobi_icon_slideright,R.drawable.exmobi_icon_slidetbottom,
			R.drawable.exmobi_icon_slidettop,R.drawable.exmobi_icon_fadein,R.drawable.exmobi_icon_zoomout};
	Integer[] closeimages = {R.drawable.exmobi_icon_slideright,R.drawable.exmobi_icon_slideleft,R.drawable.exmobi_icon_slidettop,
			R.drawable.exmobi_icon_slidetbottom,R.drawable.exmobi_icon_fadeout,R.drawable.exmobi_icon_zoomin};
	Integer[] selectOpenImages = {R.drawable.exmobi_icon_slideleft_click,R.drawable.exmobi_icon_slideright_click,R.drawable.exmobi_icon_slidebottom_click,
			R.drawable.exmobi_icon_slidetop_click,R.drawable.exmobi_icon_fadein_click,R.drawable.exmobi_icon_zoomout_click};
	Integer[] selectCloseImages = {R.drawable.exmobi_icon_slideright_click,R.drawable.exmobi_icon_slideleft_click,R.drawable.exmobi_icon_slidetop_click,
			R.drawable.exmobi_icon_slidebottom_click,R.drawable.exmobi_icon_fadeout_click,R.drawable.exmobi_icon_zoomin_click};
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no cell starts highlighted.
	 */
	int selectPosition = -1;
	boolean isOpen = true;
	/**
	 * Only stores the index; backgrounds are set solely when getView builds a new view, so already
	 * built cells keep theirs.
	 */
	public void setSelectPosition(int position){
		selectPosition = position;
	}
	/**
	 * The first open icon's intrinsic width serves as the cell width for the grid.
	 */
	public int getImageWidth(){
		
		Drawable dr=mContext.getResources().getDrawable(openimages[0]);   
		
		return dr.getIntrinsicWidth();
	}
	public SwitchAdapter(Context context,boolean isopen) {
		mContext = context;
		isOpen = isopen;
		
		mInflater = LayoutInflater.from(mContext);
	}
	 /**
	  * Both arrays hold six entries, so the count is six in either mode.
	  */
	 public int getCount() {
		 if(isOpen){
			 return openimages.length;
		 }else{
			 return closeimages.length;
		 }
	    }

	    /**
	     * The item is just the boxed position; the drawables are reached through the tag instead.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // A recycled convertView is returned as is, with the background and tag it was built
	        // with.
	        if (convertView == null) {
	        	holder = new ViewHolder();  
	        	convertView = mInflater.inflate(R.layout.exmobi_gridview_item, null);
	        	holder.mImg = (ImageView) convertView.findViewById(R.id.exmobi_mImage);
	        	holder.mImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        	
	        	// With selectPosition 2 in open mode, cell 2 gets exmobi_icon_slidebottom_click
	        	// and the others their normal icons.
	        	if(selectPosition == position){
	    			if(isOpen){
	        			holder.mImg.setBackgroundResource(selectOpenImages[position]);
	        		}else{
	        			holder.mImg.setBackgroundResource(selectCloseImages[position]);
	        		}
	    		}else {
	    			if(isOpen)
	    				holder.mImg.setBackgroundResource(openimages[position]);
						
					else
						holder.mImg.setBackgroundResource(closeimages[position]);
				}
	        	holder.imgDrawableId = isOpen?openimages[position]:closeimages[position];
	        	holder.imgClickDrawableId = isOpen?selectOpenImages[position]:selectCloseImages[position];
	        	
	        	convertView.setTag(holder);
	        }
	        return convertView;
	    }
}
