/*
 * Shows the apps returned by NativeAppManger's installed-widgets list as rows with an icon, name,
 * status text and an operation strip that starts hidden. getView inflates a row and wires the
 * strip toggles once, then rebinds the item data and item-specific click handlers on every call,
 * so a recycled row acts on the item it currently shows. lastAppOperate is shared by all rows, so
 * opening one row's strip hides the strip of the row touched before. An installed item offers
 * system uninstall; an item that is not installed offers install, or removal after a confirmation
 * dialog.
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
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class  NativeLocalAppAdapter extends BaseAdapter{

	
	/**
	 * The initializer is replaced in the constructor by the list NativeAppManger returns;
	 * getCount, getItem and getView all index into it.
	 */
	private ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	private LayoutInflater inflater;
	/**
	 * The strip toggled most recently, by any row; the toggle handlers read it to collapse a
	 * previous row's strip before opening a new one.
	 */
	private LinearLayout lastAppOperate;
	private Context mContext;
	final MyDataSetObserver observer = new MyDataSetObserver();
	
	public NativeLocalAppAdapter(Context context){
		this.mContext = context;
		// The list is read once here, so later changes reach the rows only if this same list
		// object is changed and notifyDataChange is called.
		mWidgetsManager = NativeAppManger.getInstance().getInstalledWidgets();
		inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return mWidgetsManager.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mWidgetsManager.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow list order rather than identifying an app.
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
        final AppDataInfo appItem = mWidgetsManager.get(position);
        
        // A new row has its views looked up once and cached in a ViewHolder tag; listeners that
        // only touch the holder are attached here, and item-specific ones are attached below on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exmobi_native_localapp_list_item, null);
            vh = new ViewHolder();
            vh.emp_category_list_item = (RelativeLayout)convertView.findViewById(R.id.exmobi_emp_category_list_item);
            vh.categoryDetailItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_emp_category_item_logo);
            vh.categoryDetailItemName = (TextView) convertView.findViewById(R.id.exmobi_emp_category_app_name);
            vh.categoryDetailVersion = (TextView) convertView.findViewById(R.id.exmobi_emp_category_app_version);
            vh.categoryDetailItemBtn = (ImageView)convertView.findViewById(R.id.exmobi_native_more_btn);
            vh.installTxt = (TextView) convertView.findViewById(R.id.exmobi_native_download_txt);
            vh.removeTxt = (TextView) convertView.findViewById(R.id.exmobi_native_remove_txt);
            vh.appOperate = (LinearLayout)convertView.findViewById(R.id.exmobi_widget_view_operate);
            vh.appInstallImg = (ImageView)convertView.findViewById(R.id.exmobi_native_appInstall_img);
            vh.appDeleteImg = (ImageView)convertView.findViewById(R.id.exmobi_native_appDelete_img);
            vh.appDetialImg = (ImageView)convertView.findViewById(R.id.exmobi_native_appDetial_img);
            
            convertView.setTag(vh);
            vh.categoryDetailItemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous strip is hidden only if it belongs to another row and is
					// visible. For example, with row A open, tapping row B hides A, shows B and
					// records B; tapping B again hides B.
					if(lastAppOperate!=null && lastAppOperate != vh.appOperate && lastAppOperate.getVisibility()==View.VISIBLE){
						//其他单元格正在显示安装图片及详情图片，要使它们隐藏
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
            
            // A tap anywhere on the row runs the same toggle as the more button.
            vh.emp_category_list_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(lastAppOperate!=null && lastAppOperate != vh.appOperate && lastAppOperate.getVisibility()==View.VISIBLE){
						//其他单元格正在显示安装图片及详情图片，要使它们隐藏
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
            
            // Only new rows start collapsed here; a recycled row keeps the visibility its strip
            // already had.
            vh.appOperate.setVisibility(View.GONE);
			vh.appOperate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Rebound on every call so a recycled row opens the details of its current item
        vh.appDetialImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail activity gets its item through this static field, so it is set before
				// the activity is started.
				NativeAppDetialActivity.currentAppInfo = appItem;
				Intent intent = new Intent(mContext, NativeAppDetialActivity.class);
				mContext.startActivity(intent);
			}
		});
        // When FileUtils yields no drawable for the icon, the bundled grid icon is used instead.
        Drawable drawbled = FileUtils.getDrawable(appItem.icon_, convertView.getContext());
		       
        if (drawbled == null) {
			drawbled = mContext.getResources().getDrawable(R.drawable.exmobi_native_grid_icon);
		}
        
        vh.categoryDetailItemIcon.setImageDrawable(drawbled);
        vh.categoryDetailItemName.setText(appItem.name_);
        if(appItem.hasInstall){
        	vh.categoryDetailVersion.setText(mContext.getString(R.string.exmobi_setuped));
        }else{
        	vh.categoryDetailVersion.setText(mContext.getString(R.string.exmobi_downloadmanager_downloaded));
        }
        // Each branch sets a new listener on appDeleteImg, so a recycled row never keeps the
        // delete action of its previous item. For installed items the install image is made
        // unclickable rather than given a new listener.
        if(appItem.hasInstall){
        	vh.appInstallImg.setClickable(false);
        	vh.removeTxt.setText(R.string.exmobi_res_msg_unload);
        	vh.appDeleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An ACTION_DELETE intent with a "package:" URI asks the system to uninstall
					// that package.
					Uri packageURI = Uri.parse("package:" + appItem.apppackage);  
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);  
					// If starting the uninstall screen throws, the receiver registration is
					// skipped; every exception in this block is ignored.
					try{
						mContext.startActivity(uninstallIntent); 
						
						AppUninstallBroadCastReceiver appUninstallBroadCastReceiver = new AppUninstallBroadCastReceiver();
						// Package broadcasts carry a "package:" data URI, so the filter needs that
						// scheme to match them. Each tap registers another receiver.
						IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
						intentFilter.addDataScheme("package");  
						mContext.registerReceiver(appUninstallBroadCastReceiver, intentFilter);
					}catch(Exception e){
					}

				}
			});
        }else{
        	vh.appDeleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removal runs only from the dialog's OK listener, so cancelling leaves the
					// item in place.
					AlertCustomDialog customdialog = new AlertCustomDialog(mContext, UIbase.AlertType.ALERT_ASK, mContext.getString(R.string.exmobi_nativeshare_deleteapp), 
							mContext.getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
					customdialog.show();
					customdialog.setOkClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(appItem!=null){
								NativeAppManger.getInstance().removeWidget(appItem.appid_, appItem.version_, mContext);
							}
						}
					});
				}
			});
        	vh.removeTxt.setText(R.string.exmobi_nativecategory_delete);
            vh.appInstallImg.setClickable(true);
            vh.appInstallImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The version the system reports for the package before installation starts is
					// stored in the receiver's oldAppversion field.
					AppInstallBroadCastReceiver appInstallBroadCastReceiver = new AppInstallBroadCastReceiver();
					appInstallBroadCastReceiver.oldAppversion = Utils.getAppVersionByPackageName(v.getContext(), appItem.apppackage);
					
					// PACKAGE_ADDED covers a first install and PACKAGE_REPLACED covers installing
					// over an existing version; both need the "package" scheme.
					IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
					intentFilter.addDataScheme("package");  
					intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
					// A failed registration is ignored, and installNativeApp is still called.
					try{
						v.getContext().registerReceiver(appInstallBroadCastReceiver, intentFilter);
					}catch(Exception e){
					}
					NativeAppManger.installNativeApp(appItem.appid_);
				}
			});
        }
        return convertView;
	}

	/**
	 * Makes the given button clickable and gives it a listener that does nothing; appItem is not
	 * read.
	 */
	public void installCompleted(AppDataInfo appItem,ImageView imageViewBtn){
		imageViewBtn.setClickable(true);
		imageViewBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Calls notifyDataSetChanged, so the list redraws from mWidgetsManager.
	 */
	public void notifyDataChange() {
    	notifyDataSetChanged();
	}
	
	/**
	 * All three download task callbacks have empty bodies, so no download event changes this
	 * adapter.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {

	
		@Override
		public void onUpdateProgress(DownLoadInfo info) {
			
		}

		@Override
		public void onFinishTask(DownLoadInfo task) {
		}

		@Override
		public void onNewTask() {
			
		}
	}
	
	/**
	 * Caches the row's child views so that getView finds them from the row tag instead of calling
	 * findViewById again.
	 */
	private class ViewHolder {
        RelativeLayout emp_category_list_item;
		ImageView categoryDetailItemIcon;
		TextView categoryDetailItemName;
		TextView categoryDetailVersion;
		ImageView categoryDetailItemBtn;
		
        TextView installTxt;
		TextView removeTxt;
		LinearLayout appOperate;
		ImageView appInstallImg;
		ImageView appDetialImg;
		ImageView appDeleteImg;

    }
}
