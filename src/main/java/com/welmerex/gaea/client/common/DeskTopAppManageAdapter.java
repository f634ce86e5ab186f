/*
 * Binds one category of apps from the shared AppManager to a list in which each row shows an icon,
 * a name and a version line, plus a collapsible panel of operation buttons. getView fills a
 * recycled row through a cached ViewHolder and attaches fresh click handlers that capture that
 * position's AppDataInfo. Tapping a row opens its panel, closes the panel opened before it, and
 * calls setOperate to pick the buttons that fit the app's setup status. Install, update and sync
 * ask for confirmation and then call addWidget; uninstall asks and then calls removeWidget. An
 * observer registered on AppManager in the constructor forwards its change events to this adapter
 * so the list redraws.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.AppViewActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class DeskTopAppManageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Category key handed to every AppManager size and get call, so this adapter only ever sees
	 * that one list.
	 */
	private int widgetType;
	private AppManager mWidgetManager;
	private MyDataSetObserver mObserver;
	public SrvManager srvManager_;
	
	/**
	 * Operation panel and arrow of the row most recently tapped, kept so that opening another
	 * row's panel can close this one and keep at most one open.
	 */
	private  LinearLayout lastAppOperate ;
	private  ImageView lastClickImg ;

	/**
	 * Caches the row's child views once per inflated row and is stored as the row's tag, so
	 * recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		RelativeLayout applist;
		LinearLayout appOperate;
		TextView appSetup;
		TextView appSetuped;
		TextView appUpdate;
		TextView appSync;
		TextView appUninstall;
		TextView appUninstallDisable;
		TextView appDetail;
		ImageView appArrow;
		ImageView leftIcon;
		ImageView tipIcon;

		TextView name;
		TextView setup; 

		
	}

	public DeskTopAppManageAdapter(Context context, int widgetRecommandTopItemType) {
		 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mWidgetManager = AppManager.getInstance();
		 mObserver = new MyDataSetObserver();
		this.widgetType = widgetRecommandTopItemType;
		// From here on, AppManager change events reach this adapter through mObserver.
		mWidgetManager.addObserver(mObserver);
	}

	@Override
	public int getCount() {
		// The row count is read live from AppManager on each call, so it follows the manager's
		// current data.
		return mWidgetManager.size(widgetType);
	}

	public Object getItem(int position) {
		return mWidgetManager.get(position,widgetType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is captured as final so that each click handler created below acts on the app
		// bound to this position, even after the row view is recycled for another position.
		final AppDataInfo appInfo = mWidgetManager.get(position,widgetType);
		final ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.exmobi_desktop_appmanage_item, null);
			vh = new ViewHolder();
			vh.applist= (RelativeLayout)convertView
					.findViewById(R.id.exmobi_widget_view_app);
			vh.appOperate = (LinearLayout) convertView
					.findViewById(R.id.exmobi_widget_view_operate);
			vh.appSetup = (TextView) convertView
					.findViewById(R.id.exmobi_widget_view_operate_setup);
			vh.appSetuped = (TextView) convertView
					.findViewById(R.id.exmobi_widget_view_operate_setuped);
			
			vh.appUpdate = (TextView) convertView
					.findViewById(R.id.exmobi_widget_view_operate_update);
			vh.appSync 	= (TextView)convertView.findViewById(R.id.exmobi_widget_view_operate_sync);
			vh.appUninstall = (TextView) convertView
					.findViewById(R.id.exmobi_widget_view_operate_uninstall);
			vh.appUninstallDisable = (TextView) convertView
					.findViewById(R.id.exmobi_widget_view_operate_uninstall_disable);

			vh.appDetail = (TextView) convertView
					.findViewById(R.id.exmobi_widget_view_operate_detail);

			vh.appArrow = (ImageView) convertView
					.findViewById(R.id.exmobi_widget_arrow);
			vh.leftIcon = (ImageView) convertView
					.findViewById(R.id.exmobi_widget_icon);
			vh.tipIcon = (ImageView) convertView
					.findViewById(R.id.exmobi_widget_icon_tip);
			
			vh.name = (TextView) convertView.findViewById(R.id.exmobi_widget_name);
			vh.setup = (TextView) convertView
					.findViewById(R.id.exmobi_widget_setup);

			// The holder rides on the view as its tag; the else branch reads it back when Android
			// hands in a recycled row.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Drawable drawable = FileUtils.getDrawable(appInfo.icon_,
				convertView.getContext());
		// The app's own icon is shown only when the app is not in NOTSETUP status and the icon
		// loads; otherwise the default list icon is used.
		if ((appInfo.setupStatus_ != SETUP_STATUS.NOTSETUP)
				&& (drawable != null)) {
			vh.leftIcon.setImageDrawable(drawable);
		} else {
			vh.leftIcon.setImageResource(R.drawable.exmobi_applistview_deficon);
		}
		vh.appArrow.setBackgroundResource(R.drawable.exmobi_icon_arrow);
		
		vh.name.setText(appInfo.name_);
		// A recycled row may have had its panel open, so every bind starts collapsed and only a
		// tap opens it again.
		vh.appOperate.setVisibility(View.GONE);
		
		// Only NEEDUPDATE and HIGHVERSION show the corner badge, each with its own image; every
		// other status, including unknown ones, hides it.
		if(appInfo.setupStatus_ == SETUP_STATUS.SETUPED){
			vh.tipIcon.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED){
			vh.tipIcon.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE){
			vh.tipIcon.setVisibility(View.VISIBLE);
			vh.tipIcon.setBackgroundResource(R.drawable.exmobi_tip_update);
		}else if(appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP){
			vh.tipIcon.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION){
			vh.tipIcon.setVisibility(View.VISIBLE);
			vh.tipIcon.setBackgroundResource(R.drawable.exmobi_tip_high);
		}else{
			vh.tipIcon.setVisibility(View.GONE);
		}
		// set text
		String versionStr = inflater.getContext().getString(
				R.string.exmobi_nativeshare_version);
		String verstr;
		// Prefers the local version and falls back to the server version when the local one is
		// empty. For example, with a prefix "V", an empty version_ and a serversion_ of "2.0", the
		// text is "V2.0".
		if (appInfo.version_.length() > 0) {
			verstr = versionStr + appInfo.version_;
		} else {
			verstr = versionStr + appInfo.serversion_;
		}
		String appSetupContent = verstr;
		// The size is appended only for apps not yet set up and only when its description is
		// longer than one character, so "V2.0" with a size of "1.5M" becomes "V2.0 | 1.5M".
		if ((appInfo.appSizeDescription_.length() > 1)
				&& (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP)) {
			appSetupContent += " | " + appInfo.appSizeDescription_;
		}
		vh.setup.setText(appSetupContent);
		
		
		
		// Toggles this row's panel. The click first collapses the previously opened panel when it
		// belongs to a different row and is still visible, then remembers this row as the last
		// one.
		vh.applist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(lastAppOperate !=null && lastAppOperate!=vh.appOperate && lastAppOperate.getVisibility() == View.VISIBLE ){
					lastAppOperate.setVisibility(View.GONE);
					lastClickImg.setBackgroundResource(R.drawable.exmobi_icon_arrow);
				}
				if (vh.appOperate.getVisibility() != View.VISIBLE) {
					vh.appOperate.setVisibility(View.VISIBLE);
					vh.appArrow.setBackgroundResource(R.drawable.exmobi_icon_arrowdown);
				} else {
					vh.appOperate.setVisibility(View.GONE);
					vh.appArrow.setBackgroundResource(R.drawable.exmobi_icon_arrow);
				}
				lastAppOperate = vh.appOperate;
				lastClickImg = vh.appArrow;
				// Button visibility is chosen on each tap rather than at bind time, so it reflects
				// the app's status at the moment the panel opens.
				setOperate(vh, appInfo);
			}
		});
		
		vh.appArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the detail screen. The status picks the "type" extra, and the same number
				// is passed to AppManager.get to turn the app into the "item" index; a status
				// matching no branch leaves item at -1 and sets no type.
				Intent intent = new Intent(arg0.getContext(),
						AppViewActivity.class);
				int item=-1;
				if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
					intent.putExtra("type", 2);
					item =AppManager.getInstance().get(appInfo, 2);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
					intent.putExtra("type", 3);
					intent.putExtra("updatetype", "update");
					item =AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
					intent.putExtra("type", 3);
					intent.putExtra("updatetype", "sync");
					item =AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED||appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
					intent.putExtra("type", 1);
					item =AppManager.getInstance().get(appInfo, 1);
				}
				intent.putExtra("item", item);
				// On a pad the intent is handed to the desktop activity instance to show in place;
				// on a phone it starts AppViewActivity directly.
				if(Global.isPAD){
					DeskTopPadActivity.desktopInstance.showAppDetial(intent);
				}else{
					arg0.getContext().startActivity(intent);
				}
			}
		});
		
		vh.appDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same status-to-type mapping and routing as the arrow handler, reached from the
				// Detail button in the panel.
				Intent intent = new Intent(arg0.getContext(),
						AppViewActivity.class);
				int item=-1;
				if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
					intent.putExtra("type", 2);
					item =AppManager.getInstance().get(appInfo, 2);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
					intent.putExtra("type", 3);
					intent.putExtra("updatetype", "update");
					item =AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
					intent.putExtra("type", 3);
					intent.putExtra("updatetype", "sync");
					item =AppManager.getInstance().get(appInfo, 3);
				} else if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED||appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
					intent.putExtra("type", 1);
					item =AppManager.getInstance().get(appInfo, 1);
				}
				intent.putExtra("item", item);
				if(Global.isPAD){
					DeskTopPadActivity.desktopInstance.showAppDetial(intent);
				}else{
					arg0.getContext().startActivity(intent);
				}
				
			}
		});
		
		vh.appSetup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The install request runs only after the user confirms; the OK listener is
				// attached right after show(), and dismissing the dialog does nothing.
				AlertCustomDialog alertCustomDialog = new AlertCustomDialog(arg0.getContext(),
						AlertType.ALERT_ASK,
						Utils.getString(R.string.exmobi_desktopappmanageadapter_setub_install),
						Utils.getString(R.string.exmobi_res_msg_ask),
						"");
				alertCustomDialog.show();
				alertCustomDialog .setOkClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Install uses the server version and the app-wide GaeaMain context rather
						// than the row's view context.
						mWidgetManager.addWidget(appInfo.appid_, appInfo.serversion_, GaeaMain.context_);
					}
				});
			}
		});

		vh.appUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertCustomDialog alertCustomDialog = new AlertCustomDialog(arg0.getContext(),
						AlertType.ALERT_ASK,
						Utils.getString(R.string.exmobi_desktopappmanageadapter_setub),
						Utils.getString(R.string.exmobi_res_msg_ask),
						"");
				alertCustomDialog.show();
				alertCustomDialog .setOkClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Update follows the same call as install: addWidget with the server
						// version.
						mWidgetManager.addWidget(appInfo.appid_, appInfo.serversion_, GaeaMain.context_);
					}
				});
			}
		});
		
		vh.appSync.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertCustomDialog alertCustomDialog = new AlertCustomDialog(arg0.getContext(),
						AlertType.ALERT_ASK,
						Utils.getString(R.string.exmobi_desktopappmanageadapter_appsync),
						Utils.getString(R.string.exmobi_res_msg_ask),
						"");
				alertCustomDialog.show();
				alertCustomDialog .setOkClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Sync also calls addWidget with the server version; only the dialog text
						// tells it apart from update.
						mWidgetManager.addWidget(appInfo.appid_, appInfo.serversion_, GaeaMain.context_);
					}
				});
			}
		});
		

		vh.appUninstall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertCustomDialog alertCustomDialog = new AlertCustomDialog(arg0.getContext(),
						AlertType.ALERT_ASK,
						Utils.getString(R.string.exmobi_desktopappmanageadapter_uninstall),
						Utils.getString(R.string.exmobi_res_msg_ask),
						"");
				alertCustomDialog.show();
				alertCustomDialog .setOkClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Uninstall passes the same app id and server version to removeWidget once
						// the user confirms.
						mWidgetManager.removeWidget(appInfo.appid_, appInfo.serversion_, GaeaMain.context_);
					}
				});
			}
		});
		
		
		
		
		// The arrow is hidden on every bind, so rows show no arrow after getView returns.
		vh.appArrow.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Shows the panel buttons that fit the status: install for NOTSETUP, update for NEEDUPDATE,
	 * sync for HIGHVERSION, and a set-up marker with uninstall for SETUPED and LOCALSETUPED. A
	 * status outside these five leaves the buttons as they were.
	 */
	private void setOperate(ViewHolder vh, AppDataInfo appInfo) {
		if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
			vh.appSetup.setVisibility(View.GONE);

			vh.appSetuped.setVisibility(View.VISIBLE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED){
			vh.appSetup.setVisibility(View.GONE);

			vh.appSetuped.setVisibility(View.VISIBLE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE){
			vh.appSetup.setVisibility(View.GONE);

			vh.appSetuped.setVisibility(View.GONE);
			vh.appUpdate.setVisibility(View.VISIBLE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_==SETUP_STATUS.NOTSETUP){
			vh.appSetup.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);

			vh.appSetuped.setVisibility(View.GONE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.GONE);
		}else if(appInfo.setupStatus_==SETUP_STATUS.HIGHVERSION){
			vh.appSetup.setVisibility(View.GONE);

			vh.appSetuped.setVisibility(View.GONE);
			vh.appSync.setVisibility(View.VISIBLE);
			vh.appUpdate.setVisibility(View.GONE);
			vh.appUninstall.setVisibility(View.VISIBLE);
			vh.appUninstallDisable.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Relays AppManager's notifications to the list views attached to this adapter, so a change in
	 * the shared data redraws or resets this list.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
		    DeskTopAppManageAdapter.this.notifyDataSetChanged(); 
		   
		}

		@Override
		public void onInvalidated() {
			DeskTopAppManageAdapter.this.notifyDataSetInvalidated();

		}
	}

}
