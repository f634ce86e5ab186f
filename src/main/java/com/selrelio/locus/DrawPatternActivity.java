/*
 * Shows the gesture-pattern unlock screen and decides what happens after each drawing.
 * startPattern launches the screen once, guarded by the static isShow flag, and queues an
 * app-timeout alert 500 ms later. onCreate fills in the prompt, logo and skin colours, then wires
 * the pattern view. A correct drawing runs the caller's stored JS callback and the active page's
 * onpattern script. Too many wrong drawings, or tapping the forget text, opens the configured
 * forget page or marks the app for a reload. Callers must set the static page before launching,
 * because onCreate and forgetPattern read its fields.
 */
package com.selrelio.locus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.APPTimeoutManager;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xloc.location.Log;

import java.io.File;

import org.mozilla.javascript.Function;

public class DrawPatternActivity extends Activity {
    private LocusPassWordView lpwv;
    private TextView tipText;
    private TextView forgetText;
    /**
     * True from the moment startPattern is called until success, forget or onDestroy. It stops a
     * second unlock screen from being queued.
     */
    public static boolean isShow = false;
    
    int tip_color   = Color.parseColor("#484848");
    int tip_error_color   = Color.parseColor("#e21e25");
    
    /**
     * Counts drawings made on this instance and is compared with
     * LocusPassWordView.getCheckNumber() after each attempt.
     */
    private int drawTime = 0;
    
    public static HtmlPage page = null;
    
    /**
     * Script function run once after a correct pattern. onDestroy clears it so a later screen does
     * not reuse it.
     */
    public static Function setCallback = null;
    
    /**
     * Set by the forget runnable when no forget page file exists. onDestroy then reloads the app.
     */
    boolean reloadApp = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        GaeaMain.setContext(this);
        LocusPassWordView.isDrawPattern = true;
        // Tablets get a separate layout locked to sensor landscape, with its background set here.
        // loadCDF may override that background afterwards.
        if (Global.isPAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.exmobi_drawpattern_activity_pad);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.exmobi_pattern_layout);
			layout.setBackgroundResource(R.drawable.exmobi_pattern_bg_pad);
		} else {
			setContentView(R.layout.exmobi_drawpattern_activity);
		}
        
        tipText = (TextView) findViewById(R.id.exmobi_tip);
        forgetText = (TextView) findViewById(R.id.exmobi_tip_forget);
        LocusPassWordView.prompt = LocusPassWordView.getPatternPrompt();
        // An empty prompt hides the tip line entirely, not just its text.
        if(LocusPassWordView.prompt.length()>0){
        	tipText.setText(LocusPassWordView.prompt);
        }else{
        	tipText.setVisibility(View.GONE);
        }
        
        ImageView exmobi_pattern_logo = (ImageView)findViewById(R.id.exmobi_pattern_logo);
        LocusPassWordView.logoPath = LocusPassWordView.getPatternLogo();
        // The logo path is resolved against the static page's app and location. The image stays
        // hidden unless a drawable actually loads.
        if(LocusPassWordView.logoPath !=null && LocusPassWordView.logoPath.length()>0){
        	String logoFullpaht = Utils.getFileFullPath(page.appid_, LocusPassWordView.logoPath, page.pageLocation_, page.pushidentifier_);
        	Drawable d = FileUtils.getDrawable(logoFullpaht, this);
        	if(d!=null){
        		exmobi_pattern_logo.setImageDrawable(d);
        		exmobi_pattern_logo.setVisibility(View.VISIBLE);
        	}
        }
        initListener();
        
        GaeaMain.addActivity(this);
        
        // Runs after initListener so that tipText and forgetText are already found when the skin
        // colours are applied.
        this.loadCDF();
        
        // Passing 0 for both animations disables the transition animation.
        this.overridePendingTransition(0, 0);
    }
    
    @Override
    protected void onStart() {
        LocusPassWordView.isDrawPattern = true;
        super.onStart();
    }

    void initListener(){
        lpwv = (LocusPassWordView) findViewById(R.id.exmobi_mLocusPassWordView);
        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(final String mPassword) {
                // The first check uses > so that a correct drawing on the last allowed try is
                // still verified. For example, with a limit of 5, the fifth attempt gives drawTime
                // 5, which is not greater than 5.
                drawTime++;
                if(drawTime > LocusPassWordView.getCheckNumber()){
                	//忘记密码
                	forgetPattern();
                	return;
                }
                if (lpwv.verifyPassword(mPassword)) {
                	isShow=false;
                	GaeaMain.removeActivity(DrawPatternActivity.this);
                	// The page and callback are copied into finals before the static page is
                	// overwritten just below and before onDestroy clears setCallback. The posted
                	// call therefore still targets the caller's page.
                	if(setCallback!=null && page!=null && page.js_!=null){
                		final HtmlPage callbackPage = page;
                		final Function callback = setCallback;
                		Utils.openPageHander.post(new Runnable() {
							
							@Override
							public void run() {
								callbackPage.js_.callJSFunction(callback, new Object[0]);
							}
						});
                	}
                	
                	// Looks up the page that is now active. For an HtmlGroup, status 0, 1 or 2
                	// picks its main, left or right subpage, keeping the group when that subpage
                	// is null.
                	page = ((WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).getActiveWindow().getActivePage();
                	try{
	                	if (page instanceof HtmlGroup) {
							int state = page.status_;
							switch (state) {
							case 0:
								if(page.mainPage_!=null){
									page = page.mainPage_;
								}
								break;
							case 1:
								if(page.leftPage_!=null){
									page = page.leftPage_;
								}
								break;
							case 2:
								if(page.rightPage_!=null){
									page = page.rightPage_;
								}
								break;
							}
                    	}
	                	if(page!=null && page.js_!=null && 
	                			page.onpattern!=null && page.onpattern.length()>0){
	                		// This runnable reads the static page when it runs, not when it is
	                		// posted.
	                		Utils.openPageHander.post(new Runnable() {
								
								@Override
								public void run() {
									page.js_.callJSFunction(page.onpattern);
								}
							});
	                	}
                	}catch(Exception e){
                		Log.e("onpattern(): "+e.getMessage());
                	}
                }else if(drawTime >= LocusPassWordView.getCheckNumber()){
                	//忘记密码
                	forgetPattern();
                	return;
                } else {
                    lpwv.markError();
                    tipText.setTextColor(tip_error_color);
                	// The remaining count is limit minus drawTime, so a limit of 5 after two
                	// failures shows 3. English locales get spaces around the number; other
                	// locales get none.
                	if(getResources().getConfiguration().locale.getLanguage().toLowerCase().startsWith("en")){
	                    tipText.setText(getResources()
	        					.getString(R.string.exmobi_setpattern_tip_error) +" "+ (LocusPassWordView.getCheckNumber() - drawTime) + " "
	        					+ getResources().getString(R.string.exmobi_setpattern_tip_time));
                	}else{
	                    tipText.setText(getResources()
	        					.getString(R.string.exmobi_setpattern_tip_error) + (LocusPassWordView.getCheckNumber() - drawTime)
	        					+ getResources().getString(R.string.exmobi_setpattern_tip_time));
                	}
                }
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forgetPattern();
			}
		});
    }
    
    /**
     * Clearing onstart_ on the stored page is done before the activity is removed. The page lookup
     * and file check are posted to openPageHander.
     */
    void forgetPattern(){
    	isShow=false;
    	if(page!=null){
    		page.onstart_ = null;
    	}
    	GaeaMain.removeActivity(DrawPatternActivity.this);
    	//忘记密码,跳转到用户定义的页面,如果该页面不存在,则重新加载应用
    	Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				WinManagerModule manager = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				Window mainWindow = manager.getActiveWindow();
				if(mainWindow==null){
					return;
				}
				
				String forgetPath = LocusPassWordView.getForgetUlr();
				boolean isExists = false;
				// The forget page counts as present only when its configured path is non-empty and
				// the resolved file exists on disk.
				if(forgetPath==null||forgetPath.length()<=0){
					isExists = false;
				}else{
					HtmlPage page = mainWindow.getActivePage();
					String forgetPath_ = Utils.getFileFullPath(page.appid_, forgetPath, page.pageLocation_,page.pushidentifier_);
					File forgetFile = new File(forgetPath_);
					isExists = forgetFile.exists();
				}
					
				if(isExists){
					//按<指定路径>处理,关闭所有其他的窗口
					HtmlPage page = mainWindow.getActivePage();
					String forgetPath_ = Utils.getFileFullPath(page.appid_, forgetPath, page.pageLocation_,page.pushidentifier_);
					// The count is taken before the forget page is opened, so the loop runs once
					// per page present beforehand. Each pass closes the page currently at index 0.
					int count = mainWindow.getHtmlPages().size();
					if(forgetPath_!=null){
						AttributeLink href = new AttributeLink(forgetPath_, (short) 1, page.appid_);
						page.handleLinkOpen(href, null, false, page.context_);
					}
					
					for(int i=0;i<count;i++){
						HtmlPage closePage = mainWindow.getHtmlPages().get(0);
						closePage.closeWindow(page.getContext(),false);
					}
				}else{
					//忘记密码跳转页面不存在，系统reload
					reloadApp = true;
				}
			}
		});
    }
    
    /**
     * Applies the pattern-screen skin from the active window. It resolves the root view the same
     * way as the success path (group status picks main, left or right), so that the background
     * image is checked against that view.
     */
    void loadCDF(){
    	WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (winModule != null) {
			Window window = winModule.getActiveWindow();
			if (window != null) {
				HtmlPage page = window.getActivePage();
				com.welmerex.gaea.client.html.view.View ov_ = page.rootView_;
				if(page instanceof HtmlGroup){
					int state = page.status_;
					switch(state){
						case 0:
							if(page.mainPage_!=null)
								ov_ = page.mainPage_.rootView_;
							break;
						case 1:
							if(page.leftPage_!=null)
								ov_ = page.leftPage_.rootView_;
							break;
						case 2:
							if(page.rightPage_!=null)
								ov_ = page.rightPage_.rootView_;
							break;
					}
				}
				//手势密码页面的皮肤
				SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(145, window.appId_,"");
				String path = info.cssTable.getPatternBackgroundImage(null);
				// The background is replaced only when a path is configured and the custom image
				// actually loads.
				if(path!=null){
					ImageManager.ImageInfo imageinfo= new ImageManager.ImageInfo();
					ImageManager imageman = GaeaMain.imagemanager_;
					Utils.checkImage(path, imageinfo, ov_, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
					imageinfo.imageDrawable = imageman.getCustomImage(imageinfo.imageURL, HtmlPage.getHtmlPageUID());
					if(imageinfo.imageDrawable!=null){
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.exmobi_pattern_layout);
						layout.setBackgroundDrawable(imageinfo.imageDrawable);
					}
				}
				// For each skin colour, 0 means unset and keeps the default. The error colour is
				// only stored here, and it is used later on wrong drawings.
				int tipcolor = info.cssTable.getTipColor(0, false);
				if(tipcolor!=0){
					tipText.setTextColor(tipcolor);
					tip_color = tipcolor;
				}
				int errcolor = CSSUtil.parseColor(info.cssTable.get("tip-error-color"),0, false);
				if(errcolor!=0){
					tip_error_color = errcolor;
				}
				int forcecolor = CSSUtil.parseColor(info.cssTable.get("forget-color"),0, false);
				if(forcecolor!=0){
					forgetText.setTextColor(forcecolor);
				}
			}
		}
    }
    
    /**
     * Consuming Back on both key down and key up means the unlock screen cannot be dismissed with
     * the Back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        isShow = false;
        setCallback = null;
        super.onDestroy();
        // The reload uses the stored page's context when there is one. Otherwise it takes the
        // active page of the active window.
        if(reloadApp){
        	if(page==null){
        		WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        		Window mainWindow = winModule.getActiveWindow();
            	HtmlPage page = mainWindow.getActivePage();
            	Utils.doReLoadApp(page.getContext());
        	}else{
        		Utils.doReLoadApp(page.getContext());
        	}
        }
    }

    
    /**
     * isShow is set before the launch is posted, so repeated calls made before the activity starts
     * are ignored.
     */
    public static void startPattern(final Context context) {
        if (isShow)
            return;
        isShow = true;
        Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				Intent pasIntent = new Intent(context, DrawPatternActivity.class);
	            context.startActivity(pasIntent);
			}
		});
        //弹出手势密码界面后，延迟显示应用超时提示框
		Utils.openPageHander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				APPTimeoutManager.showAPPtimeoutAlert();
			}
		}, 500);
    }
    
}
