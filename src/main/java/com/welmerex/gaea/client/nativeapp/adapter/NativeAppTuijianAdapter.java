/*
 * Binds grid cells for the apps in NativeAppManger's empMarkCategoryServices_ whose category list
 * contains, ignoring case, the string resource exmobi_nativeappmanager_appcategory. The filter
 * runs in the constructor and again in every notifyDataSetChanged call, so the cells follow the
 * manager's current list. Each cell shows the app name and an icon taken from icon_, then from the
 * cached artwork file, then from a default drawable. Artwork URLs that are neither cached nor
 * already requested are fetched 300 ms later with a NativeGetImageEvent. When a download finishes,
 * the observer calls notifyDataSetChanged, which filters the list again and rebinds the cells.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class NativeAppTuijianAdapter extends BaseAdapter
{
    private Context mContext;
	/**
	 * Replaced in the constructor by the manager's list object itself; this adapter only reads it.
	 */
	public ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	/**
	 * The filtered subset that getCount and getView index; it is rebuilt from mWidgetsManager by
	 * notifyDataSetChanged.
	 */
	public ArrayList<AppDataInfo> mWidgetsManagerTuijian = new ArrayList<AppDataInfo>();
    /**
     * Artwork URLs already requested; they are never cleared, even when notifyDataSetChanged
     * filters the list again.
     */
    public ArrayList<String> reqIconList = new ArrayList<String>();//分类列表处已经处理过的icon列表
    /**
     * One observer instance is passed to every artwork request.
     */
    final MyDataSetObserver observer;
	private class ViewHolder
	{
		TextView deskTopGridItemName;
		RelativeLayout deskTopGridItemView;
		ImageView deskTopGridItemIcon;
	}

	public NativeAppTuijianAdapter(Context context)
	{
		mContext = context;
        mWidgetsManager = NativeAppManger.getInstance().empMarkCategoryServices_;
        for(int i = 0; i < mWidgetsManager.size(); i++)
        {
        	AppDataInfo appDta = mWidgetsManager.get(i);
        	if(appDta.category.size() > 0)
        	{
        		for(int j = 0; j < appDta.category.size(); j++)
        		{
        			// The break adds an app once even when several of its categories match, e.g.
        			// ["a","<match>","<match>"] adds it at j=1 only.
        			if(appDta.category.get(j).equalsIgnoreCase( context.getString(R.string.exmobi_nativeappmanager_appcategory)))
        					{
        				mWidgetsManagerTuijian.add(appDta);
        				break;
        					}
        		}
        		
        	}
        }
       observer = new MyDataSetObserver();
        
        
	}

	@Override
	public int getCount()
	{
		return mWidgetsManagerTuijian.size();

	}

	@Override
	public Object getItem(int position)
	{
		
		// An index exactly one past the end returns null; any other out-of-range index still
		// throws from get.
		if(position == mWidgetsManagerTuijian.size())
			return null;
		return mWidgetsManagerTuijian.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final AppDataInfo appItem = mWidgetsManagerTuijian.get(position);
		View view = convertView;
		ViewHolder holder;
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The flag is only read when a cell is inflated; recycled cells keep the layout they
			// were created with.
			if(Global.isPAD){
				view = inflater.inflate(R.layout.exmobi_native_grid_item_pad, null);
			}else{
				view = inflater.inflate(R.layout.exmobi_native_grid_item, null);
			}
			holder = new ViewHolder();
			holder.deskTopGridItemView = (RelativeLayout) view
					.findViewById(R.id.exmobi_native_grid_item_layout);
			holder.deskTopGridItemIcon = (ImageView) view
					.findViewById(R.id.exmobi_native_grid_item_logo);
			holder.deskTopGridItemName = (TextView) view
					.findViewById(R.id.exmobi_native_grid_item_name);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}

	   if(position == mWidgetsManagerTuijian.size())
       {
    	   holder.deskTopGridItemName.setText(" ");
       }else {
    	   holder.deskTopGridItemName.setText(appItem.name_);
    	   // icon_ has priority; the cached artwork file is only consulted when icon_ gives no
    	   // drawable.
    	   Drawable iconDra = FileUtils
                   .getDrawable(appItem.icon_, mContext);
           if (iconDra == null)
           {
        	   String imgid = NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
           	
        	   
        	   if(imgid!=null)
        	   {
        		   File file=new File(imgid);
        		   if(file.exists())
        		   {
        			   iconDra = FileUtils.getDrawable(imgid, mContext);
        		   }
        		   else
        		   {
        			   iconDra = mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
        		   }
        	   }
        	   else{
        	   iconDra = mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
        	   }
        	   
           }
           // When the cached file exists but does not decode, iconDra stays null and the ImageView
           // keeps what it showed before.
           if(iconDra!=null)
           {
           	holder.deskTopGridItemIcon.setImageDrawable(iconDra);
           }
           if(appItem.artworkurl!= null&&appItem.artworkurl.length()>0){
			   	boolean isIconDown = false;
			   		// Case-insensitive match, as in the category filter.
			   		for(int i = 0; i < reqIconList.size(); i++)
			   		{
			   			if(reqIconList.get(i).equalsIgnoreCase(appItem.artworkurl))
			   			{
			   				isIconDown = true;
			   				break;
			   			}
			   		}	
			   		//如果已下载直接显示
		   			   
			   		String imgid = NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
		   			File file=new File(imgid);
		   			// An artwork file on disk needs no request, whether or not it was requested
		   			// before.
		   			if(file.exists())
		   			{
		   				isIconDown = true;
		   			}
			   		
					
						if(!isIconDown)
					    {
						// The runnable holds the bound AppDataInfo, so the request uses this
						// item's URL even if the list changes during the 300 ms delay.
						Utils.openPageHander.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								NativeGetImageEvent triggerEvent = new NativeGetImageEvent(appItem.artworkurl
										,observer);			
								triggerEvent.send();	
							}		
						}, 300);
								// Recorded immediately, so rebinding the cell before the delay
								// expires does not queue a second request.
								reqIconList.add(appItem.artworkurl); 
								}
					    
			   		
				}
       }
	  
		return view;
	}
	/**
	 * Rebuilds the filtered list before calling super, so the views that super triggers to rebind
	 * read the new data.
	 */
	@Override
	public void notifyDataSetChanged(){
		mWidgetsManagerTuijian.clear();
		mWidgetsManager = NativeAppManger.getInstance().empMarkCategoryServices_;
        for(int i = 0; i < mWidgetsManager.size(); i++)
        {
        	AppDataInfo appDta = mWidgetsManager.get(i);
        	if(appDta.category.size() > 0)
        	{
        		for(int j = 0; j < appDta.category.size(); j++)
        		{
        			if(appDta.category.get(j).equalsIgnoreCase( mContext.getString(R.string.exmobi_nativeappmanager_appcategory)))
        					{
        				mWidgetsManagerTuijian.add(appDta);
        				break;
        					}
        		}
        		
        	}
        }
		super.notifyDataSetChanged();
	}

	/**
	 * Only a finished download refreshes the grid; new-task and progress callbacks do nothing.
	 */
	private class MyDataSetObserver
			implements
				DownLoadManagerActivity.TaskObserver {

		@Override
		public void onNewTask() {
			
		}

		@Override
		public void onFinishTask(DownLoadInfo task) {
			NativeAppTuijianAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {
			
		}
	}
}
