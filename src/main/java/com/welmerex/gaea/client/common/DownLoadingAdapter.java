/*
 * Binds the manager's list 0 of DownLoadInfo entries as rows with a file icon, name, progress
 * text, progress bar and cancel button. Each bound row is tagged with its task's transId_. The
 * observer registered in the constructor uses that tag to update a visible row's progress in place
 * instead of rebinding the whole list, and only onNewTask triggers a full refresh. Cancel removes
 * the task through the DownLoadManager singleton, and the Context must be a
 * DownLoadManagerActivity.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;

public class DownLoadingAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Static, so it holds the last row view bound by any instance; progress updates search from
	 * its parent list.
	 */
	private static View downloadItemView = null;
	private DownLoadManager downloadManager;
	private MyDataSetObserver mObserver;

	public DownLoadingAdapter(Context context) {
		mContext = context;
		mObserver = new MyDataSetObserver();
		downloadManager = DownLoadManager.getInstance(null);
		// drop any previously registered observers
		downloadManager.removeAllObserver();
		downloadManager.deleteflag = false;
		downloadManager.addObserver(mObserver);
	}

	@Override
	public int getCount() {
		return downloadManager.getCount(0);
	}

	@Override
	public Object getItem(int position) {
		return downloadManager.getItem(0, position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		DownLoadManagerActivity activity =  (DownLoadManagerActivity)mContext;
		LayoutInflater inflater;
		// Border and background colours are applied only when a row is inflated, and a colour of 0
		// leaves the layout's default.
		if(view == null){
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.exmobi_downloading_item, null);
			if(activity.border_color != 0){
				((LinearLayout)view.findViewById(R.id.exmobi_widget_view_line)).setBackgroundColor(activity.border_color);
			}
			RelativeLayout rel = (RelativeLayout)view.findViewById(R.id.exmobi_downloading_item_layout);
			if(activity.back_color != 0){
				rel.setBackgroundColor(activity.back_color);
			}
			
		}
		
		final DownLoadInfo info = (DownLoadInfo)getItem(position);
		
		// The tag ties this row view to the task it now shows, replacing the tag of any task the
		// recycled view showed before.
		view.setTag(info.transId_);
		
		final ImageView icon = (ImageView)view.findViewById(R.id.exmobi_downloading_item_fileicon);
		final TextView fileName =  (TextView)view.findViewById(R.id.exmobi_downloading_item_info_filename);		
		ProgressBar progressHorizontal = (ProgressBar)view.findViewById(R.id.exmobi_downloading_item_info_progress_horizontal);
		final TextView progress = (TextView)view.findViewById(R.id.exmobi_downloading_item_info_progress);		
		final TextView downloadingCancel =  (TextView)view.findViewById(R.id.exmobi_downloading_item_cancel);
		if(activity.color != 0){
			fileName.setTextColor(activity.color);
		}
		if(activity.sndcolor != 0){
			progress.setTextColor(activity.sndcolor);
		}
		
		
		fileName.setText(info.fileName_);
		
		String exName = info.fileName_.substring(info.fileName_.lastIndexOf('.')+1);
		
		icon.setImageDrawable(((DownLoadManagerActivity) mContext).getDrawableByMimetype(mContext, exName));
		progress.setText(info.getProgressInfo());
		
		// Percent done as an int, truncated toward zero: 250 of 1000 bytes gives 25. It drives the
		// secondary progress, and onUpdateProgress repeats the same formula.
		int ints = (int)((double)info.currentBytes_ * 100.0 / (double) info.totalBytes_);
		progressHorizontal.setSecondaryProgress(ints);
		downloadingCancel.setVisibility(View.VISIBLE);
		downloadingCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button hides itself at once, then the activity's downloadedClick runs before
				// the manager removes the task, passing its transId_ as a string.
				downloadingCancel.setVisibility(View.GONE);
				((DownLoadManagerActivity)mContext).downloadedClick();
				DownLoadManager.getInstance(null).processRemovefileandtask(""+info.transId_, mContext);

			}
		});
		downloadItemView = view;
		return view;
	}
	
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {
		@Override
		public void onUpdateProgress(DownLoadInfo info) {
			
			View view = null;
			if(downloadItemView!= null){
			    // findViewWithTag searches from the list holding the last bound row, so any
			    // visible row is updated in place.
			    View root = downloadItemView.getParent() instanceof View ? (View)downloadItemView.getParent() : downloadItemView;
			    view = root.findViewWithTag(info.transId_);
			}
			// When no row with this tag is in view, nothing is drawn now; the row reads the task's
			// current values the next time getView binds it.
			if(null != view){
				TextView progress = (TextView)view.findViewById(R.id.exmobi_downloading_item_info_progress);
				progress.setText(info.getProgressInfo());
				TextView fileName =  (TextView)view.findViewById(R.id.exmobi_downloading_item_info_filename);	
				fileName.setText(info.fileName_);
				ProgressBar progressHorizontal = (ProgressBar)view.findViewById(R.id.exmobi_downloading_item_info_progress_horizontal);
				int ints = (int)((double)info.currentBytes_ * 100.0 / (double) info.totalBytes_);
				progressHorizontal.setSecondaryProgress(ints);
			}
				
				
		}
		
		@Override
		public void onNewTask() {
			notifyDataSetChanged();
		}
	
		@Override
		public void onFinishTask(DownLoadInfo info) {
		}
	}

}
