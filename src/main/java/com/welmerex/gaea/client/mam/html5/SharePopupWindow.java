/*
 * Shows a bottom popup with a grid of share targets for an HTML5 page and sends the chosen share
 * to a Weixin, QQ or Weibo engine, an IM share page, or a page-defined JavaScript function. Share
 * fields come from a JSON string parsed in the constructor, but when a content WebView is present
 * each tap replaces them with a "news" share built from the WebView's URL, the title view's text
 * and a WebView snapshot saved as a temp JPEG. Engine and Weibo results arrive through mHandler or
 * WeiboAuthListener callbacks and are passed to a one-shot JavaScript callback set by
 * setShareCallBack, or else shown as a toast. onDestroy frees the snapshot bitmap and drops the
 * WebView and context.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AccessTokenKeeper;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.gaea.export.qq.ExmobiSdkQQEngine;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class SharePopupWindow extends PopupWindow{
   
	/**
	 * Root view inflated from the share layout; findView looks up every child view inside it, and
	 * it becomes the popup's content view.
	 */
	private View mMenuView;  
    GridView mGridView = null;
    HorizontalScrollView mScrollView = null;
    Context mContext;
    GridViewAdapter mAdapter = null;
    DisplayMetrics dm;
    private ArrayList<MamHtml5MainRelayout.MenuKey> menuArrayList = new ArrayList<MamHtml5MainRelayout.MenuKey>();
	/**
	 * File path of the snapshot most recently written by createCache; stays empty until the first
	 * successful snapshot.
	 */
	String htmlCacheBitmapPath="";
	/**
	 * Snapshot buffer of fixed size 120x160 that the WebView is drawn into; null if the allocation
	 * failed or after onDestroy.
	 */
	Bitmap htmlCatchBitmap= null;
	Canvas htmlCanvas= null;
	TextView mTitleView;
	WebView mWvContent;
	HtmlPage page=null;
	Button cancelButton=null;
	RelativeLayout mainLayout=null;
	/**
	 * Share fields start as empty strings, so a key missing from the JSON leaves "" and the equals
	 * checks in processListItemClick stay safe from null; with type "" no send branch matches, yet
	 * the popup is still dismissed.
	 */
	String type = "";
	String text = "";
	String title = "";
	String url = "";
	String description = "";
	String imgPath = "";
	/**
	 * Set to this in the constructor; each branch of processListItemClick uses it to close the
	 * popup after dispatching.
	 */
	public SharePopupWindow menuWindow;
  
    /**
     * Message codes that mHandler handles; mHandler is handed to the share engines and to
     * registerHtml5SinaWeibo, which post these codes back.
     */
    public static final int SENDWEIBOSUCESS = 231001;
    public static final int SENDWEIBOFAIL = 231002;
    public static final int SENDWEIBOCANCEL = 231102;
    public static final int SENDQQFRIENDFAIL = 231003;
    public static final int SENDWEIXINFRIENDFAIL = 231004;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this popup, so the
     * constructor must run on a thread with a Looper, normally the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }

            // The three Weibo codes map to stat 0, 1 and 2 in WeiboSendCallBack; only the failure
            // and cancel codes carry an optional message in obj.
            switch (msg.what) {
                case SENDWEIBOSUCESS:
                	final String msgsuc = "";
                	WeiboSendCallBack(0, msgsuc);
                	break;
                case SENDWEIBOFAIL:
                	String msgFail = "";
                	if(msg.obj != null){
                		msgFail = (String) msg.obj;
                	}
                	WeiboSendCallBack(1, msgFail);
                	break;
                case SENDWEIBOCANCEL:
                	String msgCancel = "";
                	if(msg.obj != null){
                		msgCancel = (String) msg.obj;
                	}
                	WeiboSendCallBack(2, msgCancel);
                	break;
                case SENDQQFRIENDFAIL:
                	// Here obj is a JSON string that is handed to the JavaScript callback as-is
                	// and is wrapped as NativeJson; the callback is cleared afterwards, so it runs
                	// at most once.
                	if (msg.obj != null) {
	                    String obj = (String) msg.obj;
						if (obj != null) {
							NativeJson nativeJson = new NativeJson(obj);
							if (shareCallBackFun != null) {
								Object[] argArray = new Object[1];
								argArray[0] = nativeJson;
								shareCallBackFun.call(argArray);
								shareCallBackFun = null;
							}
						} else {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(obj);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
							if (jsonObject != null) {
								try {
									if (jsonObject.getInt("errCode") == 0) {
										showToast("分享成功");
									} else {
										showToast("分享失败");
									}
								} catch (JSONException e) {
									Log.e(e.getMessage());
								}
							}
						}  
                	}
                	break;
                case SENDWEIXINFRIENDFAIL:
                	// arg1 decides the result: 0 gives errCode 0 with the success text, 2 gives
                	// errCode 2 with the cancel text, and any other value gives errCode 1 with
                	// obj's text. Example: arg1 5 and obj null keep the default failure text,
                	// giving {"errCode":1,"errMsg":<failure text>}.
                	try {
						String msgSend = "分享失败";
						if (msg.obj != null) {
	                        msgSend = (String) msg.obj;
                        }
						int errCode = 1;
						if (msg.arg1 == 0) {
							msgSend = "分享成功";
							errCode = 0;
						} else if (msg.arg1 == 2) {
							msgSend = "用户取消分享";
							errCode = 2;
						}

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("errCode", errCode);
						String errMsg = "分享失败";
						// An empty obj string would leave an empty message, so the default failure
						// text is used instead.
						if (msgSend != null && msgSend.length() > 0) {
							errMsg = msgSend;
						}
						jsonObj.put("errMsg", errMsg);

						NativeJson nativeJson = new NativeJson(jsonObj.toString());
						if (shareCallBackFun != null) {
							Object[] argArray = new Object[1];
							argArray[0] = nativeJson;
							shareCallBackFun.call(argArray);
							shareCallBackFun = null;
						} else {
							// With no JavaScript callback registered, the user sees the result as
							// a toast instead.
							showToast(errMsg);
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
                	break;
            }
        }
    };
    
	/**
	 * context must be an Activity, because getScreenDen casts it to read the display metrics. The
	 * share JSON is parsed before any view is built.
	 */
	public SharePopupWindow(Context context,WebView contentWv, String sharejson, TextView titleView) {  
		
        super(context);
        
        mTitleView = titleView;
        this.mContext = context;
        this.mWvContent = contentWv;
        
        processShareJsonData(sharejson);
        
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.exmobi_mam_html5_sharepoplayout, null);  
        
        // Order matters: setGridView ends in setPopLayoutSize, which reads dm, mGridView,
        // cancelButton and mainLayout, so the metrics and views must be in place first.
        getScreenDen(context);
        findView(context);
        setGridView(context,menuArrayList);
        // Same background color that getView gives each grid cell, so the cells blend with the
        // panel.
        mMenuView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体可点击  
        this.setFocusable(true);  
        
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.exmobi_AnimBottom);  
        //实例化一个透明的ColorDrawable  
        ColorDrawable dw = new ColorDrawable(0x00000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        
        // Stored so the click handlers can call isShowing and dismiss through a named reference.
        menuWindow = this;
        
        // Loads the Weibo key and redirect URL and registers mHandler with the top activity before
        // any Weibo share can run.
        initSinaWeibo();
        
        // Allocates the snapshot buffer once; createCache does nothing until it exists.
        creatWebViewCach();
	}
     
    /**
     * Drawing the WebView onto a 120x160 canvas without scaling keeps only the view's top-left
     * 120x160 pixels. An OutOfMemoryError is swallowed, which leaves htmlCanvas null, so later
     * snapshots are skipped and htmlCacheBitmapPath keeps its previous value.
     */
    private void creatWebViewCach(){ //网页截屏缓存的创建
	     try{
			if(htmlCatchBitmap == null){
			     htmlCatchBitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
				 htmlCanvas = new Canvas(htmlCatchBitmap);
			}
		}catch(OutOfMemoryError o){
			
		}
	}
    /**
     * Each call draws the WebView's current content, picks a new timestamped path and saves the
     * bitmap there; the path is kept in htmlCacheBitmapPath for the share that follows.
     */
    public void createCache(){
    	if(mWvContent != null && htmlCanvas != null){
    		mWvContent.draw(htmlCanvas);
    		htmlCacheBitmapPath =getRootFilePath();
    		DrawableUtil.saveBitmapToFile(htmlCatchBitmap, htmlCacheBitmapPath);
    	}
    }
    /**
     * Recycles the bitmap only if it is not already recycled. Nulling the WebView and context
     * makes createCache a no-op and stops later taps from overriding the share fields.
     */
    public void onDestroy(){
    	if(htmlCatchBitmap != null && !htmlCatchBitmap.isRecycled()){
    		htmlCatchBitmap.recycle();
    	}
    	htmlCatchBitmap = null;
    	htmlCanvas = null;
    	mWvContent = null;
    	mContext = null;
    	
    }
    /**
     * Builds "<tmp dir>/<17-digit yyyyMMddHHmmssSSS timestamp>.jpg"; names have millisecond
     * resolution, so two calls within the same millisecond yield the same path.
     */
    public String getRootFilePath(){
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMddHHmmssSSS");
		String dateStr = formatter.format(Calendar.getInstance().getTime());
		String filename = dateStr+".jpg";
		String picPath =  Utils.getSysDirectory("tmp");
		StringBuffer sb = new StringBuffer();
		sb.append(picPath);
		sb.append("/"+filename);
		return sb.toString();
	}
    
	/**
	 * Each key is read in its own try block, so a missing or mistyped key only logs and keeps that
	 * field's default while the other keys are still read. Invalid JSON leaves every field empty.
	 */
	private void processShareJsonData(String params){
		
		//获取当前页面
		WinManagerModule  winMgrModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window currentWindow = null;
		HtmlPage htmlPage = null;
		if (winMgrModule != null) {
			currentWindow = winMgrModule.getActiveWindow();
			// getActivePage is called only when the active window has at least one page; otherwise
			// htmlPage stays null.
			if (currentWindow != null && currentWindow.htmlPages_.size() > 0){
				htmlPage = currentWindow.getActivePage();
			}
		}  
		JSONObject paramObject = null; 
	    try { 
	    	paramObject = new JSONObject(params);
        } catch (JSONException e) { 
        	Log.e(e.getMessage());
        } 
        
        if (paramObject  != null) { 
	        try {  
	        	type = paramObject.getString("type"); 
	        } catch (JSONException e) {  
	        	Log.e(e.getMessage());
	        } 
	        try {  
	        	text = paramObject.getString("text");  
	        } catch (JSONException e) {  
	        	Log.e(e.getMessage());
	        }     
	        try {  
	        	imgPath = paramObject.getString("imgPath");  
	        	// A relative imgPath is resolved against the active page's appid_, or against an
	        	// empty app id when no page is active.
	        	if(htmlPage != null)
	        		imgPath = Utils.getFilePath(htmlPage.appid_, imgPath, "");
	        	else
	        		imgPath = Utils.getFilePath("", imgPath, "");
	        } catch (JSONException e) {  
	        	Log.e(e.getMessage());
	        }    
	        try {   
	        	title = paramObject.getString("title");  
		    } catch (JSONException e) { 
		    	Log.e(e.getMessage());
		    }     
	        try {   
	        	description = paramObject.getString("description"); 
		    } catch (JSONException e) { 
		    	Log.e(e.getMessage());
		    }     
		    try {  
		    	url = paramObject.getString("url");  
		    } catch (JSONException e) {  
		    	Log.e(e.getMessage());
		    }   
    	}
		
	}
    
	/**
	 * Makes the grid re-query the adapter, whose count and items come from MamHtml5MainRelayout.
	 */
	public void notifyDataSetChanged(){
	    if(mAdapter!=null){
	    	mAdapter.notifyDataSetChanged();
	    }
	}
	/**
	 * Wraps the title view's current text in a fixed sentence; with no title view or null text the
	 * brackets are left empty.
	 */
	private String createDescription(){
		return "我正在看["+(mTitleView!=null&&mTitleView.getText()!=null?mTitleView.getText().toString():"")+"]分享给你，一起看吧！";
	}
    /**
     * Throws ClassCastException if the context is not an Activity.
     */
    private void getScreenDen(Context context){
	    dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
	}
	  
    /** 
    * 创建分享菜单的适配器 
    * @param context 
    */  
	private void setGridView(Context context,ArrayList<MamHtml5MainRelayout.MenuKey> keyArray){  
		// The adapter must exist before setSwitchValue, because setPopLayoutSize reads
		// mAdapter.getCount().
		mAdapter = new GridViewAdapter(context,keyArray);
        setSwitchValue();
	}  

	protected void findView(Context context){
		mGridView = (GridView) mMenuView.findViewById(R.id.exmobi_mam_html5_share_mGridView);
		mScrollView = (HorizontalScrollView)mMenuView.findViewById(R.id.exmobi_mam_html5_share_mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false); // 水平隐藏
		cancelButton=(Button)mMenuView.findViewById(R.id.exmobi_mam_html5_share_cancel);
		mainLayout = (RelativeLayout)mMenuView.findViewById(R.id.exmobi_mam_html5_share_mainlayout);
	}

	/**
	 * Binds the adapter, sizes the grid, and wires the item and cancel handlers; it needs
	 * mAdapter, mGridView and cancelButton to be set already.
	 */
	protected void setSwitchValue(){
		mGridView.setAdapter(mAdapter);
		setPopLayoutSize();
		
		mGridView.setPadding(Utils.changeDipToPx(5), 0, Utils.changeDipToPx(5), 0);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid items are PopListAdapter.Menu objects supplied by
				// MamHtml5MainRelayout.getShareItem.
				PopListAdapter.Menu menu = (PopListAdapter.Menu) mAdapter.getItem(position);
				
				// With a content WebView the JSON share data is replaced by a "news" share of the
				// current page. The fields are overwritten in place, so later taps also use the
				// page data.
				if(mWvContent != null){
					createCache();
					url = mWvContent.getUrl();
					
					ExmobiSdkQQEngine.init(mContext);
					imgPath = htmlCacheBitmapPath;
					if(mTitleView != null){
						title = mTitleView.getText().toString();
					}
					description = createDescription();
					type = "news";
				}
				processListItemClick(menu,position,type,title,url,description,imgPath,text);
			}
		});  
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	/**
	 * Sizes the grid for horizontal scrolling. Example at 1080 px wide with 5 dp = 15 px:
	 * gridViewWidth 1080-60 = 1020, item_width 255, itemHeight 255*2+60 = 570. With 10 items
	 * colNum is 5, so the grid is 270*5 = 1350 px wide, wider than the screen. With 8 or fewer
	 * items it keeps 4 columns, 1080 px wide.
	 */
	public void setPopLayoutSize(){
		int screenWidth = dm.widthPixels;
		int horizontalSpace = Utils.changeDipToPx(5);
		int gridViewWidth = screenWidth - horizontalSpace * 4;
	    int rowItemNum = 4;
		int item_width = gridViewWidth / rowItemNum;

		int topMargin = Utils.changeDipToPx(20);
		int itemHeight = item_width * 2 + topMargin;
		int verticalSpace = Utils.changeDipToPx(20);

		int count = mAdapter.getCount();
		int colNum = rowItemNum;
		// Above 8 items the column count is half the items rounded up, e.g. 9 items give 5 columns
		// and 12 give 6.
		if (count > 8) {
			colNum = count % 2 == 0 ? count / 2 : count / 2 + 1;
		}

		int colWidth = item_width + horizontalSpace;
		int gridViewSumWidth = colWidth * colNum;
	    int gridViewSumHeight = itemHeight;
					
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				                           gridViewSumWidth, gridViewSumHeight);
		int horizonMargin = 0;
		int verticalMargin = Utils.changeDipToPx(10);
		params.setMargins(horizonMargin, verticalMargin, horizonMargin, verticalMargin);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(item_width);
		mGridView.setHorizontalSpacing(horizontalSpace);
		mGridView.setVerticalSpacing(verticalSpace);
		mGridView.setNumColumns(colNum);
		
		ViewGroup.LayoutParams  cancelButtonLayoutParams = cancelButton.getLayoutParams();		
		cancelButtonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		int cacheButtonHeight = Utils.changeDipToPx(40);
		cancelButtonLayoutParams.height = cacheButtonHeight;
		cancelButton.setLayoutParams(cancelButtonLayoutParams);
		
		
		ViewGroup.LayoutParams  mainLayoutParams = mainLayout.getLayoutParams();
		// A fallback only when the main layout carries no params yet: full width, with height
		// equal to one item height plus the cancel button.
		if (mainLayoutParams == null) {
			mainLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + cacheButtonHeight);
		}
		
		mainLayout.setLayoutParams(mainLayoutParams);
	}
	  
	/**
	 * Adapter for the share grid; both its count and its items come from MamHtml5MainRelayout's
	 * share menu, read fresh on each call.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;
		public GridViewAdapter(Context context,ArrayList<MamHtml5MainRelayout.MenuKey> keyarray) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}
	  
		@Override  
		public int getCount() {
			return MamHtml5MainRelayout.getShareMenuCount();
		}  
	  
		@Override  
		public Object getItem(int position) {  
			return MamHtml5MainRelayout.getShareItem(position);
		}  
	  
		@Override  
		public long getItemId(int position) {   
			return position;  
		}  
  
		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {
			PopListAdapter.ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.exmobi_mam_html5_share_grid_item,null);
			}
			holder = new PopListAdapter.ViewHolder();
			holder.icon=(ImageView) convertView.findViewById(R.id.exmobi_mam_html5_share_ItemImage);
			holder.textview = (TextView) convertView.findViewById(R.id.exmobi_mam_html5_share_menutext);
			convertView.setTag(holder);
			convertView.setBackgroundColor(Color.parseColor("#F4F4F4"));
			holder = (PopListAdapter.ViewHolder) convertView.getTag();

			final PopListAdapter.Menu menu = (PopListAdapter.Menu) getItem(position);
			if (menu.menuIconDrawable != null) {
				if (menu.menuClickIconDrawable != null) {
					// The first cell, when it has both icons, gets a touch listener instead of a
					// state drawable; it swaps icons by hand and runs the share itself on
					// ACTION_UP.
					if(position == 0){
						holder.icon.setBackground(menu.menuIconDrawable);
						holder.icon.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										v.setBackground(menu.menuClickIconDrawable);
										break;
									case MotionEvent.ACTION_UP:
										v.setBackground(menu.menuIconDrawable);
										if(mWvContent != null){
											createCache();
											url = mWvContent.getUrl();
											ExmobiSdkQQEngine.init(mContext);
											imgPath = htmlCacheBitmapPath;
											if(mTitleView != null)
											  title = mTitleView.getText().toString();
											description = createDescription();
											type = "news";
										}
										
								        // Same field override and dispatch as onItemClick, always
								        // with position 0. There is no bounds check, so lifting
								        // the finger anywhere after touching the icon starts the
								        // share.
								        processListItemClick(menu,0,type,title,url,description,imgPath,text);
										break;
									case MotionEvent.ACTION_CANCEL:
									case MotionEvent.ACTION_OUTSIDE:
										v.setBackground(menu.menuIconDrawable);
										break;
									default:
										break;
								}
								// Returning true makes the icon consume the whole gesture, so it
								// receives the later MOVE, UP and CANCEL events.
								return true;
							}
						});
					}else{
						// Every other cell with both icons uses a pressed-state drawable built by
						// Utils, with no listener of its own.
						StateListDrawable stateListDrawable = Utils.getStateListDrawable(menu.menuIconDrawable,menu.menuClickIconDrawable);
						holder.icon.setBackground(stateListDrawable);
					}
				}else{
					holder.icon.setBackground(menu.menuIconDrawable);
				}
				
			} else if (menu.menuIconId > 0) {
				if(menu.menuClickIconId > 0){
					StateListDrawable stateListDrawable = new StateListDrawable();
					stateListDrawable.addState(new int[]{android.R.attr.state_pressed ,android.R.attr.state_window_focused}, context.getResources().getDrawable(menu.menuClickIconId));
					stateListDrawable.addState(new int[]{android.R.attr.state_pressed ,-android.R.attr.state_focused}, context.getResources().getDrawable(menu.menuIconId));
					stateListDrawable.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(menu.menuClickIconId));
					stateListDrawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(menu.menuClickIconId));
					stateListDrawable.addState(new int[] {}, context.getResources().getDrawable(menu.menuIconId));
					holder.icon.setBackground(stateListDrawable);
				}else{
					holder.icon.setBackgroundResource(menu.menuIconId);
				}
			} 
			holder.textview.setText(menu.menuText);
			// 0 means no custom color, so the layout's text color is kept.
			if (menu.textColor != 0) {
				holder.textview.setTextColor(menu.textColor);
			}
			
			// A 0 background keeps the #F4F4F4 set above; otherwise the color and its click color
			// form a pressed-state background.
			if(menu.menuBgColor != 0){
				StateListDrawable d = Utils.getStateListColorDrawable(menu.menuBgColor, menu.menuBgClickColor);
				convertView.setBackground(d);
			}
			return convertView;  
		} 
		
	}  
	 
	/**
	 * Dispatches on menu.menuId, which must not be null. Every branch dismisses the popup, even
	 * when type matches none of "text", "image" or "news" and nothing is sent.
	 */
	private void processListItemClick(PopListAdapter.Menu menu,int position,String type,String title,String url,String description,String imgPath,String text){
		if (menu.menuId.equals("weixinAppMessage")) {
			// The second argument to the Weixin engine calls is 0 for this menu id and 1 for
			// "weixinTimeline"; the rest of the handling is the same.
			JSWeixinUtil.initWeiXinUtil(null, mContext);
			if (type.equals("text")) {
				ExmobiSdkWeixinEngine.sendText(text, 0, null, null,mHandler); 
			}else if (type.equals("image")) {
				ExmobiSdkWeixinEngine.sendImage(imgPath, 0, null, null,mHandler);
			}else if(type.equals("news")){
				// The news payload goes to the engine as one JSON string with the keys imgPath,
				// title, description and url.
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("imgPath", imgPath);
					jsonObj.put("title", title);
					jsonObj.put("description", description);
					jsonObj.put("url", url);
				} catch (JSONException e1) {
					Log.e(e1.getMessage());
				}
				ExmobiSdkWeixinEngine.sendWebPage(jsonObj.toString(), 0, null, null,mHandler);
			}
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
		} else if (menu.menuId.equals("weixinTimeline")) {
			JSWeixinUtil.initWeiXinUtil(null, mContext);
			if (type.equals("text")) {
				ExmobiSdkWeixinEngine.sendText(text, 1, null, null,mHandler); 
			}else if (type.equals("image")) {
				ExmobiSdkWeixinEngine.sendImage(imgPath, 1, null, null,mHandler);
			}else if(type.equals("news")){
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("imgPath", imgPath);
					jsonObj.put("title", title);
					jsonObj.put("description", description);
					jsonObj.put("url", url);
				} catch (JSONException e1) {
					Log.e(e1.getMessage());
				}
				ExmobiSdkWeixinEngine.sendWebPage(jsonObj.toString(), 1, null, null,mHandler);
			}
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
		} else if (menu.menuId.equals("qq")) {  
			ExmobiSdkQQEngine.init(mContext);
			if (type.equals("text")){
				// Text-only shares to "qq" and "qZone" only show a toast; image shares pass mode 1
				// with empty title, url and description, and news shares pass mode 2 with all
				// fields.
				showToast("Android不支持分享纯文本");
			}else if (type.equals("image")) {
				ExmobiSdkQQEngine.shareQQMessage("QFriend",imgPath, 1, "", "", "",null, mHandler);
			}else if(type.equals("news")){
				ExmobiSdkQQEngine.shareQQMessage("QFriend", imgPath, 2, title, url, description,null, mHandler);
			}
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
		} else if (menu.menuId.equals("qZone")) {
			ExmobiSdkQQEngine.init(mContext);
			if (type.equals("text")){
				showToast("Android不支持分享纯文本");
			} else if (type.equals("image")) {
				ExmobiSdkQQEngine.shareQQMessage("QZone",imgPath, 1, "", "", "",null, mHandler);
			}else if(type.equals("news")){
				ExmobiSdkQQEngine.shareQQMessage("QZone", imgPath, 2, title, url, description,null, mHandler);
			}
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
		} else if (menu.menuId.equals("weibo")) {  
			// Weibo shares use this class's own SDK helpers instead of an engine, and their
			// results come back through WeiboSendCallBack.
			if (type.equals("text")){
				shareText(text);
			} else if (type.equals("image")) {
				shareImage(imgPath);
			}else if(type.equals("news")){
				shareNews(url,title,description,imgPath);
			}
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
		} else if (menu.menuId.equals("IM")) {  
				// Opens the IM share page read from MamHtml5MainRelayout.imSharePage, passing
				// title, url and image path as page parameters in an OpenPageEvent posted to the
				// window manager module.
				String xhtmlStr = FileUtils.readFile(MamHtml5MainRelayout.imSharePage,GaeaMain.getContext());
				HashMap<String,String> sharedDataMap=new HashMap<String,String>();
				sharedDataMap.put("imShareTitle", title);
				sharedDataMap.put("imShareUrl", url);
				sharedDataMap.put("imShareImage", imgPath);
				OpenPageEvent evt = new OpenPageEvent();
				evt.pageParameters_ = sharedDataMap;
				evt.xhtml_ =  xhtmlStr;
				evt.target_ = 1;
				evt.pageType_ = 32;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt, GaeaMain.getContext());
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
				
			}else{
				// Any other menu id calls the page function named by callFunction with the menu id
				// as one quoted argument. Example: callFunction "onShare" and menuId "mail" load
				// "javascript:onShare('mail')". Nothing runs if callFunction is empty or there is
				// no WebView.
				if(!StringUtils.isEmpty(menu.callFunction)){
					if(mWvContent != null){
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:");
						sb.append(menu.callFunction+"('");
						sb.append(menu.menuId);
						sb.append("')");
						mWvContent.loadUrl(sb.toString());
					}
				}
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
		}
	}
	
	/**
	 * The function is used once: every path that calls it then sets it back to null, so a later
	 * result falls back to a toast.
	 */
	public void setShareCallBack(Function callBackFun){
		shareCallBackFun = callBackFun;
	}
	/**
	 * Null or empty messages are ignored; the toast needs mContext, which onDestroy clears.
	 */
	protected void showToast(String toastMsg) {
		if (StringUtils.isNotEmpty(toastMsg)) {
			Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
		}
	}
	 // 新浪分享的Key
 	private String SINA_CONSUMER_KEY = "";
 	// 新浪授权的回调地址
 	private String SINA_REDIRECT_URL = "";

 	/**
 	 * If the settings lookup throws, the error is logged and the key and redirect URL stay empty.
 	 */
 	public void initSinaWeibo() {
 		try {
 			SINA_CONSUMER_KEY = Global.getOaSetInfo().sina_key;
 			SINA_REDIRECT_URL = Global.getOaSetInfo().sina_url;
 			
 			Activity ac = GaeaMain.getTopActivity();
 			// mHandler is registered only when the top activity is a GaeaAndroid.
 			if (ac instanceof GaeaAndroid) {
 				((GaeaAndroid) ac).registerHtml5SinaWeibo(mHandler);
 			}
 			
 		} catch (Exception e) {
 			Log.e(e.getMessage());
 		}
 	}
 	
 	/**
 	 * Time in milliseconds of the last accepted success in WeiboSendCallBack; -1 means none yet.
 	 */
 	long lastTime = -1;
 	
 	/**
 	 * JavaScript function that receives one result object {errCode, errMsg}; set through
 	 * setShareCallBack and cleared after each call.
 	 */
 	Function shareCallBackFun = null;
 	
 	// 初始化分享的微博的对象
 	void initWeibo() {
 		if (JSWeiboInfo.mWeiboShareAPI == null) {
 			Activity activity = GaeaMain.getTopActivity();
 			
 			JSWeiboInfo.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, SINA_CONSUMER_KEY);
 			JSWeiboInfo.mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
 		}
 	}
 	
 	/**
 	 * Builds the webpage object with a fresh GUID. The thumbnail is the image scaled through
 	 * DrawableUtil.scaleBitmap with 200, or a blank 50x50 bitmap when the path is empty, is not a
 	 * file, or cannot be decoded.
 	 */
 	private WebpageObject getWebpageObj(String actionUrl,String title,String description,String imagePath) {
 		WebpageObject mediaObject = new WebpageObject();
 		mediaObject.identify = Utility.generateGUID();
 		mediaObject.title = title;
 		mediaObject.description = description;
 		
 		
 		// 设置 Bitmap 类型的缩略图到网页对象里
 		File imagePathFile = new File(imagePath);
 		if (!TextUtils.isEmpty(imagePath) && imagePathFile.isFile()) {
 			Bitmap icon = FileUtils.getBitmap(imagePath, mContext);
 			if (icon != null) {
 				mediaObject.setThumbImage(DrawableUtil.scaleBitmap(icon, 200));
 			} else {
 				mediaObject.setThumbImage(Bitmap.createBitmap(50, 50,Bitmap.Config.ARGB_8888));
 			}
 		} else {
 			mediaObject.setThumbImage(Bitmap.createBitmap(50, 50,Bitmap.Config.ARGB_8888));
 		}
 		
 		mediaObject.actionUrl = actionUrl;
 		mediaObject.defaultText = "分享的文字";
 		return mediaObject;
 	}
 	
 	// 新浪微博分享网页
 	public void shareNews(final String actionUrl,final String title,final String description,final String imagePath) {
 		initWeibo();
 		
 		// 1. 初始化新浪微博
 		// 2. 初始化微博对象
 		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
 		// Current time in milliseconds as the transaction id, so two requests within the same
 		// millisecond share an id.
 		request.transaction = String.valueOf(System.currentTimeMillis());// 用transaction唯一标识一个请求
 		
 		
 		WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
 		
 		WebpageObject mediaObject = getWebpageObj(actionUrl, title, description, imagePath);
 		
 		weiboMsg.mediaObject= mediaObject;
 		
 		request.multiMessage= weiboMsg;
 		

 		final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

 		new Thread(new Runnable() {

 			@Override
 			public void run() {
 				String token = "";
 				if (JSWeiboInfo.accessToken != null) {
 					token = JSWeiboInfo.accessToken.getToken();
 				}
 				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),
 						request, weiboauth, token,
 						new WeiboAuthListener() {

 							@Override
 							public void onWeiboException(WeiboException exception) {
 								Log.e(exception.getMessage());
 								WeiboSendCallBack(-1, exception.getMessage());
 							}

 							@Override
 							public void onComplete(Bundle bundle) {
 								// 从 Bundle 中解析 Token
 								JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
 								if (JSWeiboInfo.accessToken.isSessionValid()) {
 									// 保存 Token 到 SharedPreferences
 									AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
 									WeiboSendCallBack(0,"");
 								} else {
 									String message = "授权无效，请登录!";
 									WeiboSendCallBack(-1,message);
 								}
 							}

 							@Override
 							public void onCancel() {
 								WeiboSendCallBack(-1,"取消分享");
 							}
 						});
 			}
 		}).start();
 	}

	
    /**
     * stat is 0 for success; the handler passes 1 or 2 and the Weibo listeners pass -1. Repeated
     * successes within one second are dropped: after a success at t=1000, one at 1500 is ignored
     * and one at 2100 is accepted. Failures are never dropped, and only they carry errMsg.
     */
    public void WeiboSendCallBack(final int stat,String msg) {
    	// 一秒内重复的成功回调只处理一次
    	if(stat == 0){
			long currentTime = System.currentTimeMillis();
			if(lastTime != -1 && currentTime - lastTime < 1000){
				return;
			}
			lastTime = currentTime;
		}
    	JSONObject jsonObj = new JSONObject();
    	try {
    		jsonObj.put("errCode", stat);
		} catch (JSONException e) {}
		if(stat != 0){
			try {
				jsonObj.put("errMsg", msg);
			} catch (JSONException e) {}
		}
		
		// The JSON text is wrapped as NativeJson so the script callback receives an object rather
		// than a string.
		NativeJson nativeJson = new NativeJson(jsonObj.toString());
		
		try {
			if (shareCallBackFun != null) {
				Object[] argArray = new Object[1];
				argArray[0] = nativeJson;
				shareCallBackFun.call(argArray);
				shareCallBackFun = null;
			} else {
				// With no script callback registered, any non-zero stat shows the generic failure
				// toast, and the message is not shown.
				if(stat == 0){
					showToast("分享成功");
				}else{
					showToast("分享失败");
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

	}
 	
 	/**
 	 * Unlike shareNews, the token is captured when this method is called, and the send is posted
 	 * to Utils.openPageHander instead of running on a new thread.
 	 */
 	public void shareText(final String description) {
 		// 1. 初始化微博的分享消息
 		initWeibo();
 		final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;
 		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
 		request.transaction = String.valueOf(System.currentTimeMillis());// 用transaction唯一标识一个请求
 		
 		
 		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
 		

 		TextObject textObject = new TextObject();
        textObject.text = description;
        
        weiboMessage.textObject = textObject;
        request.multiMessage= weiboMessage;
 		
 		final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
 		Utils.openPageHander.post(new Runnable() {

 			@Override
 			public void run() {
 				String token = "";
 				if (accessToken != null) {
 					token = accessToken.getToken();
 				}
 				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),
 						request, weiboauth, token,
 						new WeiboAuthListener() {

 							@Override
 							public void onWeiboException(WeiboException exception) {
 								Log.e(exception.getMessage());
 								WeiboSendCallBack(-1, exception.getMessage());
 							}

 							@Override
 							public void onComplete(Bundle bundle) {
 								// 从 Bundle 中解析 Token
 								JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
 								if (JSWeiboInfo.accessToken.isSessionValid()) {
 									// 保存 Token 到 SharedPreferences
 									AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
 									WeiboSendCallBack(0,"");
 								} else {
 									String message = "授权无效，请登录!";
 									WeiboSendCallBack(-1,message);
 								}
 							}

 							@Override
 							public void onCancel() {
 								WeiboSendCallBack(-1,"取消分享");
 							}
 						});
 			}
 		});
 		new Thread(new Runnable() {

 			@Override
 			public void run() {
 				
 			}
 		}).start();
 	}
 	

 	
 	/**
 	 * Resolves imagePath against the current app and the page from Utils.getPageButAlertPage,
 	 * which must not be null. If the resolved path is not a file, the request is sent with no
 	 * image object; the token is captured before the background send.
 	 */
 	public void shareImage(final String imagePath) {
 		
 		initWeibo();
 		// 1. 初始化微博的分享消息
 		 final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;
 		// 2. 初始化微博对象
 		 final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
 		 request.transaction = String.valueOf(System.currentTimeMillis());// 用transaction唯一标识一个请求
 		
 		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
 		

 		String currentApp_=Global.getGlobal().currentApp_;
 		HtmlPage htmlPage_ = Utils.getPageButAlertPage();
	    String  fileNamePath = Utils.getFileFullPath(currentApp_,imagePath,htmlPage_.pageLocation_,htmlPage_.pushidentifier_);
		final File file = new File(fileNamePath);
 		if (!TextUtils.isEmpty(fileNamePath) && file.isFile()) {
 			Bitmap bitmap = FileUtils.getBitmap(fileNamePath, GaeaMain.getTopActivity());
 			
 			ImageObject imageObject = new ImageObject();	            
 			imageObject.setImageObject(bitmap);	            
 			weiboMessage.imageObject = imageObject;
 		} 
          
         request.multiMessage= weiboMessage;
         
  		
 		final AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

 		new Thread(new Runnable() {

 			@Override
 			public void run() {
 				String token = "";
 				if (accessToken != null) {
 					token = accessToken.getToken();
 				}
 				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),
 						request, weiboauth, token,
 						new WeiboAuthListener() {

 							@Override
 							public void onWeiboException(WeiboException exception) {
 								Log.e(exception.getMessage());
 								WeiboSendCallBack(-1, exception.getMessage());
 							}

 							@Override
 							public void onComplete(Bundle bundle) {
 								// 从 Bundle 中解析 Token
 								JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
 								if (JSWeiboInfo.accessToken.isSessionValid()) {
 									// 保存 Token 到 SharedPreferences
 									AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
 									WeiboSendCallBack(0,"");
 								} else {
 									String message = "授权无效，请登录!";
 									WeiboSendCallBack(-1,message);
 								}
 							}

 							@Override
 							public void onCancel() {
 								WeiboSendCallBack(-1,"取消分享");
 							}
 						});
 			}
 		}).start();
 	}

}
