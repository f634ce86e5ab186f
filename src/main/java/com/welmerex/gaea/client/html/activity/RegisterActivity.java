/*
 * Lets the user view and edit a registration record of phone number, user name and ec value, held
 * in the shared OaSetInfo from Global. onCreate picks a pad or phone layout, loadRegister copies
 * the stored values into the three fields, and the inputs are filled from them. A confirm click
 * runs checkRegister, which reads the inputs back into the fields and shows an alert for the first
 * rule broken; only when it passes does exitRegister call saveRegister. saveRegister writes
 * changed values back, persists settings and posts a UserRegisterEvent to the data manager module.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class RegisterActivity extends Activity{
	
	private String registerNumber = "";
	private String registerName = "";
	private String registerEc = "";
	
	private EditText phoneNumber = null;
	private EditText userName = null;
	private EditText enterCode = null;
	
	private  ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobArkAgent.setHardwareAccelerated(this);
		GaeaMain.setContext(this);
		
		ActivityUtil.prohibitScreenShot(this);
		ActivityUtil.setNoTitle(this);
		
		// Layout choice comes from the "activityType" extra: only "pad" gives the pad layout, and
		// a missing or other value gives the phone one. initTaskBar and exitRegister test
		// Global.isPAD instead.
		String type = getIntent().getStringExtra("activityType");
		if(type != null && type.equals("pad")){
			setContentView(R.layout.exmobi_register_pad);
		}else{
			setContentView(R.layout.exmobi_register);
		}
		// Must run before the setText calls below, which would otherwise show the fields' initial
		// empty strings.
		loadRegister();
		initTaskBar();
		
		phoneNumber = (EditText)findViewById(R.id.exmobi_register_phonenumber_input);
		phoneNumber.setText(registerNumber);
		userName = (EditText)findViewById(R.id.exmobi_register_username_input);
		userName.setText(registerName);
		enterCode = (EditText)findViewById(R.id.exmobi_register_ec_input);
		enterCode.setText(registerEc);
		
		overridePendingTransition(R.anim.exmobi_slide_left_in,
				R.anim.exmobi_slide_left_out);
		
	}
	
	@Override
	public void onResume() {
	    GaeaMain.setContext(this);
	    super.onResume();
	}
	
	private void initTaskBar() {
		taskbarBack = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitRegister(false);
			}
		});
		
		taskbarSave = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome);
		taskbarSave.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_ok);
		taskbarSave.setClickable(true);
		taskbarSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checkRegister()){
					exitRegister(true);
				}
			}
		});
		// The pad layout has an extra save text view, wired to the same check-then-save path as
		// the confirm icon.
		if (Global.isPAD) {
        	TextView save = (TextView)findViewById(R.id.exmobi_register_pad_save);
        	save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(checkRegister()){
						exitRegister(true);
					}
				}
			});
        }
		taskbartext = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_desktop_more_list_register);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitRegister(false);
			return true;
		default:
			break;
		}
		return false;
	}
	/**
	 * With save true the values are written before leaving. On pad nothing is finished; the
	 * desktop activity's instance removes this view instead.
	 */
	private void exitRegister(boolean save){
		if(save){
			saveRegister();
		}
		if (Global.isPAD) {
			DeskTopPadActivity.desktopInstance.removeActivityView();
		} else {
			finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in,
					R.anim.exmobi_slide_right_out);
		}
		
	}
	
	/**
	 * All three inputs are copied into the fields first, so saveRegister later sees the latest
	 * text. The checks stop at the first failure, in order: phone over 20 chars, ec over 64 chars,
	 * then a non-empty name whose Base64 form exceeds 40 chars. A 21-char phone therefore fails
	 * without the ec or name being measured. The special-character checks run only if all length
	 * checks passed, and the name is never checked for them.
	 */
	private boolean checkRegister(){
		int nErrorStringId = -1;
		boolean bError = false;
		registerNumber = phoneNumber.getText().toString();
		registerName = userName.getText().toString();
		registerEc = enterCode.getText().toString();
		
		if(registerNumber.length()>20){
			nErrorStringId = R.string.exmobi_res_msg_phonenumerror;
			bError = true;
		}else if (registerEc.length()>64) {
			nErrorStringId = R.string.exmobi_res_msg_incidtoolong;
			bError = true;
		}else if(registerName.length() > 0){
			String tmpStrName = Utils.base64Encode(registerName);
			if ((tmpStrName != null) && tmpStrName.length()>40) {
				nErrorStringId = R.string.exmobi_res_msg_nameerror;
				bError = true;
			}
		}
		
		if (!bError) {
			if (Utils.isContainSpecialCharacter(registerNumber, "~!@#$%^&*(),.|\";:'{}[]")) {
				nErrorStringId = R.string.exmobi_res_msg_phonenumspecialchar;
				bError = true;
			}else if (Utils.isContainSpecialCharacter(registerEc, "~!@#$%^&*(),.|\";:'{}[]")) {
				nErrorStringId = R.string.exmobi_res_msg_ecspecialchar;
				bError = true;
			}
		}
		
		if(bError){
			// 显示警告
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.exmobi_res_msg_tip);
			builder.setIcon(R.drawable.exmobi_alert_info);
			builder.setMessage(nErrorStringId);
			builder.setCancelable(false);
			
			// setCancelable(false) leaves this button as the only way to close the alert; its
			// listener is empty, so clicking just dismisses it.
			builder.setPositiveButton(R.string.exmobi_res_tm_confirm, new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
				   }
			});
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
			// Returning false keeps the user on this screen with the typed text intact.
			return false;
		}
		
		return true;
	}
	
	private void saveRegister(){
		
		// When all three values equal the stored ones, nothing is saved and no event is posted.
		final OaSetInfo oaSet = Global.getOaSetInfo();
		if (registerName.equals(oaSet.userName_)
				&& registerNumber
						.equals(oaSet.userPhoneNum_)
				&& registerEc.equals(oaSet.ec_)) {
			return;
		}
		oaSet.userName_ = registerName;
		oaSet.userPhoneNum_ = registerNumber;
		oaSet.ec_ = registerEc;
		Global.getGlobal().saveSetting();
		// The runnable reads oaSet and GaeaMain.getContext() when it runs on the handler, not when
		// it is posted.
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				// 初始化OA用户注册事件
				UserRegisterEvent event = new UserRegisterEvent();
				event.userEc = oaSet.ec_;
				event.userName = oaSet.userName_;
				event.userPhone = oaSet.userPhoneNum_;
				event.isShowProcessBar = false;
				EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event, GaeaMain.getContext());
			}
		});
		
	}
	
	private void loadRegister() {

		registerName = Global.getOaSetInfo().userName_;
		registerNumber = Global.getOaSetInfo().userPhoneNum_;
		registerEc = Global.getOaSetInfo().ec_;
		
	}
	
}
