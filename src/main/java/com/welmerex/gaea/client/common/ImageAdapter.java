/*
 * Serves a caller-supplied list of ImageViews to a Gallery. It returns the stored view for each
 * position and ignores convertView, so each image keeps a single view instance.
 */
package com.welmerex.gaea.client.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
    
    private ArrayList<ImageView> childViews_;
	
	public ImageAdapter(ArrayList<ImageView> childViews) {
		childViews_ = childViews;
	}
	
	@Override
	public int getCount() {
		return childViews_.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ImageView.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int imgCount = childViews_.size();
		
		// Positions out of range yield null instead of a view. In range, the view is given Gallery
		// fill-parent params and a transparent background on every bind.
		if(childViews_ == null || childViews_.size() == 0
				|| position<0 || position>=imgCount)
			return null;
		
		ImageView childView = childViews_.get(position);
		Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
		childView.setLayoutParams(params);
		childView.setBackgroundColor(Color.TRANSPARENT);
		return childView;
	}
	
	public void setType(int type) {
		
	}
	
	public void dispose(){
		
	}
}
