/*
 * Lets the user set an unlock pattern by drawing it twice, then reports the outcome to a script
 * callback. onCreate builds the layout, styles it from the active window's skin in loadCDF, and
 * wires the pattern view in initListener. The first completed pattern is remembered and the second
 * must match it (ignoring case); a match sets setResult and closes the screen, a mismatch marks an
 * error and waits for another confirmation. The static page, setCallback and setResult fields are
 * shared state read in onDestroy, which posts the callback with setResult and then resets all
 * three.
 */
package com.selrelio.locus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;

import org.mozilla.javascript.Function;

public class SetPatternActivity extends Activity{
    /**保存页面信息,供回调使用*/
    public static HtmlPage page;
    /**javascript调用底层函数时回调的函数*/
    public static Function setCallback = null;
    /**设置结果*/
    public static Boolean setResult = false;
	/**密码输入view*/
    private LocusPassWordView patternView;
    /**上次密码*/
    private String password;
    
    /**提示控件*/
    private TextView tipText;
    /**
     * False until the first pattern is recorded; once true, every later completion is treated as
     * the confirmation attempt.
     */
    private boolean verify = false;
    
    /**
     * Pressed-state image for the back button, filled in by loadCDF and read by its touch
     * listener.
     */
    public ImageManager.ImageInfo titleBackClickImage = new ImageManager.ImageInfo();
    
    /**提示颜色*/
    int tip_color = Color.parseColor("#484848");
    /**提示出错颜色*/
    int tip_error_color = Color.parseColor("#e21e25");
    
    @Override
    public void onCreate(Bundle savedBundle){
        super.onCreate(savedBundle);
        //开启硬件加速
        MobArkAgent.setHardwareAccelerated(this);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout calls below.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if(Global.isPAD){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.exmobi_setpattern_layout_pad);
        }else{
            setContentView(R.layout.exmobi_setpattern_layout);
        }
        ((ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback))
        .setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });
        
        // Looked up before loadCDF because loadCDF may set a skin colour on this view.
        tipText = (TextView)findViewById(R.id.exmobi_tip);
        loadCDF();
        
        initListener();
        // Zero resources turn off the opening transition animation.
        this.overridePendingTransition(0, 0);
    }
    
    
    @Override
    protected void onStart() {
        // 保持图稍显示隐藏状态
        LocusPassWordView.isDrawPattern = false;

        // The static drawing flag on LocusPassWordView is reset on every start, before the
        // superclass call.
        super.onStart();
    }

    void initListener(){
        patternView = (LocusPassWordView)this.findViewById(R.id.exmobi_mLocusPassWordView);
        patternView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            
            @Override
            public void onComplete(String mPassword) {
               // A mismatch leaves verify true and password unchanged, so the user only redraws
               // the confirmation, not the first pattern.
               if(verify){//第二次输入
                	
                	if(password.equalsIgnoreCase(mPassword)){
                		patternView.resetPassWord(password);
                		Toast.makeText(SetPatternActivity.this, getResources().getText(R.string.exmobi_setpattern_tip_success), Toast.LENGTH_SHORT).show();
                		// Set before closing so the callback posted from onDestroy reports true.
                		setResult = true;
                		
                		closeThis();
                	}else{
                		patternView.markError();
                		tipText.setTextColor(tip_error_color);
                		tipText.setText(getResources().getString(R.string.exmobi_setpattern_tip_different));
                	}
                }else{
                    verify = true;
                    password = mPassword;
                	// The drawn pattern is cleared so the view is empty for the confirmation
                	// entry.
                	patternView.clearPassword();
                	tipText.setTextColor(tip_color);
                	tipText.setText(getResources().getString(R.string.exmobi_setpattern_tip_again));
                	
                }
            }
        });
        
        //当输入的图案过短时触发
        patternView.setOnPatternShortListener(new LocusPassWordView.OnPatternShortListener() {
			
			@Override
			public void OnPatternShort() {
				// A too-short pattern only changes the tip; verify and the stored password stay as
				// they were.
				tipText.setTextColor(tip_error_color);
        		tipText.setText(getResources().getString(R.string.exmobi_setpattern_tip_short));
				
			}
		});
    }
    /**
     * 关闭当前窗口
     */
    void closeThis() {
    	// Shared exit path for the back button, the back key and a confirmed pattern.
    	GaeaMain.removeActivity(this);
    }
    /**
     * 加载皮肤
     */
    void loadCDF(){
    	// If no window is active, styling stops here and the layout keeps its default background,
    	// title and tip colours.
    	WinManagerModule winManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window win = winManagerModule.getActiveWindow();
		if(win == null){
			return;
		}
		// This local page shadows the static page field, which loadCDF never touches.
		HtmlPage page = win.getActivePage();
		com.welmerex.gaea.client.html.view.View overlayView = page.rootView_;
		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(145, win.appId_, "");
		String cssValue = skininfo.cssTable.getSettingBackgroundImage(null);
		if(cssValue!=null){
			ImageManager.ImageInfo img = new ImageManager.ImageInfo();
			ImageManager imageMan = GaeaMain.imagemanager_;
			// For a group page, status_ 0, 1 or 2 selects the main, left or right sub-page's root
			// view as the view used to resolve images; any other value or a missing sub-page keeps
			// the group's own root view.
			if(page instanceof HtmlGroup){
				HtmlGroup grp = (HtmlGroup)page;
				switch (grp.status_) {
				case 0:
					if(grp.mainPage_ != null){
						overlayView = grp.mainPage_.rootView_;
					}
					break;
				case 1:
					if(grp.leftPage_ != null){
						overlayView = grp.leftPage_.rootView_;
					}
					break;
				case 2:
					if(grp.rightPage_ != null){
						overlayView = grp.rightPage_.rootView_;
					}
					break;
				}
			}
			// checkImage fills img.imageURL, which is then loaded; a null drawable leaves the
			// layout's existing background in place.
			Utils.checkImage(cssValue, img, overlayView, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			img.imageDrawable = imageMan.getCustomImage(img.imageURL, HtmlPage.getHtmlPageUID());
			if(img.imageDrawable != null){
			    RelativeLayout setpatternlayout = (RelativeLayout) findViewById(R.id.exmobi_pattern_layout);
			    setpatternlayout.setBackgroundDrawable(img.imageDrawable);
			}
		}
		
		RelativeLayout titleViewLayout = (RelativeLayout)findViewById(R.id.exmobi_desktop_taskbar);
		// -1 serves as the "not set" result, so the title bar keeps its layout colour in that
		// case.
		int titlebgcolor = skininfo.cssTable.getTitleBackGourndColor(-1,true);
		if(titlebgcolor!=-1){
			titleViewLayout.setBackgroundColor(titlebgcolor);
		}
		cssValue = skininfo.cssTable.getTitleOverLayImage();
		ImageManager.ImageInfo img = new ImageManager.ImageInfo();
		Utils.checkImage(cssValue, img, overlayView, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		ImageManager imageMan = GaeaMain.imagemanager_;
		img.imageDrawable = imageMan.getCustomImage(img.imageURL,HtmlPage.getHtmlPageUID());
		if(img.imageDrawable!=null){
			titleViewLayout.setBackgroundDrawable(img.imageDrawable);
		}
		final ImageView backImage = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
        cssValue = skininfo.cssTable.getTitleIcon();		
    	ImageManager.ImageInfo img1 = new ImageManager.ImageInfo();
		Utils.checkImage(cssValue, img1, overlayView, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
		img1.imageDrawable = imageMan.getCustomImage(img1.imageURL, HtmlPage.getHtmlPageUID());
		if(img1.imageDrawable!=null){
			backImage.setBackgroundDrawable(img1.imageDrawable);
		}
		// Final copy so the anonymous touch listener below can read the normal back image.
		final ImageManager.ImageInfo titleImage = img1;
		cssValue = skininfo.cssTable.getTitleClickIcon();
		Utils.checkImage(cssValue, titleBackClickImage, overlayView, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
		titleBackClickImage.imageDrawable = imageMan.getCustomImage(titleBackClickImage.imageURL, HtmlPage.getHtmlPageUID());
		// The touch listener is installed only when a pressed image was found; it swaps to it on
		// down and back on up or cancel.
		if(titleBackClickImage.imageDrawable!=null){
			backImage.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
						backImage.setBackgroundDrawable(titleImage.imageDrawable);
						break;
					case MotionEvent.ACTION_DOWN:
						backImage.setBackgroundDrawable(titleBackClickImage.imageDrawable);
						break;
					case MotionEvent.ACTION_UP:
						backImage.setBackgroundDrawable(titleImage.imageDrawable);
						break;
					default:
						break;
					}
					// Returning false leaves the event to the view's own handling, so the click
					// listener that calls closeThis still fires.
					return false;
				}
			});
		}
		TextView tv = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		String title = skininfo.cssTable.getTitle();
		if(title!=null&&title.length()>0){
			tv.setText(title);
		}
		// 0 means "not set" here, so a skin colour whose int value is 0 is never applied.
		int color = skininfo.cssTable.getTitleColor(0,false);
		if(color!=0){
			tv.setTextColor(color);
		}
		color = skininfo.cssTable.getTipColor(0,false);
		if(color!=0){
			tipText.setTextColor(color);
			// Stored so the tip colour restored on the first entry at initListener uses the skin
			// colour rather than the default.
			tip_color = color;
		}
		String val = skininfo.cssTable.get("tip-error-color");
		// Parsed with default 0, so a missing or unparsable value keeps the default error colour.
		int tcolor = CSSUtil.parseColor(val, 0,false);
		if(tcolor!=0){
			tip_error_color = tcolor;
		}
		
    }
    
    @Override
    public void finish() {
    	super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode){
        // Back key down is consumed so the default handling does not finish the activity; closing
        // happens on key up through closeThis.
        case KeyEvent.KEYCODE_BACK:
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.closeThis();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	//当界面关闭时再回调
    	Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				if(setCallback!=null&&page!=null&&page.js_!=null){
		        	page.js_.callJSFunction(setCallback, new Object[]{setResult});
		        	setCallback = null;
		        	page = null;
		        	setResult = false;
		        	setCallback = null;
		        }
				
			}
		});
    }
}
