/*
 * Shows the demo app-management screen as two tabs above one list, each tab backed by a
 * DeskTopAppManageAdapter built with a different argument (1 for the first tab, 4 for the second).
 * isClickSetuped records which tab is selected. Each tab click recolors both tabs, swaps the arrow
 * icons and replaces the list's adapter. The activity registers with GaeaMain on create, refreshes
 * GaeaMain's context on create and resume, and unregisters on destroy. The back key and the
 * top-right icon both finish the screen with a slide-right animation.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppManageAdapter;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class DemoAppManagerActivity extends Activity {
    private ImageView demoRight;
    private ListView pagetwoAppManageList;
    private RelativeLayout pageAppManagerSetuped,pageAppManagerUnSetuped;
    /**
     * Starts true because onCreate first fills the list with the argument-1 adapter, which belongs
     * to the first tab.
     */
    private boolean isClickSetuped = true;
    private ImageView appMImgSetuped,appMImgUnSetuped;
    private TextView appMTextSetuped, appMTextUnSetuped;
    private TextView emp_appmark_emptyinfo;
    private RelativeLayout emp_appmark_emptylinear;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);
        ActivityUtil.setNoTitle(this);
        setContentView(R.layout.exmobi_demo_appmanager);
        overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
        GaeaMain.setContext(this);
        GaeaMain.addActivity(this);
        ActivityUtil.prohibitScreenShot(this);
        demoRight = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome_demo);
        demoRight.setOnClickListener(goToDemoHome);
        pagetwoAppManageList = (ListView) findViewById(R.id.exmobi_pagetwo_appmange_list);
        // Runs before the first adapter is created below.
        AppManager.getInstance().initServerWidget();
        DeskTopAppManageAdapter appManageAdapter = new DeskTopAppManageAdapter(this,1);
        pagetwoAppManageList.setAdapter(appManageAdapter);
        SrvManager.processSrvMngList(null,this);
        pageAppManagerSetuped = (RelativeLayout) findViewById(R.id.exmobi_pagetwo_pagetwo_rel1);
        pageAppManagerUnSetuped = (RelativeLayout) findViewById(R.id.exmobi_pagetwo_pagetwo_rel2);
        appMImgSetuped = (ImageView) findViewById(R.id.exmobi_pagetwo_pagetwo_img1);
        appMImgUnSetuped = (ImageView) findViewById(R.id.exmobi_pagetwo_pagetwo_img2);
        appMTextSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text1);
        appMTextUnSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text2);
        
        // For the "en-us" language only, both tab labels get an 18sp text size; other languages
        // keep the layout's size.
        if (Global.getGlobal().getLanguage(this).equals("en-us")) {
            appMTextSetuped.setTextSize(18.0f);
            appMTextUnSetuped.setTextSize(18.0f);
        }

        emp_appmark_emptylinear = (RelativeLayout) findViewById(R.id.exmobi_appmark_emptylinear);
        emp_appmark_emptyinfo = (TextView) findViewById(R.id.exmobi_appmark_emptyinfo);
        pageAppManagerSetuped.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so the adapter is not
                // rebuilt.
                if(isClickSetuped){
                    return;    
                }else{
                    isClickSetuped = true;
                }
                pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
                pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
                appMTextSetuped.setTextColor(Color.parseColor("#f7f7f7"));
                appMTextUnSetuped.setTextColor(Color.parseColor("#808080"));
                appMImgSetuped.setVisibility(View.VISIBLE);
                appMImgUnSetuped.setVisibility(View.GONE);
                // Detaches the old adapter before the new one is built, so the list never shows a
                // stale adapter.
                pagetwoAppManageList.setAdapter(null);
                DeskTopAppManageAdapter appManageAdapter = new DeskTopAppManageAdapter(DemoAppManagerActivity.this,1);
                pagetwoAppManageList.setAdapter(appManageAdapter);
                // The empty view is attached again with each new adapter, so the placeholder
                // appears whenever the new adapter has no items.
                pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
                emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
                emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
            }
        });
        
        pageAppManagerUnSetuped.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unlike the first tab, this one has no early return, so every tap recolors and
                // rebuilds the adapter, even when the tab is already selected.
                isClickSetuped = false;
                pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
                pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
                appMTextSetuped.setTextColor(Color.parseColor("#808080"));
                appMTextUnSetuped.setTextColor(Color.parseColor("#f7f7f7"));
                appMImgSetuped.setVisibility(View.GONE);
                appMImgUnSetuped.setVisibility(View.VISIBLE);
                pagetwoAppManageList.setAdapter(null);
                // Argument 4 picks the second tab's content, against 1 for the first tab.
                DeskTopAppManageAdapter appManageAdapter1 = new DeskTopAppManageAdapter(DemoAppManagerActivity.this,4);
                pagetwoAppManageList.setAdapter(appManageAdapter1);
                pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
                emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
                emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
            }
        });
        // Sets up the empty placeholder for the first adapter, made before any tab click.
        pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
        emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
        emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back on key-down so the default handling doesn't finish the activity early; the
        // real action runs in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // overridePendingTransition must come right after finish() for the slide-right exit
            // animation to apply.
            finish();
            overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onResume() {
        // Put before super.onResume so GaeaMain points at this screen again when the user returns
        // to it from another activity.
        GaeaMain.setContext(this);
        super.onResume();        
    }
    @Override
    protected void onDestroy() {
        // Pairs with GaeaMain.addActivity in onCreate.
        GaeaMain.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Does the same as the back key: finish with the slide-right animation.
     */
    final View.OnClickListener goToDemoHome = new View.OnClickListener() {
        public void onClick(View v) {
            DemoAppManagerActivity.this.finish();
            overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
        }
    };
	
}
