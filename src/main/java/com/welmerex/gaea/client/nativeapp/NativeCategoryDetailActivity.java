/*
 * Shows one list backed by NativeCategoryDetailAdapter under a title taken from the entryType
 * extra, falling back to a string resource when the extra is missing or empty. The adapter's data
 * is not loaded here; the list only redraws on resume or when refresh is called, and the back key
 * or the back arrow closes the screen.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.nativeapp.adapter.NativeCategoryDetailAdapter;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class NativeCategoryDetailActivity extends Activity {

	private ListView categoryList;
	private TextView emp_taskbar_text;
	private ImageView emp_category_taskbar_goback;
	private RelativeLayout emp_appmark_emptylinear;
	private NativeCategoryDetailAdapter adapter;
	private String entryType="";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		// 不显示标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tablets are only locked to landscape here; there is no separate tablet layout.
		if (Global.isPAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        GaeaMain.setContext(this);
        GaeaMain.addActivity(this);
        ActivityUtil.prohibitScreenShot(this);
		setContentView(R.layout.exmobi_native_category_layout);

		// A missing bundle and a missing key both leave entryType empty. For example, an intent
		// with no extras gets the default resource title, while a non-empty extra is used as is.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			entryType = bundle
					.getString("entryType");
			if (entryType == null) {
				entryType = "";
			}
		}
		if (entryType.length() == 0) {
			entryType = getString(R.string.exmobi_nativecategory_appcategory);
		}
		// initView must run first, because initData binds the adapter to the ListView that
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
	    categoryList = (ListView)findViewById(R.id.exmobi_emp_category_detail_list);
	    emp_appmark_emptylinear = (RelativeLayout)findViewById(R.id.exmobi_native_appmark_emptylinear);
	    categoryList.setEmptyView(emp_appmark_emptylinear);
	    emp_taskbar_text = (TextView) findViewById(R.id.exmobi_emp_taskbar_text);
	    emp_category_taskbar_goback = (ImageView) findViewById(R.id.exmobi_emp_category_taskbar_goback);
	    emp_category_taskbar_goback.setOnClickListener(new View.OnClickListener()
	     {
	   @Override
	   public void onClick(View v)
	   {
	    finish();
	   }
	  });
	}

	private void initData() {
	    adapter = new NativeCategoryDetailAdapter(this);
	    categoryList.setAdapter(adapter);
	    emp_taskbar_text.setText(entryType);
	}

	@Override
	public void onDestroy() {
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		GaeaMain.setContext(this);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Back is consumed on key down and acted on in onKeyUp, so the activity finishes when the key
	 * is released instead of through the default back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

	/**
	 * Needs onCreate to have run, since adapter is only created in initData.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
