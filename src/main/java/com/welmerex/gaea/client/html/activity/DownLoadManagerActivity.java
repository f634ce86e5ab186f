/*
 * Shows a download screen with two tabs: a list of downloads in progress and a list of finished
 * downloads, each backed by its own adapter, plus a shared empty-list hint. onCreate picks the
 * orientation and layout, wires the two tab headers, chooses the starting tab and finally calls
 * loadCDF. loadCDF applies the active window's skin: title bar colours and images, a pressed image
 * for the back arrow, the public colour fields and one icon per file type. getDrawableByMimetype
 * prefers those skin icons over built-in drawables. onStart schedules a delayed switch to the
 * finished tab, and a finished file can be copied to a destination returned through
 * onActivityResult after a confirmation dialog.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.DownLoadedAdapter;
import com.welmerex.gaea.client.common.DownLoadingAdapter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownLoadManagerActivity extends Activity {

	// 当前选择的item序号
	public int childIndex = -1;
	/**
	 * Skin colours start at 0x0 and are overwritten by loadCDF only when the skin returns a
	 * nonzero value, so 0x0 here means the skin defined no colour. They are public and this class
	 * only writes them.
	 */
	public int border_color = 0x0;
	public int back_color = 0x0;
	public int back_click_color = 0x0;
	public int color = 0x0;
	public int sndcolor = 0x0;
	/**
	 * Kept as a field rather than a local so the back arrow's touch listener can reach the pressed
	 * image and onDestroy can drop the reference.
	 */
	public ImageManager.ImageInfo titleBackClickImage = new ImageManager.ImageInfo();
	public int startcolor = 0x0;
	public int endcolor = 0x0;

	// 操作正在下载页面
	private RelativeLayout operateDownLoading;
	// 操作已经下载页面
	private RelativeLayout operateDownLoaded;
	// 存放正在下载任务
	private ListView downLoadingList;
	// 存放已下载任务
	private ListView downLoadedList;
	// 已设定应用（已下载）
	private TextView appMTextSetuped;
	// 未下列应用（正在下载）
	private TextView appMTextUnSetuped;
	// 没有设定应用提示信息
	private TextView emp_appmark_emptyinfo1;
	private RelativeLayout emp_appmark_emptylinear1;

	/**
	 * One ImageInfo per file-type group, filled by loadCDF from the skin. A null imageDrawable
	 * makes getDrawableByMimetype fall back to the built-in resource for that group.
	 */
	final ImageManager.ImageInfo txt_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo pic_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo pdf_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo xls_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo zip_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo audio_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo video_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo ppt_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo doc_iconImage = new ImageManager.ImageInfo();
	final ImageManager.ImageInfo other_iconImage = new ImageManager.ImageInfo();
	
	// 是否点击过正在下载页签
	boolean clickDownloading = false;
	
	// 下载任务观察者接口
	public interface TaskObserver {
		// 增加新任务
		public void onNewTask();

		// 更新下载进度
		public void onUpdateProgress(DownLoadInfo info);

		// 下载完成
		public void onFinishTask(DownLoadInfo info);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The no-title window feature must be requested before setContentView further down, or
        // Android throws when the content is already set.
        MobArkAgent.setHardwareAccelerated(this); 
        ActivityUtil.prohibitScreenShot(this);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// 设置横屏还是竖屏
		WinManagerModule winModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		// Landscape is forced when the active window is in landscape or the device is flagged as a
		// pad. Otherwise portrait is forced only when the app does not support landscape; in that
		// case no orientation is requested at all.
		Window wnd = winModule == null ? null : winModule.getActiveWindow();
		boolean isLandOrient = false;
		if (wnd != null) {
			isLandOrient = wnd.landOrientation_;
		}
		if (!isLandOrient && !Global.isPAD) {

			if (!Global.getGlobal().supportLandscape)// 不支持横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Registers this activity as the current context before the adapters are built, so
		// anything that reads it during construction sees this screen.
		GaeaMain.setContext(this);

		// Only the exact extra value "pad" selects the pad layout. Any other value, or no extra,
		// uses the regular layout.
		String activityType = getIntent().getStringExtra("activityType");
		if (activityType != null && activityType.equals("pad"))
			setContentView(R.layout.exmobi_download_layout_pad);
		else
			setContentView(R.layout.exmobi_download_layout);
		// The slide-in animation pairs with the slide-right animation used when the screen closes
		// through the back arrow or the back key.
		super.overridePendingTransition(R.anim.exmobi_slide_left_in,
				R.anim.exmobi_slide_left_out);
		
		// When this extra equals "downing", ignoring case, the in-progress tab is shown first even
		// if its list is empty.
		String showdowning = getIntent().getStringExtra("showdowning");
		
		setDownLoadedItemOperate();

        ImageView imageView = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
		// The back arrow closes the screen only when no activityType extra was passed. With any
		// activityType, including "pad", tapping it does nothing unless a listener is set
		// elsewhere.
		if (activityType == null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.exmobi_slide_right_in,
							R.anim.exmobi_slide_right_out);
				}
			});
		}
		TextView tipView = (TextView) findViewById(R.id.exmobi_desktop_taskbar_text);
		tipView.setText(R.string.exmobi_desktop_more_list_download);
		downLoadingList = (ListView) findViewById(R.id.exmobi_downloading_list);
		downLoadedList = (ListView) findViewById(R.id.exmobi_downloaded_list);
		operateDownLoading = (RelativeLayout) findViewById(R.id.exmobi_download_operate_downloading);
		operateDownLoaded = (RelativeLayout) findViewById(R.id.exmobi_download_operate_downloaded);
		
		appMTextSetuped = (TextView)findViewById(R.id.exmobi_pagetwo_text1);
		appMTextUnSetuped = (TextView)findViewById(R.id.exmobi_pagetwo_text2);
		emp_appmark_emptylinear1 = (RelativeLayout)findViewById(R.id.exmobi_appmark_emptylinear1);
		emp_appmark_emptyinfo1 = (TextView)findViewById(R.id.exmobi_appmark_emptyinfo1);
		
		// 去掉listview item的分割线
		downLoadingList.setDividerHeight(0);
		downLoadedList.setDividerHeight(0);
		// Both adapters receive this activity. loadCDF runs only after they are attached, so at
		// construction the colour fields are still 0x0 and the icon images are empty.
		DownLoadingAdapter downLoadingAdapter = new DownLoadingAdapter(this);
		DownLoadedAdapter downLoadedAdapter = new DownLoadedAdapter(this);
		downLoadingList.setAdapter(downLoadingAdapter);
		downLoadedList.setAdapter(downLoadedAdapter);
		emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));	
		operateDownLoading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting this flag stops the delayed check in onStart from switching away once
				// the user has chosen the in-progress tab.
				clickDownloading = true;
				operateDownLoaded.setBackgroundColor(Color.TRANSPARENT);
				operateDownLoading.setBackgroundResource(R.drawable.exmobi_text_border_left);
				appMTextUnSetuped.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
				appMTextSetuped.setTextColor(Color.WHITE);

				downLoadingList.setVisibility(View.VISIBLE);
				downLoadedList.setVisibility(View.GONE);			
				
				// The hint is hidden first and shown again only when the in-progress adapter has
				// no rows, so it never stays visible from the other tab.
				emp_appmark_emptylinear1.setVisibility(View.GONE);//初始隐藏，判断是否有数据，根据有无数据进行显示
				
				if(downLoadingList.getAdapter().isEmpty()){
					emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
				}
			}

		});

		operateDownLoaded.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadedClick();
			}
		});
		
		// 有下载任务或要求显示正在下载时显示正在下载界面，否则切换到已下载
		if (downLoadingList.getAdapter().getCount() > 0 
				|| (showdowning != null && showdowning.equalsIgnoreCase("downing"))) {
			// 显示正在下载界面
			operateDownLoaded.setBackgroundColor(Color.TRANSPARENT);
			operateDownLoading.setBackgroundResource(R.drawable.exmobi_text_border_left);
			appMTextUnSetuped.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
			appMTextSetuped.setTextColor(Color.WHITE);

			downLoadingList.setVisibility(View.VISIBLE);
			downLoadedList.setVisibility(View.GONE);	
		}else {
			downloadedClick();
		}
		
		// Skinning runs last because it looks up views that setContentView must already have
		// created.
		loadCDF();		
			
	}
	
	void loadCDF(){ 

        WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
	    // Without a window manager module or an active window, no skin is applied and every colour
	    // field and icon keeps its default.
	    if(winModule==null) return;
	    Window wnd = winModule.getActiveWindow(); 				
		if(wnd!=null){ 		
			HtmlPage page = wnd.getActivePage();
			SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(139, wnd.appId_, "");

			//设置染色对象为标题栏
			RelativeLayout taskBarLayout = (RelativeLayout)findViewById(R.id.exmobi_desktop_taskbar);

            //获取标题栏背景色
            int rcolor = skinInfo.cssTable.getTitleBackGourndColor(0, false);
            //赋值
            if(rcolor != 0x0) 
            	taskBarLayout.setBackgroundColor(rcolor);
            //标题栏叠加层图片
            String bgImage = skinInfo.cssTable.getTitleOverLayImage();
            ImageManager.ImageInfo overlayImageDrawable = new ImageManager.ImageInfo();
            // checkImage fills the ImageInfo from the skin path, with a default image key. Its
            // imageURL is then looked up in the image manager's cache for the current page UID.
            Utils.checkImage(bgImage, overlayImageDrawable, page.getRootView(), ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
            overlayImageDrawable.imageDrawable = GaeaMain.imagemanager_.getCustomImage(overlayImageDrawable.imageURL, HtmlPage.getHtmlPageUID()); 

			if(overlayImageDrawable.imageDrawable!=null){ 
				// A resolved overlay image replaces the plain background colour set just above.
				// Only the local reference is cleared afterwards, and the view keeps the drawable.
				taskBarLayout.setBackgroundDrawable(overlayImageDrawable.imageDrawable);
				overlayImageDrawable.imageDrawable = null;
			}
			
			//设置返回图片
			final ImageView backImage = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
			//普通状态
			String bgIcon =  skinInfo.cssTable.getTitleIcon();
            final ImageManager.ImageInfo titleImage = new ImageManager.ImageInfo();
            Utils.checkImage(bgIcon, titleImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			// 从图片缓存中获取图片
			titleImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(titleImage.imageURL, HtmlPage.getHtmlPageUID());
			if(titleImage.imageDrawable!=null){
                backImage.setBackgroundDrawable(titleImage.imageDrawable);
            }

            bgIcon =  skinInfo.cssTable.getTitleClickIcon();
            // The pressed image goes into the field, not a local, because the touch listener and
            // onDestroy both read it.
            Utils.checkImage(bgIcon, this.titleBackClickImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			// 从图片缓存中获取图片
			this.titleBackClickImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(this.titleBackClickImage.imageURL, HtmlPage.getHtmlPageUID());
			// The press-and-release swap is installed only when a pressed image resolved. Without
			// one, the arrow keeps its normal image on touch.
			if(this.titleBackClickImage.imageDrawable!=null){
				// 设置触摸事件处理器  
	        	backImage.setOnTouchListener(new View.OnTouchListener(){

					// Returning false leaves the event unconsumed, so the click listener set in
					// onCreate still receives the tap. UP and CANCEL both restore the normal
					// image; if none resolved, restoring sets a null background.
					public boolean onTouch(View arg0, MotionEvent event) {
		        		switch (event.getAction()) {
		        		
		        		case MotionEvent.ACTION_DOWN:
		        			// 状态按下
		        			backImage.setBackgroundDrawable(DownLoadManagerActivity.this.titleBackClickImage.imageDrawable);
		        			break;
		        			
		        		case MotionEvent.ACTION_UP:		
		        			// 状态还原
		        			backImage.setBackgroundDrawable(titleImage.imageDrawable);
		        			break;
		        		
		        		case MotionEvent.ACTION_CANCEL:	 	
		        			// 状态还原
		        			backImage.setBackgroundDrawable(titleImage.imageDrawable);
		        			break;
		        			
		        		} 			
		        		return false;
				    
					}        		
	        		
	        	});
			}
			
			
			TextView titleText = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);					
			String title = skinInfo.cssTable.getTitle();
			// An empty or null skin title leaves the default download label set in onCreate.
			if(title!=null&&title.length()>0) titleText.setText(title);
			//获取标题栏字体颜色
            int tocolor = skinInfo.cssTable.getTitleColor(0, false);
            // The title colour is applied only when the skin defines one (tocolor).
            if(tocolor != 0x0) 
            	titleText.setTextColor(tocolor);
            
            //获取边框颜色
            int c = skinInfo.cssTable.getBorderColor(0, false);
            // The same rule holds for every colour below: a nonzero skin value replaces the field,
            // and zero keeps what was there.
            if(c != 0x0) 
            	this.border_color = c;	
            //获取背景颜色
            c = skinInfo.cssTable.getBackgroundColor(0, false);
            if(c != 0x0) 
            	this.back_color = c;
            //获取按钮点击背景颜色
            c = skinInfo.cssTable.getBackgroundClickColor(0, false);
            if(c != 0x0) 
            	this.back_click_color = c;
            //获取文字颜色
            c = skinInfo.cssTable.getColor(0, false);
            if(c != 0x0) 
            	this.color = c;
            //获取次要文字颜色
            c = skinInfo.cssTable.getSndFontColor(0, false);
            if(c != 0x0) 
            	this.sndcolor = c;
            
            //下载进度背景色
            c = skinInfo.cssTable.getDownloadBgColor(0, false);
            if(c != 0x0) 
            	this.startcolor = c;
            
            //下载进度填充色
            c = skinInfo.cssTable.getDownloadFillColor(0, false);
            if(c != 0x0) 
            	this.endcolor = c;
            
            // Each icon lookup passes one representative extension for its group. For example,
            // "jpg" stands for every picture type that getDrawableByMimetype maps to
            // pic_iconImage.
            String path = SkinManager.getInstance().getIconInfo("txt", 139, page.appid_, "", null);
            Utils.checkImage(path, txt_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			txt_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(txt_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("jpg", 139, page.appid_, "", null);
            Utils.checkImage(path, pic_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			pic_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(pic_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("pdf", 139, page.appid_, "", null);
            Utils.checkImage(path, pdf_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			pdf_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(pdf_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("xls", 139, page.appid_, "", null);
            Utils.checkImage(path, xls_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			xls_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(xls_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("zip", 139, page.appid_, "", null);
            Utils.checkImage(path, zip_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			zip_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(zip_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("mp3", 139, page.appid_, "", null);
            Utils.checkImage(path, audio_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			audio_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(audio_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("mp4", 139, page.appid_, "", null);
            Utils.checkImage(path, video_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			video_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(video_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("ppt", 139, page.appid_, "", null);
            Utils.checkImage(path, ppt_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			ppt_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(ppt_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("doc", 139, page.appid_, "", null);
            Utils.checkImage(path, doc_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			doc_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(doc_iconImage.imageURL, HtmlPage.getHtmlPageUID());
			
			path = SkinManager.getInstance().getIconInfo("other", 139, page.appid_, "", null);
            Utils.checkImage(path, other_iconImage, page.getRootView(), ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            // 从图片缓存中获取图片
			other_iconImage.imageDrawable = GaeaMain.imagemanager_.getCustomImage(other_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
	}
	
	// 根据文件扩展名获取图标，优先使用皮肤中配置的图标
	public Drawable getDrawableByMimetype(Context context, String mimetype) {
		// A null type yields a null drawable, not the unknown-file icon.
		if (mimetype == null) {
			return null;
		}
		Drawable drawable = null;

		// Lowercasing first makes every comparison case-insensitive. For example, "JPG" becomes
		// "jpg" and returns the skin picture icon if it loaded, otherwise exmobi_common_pic.
		mimetype = mimetype.toLowerCase();
		if (mimetype.equals("png") || mimetype.equals("bmp")
				|| mimetype.equals("jpeg") || mimetype.equals("jpg")
				|| mimetype.equals("gif") || mimetype.equals("tif")) {
			// Each group returns the skin icon as soon as one is loaded. The built-in resource is
			// fetched only when the skin gave none.
			if(pic_iconImage.imageDrawable!=null)
				return pic_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_pic);
		} else if (mimetype.equals("rar") || mimetype.equals("zip")) {
			if(zip_iconImage.imageDrawable!=null)
				return zip_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_zip);
		} else if (mimetype.equals("docx") || mimetype.equals("doc")) {
			if(doc_iconImage.imageDrawable!=null)
				return doc_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_doc);
		} else if (mimetype.equals("xlsx") || mimetype.equals("xls")) {
			if(xls_iconImage.imageDrawable!=null)
				return xls_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_excel);
		} else if (mimetype.equals("txt") || mimetype.equals("xml") || mimetype.equals("html")) {
			if(txt_iconImage.imageDrawable!=null)
				return txt_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_txt);
		} else if (mimetype.equals("pdf")) {
			if(pdf_iconImage.imageDrawable!=null)
				return pdf_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_pdf);
		} else if (mimetype.equals("ppt") || mimetype.equals("pptx")) {
			if(ppt_iconImage.imageDrawable!=null)
				return ppt_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_ppt);
		} else if (mimetype.equals("folder") || mimetype.equals("dir")) { // 文件夹
			// Folders and the parent-directory entry have no skin icon and always use their
			// built-in drawables.
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_dir);
		} else if (mimetype.equalsIgnoreCase("mp3")
				|| mimetype.equalsIgnoreCase("wav")
				|| mimetype.equalsIgnoreCase("wave")
				|| mimetype.equalsIgnoreCase("ape")
				|| mimetype.equalsIgnoreCase("amr")
				|| mimetype.equalsIgnoreCase("aac")
				|| mimetype.equalsIgnoreCase("mid")) {
			if(audio_iconImage.imageDrawable!=null)
				return audio_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_audio);
		} else if (mimetype.equalsIgnoreCase("mp4")
				|| mimetype.equalsIgnoreCase("avi")
				|| mimetype.equalsIgnoreCase("rmvb")
				|| mimetype.equalsIgnoreCase("rm")
				|| mimetype.equalsIgnoreCase("mkv")
				|| mimetype.equalsIgnoreCase("mpg")
				|| mimetype.equalsIgnoreCase("3gp")
				|| mimetype.equalsIgnoreCase("vob")
				|| mimetype.equalsIgnoreCase("mpeg")
				|| mimetype.equalsIgnoreCase("mpg")
				|| mimetype.equalsIgnoreCase("mov")
				|| mimetype.equalsIgnoreCase("flv")) {
			if(video_iconImage.imageDrawable!=null)
				return video_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_video);
		} else if (mimetype.equals("up")) { // 返回上级目录
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_filebrowser_up);
		} else {
			// Any extension not listed above, such as "exe", falls to the skin's generic icon or
			// exmobi_common_unkown.
			if(other_iconImage.imageDrawable!=null)
				return other_iconImage.imageDrawable;
			drawable = context.getResources().getDrawable(
					R.drawable.exmobi_common_unkown);
		}

		return drawable;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The check runs 1.5 seconds after the screen starts, on the shared handler. It switches
		// to the finished tab only if the user has not tapped the in-progress tab and the download
		// manager's list for index 0 is empty at that moment.
		Utils.openPageHander.postDelayed(new Runnable() {
			public void run() {
				if (!clickDownloading && DownLoadManager.getInstance(null).getDownLoadInfos(0).size() == 0) {
					downloadedClick();	
				}
			}}, 1500);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void downloadedClick() {
		// Mirrors the in-progress tab handler: it moves the highlight and the blue text colour to
		// the finished tab, swaps which list is visible and recomputes the empty hint from the
		// finished adapter.
		operateDownLoading.setBackgroundColor(Color.TRANSPARENT);
		operateDownLoaded.setBackgroundResource(R.drawable.exmobi_text_border_right);
		appMTextSetuped.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
		appMTextUnSetuped.setTextColor(Color.WHITE);

		downLoadingList.setVisibility(View.GONE);
		downLoadedList.setVisibility(View.VISIBLE);		
		
		emp_appmark_emptylinear1.setVisibility(View.GONE);//初始隐藏，判断是否有数据，根据有无数据进行显示
		
		if(downLoadedList.getAdapter().isEmpty()){
			emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
		}
		
		
	}	

	/**
	 * Recomputes the empty hint from the finished list alone, whichever tab is currently visible.
	 */
	public void downloadSetTip(){
		emp_appmark_emptylinear1.setVisibility(View.GONE);//初始隐藏，判断是否有数据，根据有无数据进行显示
		
		if(downLoadedList.getAdapter().isEmpty()){
			emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 复制当前选择的已下载文件到新文件
	 */
	private boolean copyFileToNewFile(String destFileName) {
		// A null destination skips all work and still reports success.
		if (destFileName != null) {
			File srcFile = null;
			// The source path and file name come from the download manager at childIndex.
			// childIndex is public, starts at -1 and is never assigned in this class, so a caller
			// must set it before the copy runs.
			String filePath = DownLoadManager.getInstance(null).getFilePath(childIndex);
			String fileName = DownLoadManager.getInstance(null).getItem(1,childIndex).fileName_;
			srcFile = new File(filePath);
			File destFile = new File(destFileName);

			// Destination resolution works like this. An existing directory "/sdcard/a" becomes
			// "/sdcard/a/<fileName>". An existing file is deleted so it can be recreated. A
			// missing path ending in "/" is created as a directory and the file name is appended,
			// for example "/sdcard/a/" becomes "/sdcard/a//<fileName>". Any other missing path
			// gets its parent directories created and is used as-is.
			if (destFile.exists()) {
				if (destFile.isDirectory()) {
					destFile = new File(destFileName + "/" + fileName);
				} else {
					destFile.delete();
				}
			} else {
				if (destFileName.endsWith("/")) {
					destFile.mkdirs();
					destFile = new File(destFileName + "/" + fileName);
				} else {
					String dir = destFileName.substring(0,destFileName.lastIndexOf("/"));
					File file = new File(dir);
					file.mkdirs();
				}
			}

			try {
				// Copying onto the source path would open the source for writing before reading
				// it. Instead, an identical path counts as success without any I/O.
				if (destFile.getPath().equals(filePath)) {
					return true;
				}
				destFile.createNewFile();
				InputStream in = new FileInputStream(srcFile);
				OutputStream out = new FileOutputStream(destFile);
				copy(in, out);
				in.close();
				in = null;

				out.close();
				out = null;
			} catch (Exception ioe) {
				// Any exception while creating or copying the file is reported as failure, which
				// the dialog shows as the copy-failed toast.
				return false;
			}
		}
		return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
		// Cancelled or failed results are ignored entirely.
		if (resultCode != RESULT_OK) {
            return;
        }
    	super.onActivityResult(requestCode, resultCode, data);
    	// For request code 1001, the "filename" extra is the destination path. The copy runs only
    	// after the user confirms the dialog, and it runs on the UI thread.
    	if (requestCode == 1001) {
    		final String filename = data.getStringExtra("filename");
    		String description = getResources().getString(R.string.exmobi_filesaveinfo)
    								+ filename + "?";
    		new AlertDialog.Builder(DownLoadManagerActivity.this)
            	.setTitle(R.string.exmobi_res_msg_tip)
            	.setMessage(description)
            	.setPositiveButton(R.string.exmobi_ok,
                new AlertDialog.OnClickListener() {
                    @Override
					public void onClick(DialogInterface arg0, int arg1) {
                    	boolean copySuc = copyFileToNewFile(filename);
                		String msg = getResources().getString(
                				R.string.exmobi_filecopysucc);
                		if (!copySuc) {
                			msg = getResources().getString(R.string.exmobi_filecopyfail);
                		}
                		Toast.makeText(DownLoadManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                })
            	.setNegativeButton(R.string.exmobi_cancel, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
            	}).show();
    	}

    }
	
	public static void copy(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 4 KB chunks until read returns zero or end of stream (-1). Neither stream is
		// closed here; the caller does that.
		byte[] buffer = new byte[1024 * 4];
		int n = 0;
		while (true) {
			n = input.read(buffer);
			if (n <= 0) {
				break;
			}
			output.write(buffer, 0, n);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//重写back按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is consumed on key down so the default handling does not also finish the
			// activity. The close happens in onKeyUp instead.
			return true;
	    } 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//重写back按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes with the same slide-right animation as the title bar's back arrow.
			finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in,
					R.anim.exmobi_slide_right_out);
			return true;
	    } 
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the field's reference to the pressed back image when the screen is destroyed.
		this.titleBackClickImage.imageDrawable = null;
		super.onDestroy();
	}
	
	private void setDownLoadedItemOperate() {
	}
}
