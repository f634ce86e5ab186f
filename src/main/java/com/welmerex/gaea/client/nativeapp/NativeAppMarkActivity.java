/*
 * Builds a three-tab screen where each tab switches a ViewFlipper to child 0, 1 or 2, starting on
 * the local tab (child 2). On create it looks up the views, attaches the listeners, then posts a
 * category request that carries every installed widget as JSON to the connect module. Tapping a
 * category list row posts a follow-up app-list request for that category. Tapping a grid item
 * passes its AppDataInfo to NativeAppDetialActivity through a static field. The activity never
 * fills its adapters itself; it only tells all three to redraw on each resume.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.nativeapp.adapter.NativeAppMarkFenleiAdapter;
import com.welmerex.gaea.client.nativeapp.adapter.NativeAppTuijianAdapter;
import com.welmerex.gaea.client.nativeapp.adapter.NativeLocalAppAdapter;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppCategoryListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Tab state lives in two places, the three isClick flags and the flipper's displayed child, and
 * each tab listener updates both together, so a new tab must do the same.
 */
public class NativeAppMarkActivity extends Activity {

    private LinearLayout appMarkTuijian;
    private LinearLayout appMarkFenlei;
    private LinearLayout appMarkLocal;

    private RelativeLayout emp_appmark_emptylinear;
    private RelativeLayout emp_appmark_emptylinear1;
    private RelativeLayout emp_appmark_emptylinear2;

    private TextView emp_appmark_emptyinfo;
    private TextView emp_appmark_emptyinfo1;
    private TextView emp_appmark_emptyinfo2;
    
    private GridView appMarkGridView;
    private ViewFlipper appMarkViewFlipper;
    private ImageView emp_appmark_taskbar_workspace;
    private ListView appMarkListView;
    private ListView appMarkListViewLocal;


    private ImageView emp_mark_tuijian_tip;
    private ImageView emp_mark_fenlei_tip;
    private ImageView emp_mark_local_tip;

    private ImageView emp_tuijian_item_bg;
    private ImageView emp_appfenlei_item_bg;
    private ImageView emp_applocal_item_bg;

    private TextView emp_mark_fenlei_font;
    private TextView emp_mark_tuijian_font;
    private TextView emp_mark_local_font;

    /**
     * Exactly one flag is true at a time. Each tab listener sets its own flag, clears the other
     * two, and returns at once if its flag was already set, so tapping the selected tab again does
     * nothing. Local starts selected to match setDisplayedChild(2) and the white local label.
     */
    private boolean isClickTuijian = false;
    private boolean isClickFenlei = false;
    private boolean isClickLocal = true;
    /**
     * Kept as fields so refresh can notify them and the grid click handler can read items from
     * hAppView1.
     */
    NativeAppTuijianAdapter hAppView1;
    NativeAppMarkFenleiAdapter markFenleiAdapter;
    NativeLocalAppAdapter localApp;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	MobArkAgent.setHardwareAccelerated(this);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tablets are locked to landscape and get their own layout. Both layouts need every id
        // that initView looks up, or a later call on a null view fails.
        if (Global.isPAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.exmobi_native_applaction_mark_pad);
        }else {
            setContentView(R.layout.exmobi_native_applaction_mark);
        }
        ActivityUtil.prohibitScreenShot(this);
        // Set before requestApplist, which posts its event with GaeaMain.context_, so the request
        // goes out with this activity as its context.
        GaeaMain.setContext(this);
        GaeaMain.addActivity(this);
        // initView must run before initListener, which colours these views and attaches listeners
        // to them.
        initView();
        initListener();
        requestApplist();

    }

    /*
     * 请求应用列表
     */
    void requestApplist() {
        NativeAppManger.getInstance().clean();
        NativeGetAppCategoryListEvent event =new NativeGetAppCategoryListEvent();
        event.appid_ = "home_exmobi@welmerex";
        // A JSONException is swallowed here and the event is still posted, possibly without the
        // version or applications fields.
        try {
            event.requestData.put("version", "1.0.0");
            // Each installed item becomes one JSON object in the applications array. An empty list
            // still sends an empty array.
            ArrayList<AppDataInfo> list = NativeAppManger.getInstance().getInstalledWidgets();
            JSONArray array = new JSONArray();
            for (AppDataInfo item : list) {
                array.put(item.toJsonObject());
            }
            event.requestData.put("applications", array);
        } catch (JSONException e) {
        }
        // GaeaMain.context_ refers to this activity, because onCreate set it just before.
        EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event,
                GaeaMain.context_);
    }

    private void initView() {
        // Child 2 is shown first to agree with isClickLocal being true. The tab listeners switch
        // to 0, 1 or 2.
        appMarkViewFlipper = (ViewFlipper) findViewById(R.id.exmobi_native_appmark_grid);
        appMarkViewFlipper.setDisplayedChild(2);
        appMarkTuijian = (LinearLayout) this
                .findViewById(R.id.exmobi_native_appmark_tuijian);
        appMarkFenlei = (LinearLayout) this
                .findViewById(R.id.exmobi_native_appmark_fenlei);
        appMarkLocal = (LinearLayout) this
                .findViewById(R.id.exmobi_native_appmark_local);
        
        // Each list gets its own empty-state layout. The AdapterView shows it whenever that list's
        // adapter reports zero items.
        emp_appmark_emptylinear = (RelativeLayout) this
                .findViewById(R.id.exmobi_native_appmark_emptylinear);
        emp_appmark_emptylinear1 = (RelativeLayout) this
                .findViewById(R.id.exmobi_native_appmark_emptylinear1);
        emp_appmark_emptylinear2 = (RelativeLayout) this
                .findViewById(R.id.exmobi_native_appmark_emptylinear2);
        
        appMarkGridView = (GridView) this
                .findViewById(R.id.exmobi_native_mark_gridview);
        emp_appmark_taskbar_workspace = (ImageView) this
                .findViewById(R.id.exmobi_emp_category_taskbar_goback);
        emp_mark_tuijian_tip = (ImageView) this
                .findViewById(R.id.exmobi_native_mark_tuijian_tip);
        emp_mark_fenlei_tip = (ImageView) this
                .findViewById(R.id.exmobi_native_mark_fenlei_tip);
        emp_mark_local_tip = (ImageView) this
                .findViewById(R.id.exmobi_native_mark_local_tip);

        emp_tuijian_item_bg = (ImageView) this
                .findViewById(R.id.exmobi_native_tuijian_item_bg);
        emp_appfenlei_item_bg = (ImageView) this
                .findViewById(R.id.exmobi_native_appfenlei_item_bg);
        emp_applocal_item_bg = (ImageView) this
                .findViewById(R.id.exmobi_native_applocal_item_bg);

        emp_mark_fenlei_font = (TextView) this
                .findViewById(R.id.exmobi_native_image2);
        emp_mark_tuijian_font = (TextView) this
                .findViewById(R.id.exmobi_native_image1);
        emp_mark_local_font = (TextView) this
                .findViewById(R.id.exmobi_native_image3);

        emp_appmark_emptyinfo = (TextView) findViewById(R.id.exmobi_native_appmark_emptyinfo);
        emp_appmark_emptyinfo1 = (TextView) findViewById(R.id.exmobi_native_appmark_emptyinfo1);
        emp_appmark_emptyinfo2 = (TextView) findViewById(R.id.exmobi_native_appmark_emptyinfo4);
        
        // The grid click handler reads items from hAppView1 directly rather than from the parent
        // view, so this must stay the grid's adapter.
        hAppView1 = new NativeAppTuijianAdapter(this);
        appMarkGridView.setAdapter(hAppView1);
        appMarkGridView.setEmptyView(emp_appmark_emptylinear);
        emp_appmark_emptyinfo.setTextColor(Color.parseColor("#999999"));
        emp_appmark_emptyinfo.setText(R.string.exmobi_nativeappmark_emptyinfo);
        
        appMarkListView = (ListView)findViewById(R.id.exmobi_native_appmark_list);
        appMarkListViewLocal = (ListView)findViewById(R.id.exmobi_native_appmark_list_local);
        // This adapter must return a String[] for each item, because the row click handler casts
        // getItem to String[] and reads index 0.
        markFenleiAdapter = new NativeAppMarkFenleiAdapter(this);
        appMarkListView.setAdapter(markFenleiAdapter);
        appMarkListView.setEmptyView(emp_appmark_emptylinear1);
        emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#999999"));
        emp_appmark_emptyinfo1.setText(R.string.exmobi_nativeappmark_emptyinfo1);
        
        localApp = new NativeLocalAppAdapter(this);
        appMarkListViewLocal.setAdapter(localApp);
        appMarkListViewLocal.setEmptyView(emp_appmark_emptylinear2);
        emp_appmark_emptyinfo2.setTextColor(Color.parseColor("#999999"));
        emp_appmark_emptyinfo2.setText(R.string.exmobi_nativeappmark_emptyinfo2);
    }

    private void initListener() {
        // These starting colours mark local as the selected tab. Each tab listener repaints all
        // three labels, tips, strip backgrounds and icons, so only one tab ever looks selected.
        emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor("#666666",
                0));
        emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor("#666666",
                0));
        emp_mark_local_font.setTextColor(CSSUtil.parseColor("#ffffff",
                0));
        appMarkTuijian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Selecting this tab shows child 0 and gives its own icon the variant ending in s,
                // while the other two icons get their plain variants.
                if (isClickTuijian)
                    return;
                isClickTuijian = true;
                isClickLocal = false;
                isClickFenlei = false;
                emp_mark_tuijian_tip.setVisibility(View.VISIBLE);
                emp_mark_fenlei_tip.setVisibility(View.GONE);
                emp_mark_local_tip.setVisibility(View.GONE);
                appMarkTuijian
                        .setBackgroundResource(R.color.exmobi_native_app_mark_bg_color);
                appMarkFenlei
                        .setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
                appMarkLocal
                        .setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);

                emp_tuijian_item_bg
                        .setBackgroundResource(R.drawable.exmobi_native_yingyongchaoshi_tuijians);
                emp_applocal_item_bg
                        .setBackgroundResource(R.drawable.exmobi_myapp);
                emp_appfenlei_item_bg
                        .setBackgroundResource(R.drawable.exmobi_native_yinyongchaoshifenlei);
                emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor(
                        "#ffffff", 0));
                emp_mark_local_font.setTextColor(CSSUtil.parseColor("#666666",
                        0));
                emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor(
                        "#666666", 0));
                appMarkViewFlipper.setDisplayedChild(0);
            }
        });

        // 分类模块
        appMarkFenlei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same repaint pattern as the first tab, but it selects child 1 and the s-suffixed
                // category icon.
                if (isClickFenlei)
                    return;
                isClickTuijian = false;
                isClickLocal = false;
                isClickFenlei = true;
                emp_mark_tuijian_tip.setVisibility(View.GONE);
                emp_mark_local_tip.setVisibility(View.GONE);
                emp_mark_fenlei_tip.setVisibility(View.VISIBLE);

                emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor(
                        "#666666", 0));
                emp_mark_local_font.setTextColor(CSSUtil.parseColor("#666666",
                        0));
                emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor(
                        "#ffffff", 0));

                appMarkTuijian
                        .setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
                appMarkLocal
                        .setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);

                appMarkFenlei
                        .setBackgroundResource(R.color.exmobi_native_app_mark_bg_color);

                emp_tuijian_item_bg
                        .setBackgroundResource(R.drawable.exmobi_native_yingyongchaoshi_tuijian);
                emp_applocal_item_bg
                        .setBackgroundResource(R.drawable.exmobi_myapp);
                emp_appfenlei_item_bg
                        .setBackgroundResource(R.drawable.exmobi_native_yinyongchaoshifenleis);
                appMarkViewFlipper.setDisplayedChild(1);
            }
        });
        
        appMarkLocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the starting look set up by initView and initListener: white local
                // label, visible local tip, exmobi_myapp_c icon and child 2.
                if (isClickLocal)
                    return;
                isClickTuijian = false;
                isClickFenlei = false;
                isClickLocal = true;
                emp_mark_tuijian_tip.setVisibility(View.GONE);
                emp_mark_fenlei_tip.setVisibility(View.GONE);
                emp_mark_local_tip.setVisibility(View.VISIBLE);
               
                emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor("#666666", 0));
                emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor("#666666", 0));
                emp_mark_local_font.setTextColor(CSSUtil.parseColor("#ffffff", 0));

                appMarkTuijian.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
                appMarkFenlei.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
                appMarkLocal.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color);

                emp_tuijian_item_bg.setBackgroundResource(R.drawable.exmobi_native_yingyongchaoshi_tuijian);
                emp_appfenlei_item_bg.setBackgroundResource(R.drawable.exmobi_native_yinyongchaoshifenlei);
                emp_applocal_item_bg.setBackgroundResource(R.drawable.exmobi_myapp_c);
                appMarkViewFlipper.setDisplayedChild(2);
            }
        });

        appMarkListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
                // Requires each item to be a String[] with at least one element. Element 0 is
                // taken as the category name.
                String[] plugincategory = (String[]) ((NativeAppMarkFenleiAdapter)parent.getAdapter()).getItem(position);
                String categoryName = plugincategory[0];
                NativeGetAppListEvent event =new NativeGetAppListEvent();
                event.appid_ = "home_exmobi@welmerex";
                // The name goes both into categoryType and into the appcategory request field,
                // with version 1.0 rather than the 1.0.0 that requestApplist sends.
                event.categoryType = categoryName;
                try {
                    event.requestData.put("version", "1.0");
                    event.requestData.put("appcategory", categoryName);
                } catch (JSONException e) {
                }
                // Unlike requestApplist, this passes the activity itself rather than
                // GaeaMain.context_.
                EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event,
                        NativeAppMarkActivity.this);
            }
        });

        // The back arrow only finishes the activity. Unregistering from GaeaMain happens in
        // onDestroy.
        emp_appmark_taskbar_workspace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appMarkGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
                // The detail screen gets the chosen item through this static field, set before
                // startActivity, not through Intent extras. position indexes hAppView1, the grid's
                // adapter.
                NativeAppDetialActivity.currentAppInfo = (AppDataInfo) (hAppView1.getItem(position));
                Intent intent = new Intent(NativeAppMarkActivity.this,
                        NativeAppDetialActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances addActivity in onCreate.
        GaeaMain.removeActivity(this);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so after returning from another screen (for example the
        // detail screen) code that reads GaeaMain.context_ sees this activity again.
        GaeaMain.setContext(this);
        super.onResume();
        refresh();
    }

    /**
     * The null checks turn each notify into a no-op until initView has created that adapter. After
     * that, each list redraws from whatever its adapter currently holds.
     */
    public void refresh() {
        if (markFenleiAdapter != null) {
            markFenleiAdapter.notifyDataSetChanged();
        }
        if (localApp != null) {
            localApp.notifyDataSetChanged();
        }
        if (hAppView1 != null) {
            hAppView1.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
