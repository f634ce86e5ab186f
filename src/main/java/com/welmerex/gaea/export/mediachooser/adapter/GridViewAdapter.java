/*
 * Backs a media-picker grid where each cell shows an asynchronously loaded thumbnail, a duration
 * label and a check box, all bound from a shared list of MediaModel entries. A tap on an
 * unselected item clears every other selection first. The choice is mirrored in each model's
 * status flag and in mSelectedItems, which holds the chosen URL. onDestroy empties both the list
 * and the shared thumbnail cache.
 */
package com.welmerex.gaea.export.mediachooser.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.export.mediachooser.MediaModel;
import com.welmerex.gaea.export.mediachooser.async.MediaAsync;
import com.welmerex.gaea.export.mediachooser.async.VideoLoadAsync;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends ArrayAdapter<MediaModel> {
	
	/**
	 * Screen width in pixels, read only when a new cell is inflated; recycled cells reuse the last
	 * value read.
	 */
	private int mWidth;
	private List<MediaModel> mGalleryModelList; // 视频文件列表
	/**
	 * Selecting a new item clears this list first, so it holds one URL at a time.
	 */
	public ArrayList<String> mSelectedItems = new ArrayList<String>(); // 已选择的视频URL
	public Context mContext; // 上下文

	LayoutInflater viewInflater;

	public GridViewAdapter(Context context, int textViewResourceId,
			List<MediaModel> galleryModelList, boolean isSingle) {
		super(context, textViewResourceId, galleryModelList);
		this.mGalleryModelList = galleryModelList;
		this.mContext = context;
		viewInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return mGalleryModelList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Marks every non-null model unselected and does nothing for a null or empty list. It runs
	 * before a new selection so that only one item stays checked.
	 */
	public void changeMediaModelStatus() {
		if (mGalleryModelList != null && mGalleryModelList.size() > 0) {
			for (MediaModel item : mGalleryModelList) {
				if (item != null) {
					item.status = false;
				}
			}
		}
	}

	@Override
	public MediaModel getItem(int position) {
		return mGalleryModelList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemholder;
		// Only freshly inflated cells look up their child views; recycled cells get them back from
		// the tag set below.
		if (null == convertView) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mWidth = dm.widthPixels;
			convertView = viewInflater.inflate(
					R.layout.exmobi_view_grid_item_media_chooser, parent, false);

			itemholder = new ViewHolder();
			itemholder.checkBoxTextView = (CheckedTextView) convertView
					.findViewById(R.id.exmobi_checkTextViewFromMediaChooserGridItemRowView);
			itemholder.imageView = (ImageView) convertView
					.findViewById(R.id.exmobi_imageViewFromMediaChooserGridItemRowView);
			itemholder.durationTextView = (TextView) convertView
					.findViewById(R.id.exmobi_video_size);

			convertView.setTag(itemholder);
		} else {
			itemholder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemholder.imageView.getLayoutParams();
		// This makes the thumbnail square and a third of the screen wide; on a 1080-pixel screen
		// each side is 360.
		params.width = mWidth / 3;
		params.height = mWidth / 3;
		itemholder.imageView.setLayoutParams(params);

		// A new load task starts on every bind, including recycled cells, on the shared pool, and
		// gets the same third-width size for the thumbnail.
		VideoLoadAsync vla = new VideoLoadAsync(this, itemholder.imageView,
				false, mWidth / 3);
		vla.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
				mGalleryModelList.get(position).url.toString());

		itemholder.checkBoxTextView
				.setChecked(mGalleryModelList.get(position).status);
		itemholder.durationTextView.setText(mGalleryModelList.get(position).duration);
		itemholder.checkBoxTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With A checked, tapping B finds B unchecked, so all flags and the URL list are
				// cleared, B becomes checked and its URL is added. Tapping B again finds it
				// checked, so there is no reset, the flag turns off and its URL is removed.
				MediaModel mediaModel = getItem(position);
				if (!mediaModel.status) {
					// 只选择一项
					changeMediaModelStatus();
					mSelectedItems.clear();
				}
				mediaModel.status = !mediaModel.status;
				if (mediaModel.status) {
					// 添加
					mSelectedItems.add(mediaModel.url.toString());
				} else {
					// 移除
					mSelectedItems.remove(mediaModel.url.toString().trim());
				}

				// Every cell is redrawn so that the cleared check boxes of other items refresh
				// too.
				GridViewAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Clears the static thumbnail cache shared with VideoLoadAsync and drops the model list.
	 * Afterwards getCount would dereference null, so call this only once the grid is no longer
	 * shown.
	 */
	public void onDestroy() {
		if (VideoLoadAsync.getGalleryCache() != null) {
			VideoLoadAsync.getGalleryCache().clear();
		}
		VideoLoadAsync.mCache = null;
		if(mGalleryModelList != null){
			mGalleryModelList.clear();
			mGalleryModelList = null;
		}
		mSelectedItems.clear();
	}

	class ViewHolder {
		ImageView imageView; // 视频帧图
		CheckedTextView checkBoxTextView; // 是否被选择
		TextView durationTextView; // 视频时长
	}
}
