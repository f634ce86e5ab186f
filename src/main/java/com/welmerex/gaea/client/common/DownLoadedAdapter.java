/*
 * Binds the manager's list 1 of DownLoadInfo entries into rows showing a file icon, name and size,
 * each with a menu to open, save elsewhere or delete the file. The row count and items are read
 * live from the DownLoadManager singleton, and a registered observer refreshes the list when tasks
 * are added or finish. The Context must be a DownLoadManagerActivity, whose colour fields,
 * drawable lookup and callbacks are used on every bind. The expansion state lives in the adapter
 * rather than in the rows, and the click handler keeps one menu open at a time.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.activity.fileselect.SelectDirActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;

public class DownLoadedAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * isOpen and showView describe the one expanded menu across all rows: showView is that menu's
	 * layout, or null when none is open.
	 */
	private boolean isOpen;
	private View showView;
	private View clickView;
	private MyDataSetObserver mObserver;
	private DownLoadManager downloadManager;
	public DownLoadedAdapter(Context context) {
		mContext = context;
		mObserver = new MyDataSetObserver();
		downloadManager = DownLoadManager.getInstance(null);
		// DownLoadingAdapter's constructor calls removeAllObserver before registering its own
		// observer, so creating one after this adapter drops this registration.
		downloadManager.addObserver(mObserver);
	}

	@Override
	public int getCount() {
		return downloadManager.getCount(1);
	}

	@Override
	public Object getItem(int position) {
		return downloadManager.getItem(1, position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final DownLoadManagerActivity activity = (DownLoadManagerActivity)mContext;
		LayoutInflater inflate;
		if(view == null){
			inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflate.inflate(R.layout.exmobi_downloaded_item, null);
			// A colour of 0 means unset, so the layout's own colours stay. Border colours are
			// applied only when a row is first inflated, and recycled rows keep them.
			if(activity.border_color != 0){
				((LinearLayout)view.findViewById(R.id.exmobi_widget_view_line)).setBackgroundColor(activity.border_color);
				((LinearLayout)view.findViewById(R.id.exmobi_widget_view_line1)).setBackgroundColor(activity.border_color);
			}
		}
		final RelativeLayout rel = (RelativeLayout)view.findViewById(R.id.exmobi_show_download_info);
		if(activity.back_color != 0){
			rel.setBackgroundColor(activity.back_color);
		}
		final View itemView = view;
		if(activity.back_click_color != 0){
			// Returning false leaves the event unconsumed, so the click listener below still
			// fires. The normal colour is restored on both UP and CANCEL, so an aborted press does
			// not leave the row highlighted.
			rel.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						rel.setBackgroundColor(activity.back_click_color);
						break;
					case MotionEvent.ACTION_UP:
						rel.setBackgroundColor(activity.back_color);
						break;
						
					case MotionEvent.ACTION_CANCEL:
						rel.setBackgroundColor(activity.back_color);
						break;
					}
					return false;
				}
			});
		}
		// When no menu is open, a recycled row may still carry the expanded arrow, so it is reset
		// to the collapsed one.
		if(!isOpen){
			((ImageView)view.findViewById(R.id.exmobi_downloaded_item_mark))
			.setBackgroundResource(R.drawable.exmobi_download_collapse);
		}
		rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View openLayout = itemView.findViewById(R.id.exmobi_operation_menu_layout);
				ImageView image = (ImageView)itemView.findViewById(R.id.exmobi_downloaded_item_mark);
				if(!isOpen) {
					openLayout.setVisibility(View.VISIBLE);
					image.setBackgroundResource(R.drawable.exmobi_download_extend);
					showView = openLayout;
					isOpen = true;
				} else {
					// Clicking the row whose menu is open collapses it. Clicking another row opens
					// its menu and closes the previous one, finding the previous arrow through
					// showView's parent, which must be the layout that also holds
					// exmobi_downloaded_item_mark.
					if (openLayout == showView) {
						openLayout.setVisibility(View.GONE);
						image.setBackgroundResource(R.drawable.exmobi_download_collapse);
						showView = null;
						isOpen = false;
						
					}else{
						openLayout.setVisibility(View.VISIBLE);
						image.setBackgroundResource(R.drawable.exmobi_download_extend);
						View preView = (View)showView.getParent();
						ImageView preImage = (ImageView)preView.findViewById(R.id.exmobi_downloaded_item_mark);
						preImage.setBackgroundResource(R.drawable.exmobi_download_collapse);
						showView.setVisibility(View.GONE);
						showView = openLayout;
						isOpen = true;
						
					}
				}
				clickView = rel;
			}
		});
		
		LinearLayout layoutOpen = (LinearLayout)view.findViewById(R.id.exmobi_operation_menu_layout_open);
		LinearLayout layoutSave = (LinearLayout)view.findViewById(R.id.exmobi_operation_menu_layout_save);
		LinearLayout layoutDelete= (LinearLayout)view.findViewById(R.id.exmobi_operation_menu_layout_delete);
		
		// These listeners are set again on each bind so they capture this call's position, not the
		// position the recycled view showed before.
		layoutOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownLoadManager.getInstance(null).menuOpenFile(position);
				
			}
		});
		
		layoutSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				((DownLoadManagerActivity)mContext).childIndex = position;
				Intent intent = new Intent(mContext, SelectDirActivity.class);
				intent.putExtra("sourcefile", DownLoadManager.getInstance(null).getFilePath(position));
				intent.putExtra("buttonId", id);
				
				((DownLoadManagerActivity)mContext).startActivityForResult(intent, 1001);
			}
		});
		
		layoutDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collapses any open menu and resets the shared state before the task and file are
				// deleted, so the state no longer refers to that menu once the entry is removed.
				if(showView != null){
					showView.setVisibility(View.GONE);
					showView = null;
				}
				isOpen = false;
				if(clickView != null){
					clickView = null;
				}
				DownLoadManager.getInstance(null).menuDelTaskAndFile(position);
				
			}
		});
		final DownLoadInfo info =  (DownLoadInfo)getItem(position);
		
		ImageView icon =  (ImageView)view.findViewById(R.id.exmobi_downloaded_item_fileicon);
		TextView fileName =  (TextView)view.findViewById(R.id.exmobi_downloaded_item_filename);
		TextView fileSize =  (TextView)view.findViewById(R.id.exmobi_downloaded_item_filesize);
		if(activity.color != 0){
			fileName.setTextColor(activity.color);
		}
		if(activity.sndcolor != 0){
			fileSize.setTextColor(activity.sndcolor);
		}
		
		// The text after the last dot selects the icon; with no dot, lastIndexOf gives -1 and the
		// whole name is used. For example, "report.pdf" gives "pdf" and "README" stays "README".
		String exName = info.fileName_.substring(info.fileName_.lastIndexOf('.')+1);
		
		icon.setImageDrawable(((DownLoadManagerActivity) mContext).getDrawableByMimetype(mContext, exName));
		fileName.setText(info.fileName_);
		String fileSizes = getReasonableLabel(info.totalBytes_);
		fileSize.setText(fileSizes);
		((DownLoadManagerActivity)mContext).downloadSetTip();
		return view;
	}
	
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver{
		
	
		@Override
		public void onNewTask() {
			notifyDataSetChanged();
			
		}
		@Override
		public void onFinishTask(DownLoadInfo info) {
			notifyDataSetChanged();
			((DownLoadManagerActivity)mContext).downloadedClick();
		}

		@Override
		public void onUpdateProgress(DownLoadInfo info) {
		}
	}
	
	/**
	 * Sizes under 1000 bytes print as bytes. Larger sizes are divided by 1024 and shown with one
	 * decimal in the default locale: 1000 gives "1.0 KB" (0.977 rounded), 1536 gives "1.5 KB", and
	 * 2097152 gives 2048 KB, which is at least 1024, so it prints as "2.0 MB".
	 */
	public String getReasonableLabel(long size) {
		String label = "";
		if (size < 1000) {
			label = size + " B";
		} else {
			float fileSize = (float) size / 1024;
			if (fileSize < 1024) {
				String sizeStr = String.format("%.1f", fileSize);
				label = sizeStr + " KB";
			} else {
				String sizeStr = String.format("%.1f", fileSize / 1024);
				label = sizeStr + " MB";
			}
		}
		return label;
	}

}
