/*
 * Lets the user edit the client's server, proxy, push, cache and page-transition settings, and
 * writes them to the shared OaSetInfo only when the user confirms. onCreate copies the stored
 * OaSetInfo values into the public fields through loadSetting, and then the init methods bind each
 * widget to those fields. Clicks only change the fields and the widgets. exitSetting(true) runs
 * saveSetting, which reads the edit boxes back, writes every field into OaSetInfo and asks Global
 * to persist it; exitSetting(false) leaves OaSetInfo untouched. A pad desktop can host the screen
 * in a separate layout, where closing goes through DeskTopPadActivity instead of finish.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class SettingActivity extends Activity{
	public static final String tag="SettingActivity";
	/**
	 * Built once when the class loads, so GaeaMain must already hold a context at that point. The
	 * dialog lists these four entries in order, and the code treats index 3 as the "never" choice
	 * in both initCacheThreshold and its click handler.
	 */
	public static final CharSequence[] CacheDays = { GaeaMain
			.getContext().getResources()
			.getString(R.string.exmobi_cache_threshold_day_3),
			GaeaMain.getContext().getResources()
			.getString(R.string.exmobi_cache_threshold_day_7),
			GaeaMain.getContext().getResources()
			.getString(R.string.exmobi_cache_threshold_day_30),
			GaeaMain.getContext().getResources()
			.getString(R.string.exmobi_cache_threshold_day_never) };
	/**
	 * The public fields from here to proxyPortValue are the working copy of the settings.
	 * loadSetting fills them, the click handlers change them, and saveSetting writes them back.
	 */
	public String ipDomain = "";
	/**
	 * Stays empty when the stored port is not positive, so the edit box starts blank.
	 */
	public String nomalPort = "";
	public String securePort = "";
	public boolean isUseSecure = false;
	public String cacheThreshold = "";
	public boolean isUsePush = false;
	public boolean isUsePushNightMode = false;
	public boolean isUseOpenSwitch = true;
	public boolean isUseCloseSwitch = true;
	/**
	 * Ring is only the starting value; loadSetting replaces it with the stored manner.
	 */
	public PushNotiManner pushNoti = PushNotiManner.Ring;
	public boolean isUseProxy = false;
	public String proxyUrlValue = "";
	public String proxyPortValue = "";
	
    protected ImageView taskbarBack = null;   
    private ImageView taskbarSave = null;
	private TextView taskbartext = null;
    protected EditText ipDomainEdit =null;
    protected EditText portEdit =null;
    protected EditText securePortEdit =null;
    
    //高级设置
    private ImageView advanceSetting = null;
    /**
     * Tracks whether the advanced panel is open; the first click on the advanced row sets it to
     * true and shows the panel.
     */
    private boolean isAdvanceExpanded = false;
    private RelativeLayout advanceSetView = null;
    private RelativeLayout advanceSwitchView = null;
    
    private ImageView dataSecure = null;
    
    //客户端缓存
    private TextView cacheThresholdText = null;
    private Button cacheThresholdButton = null;
    private RelativeLayout cacheThresholdView = null;
    
    //推送服务
    private RelativeLayout pushManner = null;
    private ImageView pushInfo = null;
    private ImageView pushNightMode = null;
    
    private ImageView pushMute = null;
    private ImageView pushRing = null;
    private ImageView pushVibrate = null;
    private ImageView pushRingAndVibrate = null;
    
    //代理设置
    private ImageView proxySwitch = null;
    private RelativeLayout proxyDetals = null;
    protected EditText proxyUrlInput = null;
    protected EditText proxyPortInput = null;
    
    //网络设置
    private RelativeLayout netSetting = null;

    
    private GridView mGridView;
	private HorizontalScrollView mScrollView;
	private SwitchAdapter mOpenAdapter;
	/**
	 * A starting value only: setSwitchValue and setCloseSwitchValue both overwrite it with the
	 * adapter's image width, and the close grid sets it last.
	 */
	private int cWidth = 32;
	private RelativeLayout openPageManner = null;
	private RelativeLayout closePageManner = null;
	private ImageView openPageInfo = null;
	private ImageView closePageInfo = null;
	/**
	 * Each grid click replaces this value with the type that Utils.getOpenPageSwitchType returns
	 * for the clicked position.
	 */
	public OpenSwitchManner openSwitch = OpenSwitchManner.slideleft;
	public CloseSwitchManner closeSwitch = CloseSwitchManner.slideright;
	
    private GridView mCloseGridView;
	private HorizontalScrollView mCloseScrollView;
	private SwitchAdapter mCloseAdapter;
	/**
	 * True only when the intent carries activityType "pad" and dosetting is false or absent. It
	 * picks the layout, the grid reference width and how exitSetting closes the screen.
	 */
	boolean padActvity=false;
	
	/**
	 * The three constants are passed as the second argument of Utils.parseToInt when saveSetting
	 * turns the proxy, normal and SSL port text into numbers.
	 */
	public static final int INVALIDPROXYPORT=80;
	public static final int INVALIDNORMALPORT=8001;
	public static final int INVALIDSSLPORT=8443;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		// Registers this activity as the current GaeaMain context before any widget code runs.
		GaeaMain.setContext(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		String type=getIntent().getStringExtra("activityType");
		boolean dosetting=getIntent().getBooleanExtra("dosetting", false);
		if(type!=null && type.equals("pad") && !dosetting ){
			padActvity=true;
		}
		if(padActvity){
			setContentView(R.layout.exmobi_desktop_setting_pad);
		}else{
			setContentView(R.layout.exmobi_desktop_setting);
		}
		// Must run before the init calls, because they all read the fields it fills.
		loadSetting();
        initTaskBar();
        // Must come before initPorxy, which writes into the proxy edit boxes that this call looks
        // up.
        initEditText();
        initDataSecure();
        initAdvanceSetting();
        initCacheThreshold();
        initPush();
        initPorxy();
        initNetSetting();
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
		// The open and close transition grids each need the same sequence: look up the views,
		// attach the adapter and size the grid, add the click listener, then set up the on/off
		// switch.
		findView();
		setSwitchValue();
		setListener();
		initOpenPageSwitch();
		
		findCloseView();
		setCloseSwitchValue();
		setCloseListener();
		initClosePageSwitch();
	}
	
	@Override
    public void onResume(){
		// Sets the GaeaMain context again each time the activity returns to the foreground, as
		// onCreate does.
		GaeaMain.setContext(this);
    	super.onResume(); 
    }
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();	
	}
	
	 @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back discards edits because it calls exitSetting(false). Other keys return false without
	    // passing through super.onKeyDown.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	exitSetting(false);
	    	return true;
	    }
	    return false;
	  }
	  
	  
	  protected void findCloseView() {
			mCloseGridView = (GridView) findViewById(R.id.exmobi_closeswitch_mGridView);
			mCloseScrollView = (HorizontalScrollView) findViewById(R.id.exmobi_closeswitch_mScrollView);
			// Hides the scroll view's horizontal bar; the grid it holds is sized in
			// setCloseSwitchValue.
			mCloseScrollView.setHorizontalScrollBarEnabled(false);
		}
		
		protected void setCloseSwitchValue() {
			int i = 0;
			mCloseAdapter = new SwitchAdapter(this, false);
			mCloseGridView.setAdapter(mCloseAdapter);
			// Marks the stored close type as selected in the adapter, using the enum's nativeInt
			// as the position.
			if (closeSwitch != null) {
				setClosePageManner(closeSwitch);
			}
			cWidth = mCloseAdapter.getImageWidth();
			int[] items = new int[mCloseAdapter.getCount()];
			// Spacing per cell. Four cells fill the screen width minus 84dp, and the remainder is
			// split four ways with integer division. For example, a 720px screen where 84dp is
			// 126px and cWidth is 32 gives (720-126-128)/4 = 116, so jiange = 148.
			int jiange = cWidth + (Global.getGlobal().getScreenWidth() - Utils.changeDipToPx(84) - cWidth*4)/4;
			if(padActvity){
				// A pad uses a fixed 312dp reference width instead of the screen width.
				jiange = cWidth + (Utils.changeDipToPx(312) - Utils.changeDipToPx(84) - cWidth*4)/4;
			}
			for (i = 0; i < mCloseAdapter.getCount(); i++) {
				items[i] = i;
			}
			// The row height is the image width plus 10dp. The grid width is jiange times the item
			// count, so any items beyond four extend past the reference width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, cWidth + Utils.changeDipToPx(10));
			params.width = jiange * items.length;
			mCloseGridView.setPadding(Utils.changeDipToPx(5), 0, Utils.changeDipToPx(5), 0);
			mCloseGridView.setLayoutParams(params);
			mCloseGridView.setColumnWidth(cWidth);
			// The gap between columns is jiange minus the column width, which is the 116px of the
			// example above. NO_STRETCH keeps these sizes exactly.
			mCloseGridView.setHorizontalSpacing(jiange-cWidth);
			mCloseGridView.setStretchMode(GridView.NO_STRETCH);
			// Sets one column per item, so all items sit in a single horizontal row.
			mCloseGridView.setNumColumns(items.length);
			mCloseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除系统自带效果
		}
		
	
		protected void setCloseListener() {
			mCloseGridView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The new type is stored right away, but it reaches OaSetInfo only through
					// saveSetting.
					closeSwitch = Utils.getClosePageSwitchType(position);
					// Highlights the clicked cell and clears all the others by comparing each
					// child index with the clicked position. Each child's tag must be a
					// SwitchAdapter.ViewHolder.
					for (int i = 0; i < parent.getChildCount(); i++) {
						SwitchAdapter.ViewHolder tagHolder = (SwitchAdapter.ViewHolder) (parent.getChildAt(i)
								.getTag());
						if (i == position) {
							tagHolder.isClick = true;
							tagHolder.mImg.setBackgroundResource(tagHolder.imgClickDrawableId);
						} else {
							tagHolder.isClick = false;
							tagHolder.mImg.setBackgroundResource(tagHolder.imgDrawableId);
						}

					}
				}
	
			});
	
		}
	  
		protected void initClosePageSwitch() {
			closePageManner = (RelativeLayout) findViewById(R.id.exmobi_setting_advance_switch_closepage);
			closePageInfo = (ImageView)findViewById(R.id.exmobi_setting_advance_closeswitch_image);
			// Shows the grid of close transitions only while the feature is enabled, and sets the
			// switch image to match.
			if(isUseCloseSwitch){
				closePageManner.setVisibility(View.VISIBLE);
				closePageInfo.setImageResource(R.drawable.exmobi_switch_on);
			}
			else{
				closePageManner.setVisibility(View.GONE);
				closePageInfo.setImageResource(R.drawable.exmobi_switch_off);
			}
			
			closePageInfo.setScaleType(ScaleType.FIT_CENTER);
			closePageInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isUseCloseSwitch=!isUseCloseSwitch;
					if(isUseCloseSwitch){
						closePageManner.setVisibility(View.VISIBLE);
						closePageInfo.setImageResource(R.drawable.exmobi_switch_on);
					}
					else{
						closePageManner.setVisibility(View.GONE);
						closePageInfo.setImageResource(R.drawable.exmobi_switch_off);
						// Turning the feature off also resets the chosen type to slideright, whose
						// nativeInt is 0.
						closeSwitch = CloseSwitchManner.slideright;
					}
					closePageInfo.setScaleType(ScaleType.FIT_CENTER);
				}
			});
		}
		protected void findView() {
			mGridView = (GridView) findViewById(R.id.exmobi_switch_mGridView);
			mScrollView = (HorizontalScrollView) findViewById(R.id.exmobi_switch_mScrollView);
			mScrollView.setHorizontalScrollBarEnabled(false);
		}

		/**
		 * 设置切换效果的数据
		 */
		protected void setSwitchValue() {
			int i = 0;
			mOpenAdapter = new SwitchAdapter(this, true);
			mGridView.setAdapter(mOpenAdapter);
			// Preselects the stored open type in the adapter by its nativeInt before the grid is
			// sized.
			if (openSwitch != null) {
				setOpenPageManner(openSwitch);
			}
			cWidth = mOpenAdapter.getImageWidth();
			int[] items = new int[mOpenAdapter.getCount()];
			// Uses the same spacing formula as setCloseSwitchValue; see the worked example there.
			int jiange = cWidth + (Global.getGlobal().getScreenWidth() - Utils.changeDipToPx(84) - cWidth*4)/4;
			if(padActvity){
				jiange = cWidth + (Utils.changeDipToPx(312) - Utils.changeDipToPx(84) - cWidth*4)/4;
			}
			for (i = 0; i < mOpenAdapter.getCount(); i++) {
				items[i] = i;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, cWidth + Utils.changeDipToPx(10));
			params.width = jiange * items.length;
			mGridView.setPadding(Utils.changeDipToPx(5), 0, Utils.changeDipToPx(5), 0);
			mGridView.setLayoutParams(params);
			mGridView.setColumnWidth(cWidth);
			mGridView.setHorizontalSpacing(jiange-cWidth);
			mGridView.setStretchMode(GridView.NO_STRETCH);
			mGridView.setNumColumns(items.length);
			mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除系统自带效果
		}
		
		private void setClosePageManner(CloseSwitchManner type){
			// Passes the enum's nativeInt directly as the adapter position, so each constant's
			// number must match its cell's place in the adapter.
			mCloseAdapter.setSelectPosition(type.nativeInt);
		}
		private void setOpenPageManner(OpenSwitchManner type){
			mOpenAdapter.setSelectPosition(type.nativeInt);
		}
		
		protected void setListener() {
			mGridView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The position is mapped back to an enum by Utils.getOpenPageSwitchType, which
					// reverses the mapping used in setOpenPageManner.
					openSwitch = Utils.getOpenPageSwitchType(position);
					for (int i = 0; i < parent.getChildCount(); i++) {
						SwitchAdapter.ViewHolder tagHolder = (SwitchAdapter.ViewHolder) (parent.getChildAt(i).getTag());
						if (i == position) {
							tagHolder.isClick = true;
							tagHolder.mImg.setBackgroundResource(tagHolder.imgClickDrawableId);
						} else {
							tagHolder.isClick = false;
							tagHolder.mImg.setBackgroundResource(tagHolder.imgDrawableId);
						}

					}
				}

			});

		}

	
	private void saveSetting(){
		// Reads the current edit box text. The proxy fields are also taken from their boxes when
		// the proxy is off, so the stored host and port are kept.
		ipDomain = ipDomainEdit.getText().toString();
		nomalPort = portEdit.getText().toString();
		securePort = securePortEdit.getText().toString();
		
		proxyUrlValue = proxyUrlInput.getText().toString();
		proxyPortValue = proxyPortInput.getText().toString();
		
		// Turns each port string into an int, passing INVALIDNORMALPORT, INVALIDSSLPORT or
		// INVALIDPROXYPORT as the second argument.
		int nnormalPort = Utils.parseToInt(nomalPort, INVALIDNORMALPORT);
		int nSecurePort = Utils.parseToInt(securePort, INVALIDSSLPORT);
		int nProxyPortValue = Utils.parseToInt(proxyPortValue,INVALIDPROXYPORT);
		
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		boolean isChanged = true;
		// The comparison covers the server address, the HTTPS flag, both server ports and all the
		// proxy settings. Push, cache and transition settings do not count as a change here.
		boolean isUrlSame = (oaSetInfo.mngIp_.equals(ipDomain) && oaSetInfo.proxyip.equals(proxyUrlValue));
		
		if (isUrlSame && oaSetInfo.isUseHttps_ == isUseSecure && nnormalPort == oaSetInfo.mngPort_
				&& nSecurePort == oaSetInfo.mngSslPort_
				&& oaSetInfo.proxyenable == isUseProxy
				&& nProxyPortValue == (oaSetInfo.proxyport)) {
			isChanged = false;
		}
		if (isChanged) {
			// When the connection settings differ, the four stored URLs are emptied and
			// processSaveUserInfo is called. This happens before the new address and ports are
			// copied into oaSetInfo just below.
			oaSetInfo.bcsUrl_ = "";
			oaSetInfo.bcsSslUrl_ = "";
			oaSetInfo.pnsUrl_ = "";
			oaSetInfo.pnsSslUrl_ = "";

			Utils.processSaveUserInfo(oaSetInfo, true);
		}
		// Both branches store cacheThreshold as it is, because the substring keeps the full
		// length.
		if (cacheThreshold.length() > 0) {
			oaSetInfo.saveCacheDays_ = cacheThreshold.substring(0,
					cacheThreshold.length() - 0);
		} else {
			oaSetInfo.saveCacheDays_ = cacheThreshold;
		}
		oaSetInfo.isUseHttps_ = isUseSecure;
		oaSetInfo.mngIp_ = ipDomain;
		oaSetInfo.mngPort_ = nnormalPort;
		oaSetInfo.mngSslPort_ = nSecurePort;
		
		oaSetInfo.proxyip = proxyUrlValue;
		oaSetInfo.proxyport = nProxyPortValue;
		oaSetInfo.proxyenable = isUseProxy;
		
		oaSetInfo.isUsePush = isUsePush;
		oaSetInfo.isUsePushNightMode = isUsePushNightMode;
		oaSetInfo.isUseOpenSwitch = isUseOpenSwitch;
		oaSetInfo.isUseCloseSwitch = isUseCloseSwitch;
		
		oaSetInfo.pushManner =pushNoti;
		oaSetInfo.openSwitchManner = openSwitch;
		oaSetInfo.closeSwitchManner = closeSwitch;
		
		
		// Writes go into the shared OaSetInfo instance first; this call persists them through
		// Global.
		Global.getGlobal().saveSetting();
	}
	
	
	protected void loadSetting(){
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		
		cacheThreshold = oaSetInfo.saveCacheDays_;
		isUseSecure = oaSetInfo.isUseHttps_;
		
		ipDomain = oaSetInfo.mngIp_;
		// Only positive ports are turned into text. Zero or a negative value leaves the field's
		// earlier text, which is empty on a fresh activity.
		if (oaSetInfo.mngPort_ > 0) {
			nomalPort = String.valueOf(oaSetInfo.mngPort_);
		}
		if (oaSetInfo.mngSslPort_ > 0) {
			securePort = String.valueOf(oaSetInfo.mngSslPort_);
		}
		
		proxyUrlValue = oaSetInfo.proxyip;
		if(oaSetInfo.proxyport > 0)
		{
			proxyPortValue = String.valueOf(oaSetInfo.proxyport);
		}
		isUseProxy = oaSetInfo.proxyenable;
		
		isUsePush = oaSetInfo.isUsePush;
		isUsePushNightMode = oaSetInfo.isUsePushNightMode;
		isUseOpenSwitch = oaSetInfo.isUseOpenSwitch;
		isUseCloseSwitch = oaSetInfo.isUseCloseSwitch;
		
		pushNoti = oaSetInfo.pushManner;
		openSwitch = oaSetInfo.openSwitchManner;
		closeSwitch = oaSetInfo.closeSwitchManner;
	}
	
	
	/**
	 * save=true persists the fields first; save=false just leaves, and the edits made on this
	 * screen are lost.
	 */
	public void exitSetting(boolean save) {
		if(save) {
			saveSetting();
		}
		
		if(padActvity){
			// In pad mode the screen is closed through the static desktopInstance rather than by
			// finishing this activity.
			DeskTopPadActivity.desktopInstance.removeActivityView();
		}else{
			finish();
			// Plays the right-slide transition, the reverse of the left-slide used in onCreate.
			overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
		}
	}
	private void initTaskBar() {
		
		taskbarBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);			
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitSetting(false);
			}
		});
		
		taskbarSave = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome);			
		taskbarSave.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_ok);
		taskbarSave.setClickable(true);
		taskbarSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitSetting(true);
			}
		});
		// Only the pad layout has this extra save control, and it is looked up only when
		// padActvity is set.
		if(padActvity){
			TextView padSave =(TextView) findViewById(R.id.exmobi_setting_pad_save);
			padSave.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitSetting(true);
				}
			});
		}
		
		taskbartext = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_basic_setting_view_setting);
		
	}
 	
	private void initEditText(){
		
		proxyUrlInput = (EditText)findViewById(R.id.exmobi_setting_advance_proxy_url_input);
		proxyPortInput = (EditText)findViewById(R.id.exmobi_setting_advance_proxy_port_input);
		
		ipDomainEdit = (EditText) findViewById(R.id.exmobi_setting_ipdomain_input);				
		// The field values come from loadSetting, so this must run after it.
		ipDomainEdit.setText(ipDomain);
		
		portEdit = (EditText) findViewById(R.id.exmobi_setting_port_input);				
		portEdit.setText(nomalPort);
		
		securePortEdit = (EditText) findViewById(R.id.exmobi_setting_secureport_input);				
		securePortEdit.setText(securePort);
		
	}
	
	
	protected void initDataSecure(){
		dataSecure = (ImageView)findViewById(R.id.exmobi_setting_datasecure_image);
		int resourceId;
		if(isUseSecure){
			resourceId = R.drawable.exmobi_switch_on;
		}
		else{
			resourceId = R.drawable.exmobi_switch_off;
		}
		dataSecure.setImageResource(resourceId);
		dataSecure.setScaleType(ScaleType.FIT_CENTER);
		// Changes only isUseSecure and the image. The HTTPS flag reaches OaSetInfo only through
		// saveSetting.
		dataSecure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isUseSecure = !isUseSecure;
				int resourceId;
				if(isUseSecure){
					resourceId = R.drawable.exmobi_switch_on;
				}
				else{
					resourceId = R.drawable.exmobi_switch_off;
				}
				dataSecure.setImageResource(resourceId);
				dataSecure.setScaleType(ScaleType.FIT_CENTER);
			}
		});
	}
	
	private void initAdvanceSetting(){
		advanceSetView = (RelativeLayout)findViewById(R.id.exmobi_setting_advance_details);
		advanceSetting = (ImageView)findViewById(R.id.exmobi_setting_advance_switch_image);
		advanceSwitchView = (RelativeLayout)findViewById(R.id.exmobi_setting_advance_switch);
		
		// The whole row is clickable. Each click flips isAdvanceExpanded and swaps the arrow image
		// along with the panel visibility.
		advanceSwitchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAdvanceExpanded = !isAdvanceExpanded;
				if(isAdvanceExpanded){
					advanceSetting.setImageResource(R.drawable.exmobi_setting_icon_arrowdown);
					advanceSetting.setScaleType(ScaleType.FIT_CENTER);
					advanceSetView.setVisibility(View.VISIBLE);
					}
				else{
					advanceSetting.setImageResource(R.drawable.exmobi_setting_icon_arrow);
					advanceSetting.setScaleType(ScaleType.FIT_CENTER);
					advanceSetView.setVisibility(View.GONE);
				}

			}
		});
		
	}
	
	protected void initCacheThreshold(){
		cacheThresholdText = (TextView)findViewById(R.id.exmobi_setting_advance_cache_threshold_text);
		// If the stored value equals the "never" entry, the "never" label is shown. Otherwise the
		// threshold unit string is removed from the stored text before it is displayed.
		if(CacheDays[3].toString().equalsIgnoreCase(this.cacheThreshold)){
			cacheThresholdText.setText(this.getResources().getString(R.string.exmobi_cache_threshold_never));
		}else{
			cacheThresholdText.setText(this.cacheThreshold.replace(this.getResources().getString(R.string.exmobi_cache_threshold_unit), ""));
		}

		cacheThresholdView = (RelativeLayout)findViewById(R.id.exmobi_setting_advance_cache_threshold);
		cacheThresholdView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						SettingActivity.this);
				alertBuilder
						.setTitle(R.string.exmobi_setting_advance_cache_select);
				alertBuilder.setIcon(R.drawable.exmobi_popmenu_icon);
				alertBuilder.setItems(CacheDays,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								cacheThreshold = CacheDays[which].toString();
								// Choosing the fourth entry stores the fixed literal instead of
								// the list text.
								if(3 == which){
									cacheThreshold = "0天";
								}
								// Shows the chosen text with its last character dropped; for the
								// literal "0天" that leaves "0". The text must not be empty, or
								// substring throws.
								cacheThresholdText.setText(cacheThreshold.substring(0, cacheThreshold.length() - 1));
							}
						});

				AlertDialog alert = alertBuilder.create();
				alert.show();
				
				
			}
		});
		
		cacheThresholdButton = (Button)findViewById(R.id.exmobi_setting_advance_cache_threshold_button);
		cacheThresholdButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SettingActivity.this);
				alertDialog.setTitle(R.string.exmobi_res_msg_tip);
				alertDialog.setIcon(R.drawable.exmobi_alert_ask);
				// setCancelable(false) means the back key cannot dismiss the dialog; only Confirm,
				// which clears the whole cache at once, or Cancel closes it.
				alertDialog.setMessage(R.string.exmobi_res_msg_isclearallcache).setCancelable(false)
					.setPositiveButton(R.string.exmobi_res_tm_confirm,
							new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                     LogicManagerModule.doClearAllCache(SettingActivity.this);
				                }
				            }).
				            setNegativeButton(R.string.exmobi_cancel,
				                    new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int id) {
				                            dialog.cancel();
				                        }
				                    });
				AlertDialog alert = alertDialog.create();
				alert.show();
			}
		});
	}

	protected void initOpenPageSwitch(){
		openPageManner = (RelativeLayout) findViewById(R.id.exmobi_setting_advance_switch_openpage);
		openPageInfo = (ImageView)findViewById(R.id.exmobi_setting_advance_openswitch_image);
		if(isUseOpenSwitch){
			openPageManner.setVisibility(View.VISIBLE);
			openPageInfo.setImageResource(R.drawable.exmobi_switch_on);
		}
		else{
			openPageManner.setVisibility(View.GONE);
			openPageInfo.setImageResource(R.drawable.exmobi_switch_off);
		}
		
		openPageInfo.setScaleType(ScaleType.FIT_CENTER);
		openPageInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isUseOpenSwitch=!isUseOpenSwitch;
				if(isUseOpenSwitch){
					openPageManner.setVisibility(View.VISIBLE);
					openPageInfo.setImageResource(R.drawable.exmobi_switch_on);
				}
				else{
					openPageManner.setVisibility(View.GONE);
					openPageInfo.setImageResource(R.drawable.exmobi_switch_off);
					// Turning the feature off resets the open type to slideleft, whose nativeInt
					// is 0.
					openSwitch = OpenSwitchManner.slideleft;
				}
				openPageInfo.setScaleType(ScaleType.FIT_CENTER);
			}
		});
	}
	
	protected void initPush(){
		pushManner = (RelativeLayout)findViewById(R.id.exmobi_setting_advance_push_manner);
		pushInfo = (ImageView)findViewById(R.id.exmobi_setting_advance_push_image);
		pushNightMode = (ImageView)findViewById(R.id.exmobi_setting_advance_push_image_set);
		if(isUsePush){
			pushManner.setVisibility(View.VISIBLE);
			pushInfo.setImageResource(R.drawable.exmobi_switch_on);
		}
		else{
			pushManner.setVisibility(View.GONE);
			pushInfo.setImageResource(R.drawable.exmobi_switch_off);
		}
		if(isUsePushNightMode){
			pushNightMode.setImageResource(R.drawable.exmobi_switch_on);
		}else{
			pushNightMode.setImageResource(R.drawable.exmobi_switch_off);
		}
		pushInfo.setScaleType(ScaleType.FIT_CENTER);
		pushNightMode.setScaleType(ScaleType.FIT_CENTER);
		
		pushInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 推送
				isUsePush=!isUsePush;
				if(isUsePush){
					pushManner.setVisibility(View.VISIBLE);
					pushInfo.setImageResource(R.drawable.exmobi_switch_on);
				}
				else{
					pushManner.setVisibility(View.GONE);
					pushInfo.setImageResource(R.drawable.exmobi_switch_off);
				}
				pushInfo.setScaleType(ScaleType.FIT_CENTER);
				
				// Shown on every toggle; the push flag itself reaches OaSetInfo only through
				// saveSetting.
				Toast.makeText(SettingActivity.this, R.string.exmobi_res_msg_restartclient, Toast.LENGTH_SHORT).show();
			}
		});
		
		pushNightMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isUsePushNightMode=!isUsePushNightMode;
				if(isUsePushNightMode){
					pushNightMode.setImageResource(R.drawable.exmobi_switch_on);
				}else{
					pushNightMode.setImageResource(R.drawable.exmobi_switch_off);
				}
				pushNightMode.setScaleType(ScaleType.FIT_CENTER);
			}
		});
		
		
		pushMute = (ImageView)findViewById(R.id.exmobi_setting_push_manner_mute_image);
		pushRing = (ImageView)findViewById(R.id.exmobi_setting_push_manner_ring_image);
		pushVibrate = (ImageView)findViewById(R.id.exmobi_setting_push_manner_vibrate_image);
		pushRingAndVibrate = (ImageView)findViewById(R.id.exmobi_setting_push_manner_ringandvibrate_image);
		
		// Marks the stored manner on the four icons before any of them can be clicked.
		setPushManner(pushNoti);
		
		pushMute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushNoti = PushNotiManner.Mute;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
		
		pushRing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushNoti = PushNotiManner.Ring;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
		
		pushVibrate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushNoti = PushNotiManner.Vibrate;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
		
		pushRingAndVibrate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushNoti = PushNotiManner.RingAndVibrate;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
	}
	
	private void setPushManner(PushNotiManner manner){
		// Resets all four icons to their plain images first, so that only the one matching the
		// manner is highlighted afterwards.
		pushRing.setImageResource(R.drawable.exmobi_icon_ring);
		pushVibrate.setImageResource(R.drawable.exmobi_icon_shake);
		pushMute.setImageResource(R.drawable.exmobi_icon_mute);
		pushRingAndVibrate.setImageResource(R.drawable.exmobi_icon_shakering);
		
		// Every enum constant has a case, so exactly one icon is highlighted.
		switch(manner){
		case Ring:
			pushRing.setImageResource(R.drawable.exmobi_icon_ring_click);
			break;
		case Vibrate:
			pushVibrate.setImageResource(R.drawable.exmobi_icon_shake_click);
			break;
		case Mute:
			pushMute.setImageResource(R.drawable.exmobi_icon_mute_click);
			break;
		case RingAndVibrate:
			pushRingAndVibrate.setImageResource(R.drawable.exmobi_icon_shakering_click);
		}
	}
	
	private void toastPushManner(PushNotiManner manner){
		// Ring is the default, so Ring and any unlisted manner share this message.
		int toastMessage = R.string.exmobi_setting_push_noti_ring;
		switch(manner){
		case Vibrate:
			toastMessage = R.string.exmobi_setting_push_noti_vibrate;
			break;
		case Mute:
			toastMessage = R.string.exmobi_setting_push_noti_mute;
			break;
		case RingAndVibrate:
			toastMessage = R.string.exmobi_setting_push_noti_ringandvibrate;
			break;
		default:
			break;
		}
		Toast toast = Toast.makeText(SettingActivity.this, toastMessage, 30000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void initPorxy(){
		proxySwitch = (ImageView)findViewById(R.id.exmobi_setting_advance_proxy_image);
		proxyDetals = (RelativeLayout)findViewById(R.id.exmobi_setting_advance_proxy_details);
		
		// The proxy inputs are filled whether the proxy is on or off, so a save keeps the stored
		// host and port.
		proxyUrlInput.setText(proxyUrlValue);
		proxyPortInput.setText(proxyPortValue);
		// Shows the proxy details only while the proxy is on.
		if(isUseProxy){
			proxySwitch.setImageResource(R.drawable.exmobi_switch_on);
			proxyDetals.setVisibility(View.VISIBLE);
		}
		else{
			proxySwitch.setImageResource(R.drawable.exmobi_switch_off);
			proxyDetals.setVisibility(View.GONE);
		}

		proxySwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isUseProxy = !isUseProxy;
				if(isUseProxy){
					proxySwitch.setImageResource(R.drawable.exmobi_switch_on);
					proxyDetals.setVisibility(View.VISIBLE);
					// Turning the proxy back on refills the boxes with the last loaded values,
					// replacing any text typed while it was on.
					proxyUrlInput.setText(proxyUrlValue);
					proxyPortInput.setText(proxyPortValue);
				}
				else{
					proxySwitch.setImageResource(R.drawable.exmobi_switch_off);
					proxyDetals.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initNetSetting(){
		netSetting = (RelativeLayout)findViewById(R.id.exmobi_setting_advance_net);
		netSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system wireless settings screen, with no transition animation.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		        startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}
	
	public enum PushNotiManner{
		//静音，响铃，震动，震动响铃
		Mute(0),
		Ring(1),
		Vibrate(2),
		RingAndVibrate(3);
		
		/**
		 * Numbers 0 to 3 follow the order of the constants.
		 */
		final int nativeInt;

		PushNotiManner(int nativeInt) {
			this.nativeInt = nativeInt;
		}
	}
	
	public enum OpenSwitchManner {
		// 从右边滑入，从左边滑入，从下面滑入，从上面滑入，渐变，缩放
		slideleft(0), slideright(1), slidedown(2), slideup(3), fade(4), zoom(5);
		public final int nativeInt;

		OpenSwitchManner(int nativeInt) {
			this.nativeInt = nativeInt;
		}
	}

	public enum CloseSwitchManner {
		// 向右侧滑动，向左侧滑动，向上滑动，向下滑动，渐变，缩放
		slideright(0), slideleft(1), slideup(2),slidedown(3), fade(4), zoom(5);
		public final int nativeInt;

		CloseSwitchManner(int nativeInt) {
			this.nativeInt = nativeInt;
		}
	}
}
