/*
 * Shows the demo home screen: a list of apps from DeskTopAppListView, where tapping an item opens
 * that app through Utils.openApp. The adapter is rebuilt in every onResume, so the list and its
 * empty placeholder reflect changes made on DemoAppManagerActivity, which the right icon opens.
 * The back key and the left icon both call close(). close() unregisters from GaeaMain, sends the
 * show-center exit, clears Global's isDemo flag and searches the installed widgets again.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppListView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class DemoHomeActivity extends Activity {
        
    private ImageView demoLeft,demoRight;
    private ListView  pageoneAppListView;
    RelativeLayout relativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);
        ActivityUtil.setNoTitle(this);
        GaeaMain.addActivity(this);
        ActivityUtil.prohibitScreenShot(this);
        setContentView(R.layout.exmobi_demo_home);
        overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
        demoLeft = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback_demo);
        demoLeft.setOnClickListener(backToHome);
        demoRight = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome_demo);
        demoRight.setOnClickListener(goToAppmanager);
        pageoneAppListView = (ListView) findViewById(R.id.exmobi_pagetwo_appmange_list);
        // Runs in onCreate, so it always comes before the first adapter is built in onResume.
        AppManager.getInstance().searchInstalledWidget();
    }

    @Override
    protected void onResume() {
        GaeaMain.setContext(this);
        // A new adapter is created on each resume, so changes made on other screens show up when
        // the user comes back.
        final DeskTopAppListView appListAdapter = new DeskTopAppListView(this,1);
        relativeLayout = (RelativeLayout)this.findViewById(R.id.exmobi_appmark_demo_emptylinear1);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.exmobi_download_layout);
        // With zero items, the layout gets a white background and the placeholder is shown;
        // otherwise the background drawable is removed and the placeholder is hidden.
        if(appListAdapter.getCount() == 0){
        	layout.setBackgroundColor(Color.parseColor("#ffffff"));
        	relativeLayout.setVisibility(View.VISIBLE);
        }else{
        	layout.setBackgroundDrawable(null);
        	relativeLayout.setVisibility(View.GONE);
        }
        pageoneAppListView.setAdapter(appListAdapter);
        pageoneAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the item through the list's current adapter and casts it to AppDataInfo;
                // its appid_ is passed to Utils.openApp with false.
                DeskTopAppListView adapter = (DeskTopAppListView)adapterView.getAdapter();
                AppDataInfo ad = (AppDataInfo)adapter.getItem(position);
                Utils.openApp(ad.appid_,DemoHomeActivity.this,false);
            }

        });
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down; close() runs on key-up instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

	final View.OnClickListener backToHome = new View.OnClickListener() {
		public void onClick(View v) {
			close();
		}

	};
	final View.OnClickListener goToAppmanager = new View.OnClickListener() {
        public void onClick(View v) {
        	Intent intent=new Intent(DemoHomeActivity.this,DemoAppManagerActivity.class);
    		// A negative request code makes this act like startActivity, so no result is delivered
    		// back to this activity.
    		startActivityForResult(intent,-1);
        }

    };

	/**
	 * Used by both the back key and the left icon. It leaves the demo by unregistering from
	 * GaeaMain and clearing isDemo before the widget search runs again.
	 */
	void close() {
		GaeaMain.removeActivity(this);
		Utils.SendShowCenterExitClient();
		Global.getGlobal().isDemo = false;
		AppManager.getInstance().searchInstalledWidget();
		overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
	}
	
    /**
     * Nothing is removed from GaeaMain here; that happens in close().
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
