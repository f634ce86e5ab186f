/*
 * Builds and drives the title bar shown above an HTML5 page's web view, with back and close
 * buttons, a title, and a "more" button that opens popup menus. onCreate must run first. It reads
 * launch options from the Intent extras and an optional JSON string, then applies skin settings
 * for the page's app over them, then wires the buttons and builds the menu lists. The web view
 * callbacks setTitleText, onPageFinished and onReceivedError keep the title and close button in
 * step with navigation history. Public show, hide, add and delete methods let page script change
 * buttons and menu items at run time. Each menu is a map from id to item plus an ordered list of
 * visible keys; the share menu's map and list are static, so every instance shares them and each
 * onCreate rebuilds them.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.ExmobiUtil;
import com.welmerex.gaea.export.mam.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MamHtml5MainRelayout extends RelativeLayout {

	/**
	 * Static, so whichever instance set it last decides what all instances see. It is taken as
	 * given from the "imSharePage" extra, or resolved against the page when it comes from the JSON
	 * config.
	 */
	public static String imSharePage = "";

	/**
	 * Web view whose history drives the back and close buttons. The web view callbacks set it,
	 * initWebView fetches it lazily when no callback has fired yet, and onDestroy's delayed task
	 * destroys it.
	 */
	private WebView mWvContent;

    /**
     * Starts as the "Url" extra. It is replaced by the JSON "url" value, after
     * ExmobiUtil.processUrl and UTF-8 encoding, when that value is non-empty.
     */
    private  String loadUrl = "";
	
	/**
	 * Tappable containers around the back and close icons. Each container and its icon carry the
	 * same click handler.
	 */
	LinearLayout back = null;
	LinearLayout close = null;
	
	private TextView titleView = null;
	
	/**
	 * isBridge and isSupportZoom are only ever switched on, when a value of 1 arrives.
	 * showprogress is only ever switched off and showerrorpage only switched on, when a value of 0
	 * arrives. They are public so the owner can read them after onCreate.
	 */
	public boolean isBridge = false;
	public boolean isSupportZoom = false;
	public boolean showprogress = true ;
	public boolean showerrorpage = false ;
	/**
	 * Created on the first menu or share request and then reused. It keeps the web view that was
	 * known at the moment it was created.
	 */
	MorePopWindow morePopWindow = null;
	
	// 是否显示返回按钮  默认 1 显示  0 不显示
	private int showBack = 1;
	// 是否显示三个圆点按钮  默认 1 显示  0 不显示
	private int showMenu = 1;
	// 是否显示两个半圆按钮  默认 1 显示  0 不显示
	private int showClose = 1;
	// 首页类型   0  默认   没有首页菜单选项  1  有首页菜单选项
	public int hometype = 0;

	//分享类别   0  默认   无IM会话     1  有IM会话
	public int showImShare = 0;
	
	// 配置文件里  backImageSrc 导航栏左上图标路径
	private String backImageSrc = "";
	
	/**
	 * Built in initTiteBarButton from backImageSrc; when that yields null, a built-in resource is
	 * used instead.
	 */
	Drawable backImageDrawable = null;
	
	/**
	 * Path of the pressed-state image. It is set only from the skin or from the JSON config, and
	 * is resolved against the page location.
	 */
	private String backClickImageSrc = "";
	
	Drawable backClickImageDrawable = null;
	
	// 配置文件里   closeImageSrc 导航栏右上"关闭"图标路径
	private String closeImageSrc = "";
	
	/**
	 * Built from closeImageSrc in initTiteBarButton, with a built-in fallback like the back icon.
	 */
	Drawable closeImageDrawable = null;
	
	private String closeClickImageSrc = "";
	
	Drawable closeClickImageDrawable = null;
	
	// 配置文件里  menuImageSrc 导航栏右上"三个圆点"图标路径
	private String menuImageSrc = "";
	
	/**
	 * Icon of the "more" button, resolved in initTiteBarButton with a built-in fallback.
	 */
	Drawable menuImageDrawable = null;
	
	private String menuClickImageSrc = "";
	
	Drawable menuClickImageDrawable = null;
	
	//配置文件里  menuRefreshImageSrc 导航栏右上"刷新"图标路径
	private String refreshImageSrc = "";
	
	/**
	 * Loaded in loadCdf only when the skin names a refresh image. Otherwise it stays null and the
	 * menu item keeps only its resource icon id.
	 */
	Drawable refreshImageDrawable = null;
	
	//配置文件里  menuShareImageSrc 导航栏右上"分享"图标路径
	private String shareImageSrc = "";
	
	/**
	 * Loaded in loadCdf from the skin key menuShareImageSrc; null when that key is absent.
	 */
	Drawable shareImageDrawable = null;
	
	/**
	 * Set only from the JSON config key refreshClickImageSrc, where its drawable is loaded at
	 * once.
	 */
	private String refreshClickImageSrc = "";
	
	Drawable refreshClickImageDrawable = null;

	//配置文件里  menuCloseImageSrc 导航栏右上"首页/关闭"图标路径
	private String menuHomeImageSrc = "";
	
	/**
	 * Icon of the last main-menu item, used whether that item is HOME or CLOSE.
	 */
	Drawable menuHomeImageDrawable = null;
	
	//配置文件里  menuCopyImageSrc 导航栏右上"复制"图标路径
	private String menuCopyImageSrc = "";
	
	/**
	 * Loaded in loadCdf when the skin supplies menuCopyImageSrc.
	 */
	Drawable menuCopyImageDrawable = null;
	
	//配置文件里  menuOpenImageSrc 导航栏"使用浏览器打开"图标路径
	private String menuOpenImageSrc = "";
	
	Drawable menuOpenImageDrawable = null;
	
	//配置文件里  menuWeixinFriendImageSrc 导航栏右上"分享微信好友"图标路径
	private String menuWeixinFriendImageSrc = "";
	
	/**
	 * The normal and pressed icons of the share items are all loaded in loadCdf from skin keys.
	 * Any of them is null when its key is absent.
	 */
	Drawable menuWeixinFriendImageDrawable = null;
	
	private String menuWeixinFriendClickImageSrc = "";
	
	Drawable menuWeixinFriendClickImageDrawable = null;
	
	//配置文件里  menuWeixinTimelineImageSrc 导航栏右上"分享微信朋友圈"图标路径
	private String menuWeixinTimelineImageSrc = "";
	
	Drawable menuWeixinTimelineImageDrawable = null;
	
	private String menuWeixinTimelineClickImageSrc = "";
	
	Drawable menuWeixinTimelineClickImageDrawable = null;
	
	//配置文件里  menuQqFriendImageSrc 导航栏右上"分享QQ好友"图标路径
	private String menuQqFriendImageSrc = "";
	
	Drawable menuQqFriendImageDrawable = null;
	
	private String menuQqFriendClickImageSrc = "";
	
	Drawable menuQqFriendClickImageDrawable = null;
	
	//配置文件里  menuQqZoneImageSrc 导航栏右上"分享QQ空间"图标路径
	private String menuQqZoneImageSrc = "";
	
	Drawable menuQqZoneImageDrawable = null;
	
	private String menuQqZoneClickImageSrc = "";
	
	Drawable menuQqZoneClickImageDrawable = null;
	
	//配置文件里  menuWeiboImageSrc 导航栏右上"分享微博"图标路径
	private String menuWeiboImageSrc = "";
	
	Drawable menuWeiboImageDrawable = null;
	
	private String menuWeiboClickImageSrc = "";
	
	Drawable menuWeiboClickImageDrawable = null;
	
	//配置文件里  menuIMImageSrc 导航栏右上"分享IM会话"图标路径
	private String menuIMImageSrc = "";
	
	Drawable menuIMImageDrawable = null;
	
	private String menuIMClickImageSrc = "";
	
	Drawable menuIMClickImageDrawable = null;
	
	/**
	 * Colour defaults. processJsonParam may replace the two title colours, and loadCdf may replace
	 * all of them, each passing the current value to CSSUtil.parseColor as the fallback.
	 */
	int titlebgColor = Color.parseColor("#ffffff");
	
	// 标题字体 颜色
	int titleFontColor = Color.parseColor("#404040");
	
	int menuColor = Color.parseColor("#404040");
	
	int menuBgColor = Color.parseColor("#ffffff");
	
	int menuBgClickColor = Color.parseColor("#f2f2f2");
	
	/**
	 * In loadCdf these two fall back to the already resolved menuBgColor and menuBgClickColor, not
	 * to their own defaults.
	 */
	int menuShareBgColor = Color.parseColor("#F4F4F4");
	
	int menuShareBgClickColor = Color.parseColor("#F4F4F4");
	
	/**
	 * Separator colour for menu items, read from the skin key "menuBorderColor".
	 */
	int lineColor = Color.parseColor("#ededed");
	
	/**
	 * The page that owns this bar. onCreate sets it before any path is resolved against it, and
	 * onDestroy sets it to null.
	 */
	HtmlPage page =null;
	
	ImageView backImage = null;
	
	ImageView closeImage = null;
	
	ImageView moreButton = null;
	
	//头部工具栏
	RelativeLayout titleBarLayout = null;
	
	//标题所在布局
	LinearLayout titleLayout = null;
	
	public Activity act=null;
	
	/**
	 * Source of the page, of the web view when none has been reported yet, and of the error page
	 * that going back hides.
	 */
	MamHtml5NativeView nativeView_ = null;
	
	/**
	 * Inflated in onCreate and added as the only child, filling this layout; every title-bar view
	 * is looked up inside it.
	 */
	private View contentView = null;
	
	HashMap<String, Object> bundle_= null;
	
	//按URL保存的页面标题
	HashMap<String, String> titleMap = new HashMap<String, String>();
	
	/**
	 * Menu ids. They are the keys of menuList and menuShareList, and the strings that page script
	 * passes in "menuList" arrays to hideMenuItems and showMenuItems.
	 */
	public final static String HOME = "home";
	
	public final static String CLOSE = "close";
	
	public final static String REFRESH = "refresh";
	
	public final static String SHARE = "share";
	
	public final static String COPYURL = "copyUrl";
	
	public final static String OPEN = "open";
	
	public final static String WEIXINAPPMESSAGE = "weixinAppMessage";
	
	public final static String WEIXINTIMELINE = "weixinTimeline";
	
	public final static String QQ = "qq";
	
	public final static String QZONE = "qZone";
	
	public final static String WEIBO = "weibo";
	
	public final static String IM = "IM";
	
    public static enum ProgressStyle {
        Horizontal,
        Circle
    }
    
	/**
	 * Main-menu definitions by id. An entry stays here while its item is hidden, so showMenuItems
	 * can bring it back.
	 */
	private HashMap<String, PopListAdapter.Menu> menuList = new HashMap<String, PopListAdapter.Menu>();
	
	/**
	 * Static share definitions, holding the built-in items plus any custom items added by
	 * addMenuItem.
	 */
	public static HashMap<String, PopListAdapter.Menu> menuShareList = new HashMap<String, PopListAdapter.Menu>();
	
	/**
	 * Keys of the visible main-menu items in display order; getMenuCount and getItem read this
	 * list.
	 */
	private ArrayList<MenuKey> menuArrayList = new ArrayList<MenuKey>();
	
	/**
	 * Keys of the visible share items in display order, static and shared like menuShareList.
	 */
	public static ArrayList<MenuKey> menuShareArrayList = new ArrayList<MenuKey>();
	
	//菜单按位置排序
    public class ComparatorMenuKey implements Comparator<MenuKey> {  
        /**
         * Orders keys by ascending menuPosition. Collections.sort is stable, so keys with equal
         * positions keep their current order.
         */
        public int compare(MenuKey arg0, MenuKey arg1) {  
            return arg0.menuPosition - arg1.menuPosition;  
        } 
        
    }
    
    /**
     * One entry of a visible list: the id to look up in the matching map, and the position used
     * for sorting. That position can differ from the Menu's own menuPosition.
     */
    public static class MenuKey {
    	public int menuPosition = 0;
    	public String menuId = "";
    	
    	public MenuKey( int menuPosition, String menuId ) {
    		this.menuPosition = menuPosition;
    		this.menuId = menuId;
    	}
    }

	/**
	 * The context is cast to Activity, so this view must be created with an Activity.
	 */
	public MamHtml5MainRelayout(Context context, MamHtml5NativeView nativeView) {
		super(context);
		
		this.act = (Activity)context;
		nativeView_ = nativeView;
	}

	/**
	 * Must run once before any other method, because it creates every view the other methods
	 * touch. The skin is read after the Intent options. A skin colour therefore gets the JSON-set
	 * value as its parse fallback, and a non-empty skin image path replaces the JSON one.
	 */
	public void onCreate(Intent intent) {

		LayoutInflater inflater = LayoutInflater.from(act);
		// Inflated without a parent, then attached at the end with MATCH_PARENT in both
		// directions.
		contentView = inflater.inflate(R.layout.exmobi_mam_html5_action_bar_title, null);
		
		// The page is the one that holds this title bar, also when it is its window's first page.
		page = nativeView_.getPage();
		
		//处理传入json参数
		processJsonParam(intent);
		
		//加载皮肤信息
		loadCdf();
		
		// Both this background and the divider below take the title background colour.
		titleBarLayout = (RelativeLayout) contentView.findViewById(R.id.exmobi_mam_html5_app_html_preview_titlebg);
		if(titleBarLayout!=null){
			titleBarLayout.setBackgroundColor(titlebgColor);
		}
		
		// The divider is painted in titlebgColor, not in lineColor.
		View view_line = contentView.findViewById(R.id.exmobi_mam_html5_line_view);
		if( view_line != null ) {
			view_line.setBackgroundColor(titlebgColor);
		}
		
		// titleView is used without a null check, so the layout must contain this id.
		titleView = (TextView) contentView.findViewById(R.id.exmobi_mam_html5_taskbar_title);
		titleLayout = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_taskbar_title_layout);

		titleView.setTextColor(titleFontColor);
		
		// Needs the image paths resolved by processJsonParam and loadCdf, which is why it comes
		// after them.
		initTiteBarButton();
		
		// Each menu item copies the colours and drawable references as they are now, so changes
		// made later are not picked up.
		initPopListAdapterData();
		
		// Rebuilds the static share lists, which drops custom items added earlier by any instance.
		initSharePopListAdapterData();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(contentView, params);
		
	}
	
   //标题处理
    public void setTitleText(String title,WebView vt){
    	// Remembers vt as the current web view, then reads its URL to use as the key for the saved
    	// title.
    	if (vt!=null)
    		mWvContent=vt;
    	
    	String currUrl=vt.getUrl();
    	
    	if (title!=null&&title.length()>0){
        	// A title equal to the load-fail title resource is shown as the load-fail message and
        	// is not saved. onPageFinished therefore never restores it for that URL.
        	if (title.equals(vt.getResources().getString(
        			R.string.exmobi_mam_html5_loadfail_title))){
        		//应用请求请求异常。
        		if (titleView!=null)
        			titleView.setText(vt.getResources().getString(
        					R.string.exmobi_mam_html5_loadfail));
        	}else{
            	// Shows the trimmed title and saves it under the current URL, replacing any title
            	// saved earlier for that URL.
            	if (titleView!=null)
            		titleView.setText(title.trim());
            	
            	//保存title
            	titleMap.put(currUrl, title.trim());
        	}
        	
        }else{
    		// A null or empty title blanks the bar.
    		titleView.setText("");
    	}
    }
    
    /**
     * Updates the close button from history, as onPageFinished does, then shows the load-fail
     * text. errorCode and description do not change what is shown.
     */
    public void onReceivedError(WebView view,int errorCode, String description, String failingUrl){
    	mWvContent=view;

    	// With history, close is shown unless showClose is 0. Without history, close is hidden
    	// only when showBack is exactly 1.
    	if (mWvContent.canGoBack()){
    		if (showClose!=0)
    			close.setVisibility(View.VISIBLE);
    	}else{
    		if (showBack==1)
    		    close.setVisibility(View.GONE);
    	}
    	String loadfail=mWvContent.getResources().getString(
    			R.string.exmobi_mam_html5_loadfail);
    	
    	titleView.setText(loadfail);
    	
    }
    
    /**
     * Runs after each page load to sync the close button and bring back a saved title.
     */
    public void onPageFinished(WebView vt,String url){
    	
    	mWvContent=vt;
    	
    	// Example: with showBack=1 and showClose=1, the first page has no history, so close stays
    	// hidden; after a link, canGoBack is true and close appears. With showBack=0 and no
    	// history, close is left as it was.
    	if (mWvContent.canGoBack()){
    		if (showClose!=0)
    			close.setVisibility(View.VISIBLE);
    	}else{
    		if (showBack!=0)
    		    close.setVisibility(View.GONE);
    	}
    	
		// Restores the title that setTitleText saved for this exact URL. A missing or empty entry
		// leaves the current text unchanged.
		if (titleMap!=null&&titleMap.size()>0){
			String title=titleMap.get(url);
			if (titleView!=null&&title!=null&&title.length()>0)
				titleView.setText(title);
		}
    }
	
    /**
     * Used by click handlers that may run before any web view callback has set mWvContent. It
     * never replaces a web view that is already known.
     */
    private void initWebView(){
		if (nativeView_ != null && mWvContent==null){
			mWvContent = nativeView_.getHtml5WebView();
		}
    }

	/**
	 * Looks up the title-bar views, builds the normal and pressed-state drawables, wires the
	 * clicks and applies the visibility flags. It runs once, from onCreate, after the image paths
	 * have been set.
	 */
	private void initTiteBarButton() {
		back     = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_back_layout_back);
		backImage = (ImageView) contentView.findViewById(R.id.exmobi_mam_html5_back);
		
		// When FileUtils.getDrawable returns null, the built-in resource below is used, so both
		// states are normally set before the state list is built.
		backImageDrawable = FileUtils.getDrawable(backImageSrc, act);
		
		backClickImageDrawable = FileUtils.getDrawable(backClickImageSrc, act);
		
		if( backClickImageDrawable == null ) {
			backClickImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_back_click_drawable);
		}
		
		if( backImageDrawable == null ) {
			backImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_back_drawable);
		}
		
		if( backImageDrawable != null && backClickImageDrawable != null ) {
			backImage.setBackground(Utils.getStateListDrawable(backImageDrawable, backClickImageDrawable));
		}
		
		// Back goes one step back in web history when it can, and hides any error page the native
		// view is showing. With no history it closes the active page.
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWebView();
				
				if (mWvContent != null && mWvContent.canGoBack()) {
					mWvContent.goBack();
					nativeView_.getExmobiWebView().hideErrorPage();
				} else {
					closePage();
				}
			}
		});
		
		// The same handler is put on the surrounding layout, so taps beside the icon act the same
		// way.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				initWebView();
				
				if (mWvContent != null && mWvContent.canGoBack()) {
					mWvContent.goBack();
					nativeView_.getExmobiWebView().hideErrorPage();
				} else {
					closePage();
				}
			}
		});
		
		close = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_back_layout_close);
		closeImage = (ImageView) contentView.findViewById(R.id.exmobi_mam_html5_close);
		
		closeImageDrawable = FileUtils.getDrawable(closeImageSrc, act);
		
		closeClickImageDrawable = FileUtils.getDrawable(closeClickImageSrc, act);
		
		if( closeClickImageDrawable == null ) {
			closeClickImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_close_click_drawable);
		}
		
		if( closeImageDrawable == null ) {
			closeImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_close_drawable);
		}
		
		if( closeImageDrawable != null && closeClickImageDrawable != null ) {
			closeImage.setBackground(Utils.getStateListDrawable(closeImageDrawable, closeClickImageDrawable));
		}
		
		// Close always closes the page, whatever the history.
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				closePage();
			}
		});

		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
			});
		
		LinearLayout moreButtonSet = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_more_btnSet_layout);
		moreButton = (ImageView) contentView.findViewById(R.id.exmobi_mam_html5_more_btnSet);
		
		menuImageDrawable = FileUtils.getDrawable(menuImageSrc, act);
		
		menuClickImageDrawable = FileUtils.getDrawable(menuClickImageSrc, act);
		
		if( menuClickImageDrawable == null ) {
			menuClickImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_more_click_drawable);
		}
		
		if( menuImageDrawable == null ) {
			menuImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_more_drawable);
		}
		
		if( menuImageDrawable != null && menuClickImageDrawable != null ) {
			moreButton.setBackground(Utils.getStateListDrawable(menuImageDrawable, menuClickImageDrawable));
		}
		
		// initWebView runs first, so a web view from the native view is used when no callback has
		// set one. The popup is built on the first tap and keeps the web view known at that time.
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				initWebView();
				
				if (morePopWindow == null) {
					morePopWindow = new MorePopWindow(MamHtml5MainRelayout.this.act, mWvContent, titleView,MamHtml5MainRelayout.this);
				}
				if (morePopWindow != null){
					morePopWindow.showPopupWindow(titleBarLayout);
				}
			}
		});
		
		moreButtonSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initWebView();
				
				if (morePopWindow == null) {
					morePopWindow = new MorePopWindow(MamHtml5MainRelayout.this.act, mWvContent, titleView, MamHtml5MainRelayout.this);
				}
				if (morePopWindow != null){
					morePopWindow.showPopupWindow(titleBarLayout);
				}
			}
		});
		
	    // Each view gets its own onDoubleClick instance, so taps are counted per view and not
	    // across the three.
	    titleBarLayout.setOnTouchListener(new onDoubleClick());
	    titleView.setOnTouchListener(new onDoubleClick());
	    titleLayout.setOnTouchListener(new onDoubleClick());
		// Initial visibility. Close starts hidden when showBack is non-zero or showClose is 0, so
		// it starts visible only with showBack=0 and a non-zero showClose. onPageFinished may show
		// it later.
		if( showBack == 0 ) {
			back.setVisibility( View.GONE );
		}
		if( showBack != 0 ) {
			close.setVisibility( View.GONE );
		}
		if( showClose == 0 ) {
			close.setVisibility( View.GONE );
		}
		// 显示隐藏三个圆点按钮
		if( showMenu == 0 ) {
			// Only hides; a non-zero showMenu leaves the button as the layout defines it.
			moreButton.setVisibility( View.GONE );
		}
	}
	
	/**
	 * Reads the skin for this page's app and overrides colours and image paths. page must be
	 * non-null here, because appid_ is read before any check.
	 */
	private void loadCdf() {
		String appid = page.appid_;
		int controlid = 162;
		SkinManager.SkinInfo skininfo = SkinManager.getInstance()
				.getControlSkinInfo(controlid, appid, "");
		// With no skin or no CSS table, every value stays as the defaults and processJsonParam
		// left it.
		if (skininfo != null&&skininfo.cssTable != null) {

			titleFontColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("titleColor"), titleFontColor);
			
			titlebgColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("titleBgColor"), titlebgColor);
			
			menuColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("menuColor"), menuColor);
			
			menuBgColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("menuBgColor"), menuBgColor);
			
			menuBgClickColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("menuBgClickColor"), menuBgClickColor);
			
			// The share background falls back to menuBgColor, which was itself resolved on the
			// line above.
			menuShareBgColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("menuShareBgColor"), menuBgColor);
			
			menuShareBgClickColor = CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("menuShareBgClickColor"), menuBgClickColor);

			lineColor =  CSSUtil.parseColor(skininfo.cssTable.getCdfBykey("menuBorderColor"), lineColor);		
			
			// For each image key, a non-empty value is resolved against the page location by
			// Utils.getUrlPath and replaces any path set by processJsonParam.
			String backImageSrc_temp = skininfo.cssTable.getCdfBykey("backImageSrc");
			if( !StringUtils.isEmpty(backImageSrc_temp) ) {
				if( page != null ) {
					backImageSrc = Utils.getUrlPath(page.appid_, 
							backImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
				}
			}
			
			String backClickImageSrc_temp = skininfo.cssTable.getCdfBykey("backClickImageSrc");
			if( !StringUtils.isEmpty(backClickImageSrc_temp) ) {
				if( page != null ) {
					backClickImageSrc = Utils.getUrlPath(page.appid_, 
							backClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
				}
			}
			
			String closeImageSrc_temp = skininfo.cssTable.getCdfBykey("closeImageSrc");
			if( !StringUtils.isEmpty(closeImageSrc_temp) ) {
				if( page != null ) {
					closeImageSrc = Utils.getUrlPath(page.appid_, 
							closeImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
				}
			}
			
			String closeClickImageSrc_temp = skininfo.cssTable.getCdfBykey("closeClickImageSrc");
			if( !StringUtils.isEmpty(closeClickImageSrc_temp) ) {
				if( page != null ) {
					closeClickImageSrc = Utils.getUrlPath(page.appid_, 
							closeClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
				}
			}
			
			String menuImageSrc_temp = skininfo.cssTable.getCdfBykey("menuImageSrc");
			if( !StringUtils.isEmpty(menuImageSrc_temp) ) {
				if( page != null ) {
					menuImageSrc = Utils.getUrlPath(page.appid_, 
							menuImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
				}
			}
			
			String menuClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuClickImageSrc");
			if( !StringUtils.isEmpty(menuClickImageSrc_temp) ) {
				if( page != null ) {
					menuClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
				}
			}
			
			String menuRefreshImageSrc_temp = skininfo.cssTable.getCdfBykey("menuRefreshImageSrc");
			if( !StringUtils.isEmpty(menuRefreshImageSrc_temp) ) {
				if( page != null ) {
					refreshImageSrc = Utils.getUrlPath(page.appid_, 
							menuRefreshImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					// Menu icon drawables are loaded here straight away. The back, close and menu
					// button paths above are only stored, and initTiteBarButton loads them.
					refreshImageDrawable = FileUtils.getDrawable(refreshImageSrc, act);
				}
			}
			
			String menuShareImageSrc_temp = skininfo.cssTable.getCdfBykey("menuShareImageSrc");
			if( !StringUtils.isEmpty(menuShareImageSrc_temp) ) {
				if( page != null ) {
					shareImageSrc = Utils.getUrlPath(page.appid_, 
							menuShareImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					shareImageDrawable = FileUtils.getDrawable(shareImageSrc, act);
				}
			}
			
			// The skin key menuCloseImageSrc sets menuHomeImageSrc, the icon of the last main-menu
			// item in both its HOME and CLOSE forms.
			String menuCloseImageSrc_temp = skininfo.cssTable.getCdfBykey("menuCloseImageSrc");
			if( !StringUtils.isEmpty(menuCloseImageSrc_temp) ) {
				if( page != null ) {
					menuHomeImageSrc = Utils.getUrlPath(page.appid_, 
							menuCloseImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuHomeImageDrawable = FileUtils.getDrawable(menuHomeImageSrc, act);
				}
			}
			
			String menuCopyImageSrc_temp = skininfo.cssTable.getCdfBykey("menuCopyImageSrc");
			if( !StringUtils.isEmpty(menuCopyImageSrc_temp) ) {
				if( page != null ) {
					menuCopyImageSrc = Utils.getUrlPath(page.appid_, 
							menuCopyImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuCopyImageDrawable = FileUtils.getDrawable(menuCopyImageSrc, act);
				}
			}
			
			String menuOpenImageSrc_temp = skininfo.cssTable.getCdfBykey("menuOpenImageSrc");
			if( !StringUtils.isEmpty(menuOpenImageSrc_temp) ) {
				if( page != null ) {
					menuOpenImageSrc = Utils.getUrlPath(page.appid_, 
							menuOpenImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuOpenImageDrawable = FileUtils.getDrawable(menuOpenImageSrc, act);
				}
			}
			
			String menuWeixinFriendImageSrc_temp = skininfo.cssTable.getCdfBykey("menuWeixinFriendImageSrc");
			if( !StringUtils.isEmpty(menuWeixinFriendImageSrc_temp) ) {
				if( page != null ) {
					menuWeixinFriendImageSrc = Utils.getUrlPath(page.appid_, 
							menuWeixinFriendImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuWeixinFriendImageDrawable = FileUtils.getDrawable(menuWeixinFriendImageSrc, act);
				}
			}
			
			String menuWeixinFriendClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuWeixinFriendClickImageSrc");
			if( !StringUtils.isEmpty(menuWeixinFriendClickImageSrc_temp) ) {
				if( page != null ) {
					menuWeixinFriendClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuWeixinFriendClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuWeixinFriendClickImageDrawable = FileUtils.getDrawable(menuWeixinFriendClickImageSrc, act);
				}
			}
			
			String menuWeixinTimelineImageSrc_temp = skininfo.cssTable.getCdfBykey("menuWeixinTimelineImageSrc");
			if( !StringUtils.isEmpty(menuWeixinTimelineImageSrc_temp) ) {
				if( page != null ) {
					menuWeixinTimelineImageSrc = Utils.getUrlPath(page.appid_, 
							menuWeixinTimelineImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuWeixinTimelineImageDrawable = FileUtils.getDrawable(menuWeixinTimelineImageSrc, act);
				}
			}
			
			String menuWeixinTimelineClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuWeixinTimelineClickImageSrc");
			if( !StringUtils.isEmpty(menuWeixinTimelineClickImageSrc_temp) ) {
				if( page != null ) {
					menuWeixinTimelineClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuWeixinTimelineClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuWeixinTimelineClickImageDrawable = FileUtils.getDrawable(menuWeixinTimelineClickImageSrc, act);
				}
			}
			
			String menuQqFriendImageSrc_temp = skininfo.cssTable.getCdfBykey("menuQqFriendImageSrc");
			if( !StringUtils.isEmpty(menuQqFriendImageSrc_temp) ) {
				if( page != null ) {
					menuQqFriendImageSrc = Utils.getUrlPath(page.appid_, 
							menuQqFriendImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuQqFriendImageDrawable = FileUtils.getDrawable(menuQqFriendImageSrc, act);
				}
			}
			
			String menuQqFriendClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuQqFriendClickImageSrc");
			if( !StringUtils.isEmpty(menuQqFriendClickImageSrc_temp) ) {
				if( page != null ) {
					menuQqFriendClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuQqFriendClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuQqFriendClickImageDrawable = FileUtils.getDrawable(menuQqFriendClickImageSrc, act);
				}
			}
			
			String menuQqZoneImageSrc_temp = skininfo.cssTable.getCdfBykey("menuQqZoneImageSrc");
			if( !StringUtils.isEmpty(menuQqZoneImageSrc_temp) ) {
				if( page != null ) {
					menuQqZoneImageSrc = Utils.getUrlPath(page.appid_, 
							menuQqZoneImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuQqZoneImageDrawable = FileUtils.getDrawable(menuQqZoneImageSrc, act);
				}
			}
			
			String menuQqZoneClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuQqZoneClickImageSrc");
			if( !StringUtils.isEmpty(menuQqZoneClickImageSrc_temp) ) {
				if( page != null ) {
					menuQqZoneClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuQqZoneClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuQqZoneClickImageDrawable = FileUtils.getDrawable(menuQqZoneClickImageSrc, act);
				}
			}
			
			String menuWeiboImageSrc_temp = skininfo.cssTable.getCdfBykey("menuWeiboImageSrc");
			if( !StringUtils.isEmpty(menuWeiboImageSrc_temp) ) {
				if( page != null ) {
					menuWeiboImageSrc = Utils.getUrlPath(page.appid_, 
							menuWeiboImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuWeiboImageDrawable = FileUtils.getDrawable(menuWeiboImageSrc, act);
				}
			}
			
			String menuWeiboClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuWeiboClickImageSrc");
			if( !StringUtils.isEmpty(menuWeiboClickImageSrc_temp) ) {
				if( page != null ) {
					menuWeiboClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuWeiboClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuWeiboClickImageDrawable = FileUtils.getDrawable(menuWeiboClickImageSrc, act);
				}
			}
			
			String menuIMImageSrc_temp = skininfo.cssTable.getCdfBykey("menuIMImageSrc");
			if( !StringUtils.isEmpty(menuIMImageSrc_temp) ) {
				if( page != null ) {
					menuIMImageSrc = Utils.getUrlPath(page.appid_, 
							menuIMImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuIMImageDrawable = FileUtils.getDrawable(menuIMImageSrc, act);
				}
			}
			
			String menuIMClickImageSrc_temp = skininfo.cssTable.getCdfBykey("menuIMClickImageSrc");
			if( !StringUtils.isEmpty(menuIMClickImageSrc_temp) ) {
				if( page != null ) {
					menuIMClickImageSrc = Utils.getUrlPath(page.appid_, 
							menuIMClickImageSrc_temp, page.pageLocation_, 
							page.pushidentifier_, page.pWindow_ );
					
					menuIMClickImageDrawable = FileUtils.getDrawable(menuIMClickImageSrc, act);
				}
			}
		
	    }
	}
	
	/**
	 * 返回"更多"菜单中显示的菜单项数量
	 */
	public int getMenuCount() {
		return menuArrayList.size();
	}
	
	/**
	 * Maps a visible row to its definition through the key's id. position must lie in 0 to
	 * getMenuCount()-1, or ArrayList.get throws.
	 */
	public Object getItem(int position) {
		MenuKey key = menuArrayList.get(position);
		return menuList.get(key.menuId);
	}
	
	/**
	 * Resets the main menu to five items at positions 0 to 4. The map and the list are cleared
	 * first, so a second call does not duplicate items.
	 */
	private void initPopListAdapterData() {
		
		// 清空menuArrayList
		menuList.clear();
		
		menuArrayList.clear();
		
		// 刷新 菜单
		PopListAdapter.Menu refleshMenu = new PopListAdapter.Menu();
		refleshMenu.menuIconId = (R.drawable.exmobi_mam_html5_menu_reflush);
		// The drawable is null unless the skin supplied a refresh image; menuIconId always names a
		// resource icon.
		refleshMenu.menuIconDrawable = refreshImageDrawable;
		refleshMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_refresh);
		refleshMenu.textColor = menuColor;
		refleshMenu.menuBgColor = menuBgColor;
		refleshMenu.menuBgClickColor = menuBgClickColor;
		refleshMenu.lineColor = lineColor;
		refleshMenu.menuId = REFRESH;
		refleshMenu.menuPosition = 0;
		menuList.put(refleshMenu.menuId, refleshMenu);
		menuArrayList.add(new MenuKey(0, refleshMenu.menuId));
		
		// 分享 菜单
		PopListAdapter.Menu shareMenu = new PopListAdapter.Menu();
		shareMenu.menuIconId = (R.drawable.exmobi_mam_html5_menu_share);
		shareMenu.menuIconDrawable = shareImageDrawable;
		shareMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_share);
		shareMenu.textColor = menuColor;
		shareMenu.menuBgColor = menuBgColor;
		shareMenu.menuBgClickColor = menuBgClickColor;
		shareMenu.lineColor = lineColor;
		shareMenu.menuId = SHARE;
		shareMenu.menuPosition = 1;
		menuList.put(shareMenu.menuId, shareMenu);
		menuArrayList.add(new MenuKey(1, shareMenu.menuId));
		
		// copy 菜单
		PopListAdapter.Menu copyMenu = new PopListAdapter.Menu();
		copyMenu.menuIconId = (R.drawable.exmobi_mam_html5_copy_drawable);
		copyMenu.menuIconDrawable = menuCopyImageDrawable;
		copyMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_copy);
		copyMenu.textColor = menuColor;
		copyMenu.menuBgColor = menuBgColor;
		copyMenu.menuBgClickColor = menuBgClickColor;
		copyMenu.lineColor = lineColor;
		copyMenu.menuId = COPYURL;
		copyMenu.menuPosition = 2;
		menuList.put(copyMenu.menuId, copyMenu);
		menuArrayList.add(new MenuKey(2, copyMenu.menuId));
		
		// open 菜单
		PopListAdapter.Menu openMenu = new PopListAdapter.Menu();
		openMenu.menuIconId = (R.drawable.exmobi_mam_html5_open_drawable);
		openMenu.menuIconDrawable = menuOpenImageDrawable;
		openMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_open);
		openMenu.textColor = menuColor;
		openMenu.menuBgColor = menuBgColor;
		openMenu.menuBgClickColor = menuBgClickColor;
		openMenu.lineColor = lineColor;
		openMenu.menuId = OPEN;
		openMenu.menuPosition = 3;
		menuList.put(openMenu.menuId, openMenu);
		menuArrayList.add(new MenuKey(3, openMenu.menuId));
		
		// close 菜单
		PopListAdapter.Menu closeMenu = new PopListAdapter.Menu();
		closeMenu.menuIconId = (R.drawable.exmobi_mam_html5_menu_share_delete);
		closeMenu.menuIconDrawable = menuHomeImageDrawable;

		// With hometype 1 the last item has id HOME and menuList has no CLOSE entry, so "close" is
		// ignored by showMenuItems and hideMenuItems. With any other value it is the other way
		// round.
		if( hometype == 1)
		{
			closeMenu.menuId = HOME;
			closeMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_gohome);
		}
		else
		{
			closeMenu.menuId = CLOSE;
			closeMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_close);
		}
		// The item also carries hometype itself, not only the id chosen from it.
		closeMenu.hometype = hometype;
		closeMenu.textColor = menuColor;
		closeMenu.menuBgColor = menuBgColor;
		closeMenu.menuBgClickColor = menuBgClickColor;
		closeMenu.lineColor = lineColor;
		closeMenu.menuPosition = 4;
		menuList.put(closeMenu.menuId, closeMenu);
		menuArrayList.add(new MenuKey(4, closeMenu.menuId));

	}
	
	/**
	 * 返回分享菜单中显示的菜单项数量
	 */
	public static int getShareMenuCount() {
		// Static, so it counts the share items visible to every instance.
		return menuShareArrayList.size();
	}
	
	/**
	 * Static lookup of a visible share row; position must be in range, as in getItem.
	 */
	public static Object getShareItem(int position) {
		MenuKey key = menuShareArrayList.get(position);
		return menuShareList.get(key.menuId);
	}
	

	
	/**
	 * Clears and refills the static share lists, so calling it on any instance removes custom
	 * items that addMenuItem added from every instance.
	 */
	public void initSharePopListAdapterData() {
		
		// 清空menuShareArrayList
		menuShareList.clear();
		
		menuShareArrayList.clear();
		
		// 微信好友 菜单
		PopListAdapter.Menu weixinFriendMenu = new PopListAdapter.Menu();
		weixinFriendMenu.menuIconId = (R.drawable.exmobi_mam_html5_weixin_drawable);
		weixinFriendMenu.menuClickIconId = (R.drawable.exmobi_mam_html5_weixin_drawable_pressed);
		
		weixinFriendMenu.menuIconDrawable = menuWeixinFriendImageDrawable;
		weixinFriendMenu.menuClickIconDrawable = menuWeixinFriendClickImageDrawable;
		
		weixinFriendMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_weixin);
		weixinFriendMenu.textColor = menuColor;
		weixinFriendMenu.menuBgColor = menuShareBgColor;
		weixinFriendMenu.menuBgClickColor = menuShareBgClickColor;
		weixinFriendMenu.lineColor = lineColor;
		weixinFriendMenu.menuId = WEIXINAPPMESSAGE;
		// Each key below gets a position one lower than its item's menuPosition, here 4 against 5.
		// The initial order comes from the keys, while items added again by showMenuItems or
		// addMenuItem use menuPosition.
		weixinFriendMenu.menuPosition = 5;
		menuShareList.put(weixinFriendMenu.menuId, weixinFriendMenu);
		menuShareArrayList.add(new MenuKey(4, weixinFriendMenu.menuId));
		
		// 微信朋友圈 菜单
		PopListAdapter.Menu weixinTimelineMenu = new PopListAdapter.Menu();
		weixinTimelineMenu.menuIconId = (R.drawable.exmobi_mam_html5_weixin_q_drawable);
		weixinTimelineMenu.menuClickIconId = (R.drawable.exmobi_mam_html5_weixin_q_drawable_pressed);
		
		weixinTimelineMenu.menuIconDrawable = menuWeixinTimelineImageDrawable;
		weixinTimelineMenu.menuClickIconDrawable = menuWeixinTimelineClickImageDrawable;
		
		weixinTimelineMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_weixin_q);
		weixinTimelineMenu.textColor = menuColor;
		weixinTimelineMenu.menuBgColor = menuShareBgColor;
		weixinTimelineMenu.menuBgClickColor = menuShareBgClickColor;
		weixinTimelineMenu.lineColor = lineColor;
		weixinTimelineMenu.menuId = WEIXINTIMELINE;
		weixinTimelineMenu.menuPosition = 6;
		menuShareList.put(weixinTimelineMenu.menuId, weixinTimelineMenu);
		menuShareArrayList.add(new MenuKey(5, weixinTimelineMenu.menuId));
		
		// qq好友 菜单
		PopListAdapter.Menu qqFriendMenu = new PopListAdapter.Menu();
		qqFriendMenu.menuIconId = (R.drawable.exmobi_mam_html5_qq_drawable);
		qqFriendMenu.menuClickIconId = (R.drawable.exmobi_mam_html5_qq_drawable_pressed);
		
		qqFriendMenu.menuIconDrawable = menuQqFriendImageDrawable;
		qqFriendMenu.menuClickIconDrawable = menuQqFriendClickImageDrawable;
		
		qqFriendMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_qq);
		qqFriendMenu.textColor = menuColor;
		qqFriendMenu.menuBgColor = menuShareBgColor;
		qqFriendMenu.menuBgClickColor = menuShareBgClickColor;
		qqFriendMenu.lineColor = lineColor;
		qqFriendMenu.menuId = QQ;
		qqFriendMenu.menuPosition = 7;
		menuShareList.put(qqFriendMenu.menuId, qqFriendMenu);
		menuShareArrayList.add(new MenuKey(6, qqFriendMenu.menuId));
		
		// qq空间 菜单
		PopListAdapter.Menu qqZoneMenu = new PopListAdapter.Menu();
		qqZoneMenu.menuIconId = (R.drawable.exmobi_mam_html5_qq_q_drawable);
		qqZoneMenu.menuClickIconId = (R.drawable.exmobi_mam_html5_qq_q_drawable_pressed);
		
		qqZoneMenu.menuIconDrawable = menuQqZoneImageDrawable;
		qqZoneMenu.menuClickIconDrawable = menuQqZoneClickImageDrawable;
		
		qqZoneMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_qq_q);
		qqZoneMenu.textColor = menuColor;
		qqZoneMenu.menuBgColor = menuShareBgColor;
		qqZoneMenu.menuBgClickColor = menuShareBgClickColor;
		qqZoneMenu.lineColor = lineColor;
		qqZoneMenu.menuId = QZONE;
		qqZoneMenu.menuPosition = 8;
		menuShareList.put(qqZoneMenu.menuId, qqZoneMenu);
		menuShareArrayList.add(new MenuKey(7, qqZoneMenu.menuId));
		
		// 新浪微博 菜单
		PopListAdapter.Menu weiboMenu = new PopListAdapter.Menu();
		weiboMenu.menuIconId = (R.drawable.exmobi_mam_html5_weibo_drawable);
		weiboMenu.menuClickIconId = (R.drawable.exmobi_mam_html5_weibo_drawable_pressed);
		
		weiboMenu.menuIconDrawable = menuWeiboImageDrawable;
		weiboMenu.menuClickIconDrawable = menuWeiboClickImageDrawable;
		
		weiboMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_weibo);
		weiboMenu.textColor = menuColor;
		weiboMenu.menuBgColor = menuShareBgColor;
		weiboMenu.menuBgClickColor = menuShareBgClickColor;
		weiboMenu.menuId = WEIBO;
		weiboMenu.menuPosition = 9;
		menuShareList.put(weiboMenu.menuId, weiboMenu);
		menuShareArrayList.add(new MenuKey(8, weiboMenu.menuId));
		
		//IM会话增加分享按钮
		if( showImShare == 1 ) {
			// IM会话 菜单
			PopListAdapter.Menu imMenu = new PopListAdapter.Menu();
			// The IM item is added only when showImShare is 1, and only the JSON config sets that
			// field.
			imMenu.menuIconId = (R.drawable.exmobi_mam_html5_im_drawable);
			imMenu.menuClickIconId = (R.drawable.exmobi_mam_html5_im_pressed);
			
			imMenu.menuIconDrawable = menuIMImageDrawable;
			imMenu.menuClickIconDrawable = menuIMClickImageDrawable;
			
			imMenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_im);
			imMenu.textColor = menuColor;
			imMenu.menuBgColor = menuShareBgColor;
			imMenu.menuBgClickColor = menuShareBgClickColor;
			imMenu.menuId = IM;
			imMenu.menuPosition = 10;
			menuShareList.put(imMenu.menuId, imMenu);
			menuShareArrayList.add(new MenuKey(9, imMenu.menuId));	}
	}
	
	/**
	 * Reads launch options in two layers: the plain extras, then an optional JSONDATA string whose
	 * values overwrite them. Bundle.getInt returns 0 for a missing key, so each ">= 0" check
	 * passes when the key is absent. For example, with no hiddenbackbutton extra, showBack becomes
	 * 1.
	 */
	private void processJsonParam(Intent intent) {
		//处理页面参数
		if (intent == null || intent.getExtras() == null) {
			// Without extras, every option keeps its field default.
			return;
		}
		
		Bundle bundle = intent.getExtras();

        //加载URL
        this.loadUrl = bundle.getString("Url");
                
		// hiddenbackbutton
		if (bundle.getInt("hiddenbackbutton") >= 0) {
			if (bundle.getInt("hiddenbackbutton") == 1) {
				showBack = 0;
			} else
				showBack = 1;
		}
		
		if (bundle.getInt("hiddenmenubutton") >= 0) {
			if (bundle.getInt("hiddenmenubutton") == 1) {
				showMenu = 0;
			} else
				showMenu = 1;
		}
		
		//如果存在IM会话分享，对于显示更多对象时，按钮不用隐藏。
		if (bundle.getInt("showImShare") >= 0) {
			// A showImShare extra of 1 turns the menu button back on, even if hiddenmenubutton hid
			// it just above.
			if (bundle.getInt("showImShare") == 1) {
				showMenu = 1;
			}
		}
		
		if( bundle.getString("imSharePage") != null && bundle.getString("imSharePage").length() > 0 ) {
			// Stored as given; only the JSON config path below is resolved against the page.
			imSharePage = bundle.getString("imSharePage");	
		}
		
		if (bundle.getInt("hiddenclosebutton") >= 0) {
			if (bundle.getInt("hiddenclosebutton") == 1) {
				showClose = 0;
			} else
				showClose = 1;
		}
		
		// homeType
		if (bundle.getInt("homeType") >= 0) {
			if (bundle.getInt("homeType") == 1) {
				hometype = 1;
			} else {
				hometype = 0;
			}
		}
		//isBridge
		if (bundle.getInt("isBridge") == 1) {
				isBridge = true;
		}
		
		// isZoom
		if (bundle.getInt("isZoom") == 1) {
				isSupportZoom = true;
		}
		
		// isShowProgress
		if (bundle.getInt("isShowProgress") == 0) {
				// A missing isShowProgress extra also reads as 0, so progress turns off unless the
				// extra is present and non-zero.
				showprogress = false;
		}
		
		// isShowErrorPage
		if (bundle.getInt("isShowErrorPage") == 0) {
				// In the same way, a missing isShowErrorPage extra reads as 0 and sets
				// showerrorpage.
				showerrorpage = true;
		}
				
		//处理json
		String jsonDataStr = bundle.getString("JSONDATA");      
		
        // Without JSONDATA, the extras alone decide.
        if (StringUtils.isEmpty(jsonDataStr)){
			return;
		}
		JSONObject json = null;
		try {
			// Malformed JSON is logged and the rest is skipped, so the values from the extras
			// stay.
			json = new JSONObject(jsonDataStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		if( json != null ) {
			try {
				// In org.json, getString and getInt throw when a key is missing. Each option has
				// its own try, so a missing key only skips that option.
				String url_str = json.getString("url");
				if( !StringUtils.isEmpty(url_str) ) {
					StringBuffer sBuffer = new StringBuffer();
					String urlString = ExmobiUtil.processUrl(url_str,sBuffer);
					this.loadUrl = Utils.urlEncode(urlString,
	                        "UTF-8");	
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			
			try {
				int isBridge_str = json.getInt("isBridge");
				if ( isBridge_str == 1) {
						isBridge = true;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		
			try {
				int isZoom_str = json.getInt("isZoom");
				if ( isZoom_str == 1) {
					   isSupportZoom = true;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		    
			try {
				int isProgress_str = json.getInt("isShowProgress");
				if ( isProgress_str == 0) {
					   showprogress = false;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				int showerror_str = json.getInt("isShowErrorPage");
				if ( showerror_str == 0) {
					showerrorpage = true;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			JSONObject jspnconfig = null; 
			try {
				// Without a "config" object, only the top-level JSON options above apply.
				jspnconfig = json.getJSONObject("config");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			if( jspnconfig != null ) {
				try {
					String titleBgColor_str = jspnconfig.getString("titleBgColor");
					if( !StringUtils.isEmpty(titleBgColor_str) ) {
						// The current value is passed as the fallback if the string does not
						// parse.
						titlebgColor = CSSUtil.parseColor(titleBgColor_str, titlebgColor);	
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					String titleColor_str = jspnconfig.getString("titleColor");
					if( !StringUtils.isEmpty(titleColor_str) ) {
						titleFontColor = CSSUtil.parseColor(titleColor_str, titleFontColor);	
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					// Any non-negative value is stored as it is. initTiteBarButton treats 0 as
					// hidden and any other value as shown.
					int showBack_str = jspnconfig.getInt("showBack");
					if (showBack_str >= 0) {
						showBack = showBack_str;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				//showClose
				try {
					int showClose_str = jspnconfig.getInt("showClose");
					if (showClose_str >= 0) {
						showClose = showClose_str;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					int showMenu_str = jspnconfig.getInt("showMenu");
					if (showMenu_str >= 0) {
						showMenu = showMenu_str;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					int showImShare_str = jspnconfig.getInt("showImShare");
					if (showImShare_str >= 0) {
						// The only place showImShare is set; initSharePopListAdapterData adds the
						// IM item only for the value 1.
						showImShare = showImShare_str;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					String imSharePage_str = jspnconfig.getString("imSharePage");
					if (imSharePage_str != null && imSharePage_str.length() > 0) {
						// page is used without a null check here, so onCreate must set page before
						// calling this method.
						imSharePage = Utils.getUrlPath(page.appid_, imSharePage_str,
								page.pageLocation_,
								page.pushidentifier_,
								page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				

				
				try {
					int hometype_str = jspnconfig.getInt("homeType");
					if (hometype_str >= 0 ) {
						// Any non-negative value is stored, but initPopListAdapterData treats only
						// 1 as the home form.
						hometype = hometype_str;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// backImageSrc 
				try {
					String backImageSrc_str = jspnconfig.getString("backImageSrc");
					if( !StringUtils.isEmpty(backImageSrc_str) ) {
						if( page != null ) {
							backImageSrc = Utils.getUrlPath(page.appid_, 
									backImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// backClickImageSrc
				try {
					String backClickImageSrc_str = jspnconfig.getString("backClickImageSrc");
					if( !StringUtils.isEmpty(backClickImageSrc_str) ) {
						if( page != null ) {
							backClickImageSrc = Utils.getUrlPath(page.appid_, 
									backClickImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// closeImageSrc 
				try {
					String closeImageSrc_str = jspnconfig.getString("closeImageSrc");
					if( !StringUtils.isEmpty(closeImageSrc_str) ) {
						if( page != null ) {
							closeImageSrc = Utils.getUrlPath(page.appid_, 
									closeImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// closeClickImageSrc 
				try {
					String closeClickImageSrc_str = jspnconfig.getString("closeClickImageSrc");
					if( !StringUtils.isEmpty(closeClickImageSrc_str) ) {
						if( page != null ) {
							closeClickImageSrc = Utils.getUrlPath(page.appid_, 
									closeClickImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// menuImageSrc 
				try {
					String menuImageSrc_str = jspnconfig.getString("menuImageSrc");
					if( !StringUtils.isEmpty(menuImageSrc_str) ) {
						if( page != null ) {
							menuImageSrc = Utils.getUrlPath(page.appid_, 
									menuImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// menuClickImageSrc 
				try {
					String menuClickImageSrc_str = jspnconfig.getString("menuClickImageSrc");
					if( !StringUtils.isEmpty(menuClickImageSrc_str) ) {
						if( page != null ) {
							menuClickImageSrc = Utils.getUrlPath(page.appid_, 
									menuClickImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// refreshImageSrc 
				try {
					String refreshImageSrc_str = jspnconfig.getString("refreshImageSrc");
					if( !StringUtils.isEmpty(refreshImageSrc_str) ) {
						if( page != null ) {
							refreshImageSrc = Utils.getUrlPath(page.appid_, 
									refreshImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				// refreshClickImageSrc 
				try {
					String refreshClickImageSrc_str = jspnconfig.getString("refreshClickImageSrc");
					if( !StringUtils.isEmpty(refreshClickImageSrc_str) ) {
						if( page != null ) {
							refreshClickImageSrc = Utils.getUrlPath(page.appid_, 
									refreshClickImageSrc_str, page.pageLocation_, 
									page.pushidentifier_, page.pWindow_ );
							
							// The pressed refresh drawable is loaded at once, and only from this
							// JSON key.
							refreshClickImageDrawable = FileUtils.getDrawable(refreshClickImageSrc, act);
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
			}
			
		}
	}
	
	/**
	 * Detects two ACTION_DOWN events on the same view less than 1000 ms apart and scrolls the web
	 * view to the top. It returns true for every event, so the view consumes all its touches.
	 */
	class onDoubleClick implements View.OnTouchListener{

		int count  = 0;
		int firClick = 0;
		int secClick = 0;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				// Only the second tap is timed. A slow pair simply resets, and the next tap starts
				// a new pair. Example: taps at 0 and 400 ms scroll; taps at 0 and 1500 ms do not.
				if(count == 1){
					firClick = (int) System.currentTimeMillis();
				}else if(count == 2){
					secClick = (int) System.currentTimeMillis();
					// The times are cast to int before they are subtracted; only the difference is
					// compared.
					if(secClick - firClick < 1000){
						//双击事件
						if (mWvContent != null)
							mWvContent.scrollTo(0, 0);//滚动到顶部
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			
			return true;
		}
		
	}
	
	/**
	 * Closes the active page of the active window found through the window-manager module, not the
	 * page field. It returns silently when the module, the window or the page is missing.
	 */
	public void closePage() {
		WinManagerModule winManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if( winManagerModule == null ) {
			return;
		}
		Window activeWindow = winManagerModule.getActiveWindow();
		if( activeWindow == null ) {
			return;
		}
		
		HtmlPage htmlPage = activeWindow.getActivePage();
        if (htmlPage == null) {
        	return;
        }
        
        htmlPage.closeWindow(GaeaMain.getContext(), true);
	}

	
	/*****************************************h5接口FUNC start*************************************
	 * 
	*********************************************************************************************/

	
	public  void hideMenu() {			
		// moreButton is set to null by onDestroy, so these visibility methods must not run after
		// it.
		showMenu = 0;
		moreButton.setVisibility(View.GONE);
	}
	
	
	public   void showMenu() {			
		showMenu = 1;
		moreButton.setVisibility(View.VISIBLE);
	}
	
	
	public  void showBack() {			
		showBack = 1;
		back.setVisibility(View.VISIBLE);
	}
	
	
	public void hideBack() {			
		// The flag is updated together with the view, so later onPageFinished and onReceivedError
		// checks use the new value.
		showBack = 0;
		back.setVisibility(View.GONE);
	}
	
	
	public  void showClose() {			
		showClose = 1;
		close.setVisibility(View.VISIBLE);
	}
	
	
	public void hideClose() {			
		// Also stops onPageFinished and onReceivedError from showing close again, because they
		// check showClose.
		showClose = 0;
		close.setVisibility(View.GONE);
	}


	/******隐藏更多按钮中具体菜单*********/
	//json格式的字符串{menuList:["refresh","share","copyUrl","open","close","home","qq","qZone","weixinAppMessage","weixinTimeline","weibo","IM"]}
	public  void hideMenuItems(String jsonDataStr) {
		// Hides items by id in both menus. Nothing is hidden when the input is empty, is not valid
		// JSON, or has no "menuList" array.
		if (StringUtils.isEmpty(jsonDataStr)) {
			return ;
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(jsonDataStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		if( json != null ) {
			
			JSONArray jsonArrary = null;
		    try {
		    	jsonArrary = json.getJSONArray("menuList");
		    } catch (JSONException e) {
		    	Log.e(e.getMessage());
		    }
		    
		    if( jsonArrary != null ) {
		    	
			    for( int i = 0; i < jsonArrary.length(); i++ ) {
			    	try {
			    		String menuID = jsonArrary.getString(i);
				    	
				    	// An id is removed from each visible list that holds it, and its
				    	// definition stays in the map for showMenuItems. An unknown id has no
				    	// effect.
				    	if( checkShareArrayListContains( menuID ) ) {
			    			removeShareMenuArrayKey( menuID );
			    		}
										    	
			    		if (checkArrayListContains( menuID )) { 
			    			removeMenuArrayKey( menuID );
			    		} 
			    		
			    		
			    	} catch (JSONException e) {
		    			Log.e(e.getMessage());
			    	}
				    	  
			    } 
			    
			    // The share popup is refreshed first, then the main list, and the main list's
			    // height is recalculated for the new item count.
			    if( morePopWindow != null  && morePopWindow.menuWindow != null) {
			    	morePopWindow.menuWindow.notifyDataSetChanged();
			    }
			    
				if (morePopWindow != null) {
					morePopWindow.notifyDataSetChanged();
					morePopWindow.setListViewHight();
				}
				
		    }
		 	
		}
	}
	
	/**
	 * Removes the first matching key and stops iterating at once, because continuing a for-each
	 * loop after remove can throw ConcurrentModificationException.
	 */
	private void removeShareMenuArrayKey( String menuID ) {
		for ( MenuKey key : menuShareArrayList ) {
			if( key.menuId.equals(menuID) ) {
				menuShareArrayList.remove(key);
				break;
			}
		}
	}
	
	private void removeMenuArrayKey( String menuID ) {
		for ( MenuKey key : menuArrayList ) {
			if( key.menuId.equals(menuID) ) {
				menuArrayList.remove(key);
				break;
			}
		}
	}

	/******显示分享*********/
	public  void showShareMenu() {		

		
		// Opens the share popup through showPopWindow, not the "more" menu through
		// showPopupWindow. It creates the shared popup object first if needed.
		initWebView();
		
		if (morePopWindow == null) {
			morePopWindow = new MorePopWindow(MamHtml5MainRelayout.this.act, mWvContent, titleView,MamHtml5MainRelayout.this);
		}
		if (morePopWindow != null){
			morePopWindow.showPopWindow(titleBarLayout);
		}
		
	}
	
	/******显示更多按钮中具体菜单*********/
	//json格式的字符串{menuList:["refresh","share","copyUrl","open","close","home","qq","qZone","weixinAppMessage","weixinTimeline","weibo","IM"]}
	public  void showMenuItems(String jsonDataStr) {
		if (StringUtils.isEmpty(jsonDataStr)) {
			return ;
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(jsonDataStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		if( json != null ) {
			
			JSONArray jsonArrary = null;
		    try {
		    	jsonArrary = json.getJSONArray("menuList");
		    } catch (JSONException e) {
		    	Log.e(e.getMessage());
		    }
		    
		    if( jsonArrary != null ) {
		    	
			    for( int i = 0; i < jsonArrary.length(); i++ ) {
			    	try {
			    		String menuID = jsonArrary.getString(i);
			    		
			    		//分享增加选项
				    	if (menuShareList.containsKey(menuID)) {
				    		PopListAdapter.Menu menu = menuShareList.get(menuID);
				    		MenuKey key = new MenuKey( menu.menuPosition, menuID);
				    		if( !checkShareArrayListContains( menuID ) ) {
								menuShareArrayList.add(key);
							}
				    	} 
				    	
				   
				    	
			    		if (menuList.containsKey( menuID )) {
			    			PopListAdapter.Menu menu = menuList.get(menuID);
			    			MenuKey key = new MenuKey( menu.menuPosition, menuID);
			    			if( !checkArrayListContains( menuID ) ) {
			    				menuArrayList.add( key );
			    			}
			    		}  
			    		
			    	} catch (JSONException e) {
		    			Log.e(e.getMessage());
			    	}
			    }
			    
			    // The share list is sorted before its popup is told to redraw, so the new order
			    // shows at once.
			    if(menuShareArrayList.size() > 0) {
			    	ComparatorMenuKey comparatorMenuKey = new ComparatorMenuKey(); 
			    	Collections.sort(menuShareArrayList, comparatorMenuKey);
			    }
			    if( morePopWindow != null && morePopWindow.menuWindow != null ) {
			    	morePopWindow.menuWindow.notifyDataSetChanged();
			    	morePopWindow.menuWindow.setPopLayoutSize();
			    }
				
				if(menuArrayList.size() > 0) {
					ComparatorMenuKey comparatorMenuKey = new ComparatorMenuKey();
					Collections.sort(menuArrayList, comparatorMenuKey);
				}
				if (morePopWindow != null) {
					morePopWindow.notifyDataSetChanged();
					morePopWindow.setListViewHight();
				}
				
		    }
		 	
		}
	}
	/***** 显示更多按钮中添加菜单*********/
	//json格式的字符串 {"id":"123","name":"菜单1","imgSrc":"menu1.png","callFunction":"123"}
	public void addMenuItem(String jsonDataStr) {
		
		if (StringUtils.isEmpty(jsonDataStr)) {
			return;
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(jsonDataStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		if( json != null ) {
			String id = "";
			// Each field is optional. A missing key is logged and the field keeps its initial
			// value.
			try {
				id = json.getString("id");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			String name = "";
			try {
				name = json.getString("name");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			//根据imgSrc相对路径加载菜单图标
			Drawable imgSrcDrawable = null;
			try {
				String imgSrc = json.getString("imgSrc");
				// imgSrc is resolved like the skin images. With no page, an empty path, or a file
				// that does not load, imgSrcDrawable stays null, while menuIconId still names a
				// default resource.
				if( !StringUtils.isEmpty( imgSrc ) ) {
					if( page != null ) {
						imgSrc = Utils.getUrlPath(page.appid_, imgSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_ );
						imgSrcDrawable = FileUtils.getDrawable(imgSrc, act);
				    }
			  }
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			String callFunction = "";
			try {
				callFunction = json.getString("callFunction");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			//使用ID标注不同的菜单，如果ID已存在，则沿用之前相同ID的菜单
			if (!menuShareList.containsKey(id)) {
				// Custom items go only into the share lists, never into the main menu.
				PopListAdapter.Menu menu = new PopListAdapter.Menu();
				menu.menuIconId = (R.drawable.exmobi_mam_html5_default_drawable);
				menu.menuIconDrawable = imgSrcDrawable;
				menu.menuText = name;
				menu.textColor = menuColor;
				menu.menuBgColor = menuBgColor;
				menu.menuBgClickColor = menuBgClickColor;
				menu.menuId = id;
				// A new custom item is placed after the last visible share item. For example, if
				// weibo (menuPosition 9) is last, the new item gets 10. With no visible share
				// item, it is placed after every known share item.
				if( menuShareArrayList.size() > 0 ) {
					MenuKey key = menuShareArrayList.get( menuShareArrayList.size() - 1 );
					PopListAdapter.Menu lastMenu = menuShareList.get(key.menuId);
					menu.menuPosition = lastMenu.menuPosition + 1;
				} else {
					for ( PopListAdapter.Menu known : menuShareList.values() ) {
						menu.menuPosition = Math.max( menu.menuPosition, known.menuPosition + 1 );
					}
				}
				menu.callFunction = callFunction;
				menuShareList.put(menu.menuId, menu);
				menuShareArrayList.add(new MenuKey(menu.menuPosition, menu.menuId));
			} else { //如果原来有，就直接放到数组中显示
				// An existing id keeps its earlier name, icon and callback, and the new JSON
				// values are ignored; the item is only made visible again if it was hidden.
				PopListAdapter.Menu menu = menuShareList.get(id);
				MenuKey key = new MenuKey( menu.menuPosition, menu.menuId );
				if( !checkShareArrayListContains( menu.menuId ) ) {
					menuShareArrayList.add( key );
				}
			}
			// Sorting after the insert places the item by position among the visible share keys.
			ComparatorMenuKey key = new ComparatorMenuKey(); 
	    	Collections.sort(menuShareArrayList, key);
	    	if( morePopWindow != null && morePopWindow.menuWindow != null ) {
				morePopWindow.menuWindow.notifyDataSetChanged();
				morePopWindow.menuWindow.setPopLayoutSize();
			}
		}
	}
	
	//检查是否存在 menuShareArrayList 当中
	private boolean checkShareArrayListContains( String menuID ) {
		// Linear scan by id over the static visible share list.
		if( MamHtml5MainRelayout.menuShareArrayList != null && MamHtml5MainRelayout.menuShareArrayList.size() > 0 ) {
			for ( MenuKey key : MamHtml5MainRelayout.menuShareArrayList ) {
				if( key.menuId.equals( menuID ) ) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Linear scan by id over this instance's visible main-menu list.
	 */
	private boolean checkArrayListContains( String menuID ) {
		if( menuArrayList != null && menuArrayList.size() > 0 ) {
			for ( MenuKey key : menuArrayList ) {
				if( key.menuId.equals( menuID ) ) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/***** 显示更多按钮中删除具体菜单*********/
	public void deleteMenuItem(String jsonDataStr) {
	    if (StringUtils.isEmpty(jsonDataStr)) {
			return ;
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(jsonDataStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		if( json != null ) {
			
			String id = "";
			try {
				id = json.getString("id");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			//从分享菜单中删除
			if (menuShareArrayList!=null&&menuShareArrayList.size()>0) {
				// Only the visible share key is removed. The definition stays in menuShareList, so
				// a later addMenuItem with the same id shows the old item again. The main menu is
				// left unchanged.
				for (MenuKey key : menuShareArrayList) {
					if( key.menuId.equals( id )) {
						menuShareArrayList.remove(key);
						if( morePopWindow != null && morePopWindow.menuWindow != null ) {
							morePopWindow.menuWindow.notifyDataSetChanged();
						}
						// Leaving the loop right after remove keeps it from iterating over the
						// modified list.
						break;
					}
				}
			}
	   }
	}
	
	//页面销毁时要清内存
	public void onDestroy(){
		
		// Called when the page is destroyed. Saved titles are dropped at once, so a later
		// onPageFinished finds none.
		if (titleMap!=null){
			//清空titleMap
			titleMap.clear();
		}
		
		// Destroying the web view and cleaning up the popup happen 100 ms later, on the handler
		// from Utils.getOpenPageHander. The task reads mWvContent and morePopWindow as they are at
		// that moment.
		Utils.getOpenPageHander().postDelayed(new Runnable() {
			
			@Override
			public void run() {
		    	if (mWvContent!=null){
		    		mWvContent.removeAllViews();
		    		mWvContent.destroyDrawingCache();
		    		mWvContent.destroy();
		    	}

		    	if (morePopWindow!=null){
		    		morePopWindow.onDestroy();
		    	}
		    	
		    	mWvContent=null;
		    	morePopWindow=null;
			}
		}, 100);

    	// Drops the drawable references so they can be collected; the menu items built earlier
    	// still hold their own references.
    	backImageDrawable = null;
		
		backClickImageDrawable = null;
		
		closeImageDrawable = null;
		
		closeClickImageDrawable = null;
		
		menuImageDrawable = null;
		
		menuClickImageDrawable = null;
		
		refreshImageDrawable = null;
		
		refreshClickImageDrawable = null;

		menuHomeImageDrawable = null;
		
		menuCopyImageDrawable = null;
		
		menuOpenImageDrawable = null;
		
		menuWeixinFriendImageDrawable = null;
		
		menuWeixinTimelineImageDrawable = null;
		
		menuQqFriendImageDrawable = null;
		
		menuQqZoneImageDrawable = null;
		
		menuWeiboImageDrawable = null;

		// closePage does not read page, so the close path still works after this.
		page =null;
		
		backImage = null;
		
		closeImage = null;
		
		moreButton = null;
		
    	//清空PopListAdapter
    	if(menuList!=null){
    		menuList.clear();
    	}

		// menuList is null from here on, so getItem and showMenuItems must not be called after
		// onDestroy. The static share lists and menuArrayList remain.
		menuList =  null;
    	
		
	}


}
