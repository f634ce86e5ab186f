/*
 * Shows the native apps held in the NativeAppManger singleton's shared list as rows, each with an
 * icon, a name, a status line and a hidden action panel. getView builds or reuses a row through
 * ViewHolder, then picks the install, update, download or delete actions by asking the manager
 * whether it has a local record for the app, whether that app is installed, and whether the server
 * version compares as newer. An icon missing from the disk cache is requested once per URL through
 * a delayed NativeGetImageEvent. Its observer calls notifyDataSetChanged when the task finishes,
 * so rows redraw and read the new file. The lastAppOperate field, shared by all rows, keeps at
 * most one action panel open at a time.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class NativeCategoryDetailAdapter extends BaseAdapter {
	/**
	 * Action panel last toggled by any row, so opening a different row's panel can hide this one
	 * first; null until the first tap.
	 */
	private LinearLayout lastAppOperate;	
	private Context mContext;
	
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the manager's own list object, so the adapter
	 * reads the manager's current contents rather than a snapshot.
	 */
	private ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	/**
	 * Artwork URLs already requested, matched case-insensitively; entries are only added here, so
	 * each URL is fetched at most once per adapter.
	 */
	private ArrayList<String> reqIconList = new ArrayList<String>();
	
	/**
	 * One observer is handed to every icon request, and a finished download of any icon refreshes
	 * the whole list.
	 */
	final MyDataSetObserver observer = new MyDataSetObserver();
	
	public NativeCategoryDetailAdapter(Context _context) {
		this.mContext = _context;
		// Because the list is shared, a caller that changes it in the manager must call
		// notifyDataChange so the view matches getCount.
		this.mWidgetsManager = NativeAppManger.getInstance().empMarkServices_;
		inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return mWidgetsManager.size();
	}

	public Object getItem(int position) {
		return mWidgetsManager.get(position);
	}
	
	/**
	 * The position doubles as the id, so ids are not stable when the list is reordered.
	 */
	public long getItemId(int position) {
        return position;  
    }

    /**
     * Binds the app at position in two stages: the listeners that depend only on the row are wired
     * once when a row is inflated, and the item-specific listeners and texts are set again on
     * every call, because recycled rows show other apps.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	final AppDataInfo appItem = mWidgetsManager.get(position);
    	ViewHolder holder;
    	final ViewHolder vh;
        if(convertView==null){
        	convertView = inflater.inflate(R.layout.exmobi_native_applist_item, null);
            holder = new ViewHolder();
            holder.emp_category_list_item = (RelativeLayout)convertView.findViewById(R.id.exmobi_emp_category_list_item);
            holder.categoryDetailItemIcon = (ImageView)convertView.findViewById(R.id.exmobi_emp_category_item_logo);
            holder.categoryDetailItemName = (TextView)convertView.findViewById(R.id.exmobi_emp_category_app_name);
            holder.categoryDetailVersion = (TextView)convertView.findViewById(R.id.exmobi_emp_category_app_version);
            holder.appOperate = (LinearLayout)convertView.findViewById(R.id.exmobi_widget_view_operate);
            holder.appInstall = (LinearLayout)convertView.findViewById(R.id.exmobi_native_appInstall_line);
            holder.appDelete = (LinearLayout)convertView.findViewById(R.id.exmobi_native_appDelete_line);
            holder.appDetial = (LinearLayout)convertView.findViewById(R.id.exmobi_native_appDetial_line);
            holder.appInstallImg = (ImageView)convertView.findViewById(R.id.exmobi_native_appInstall_img);
            holder.appDeleteImg = (ImageView)convertView.findViewById(R.id.exmobi_native_appDelete_img);
            holder.appDetialImg = (ImageView)convertView.findViewById(R.id.exmobi_native_appDetial_img);
            holder.appMoreImg = (ImageView)convertView.findViewById(R.id.exmobi_native_more_btn);
            holder.installTxt = (TextView)convertView.findViewById(R.id.exmobi_native_download_txt);
            holder.removeTxt = (TextView)convertView.findViewById(R.id.exmobi_native_remove_txt);
            // Only new rows start with the panel hidden; a recycled row keeps whatever visibility
            // its panel last had.
            holder.appOperate.setVisibility(View.GONE);
            // An empty listener makes the panel clickable, so taps on the panel are handled by it
            // and do not trigger the row listener that toggles it.
            holder.appOperate.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {	

    			}
    		});
            // Final copy so the anonymous listeners can reach this row's views no matter which app
            // the row later shows.
            vh = holder;	    
            holder.appMoreImg.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// Example: tapping row A opens A and sets last to A; tapping B then hides A
    				// and opens B; tapping B again skips the hide step because last is B, and
    				// closes B.
    				if (lastAppOperate != null && lastAppOperate != vh.appOperate && lastAppOperate.getVisibility() == View.VISIBLE){
						lastAppOperate.setVisibility(View.GONE);
					}		
					if(vh.appOperate.getVisibility()!=View.VISIBLE){
						vh.appOperate.setVisibility(View.VISIBLE);
					}else{
						vh.appOperate.setVisibility(View.GONE);
					}
					lastAppOperate = vh.appOperate;	
    			}
    		});
            // Tapping the row body toggles the panel by the same rules as the more button.
            holder.emp_category_list_item.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if (lastAppOperate != null && lastAppOperate != vh.appOperate && lastAppOperate.getVisibility() == View.VISIBLE){
						lastAppOperate.setVisibility(View.GONE);
					}					
					if(vh.appOperate.getVisibility()!=View.VISIBLE){
						vh.appOperate.setVisibility(View.VISIBLE);
					}else{
						vh.appOperate.setVisibility(View.GONE);
					}
					lastAppOperate = vh.appOperate;  
    			}
    		});
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every call so a recycled row opens the detail of its current app
        holder.appDetialImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {    
				NativeAppDetialActivity.currentAppInfo = appItem;
    			Intent intent = new Intent(mContext, NativeAppDetialActivity.class);
    			mContext.startActivity(intent);
			}
		});
                
        // The cached icon file path is derived from the artwork URL. The file is decoded if it
        // exists, and the default grid icon is used when it is absent or cannot be decoded.
        String httpIconPath = NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
		File imgFile = new File(httpIconPath);
		Drawable categoryDetailItemDrawable = null;
		if (imgFile.exists()) {
			categoryDetailItemDrawable = FileUtils.getDrawable(httpIconPath, mContext);
		}else{
			categoryDetailItemDrawable = mContext.getResources().getDrawable(
					R.drawable.exmobi_native_grid_icon);
		}
		if (categoryDetailItemDrawable != null) {
			holder.categoryDetailItemIcon.setImageDrawable(categoryDetailItemDrawable);
		}else{
			holder.categoryDetailItemIcon.setImageResource(R.drawable.exmobi_native_grid_icon);
		}
        
        holder.categoryDetailItemName.setText(appItem.name_);
        
        // A null result means the manager has no local record of this app, which selects the
        // download branch below.
        AppDataInfo appItemInfo =  NativeAppManger.getInstance().getAppinfoByAppId(appItem.appid_);
	    final AppDataInfo appItemInfo_clone = appItemInfo;
	    if (appItemInfo != null) {
	    	holder.appInstallImg.setImageResource(R.drawable.exmobi_native_install_click_bg);
	    	// Copies the package name onto the list item so later reads of the item see it.
	    	appItem.apppackage = appItemInfo.apppackage;
	    	holder.appDeleteImg.setClickable(true);
	    	// Installed app: the delete button asks the system to uninstall the package and then
	    	// registers a receiver for the package-removed broadcast. If starting the uninstall
	    	// throws, the method returns before registering.
	    	if(appItemInfo.hasInstall){
	    		holder.removeTxt.setText(R.string.exmobi_res_msg_unload);
		    	holder.appDeleteImg.setOnClickListener(new View.OnClickListener() {		
	    		   public void onClick(View v) {
	    			   Uri uri = Uri.parse("package:" + appItemInfo.apppackage);
		    	  	   Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		    	  	   try {
		                    mContext.startActivity(intent);
		                    AppUninstallBroadCastReceiver appUninstallBroadCastReceiver = new AppUninstallBroadCastReceiver();
		    				IntentFilter intentFilter = new IntentFilter(
			                        Intent.ACTION_PACKAGE_REMOVED);
		    				intentFilter.addDataScheme("package");
		    			    mContext.registerReceiver(appUninstallBroadCastReceiver, intentFilter);
		    			} catch (Exception e) {
		    				return;
		    			}
	    		   }    		
	    		});
	    	}else{
		    	// Known but not installed: after the user confirms, the manager removes the local
		    	// copy by id and version.
		    	holder.appDeleteImg.setOnClickListener(new View.OnClickListener() {
	    		   public void onClick(View v) {
	    			   AlertCustomDialog dialog = new AlertCustomDialog(mContext, UIbase.AlertType.ALERT_ASK, 
	    					   mContext.getString(R.string.exmobi_nativeshare_deleteapp),
	    					   mContext.getString(R.string.exmobi_res_msg_ask),
	    					   Global.getGlobal().currentApp_);
				       dialog.show();
				       dialog.setOkClickListener(
				    		   new View.OnClickListener() {
							public void onClick(View v) {			
								if(appItem != null){
									NativeAppManger.getInstance().removeWidget(appItem.appid_,appItem.version_,mContext);			
		    					}
							}				        	
				           }
				       );
	    		   } 		
	    		});
		    	holder.removeTxt.setText(R.string.exmobi_nativecategory_delete);
	    	}
	    	// A positive comparison of the server version against the local one selects the update
	    	// branch, which takes priority over the installed or not-installed states below.
	    	if(Utils.compareVersion(appItem.serversion_, appItemInfo.version_) > 0){
	    		holder.appInstallImg.setClickable(true);	
	    		holder.installTxt.setText(R.string.exmobi_nativecategory_update);
	    		holder.appInstallImg.setOnClickListener(new View.OnClickListener() {
		    		   public void onClick(View v) {
		    			   AlertCustomDialog dialog = new AlertCustomDialog(mContext, UIbase.AlertType.ALERT_ASK, 
		    					   mContext.getString(R.string.exmobi_nativecategory_updateapp),
		    					   mContext.getString(R.string.exmobi_res_msg_ask),
		    					   Global.getGlobal().currentApp_);
					       dialog.show();
					       dialog.setOkClickListener(
					    		   new View.OnClickListener() {
								public void onClick(View v) {			
									if(appItem != null){
										// Confirming an update runs the setup script with the
										// item's id, version and download URL.
										SrvManager.processNativeSetupScript(appItem.appid_, appItem.version_,appItem.downloadurl);
			    					}
								}				        	
					           }
					       );
		    		   }    		
		    		});
	    		holder.categoryDetailVersion.setText(mContext.getText(R.string.exmobi_nativecategory_canupdate));
	    	}else{
	    		// Up to date and installed: the install button is made unclickable and the status
	    		// reads as installed.
	    		if(appItemInfo.hasInstall){
	    			holder.installTxt.setText(mContext.getText(R.string.exmobi_res_msg_down));
					holder.appInstallImg.setClickable(false);
					holder.categoryDetailVersion.setText(mContext.getText(R.string.exmobi_setuped));
	    		}else{
	    			// Known but not installed: the install button registers a receiver for package
	    			// added and replaced broadcasts, then starts the native install.
	    			holder.installTxt.setText(R.string.exmobi_res_msg_setup);
	    			holder.categoryDetailVersion.setText(R.string.exmobi_res_msg_notsetup);
					holder.appInstallImg.setClickable(true);	
					holder.appInstallImg.setOnClickListener(new View.OnClickListener() {	
			    		   public void onClick(View v) {
								AppInstallBroadCastReceiver appInstallBroadCastReceiver = new AppInstallBroadCastReceiver();
								// Stores the currently installed version of the package so the
								// receiver has a value to compare against after the install.
								appInstallBroadCastReceiver.oldAppversion = Utils.getAppVersionByPackageName(v.getContext(),appItemInfo_clone.apppackage);
						        IntentFilter filter = new IntentFilter(
						                Intent.ACTION_PACKAGE_ADDED);
						        filter.addDataScheme("package");
						        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			    				try {
			    					// A failed registration is ignored, so the install still
			    					// starts.
			    					v.getContext().registerReceiver(appInstallBroadCastReceiver, filter);   			
			    				} catch (Exception e) {
			    				}
								NativeAppManger.installNativeApp(appItemInfo_clone.appid_);				
			    		   }    		
					});
	    		}
	    	}
	    }else{
	    	// No local record: the install button offers a download, confirmed by a dialog,
	    	// through the same setup script as an update.
	    	holder.appInstallImg.setImageResource(R.drawable.exmobi_native_download_click_bg);
	    	holder.appDeleteImg.setClickable(false);
	    	holder.appInstallImg.setClickable(true);	
	    	holder.installTxt.setText(R.string.exmobi_res_msg_down);
	    	holder.appInstallImg.setOnClickListener(new View.OnClickListener() {	
	    		   public void onClick(View v) {
	    			   AlertCustomDialog dialog = new AlertCustomDialog(mContext, UIbase.AlertType.ALERT_ASK, 
	    					   mContext.getString(R.string.exmobi_nativeshare_downloadapp),
	    					   mContext.getString(R.string.exmobi_res_msg_ask),
	    					   Global.getGlobal().currentApp_);
				       dialog.show();
				       dialog.setOkClickListener(
				    		   new View.OnClickListener() {
							public void onClick(View v) {			
								if(appItem != null){
									SrvManager.processNativeSetupScript(appItem.appid_, appItem.version_,appItem.downloadurl);
		    					}
							}				        	
				           }
				       );
	    		   }    		
	    		});
	    	holder.categoryDetailVersion.setText(R.string.exmobi_nativecategory_nodownload);
	    }
	    
        // Fetch the icon once if it is neither cached on disk nor already requested
        if (appItem.artworkurl != null && appItem.artworkurl.length() > 0) {
        	boolean bhasGot = false;
			for (int i = 0; i < reqIconList.size(); i++) {
				String strtemp = reqIconList.get(i);
				if (strtemp
						.equalsIgnoreCase(appItem.artworkurl)) {
					bhasGot = true;
					break;
				}
			}

			String strPath = NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
			File appFile = new File(strPath);
			// When the URL was already requested, the file check is skipped and the row counts as
			// served.
			boolean fileIsExist = bhasGot ? true : appFile.exists();
			if (!fileIsExist) {
				// The request is sent after 300 ms on the shared handler, but the URL is recorded
				// at once, so getView calls made during the delay do not queue duplicates.
				Utils.openPageHander.postDelayed(new Runnable() {
					
					public void run() {
						NativeGetImageEvent event = new NativeGetImageEvent(appItem.artworkurl,
								observer);
						event.send();
					}
				}, 300);
	
				reqIconList.add(appItem.artworkurl);
			}
        }
        return convertView;
    }
    
	/**
	 * Child views looked up once per inflated row and reused through the row's tag.
	 */
	private class ViewHolder {
		RelativeLayout emp_category_list_item;
		ImageView categoryDetailItemIcon;
		TextView categoryDetailItemName;
		TextView categoryDetailVersion;
		LinearLayout appInstall;
		LinearLayout appDelete;
		LinearLayout appDetial;
		ImageView appInstallImg;
		ImageView appDeleteImg;
		ImageView appDetialImg;
		ImageView appMoreImg;
		TextView installTxt;
		TextView removeTxt;
		LinearLayout appOperate;
	}
    
    /**
     * Public wrapper for notifyDataSetChanged, called by the observer when a download finishes.
     */
    public void notifyDataChange() {
		notifyDataSetChanged();
	}
    
    /**
     * Receives task callbacks from the icon requests; progress and new-task events are ignored.
     */
    private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {

		
		public void onUpdateProgress(final DownLoadInfo taskInfo) {

		}

		
		/**
		 * Redraws all rows so any row whose icon file now exists loads it from disk in getView.
		 */
		public void onFinishTask(final DownLoadInfo taskInfo) {
			notifyDataChange();
		}

		
		public void onNewTask() {
		}

	}

}
