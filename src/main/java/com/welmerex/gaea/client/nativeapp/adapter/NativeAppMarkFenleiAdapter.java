/*
 * Binds one list row per String array in a list shared with the NativeAppManger singleton: entry 0
 * is the row title, entry 1 its second text line, and entry 2 an icon URL. Each bind shows the
 * cached icon file for that URL when it exists and decodes, otherwise a default drawable. If the
 * icon is neither on disk nor already in reqIconList, a NativeGetImageEvent is sent 300 ms later
 * on Utils.openPageHander, carrying mObserver. When a task starts or finishes, the observer calls
 * notifyDataSetChanged, so rows rebind and pick up the downloaded file. Tapping a row or its tip
 * image posts a NativeGetAppListEvent for that row's entry 0 through EventManager.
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
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class NativeAppMarkFenleiAdapter extends BaseAdapter 
{

	private Context mContext;
	/**
	 * Matching in getView ignores case, so a URL already listed here is not requested again.
	 */
	public ArrayList<String> reqIconList = new ArrayList<String>();//分类列表处已经处理过的icon列表
	/**
	 * One observer instance is shared by every icon request this adapter sends.
	 */
	private MyDataSetObserver  mObserver;
    /**
     * Caches the row's child views in the view tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
    	TextView deskTopMoreListItemName; 
    	TextView deskTopMoreListItemText;
    	RelativeLayout emp_mark_list_item;
        ImageView categoryDetailItemIcon;
        ImageView deskTopMoreListItemTip;
    }
	/**
	 * With this constructor mContext and mObserver stay null and the list stays empty, so getCount
	 * returns 0.
	 */
	public NativeAppMarkFenleiAdapter() {
	}
	
	public NativeAppMarkFenleiAdapter(Context appContext)
	{
		mContext = appContext;
		// Holds the manager's list object itself, so entries added there appear on the next
		// getCount and getView calls.
		appCategoryList = NativeAppManger.getInstance().appCategoryList;
		mObserver = new MyDataSetObserver();
	}
	/**
	 * The initializer runs before any constructor body, so the Context constructor's assignment
	 * replaces this empty list.
	 */
	private ArrayList<String[]> appCategoryList = new ArrayList<String[]>();
	@Override
	public int getCount() {
		
		return appCategoryList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return appCategoryList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view  = convertView;
		final ViewHolder holder;
		if(view == null)
		{		
			
			LayoutInflater flater = (LayoutInflater)mContext.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = flater.inflate(R.layout.exmobi_native_appmark_list_item, null);
			holder = new ViewHolder();
			holder.deskTopMoreListItemName = (TextView)view.findViewById(R.id.exmobi_emp_mark_list_item_text_nane);
			holder.deskTopMoreListItemTip = (ImageView)view.findViewById(R.id.exmobi_emp_mark_list_tip);
			holder.categoryDetailItemIcon = (ImageView)view.findViewById(R.id.exmobi_emp_mark_item_logo);
			holder.emp_mark_list_item = (RelativeLayout) view.findViewById(R.id.exmobi_emp_mark_list_item);
			holder.deskTopMoreListItemText = (TextView)view.findViewById(R.id.exmobi_emp_mark_list_item_text_cont);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		
		boolean isIconDown = false;
		// The cached file location is derived from entry 2 of the row's array.
		String iconPath = NativeGetImageEvent.getHttpIconPath(appCategoryList.get(position)[2]);
		File file=new File(iconPath);
		if(file.exists())
		{
			
			// A file can exist and still not decode, in which case d is null and the default icon
			// is used below.
			Drawable d = FileUtils.getDrawable(iconPath, mContext);
			if(d!=null)
			{
				//表明图片已显示过
				isIconDown = true;
				holder.categoryDetailItemIcon.setImageDrawable(d);
			}
		}
		if(!isIconDown)
		{
			holder.categoryDetailItemIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon));
		}
		holder.deskTopMoreListItemName.setText(appCategoryList.get(position)[0]);
		holder.deskTopMoreListItemText.setText(appCategoryList.get(position)[1]);
		// From here the flag means "already requested or already on disk" rather than "icon
		// shown".
		isIconDown = false;
		// Rows with a null or empty icon URL never request an icon.
		if(appCategoryList.get(position)[2] != null&& appCategoryList.get(position)[2].length() > 0)
		{
			for(int i = 0; i < reqIconList.size(); i++)
			{
				// Linear scan: cost grows with the number of distinct icon URLs requested so far.
				if(reqIconList.get(i).equalsIgnoreCase(appCategoryList.get(position)[2]))
				{
					isIconDown = true;
					break;
				}
			}	
			// An icon file on disk needs no request even if it was never requested from this
			// adapter.
			if(file.exists())
			{
				isIconDown = true;
			}
			if(!isIconDown)
			{
				// The event is built when the delay expires, so it reads whatever entry sits at
				// this position at that time.
				Utils.openPageHander.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						NativeGetImageEvent triggerEvent = new NativeGetImageEvent(appCategoryList.get(position)[2]
								,mObserver);			
						triggerEvent.send();		
					}		
				}, 300);
				// The URL is recorded at once, not when the runnable runs, so binds within the 300
				// ms delay do not schedule a second request.
				reqIconList.add(appCategoryList.get(position)[2]);
			}
		}
		
			holder.deskTopMoreListItemTip.setOnClickListener(new View.OnClickListener() 
	        {	
				@Override
	            public void onClick(View v) 
	            {	
	                // The category is read at click time from the live list, not captured at bind
	                // time.
	                String appCategory = appCategoryList.get(position)[0];
	               
	                
	                NativeGetAppListEvent triggerEvent = new NativeGetAppListEvent();
	                // A fixed app id literal; both click handlers build an identical event for the
	                // row.
	                triggerEvent.appid_ = "home_exmobi@welmerex";
	                triggerEvent.categoryType = appCategory;
	                try {
						// If put throws JSONException it is ignored, and the event is still posted
						// with whatever fields were set.
						triggerEvent.requestData.put("version", "1.0");
						triggerEvent.requestData.put("appcategory", appCategory);
					} catch (JSONException e) {
					}
	                
	    			EventManager.getInstance().
	    			    postEvent(Module.MODULE_CONNECT, triggerEvent, GaeaMain.context_);
	            }
	        });
			holder.emp_mark_list_item.setOnClickListener(new View.OnClickListener() 
	        {	
				@Override
	            public void onClick(View v) 
	            {	
	                String appCategory = appCategoryList.get(position)[0];
	               
	                
	                NativeGetAppListEvent triggerEvent = new NativeGetAppListEvent();
	                triggerEvent.appid_ = "home_exmobi@welmerex";
	                triggerEvent.categoryType = appCategory;
	                try {
						triggerEvent.requestData.put("version", "1.0");
						triggerEvent.requestData.put("appcategory", appCategory);
					} catch (JSONException e) {
					}
	                
	    			EventManager.getInstance().
	    			    postEvent(Module.MODULE_CONNECT, triggerEvent, GaeaMain.context_);
	            }
	        });
		
		
		return view;
	}

	/**
	 * Adapts download-task callbacks into list refreshes; progress updates are ignored.
	 */
	private class MyDataSetObserver
			implements
				DownLoadManagerActivity.TaskObserver {

			@Override
			public void onNewTask() {
				NativeAppMarkFenleiAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onFinishTask(DownLoadInfo task) {
				NativeAppMarkFenleiAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onUpdateProgress(DownLoadInfo task) {
			}
		}
}
