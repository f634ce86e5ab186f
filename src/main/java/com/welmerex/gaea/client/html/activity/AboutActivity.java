/*
 * Shows an about screen with version and device details and links to contact points and an update
 * action. In onCreate, getContactAddress loads the homepage, partner and hotline targets from
 * contactaddress.xml, keeping built-in defaults when the file or an element is missing.
 * initInfoText then fills the labels from Global, and initButtons wires the rows that read those
 * targets when tapped. The activity registers with GaeaMain in onCreate and becomes GaeaMain's
 * context in onCreate and onResume. Both the back key and the taskbar back button go through
 * exitAbout.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class AboutActivity extends Activity {
	// taskbar控件
	private ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	// 版本信息
	private TextView versiontext = null;
	private TextView dpitext = null;
	private TextView esntext = null;
	private TextView imsitext = null;
	private TextView resolutiontext = null;
	private TextView licencetext = null;
	// 官方链接
	private RelativeLayout officenet = null;
	private RelativeLayout officesi = null;
	private RelativeLayout officenumber = null;
	private RelativeLayout update = null;
	
	/**
	 * URI strings handed to Uri.parse by the row click handlers; they stay empty until
	 * getContactAddress runs in onCreate.
	 */
	private String homepage = "";
	private String partner = "";
	private String hotline = "";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		GaeaMain.setContext(this);
		ActivityUtil.setNoTitle(this);

		// Only the exact value "pad" picks the pad layout; a missing extra is null and falls
		// through to the phone layout.
		String activityType = getIntent().getStringExtra("activityType");
		if (activityType !=null && activityType.equals("pad")) {
			setContentView(R.layout.exmobi_about_pad);
		} else {
			setContentView(R.layout.exmobi_about);
		}
		// The three init methods look up views in the layout just chosen, so they have to run
		// after setContentView; each assumes every id it asks for exists in both layouts.
		getContactAddress();
		initTaskBar();

		initInfoText();
		initButtons();

		overridePendingTransition(R.anim.exmobi_slide_left_in,
				R.anim.exmobi_slide_left_out);

		GaeaMain.addActivity(this);
	}

	@Override
	public void onResume() {
		GaeaMain.setContext(this);
		super.onResume();
	}
	private void getContactAddress() {
		homepage ="http://www.vendor.example/";
		partner = "http://www.partner.example/";
		hotline = "tel://5550100";
		DomElement elem = DomParser.parseXmlFile(Utils.getSysFilePath("sys", "contactaddress.xml"), this);
		if(elem==null){
			return;
		}
		
		DomElement homepageElem = elem.selectChildNode("homepage");
		if(homepageElem!=null){
			homepage = homepageElem.getText();		
		}
		DomElement partnerElem = elem.selectChildNode("partner");
		if(partnerElem!=null){
			partner = partnerElem.getText();		
		}
		DomElement hotlineElem = elem.selectChildNode("hotline");
		if(hotlineElem!=null){
			// The file stores the bare number; the scheme is added here so Uri.parse yields a tel
			// URI for the CALL intent.
			hotline = "tel://" + hotlineElem.getText();		
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to exitAbout, so the framework's default back handling is
		// not run. Other keys return false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitAbout();
			return true;
		}
		return false;
	}

	private void initTaskBar() {
		taskbarBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAbout();
			}
		});

		taskbarSave = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome);
		// GONE removes the view from layout on pad, while INVISIBLE on phones hides it but keeps
		// its space in the taskbar.
		if (Global.isPAD) {
			taskbarSave.setVisibility(View.GONE);
		} else {
			taskbarSave.setVisibility(View.INVISIBLE);
		}

		taskbartext = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_desktop_more_list_about);
	}

	private void initInfoText() {
		versiontext = (TextView) findViewById(R.id.exmobi_about_info_version);
		dpitext = (TextView) findViewById(R.id.exmobi_about_info_dpi);
		esntext = (TextView) findViewById(R.id.exmobi_about_info_esn);
		imsitext = (TextView) findViewById(R.id.exmobi_about_info_imsi);
		resolutiontext = (TextView) findViewById(R.id.exmobi_about_info_resolution);
		licencetext = (TextView) findViewById(R.id.exmobi_about_info_licence);

		// Each label is a resource string plus a live value. Version, dpi, resolution and licence
		// use ": " as separator; esn and imsi use a single space.
		String versionText = getResources().getString(R.string.exmobi_about_version_text);
		versionText += ": " + Global.softVersion_;
		versiontext.setText(versionText);

		String dpiText = getResources().getString(R.string.exmobi_about_dpi_text);
		dpiText += ": " + Global.getGlobal().getDeviceDPI();
		dpitext.setText(dpiText);

		String esnText = getResources().getString(R.string.exmobi_about_esn_text);
		esnText += " "  + Global.getGlobal().imei_;
		esntext.setText(esnText);

		String imsiText = getResources().getString(R.string.exmobi_about_imsi_text);
		imsiText += " " + Global.getGlobal().imsi_;
		imsitext.setText(imsiText);

		String resolutionText = getResources().getString(
				R.string.exmobi_about_resolution_text);
		// Width comes from screenAllWidth_ and height from getRealScreenHeight, so 1080 and 1920
		// give "label: 1080*1920".
		resolutionText += ": "
				+ String.valueOf(Global.getGlobal().screenAllWidth_)
				+ "*"
				+
				String.valueOf(Global.getGlobal().getRealScreenHeight());
		resolutiontext.setText(resolutionText);

		String licencetextText = getResources().getString(
				R.string.exmobi_about_licence_text);
		licencetextText += ": " + Global.getGlobal().getDeviceType();
		licencetext.setText(licencetextText);
	}

	private void initButtons() {
		officenet = (RelativeLayout) findViewById(R.id.exmobi_about_officenet);
		officenet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action string is the standard VIEW action. homepage is read when the row is
				// tapped, not when the listener is made, so it reflects what getContactAddress
				// loaded.
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(homepage)); 
				startActivity(viewIntent); 
			}
		});

		officesi = (RelativeLayout) findViewById(R.id.exmobi_about_officesi);
		officesi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(partner)); 
				startActivity(viewIntent); 
			}
		});

		officenumber = (RelativeLayout) findViewById(R.id.exmobi_about_officenumber);
		officenumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CALL intent is sent only from the dialog's OK listener, so tapping the row
				// alone never dials.
				AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, 
						Utils.getString(R.string.exmobi_about_customservice), Utils.getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent callIntent = new Intent("android.intent.action.CALL",Uri.parse(hotline)); 
						startActivity(callIntent);
					}
				});
			}
		});
		update = (RelativeLayout) findViewById(R.id.exmobi_about_update);
		update.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						WinManagerModule winManage = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						// Any still-open initialization map is closed before the update script
						// event is passed through aSend, with this activity as the last argument.
						if (!winManage.isCloseInitializationMap()) {
							winManage.closeInitializationMap();
						}
						ExecuteScriptEvent event = new ExecuteScriptEvent();
						event.script_ = "script:gogaeaupdate";
						((LogicManagerModule) EventManager.getInstance()
								.getModule(Module.MODULE_LOGICMANAGER))
								.aSend(Module.MODULE_LOGICMANAGER,event, AboutActivity.this);
					}
				});
		
	}

	/**
	 * The slide-right pair mirrors the slide-left pair used on entry in onCreate.
	 */
	private void exitAbout() {
		GaeaMain.removeActivity(this);
		overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
	}
}
