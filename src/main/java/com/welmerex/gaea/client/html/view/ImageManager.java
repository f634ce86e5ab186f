/*
 * Serves images to the HTML view layer and keeps the on-disk image records in a database. Built-in
 * images are looked up by ImageMan constant, mapped to resource ids and held through soft
 * references tagged with a page UID. Files and URLs go through the downloader's memory cache,
 * keyed by path plus modification time for local files. Bitmaps asked for by an HtmlPage are
 * cached per page or per window, depending on a configured mode. The database half manages three
 * tables (cached downloads, startup images and photo uploads), expires rows by age or count, and
 * removes rows whose file is gone. sysDb_ must be set through getInstance(db) or the database
 * constructor before any table method runs.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.OpenFileDataInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One shared instance is reached through getInstance. The table methods need the database passed
 * to getInstance(db) or to the public constructor, while the image lookups need only the context
 * held by GaeaMain.
 */
public class ImageManager {
	
	public final static String tag = "ImageManager ";
	
	/**
	 * Zero-length arrays used only as monitors. systemLock guards writes to systemImageRefs.
	 * customLock guards additions to the downloader's cache and is handed to the downloader when
	 * clearing by page.
	 */
	private byte[] systemLock = new byte[0];
	
	private byte[] customLock = new byte[0];

	/**
	 * Resolved when the class loads, so GaeaMain must already hold a context by then. SystemImage
	 * and ImageInfo both use it to load drawables.
	 */
	private static Resources resourcesMan = GaeaMain.getContext().getResources();

	/**
	 * Set only by the two getInstance overloads; an object built directly with the public
	 * constructor is not stored here.
	 */
	private static ImageManager gInstance_;
	
	/**
	 * Logical path that Utils.getSysFilePath turns into a real directory. Downloaded data files
	 * are written there, and checkFiles deletes any file in it that has no row in ImgInfoCacheTab.
	 */
	public static final String CACHE_PATH = "sys:data/imagecache";
	
	/**
	 * Builds the map, reference queue and downloader through the private constructor, then keeps
	 * db only if it is non-null. It picks the cache mode from settings: "page" in any letter case
	 * gives IMAGECACHEMODE_PAGE, and anything else gives IMAGECACHEMODE_WINDOW.
	 */
	public ImageManager(BasicDataBase db){
		this();
		if (db != null){
			sysDb_ = db;
		}
		OaSetInfo info = Global.getOaSetInfo();
		if(info.imageCacheMode_.equalsIgnoreCase("page"))
		{
			cacheMode_ = IMAGECACHEMODE_PAGE;
		}else
		{
			cacheMode_ = IMAGECACHEMODE_WINDOW;
		}
	}
	
	/**
	 * Lazily creates the singleton through the private constructor, which sets up the system image
	 * map, its reference queue and the downloader. The database constructor sets them up through it
	 * too.
	 */
	public static ImageManager getInstance(){
		if (gInstance_ == null){
			gInstance_ = new ImageManager();
		}
		return gInstance_;
	}
	 /**
	  * Names every built-in image, and resourceID turns each one into a drawable id. A constant
	  * with no case there maps to -1, for which getSystemImage logs a warning and returns null.
	  */
	 public enum ImageMan
	    {
	 	SYSTEM_IMAGE_FILESET_HEAD,
	    SYSTEM_IMAGE_FILESET_EXPAND,
	    SYSTEM_IMAGE_FILESET_COLLAPSE,
	    SYSTEM_IMAGE_FILESET_ICON,

	    SYSTEM_IMAGE_RADIO_NORMAL,
	    SYSTEM_IMAGE_RADIO_NORMAL_DIS,
	    SYSTEM_IMAGE_RADIO_SELECTED,
	    SYSTEM_IMAGE_RADIO_SELECTED_DIS,

	    SYSTEM_IMAGE_CHECKBOX_NORMAL,
	    SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS,
	    SYSTEM_IMAGE_CHECKBOX_SELECTED,
	    SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS,

	    SYSTEM_IMAGE_TREE_DEPLOY,
	    SYSTEM_IMAGE_TREE_UNDEPLOY,
	    
	    SYSTEM_IMAGE_ERROR,
	    SYSTEM_IMAGE_WAIT,
	    SYSTEM_IMAGE_OPTION_SELECTED,
	    SYSTEM_IMAGE_MENU_ARROW_RIGHT,

	    /// 预览控件
	    SYSTEM_IMAGE_PREVIEW_PREV,
	    SYSTEM_IMAGE_PREVIEW_PREV_S,
	    SYSTEM_IMAGE_PREVIEW_PREV_D,
	    SYSTEM_IMAGE_PREVIEW_NEXT,
	    SYSTEM_IMAGE_PREVIEW_NEXT_S,
	    SYSTEM_IMAGE_PREVIEW_NEXT_D,
	    SYSTEM_IMAGE_PREVIEW_UP,
	    SYSTEM_IMAGE_PREVIEW_UP_S,
	    SYSTEM_IMAGE_PREVIEW_UP_D,
	    SYSTEM_IMAGE_PREVIEW_DOWNSIZING,
	    SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S,
	    SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D,
	    SYSTEM_IMAGE_PREVIEW_FULL,
	    SYSTEM_IMAGE_PREVIEW_FULL_S,
	    SYSTEM_IMAGE_PREVIEW_FULL_D,
	    SYSTEM_IMAGE_PREVIEW_NORMAL,
	    SYSTEM_IMAGE_PREVIEW_NORMAL_S,
	    SYSTEM_IMAGE_PREVIEW_NORMAL_D,
	    SYSTEM_IMAGE_PREVIEW_MENUBARBG,
	    
	    SYSTEM_IMAGE_TASKBAR_GOBACK,
	    SYSTEM_IMAGE_TASKBAR_GOBACK_SELECTED,
	    SYSTEM_IMAGE_TASKBAR_GOHOME,
	    SYSTEM_IMAGE_TASKBAR_GOHOME_SELECTED,
	    
	    SYSTEM_ICON_DECODE,
	    SYSTEM_IMAGE_TOASTBG,
	    SYSTEM_ICON_HSWSCANDECODE,
	    SYSTEM_ICON_PRINTER,
	    SYSTEM_ICON_DATE,
	    SYSTEM_ICON_TIME,

	    SYSTEM_MSGBOX_INFO,//消息框显示图标
	    SYSTEM_MSGBOX_ALARM,
	    SYSTEM_MSGBOX_ASK,
	    SYSTEM_MSGBOX_ERROR,
	    
	    SYSTEM_SELECT_ICON,
	    SYSTEM_CAMERA_ICON,
	    SYSTEM_RECORD_ICON,
	    SYSTEM_RECORD_MIDDLE_ICON,
	    
	    SYSTEM_FILE_ICON,
	    SYSTEM_FILE_ICON_VIEW,
	    
	    SYSTEM_FILE_DOC,
	    SYSTEM_FILE_PDF,
	    SYSTEM_FILE_ZIP,
	    SYSTEM_FILE_REGULAR,
	    SYSTEM_FILE_PLAY,
	    SYSTEM_FILE_PIC,
	    SYSTEM_FILE_MUSIC,
	    SYSTEM_FILE_UNKOWN,
	    SYSTEM_FILE_EXCEL,
	    SYSTEM_FILE_PPT,
	    SYSTEM_HANDSIGN_DELETE,
	    SYSTEM_HANDSIGN_OK,
	    SYSTEM_COMMON_OVERLAY,
	    SYSTEM_COMMON_OVERLAY_CLICK,
	    SYSTEM_IMAGE_FILEBROWER_UP_ICON,
	    
	    SYSTEM_POPMENU_ICON,
	    SYSTEM_TITLEBAR_BACK_CLICK,
	    SYSTEM_TITLEBAR_BACK,
	    SYSTEM_TITLEBAR_OK,
	    SYSTEM_TITLEBAR_OK_CLICK,
	    SYSTEM_TITLEBAR_OVERLAY,
	    
	    SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
	    SYSTEM_IMAGE_ATTACHBROWSER_LAST,
	    SYSTEM_IMAGE_ATTACHBROWSER_PREV,
	    SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
	    SYSTEM_IMAGE_ATTACHBROWSER_TOPIC,
	    SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
	    SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
	    SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
	    SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
	    
	    SYSTEM_IMAGE_CANERA_DELETE,
	    SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE,
	    
	    SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY,
	    
	    SYSTEM_IMAGE_SIGNATURE_EDIT,
	    SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED,
	    SYSTEM_IMAGE_SIGNATURE_PENSIZE,
	    SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED,
	    SYSTEM_IMAGE_SIGNATURE_PENCOLOR,
	    SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED,
	    SYSTEM_IMAGE_SIGNATURE_DELETE,
	    SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED,
	    SYSTEM_IMAGE_SIGNATURE_SUBMIT,
	    SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED,
	    SYSTEM_IMAGE_SIGNATURE_CANCEL,
	    SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED,
	    SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR,
	    SYSTEM_IMAGE_PREVIEW_PRELOAD, 
	    
	    SYSTEM_IMAGE_TABBAR_ARROW_LEFT,
	    SYSTEM_IMAGE_TABBAR_ARROW_RIGHT,
	    
	    SYSTEM_IMAGE_SIGNATURE_PENSIZE_USE,
	    SYSTEM_IMAGE_SIGNATURE_PENSIZE_WRITE,
	    
	    SYSTEM_IMAGE_SLIDER_EXTURE,
	    SYSTEM_IMAGE_SLIDER_SIMPLE,
	    SYSTEM_IMAGE_SLIDER_EXTURE_SELECTED,
	    SYSTEM_IMAGE_SLIDER_SIMPLE_SELECTED,
	    SYSTEM_IMAGE_SLIDER_OVERLAY,
	    SYSTEM_IMAGE_SLIDER_POPBG,
	    
	    SYSTEM_IMAGE_AUDIOPLAY_PLAY,
	    SYSTEM_IMAGE_AUDIOPLAY_PAUSE,
	    SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD,
	    SYSTEM_IMAGE_AUDIOPLAY_FINISHED,
	    SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED
	    };
	    
	    /**
	     * Loads its drawable once, in the constructor, and remembers the page UID of the request
	     * that loaded it. clearSystemImageByPageUID drops entries by that UID, so a drawable
	     * shared by several pages belongs to whichever page caused its latest load.
	     */
	    static class SystemImage {
	    	public SystemImage(int resourceID, long pageUID){
	    		this.resourceID = resourceID;
	            this.systemDrawable = resourcesMan.getDrawable(resourceID);
	            this.pageUID = pageUID;
	    	}
	    	
	    	public int getResourceID(){
	    		return resourceID;
	    	}
	    	
	    	public Drawable getSystemImage(){
	    		return systemDrawable;
	    	}
	    	
	    	public long getHtmlPageUID(){
	    		return pageUID;
	    	}
	    	
	    	private int resourceID;
	    	private Drawable systemDrawable;
	    	
	    	private long pageUID;
	    }

	    /**
	     * Soft reference that also keeps the resource id, so the map key is known without
	     * dereferencing. Once the garbage collector clears the referent, get() returns null and
	     * getSystemImage loads the drawable again.
	     */
	    private class SystemImageRef extends SoftReference<SystemImage> {
	        public SystemImageRef(SystemImage image,
	            ReferenceQueue<SystemImage> q) {
	            super(image, q);
	            this.resourceID = image.getResourceID();
	        }

	        private int resourceID;
	    }
	    
	    
	    /**
	     * Entry stored in the downloader's memory cache. It is stored under imageCacheURL when
	     * that is non-empty (path plus modification time for local files), and under imageURL
	     * otherwise. customDrawable holds the plain image and customRoundDrawable the
	     * round-cropped one; either may be null.
	     */
	    class CustomImage
	    {
	    	private long pageUID;
	        private String imageURL;
	        private String imageCacheURL = "";
	        private Drawable customDrawable;
	        private Drawable customRoundDrawable;
	        /**
	         * Decodes the plain drawable immediately. customRoundDrawable stays null until
	         * processRoundDrawable is called.
	         */
	        public CustomImage(String url, String cacheURL, long pageuid) {
	            this.imageURL = url;
	            this.pageUID = pageuid;
	            this.imageCacheURL = cacheURL;
	            this.customDrawable = FileUtils.getDrawable(url, GaeaMain.getContext());
	            
	        }
	        
	        /**
	         * With isRound, the file is decoded to a bitmap and cropped round, and customDrawable
	         * stays null; any exception is logged and also leaves customRoundDrawable null.
	         * Without isRound only the plain drawable is loaded, so getRoundCustomImage returns
	         * null for this entry.
	         */
	        public CustomImage(String url, String cacheURL, long pageuid, boolean isRound, int width, int height) {
	        	this.imageURL = url;
	            this.pageUID = pageuid;
	            this.imageCacheURL = cacheURL;
	            if (isRound) {
	            	try{
	            		Bitmap bitMap = DrawableUtil.toRoundBitmap(FileUtils.getBitmap(url, GaeaMain.getContext()), width, height);
	            		if (bitMap != null) {
	            			this.customRoundDrawable = new BitmapDrawable(bitMap);
	            			//在window 级别可以考虑在此缓存图片
	            		}
	            	}catch(Exception e)
	            	{
	            		Log.e(e.getMessage());
	            	}
				} else {
					this.customDrawable = FileUtils.getDrawable(url, GaeaMain.getContext());
				}
	            
	        }
	        
	        /**
	         * Builds the round version from an already decoded plain drawable, for a cache hit
	         * that holds only the plain image. It does nothing when customDrawable is null. A
	         * failed conversion is logged and leaves any earlier round drawable in place.
	         */
	        public void processRoundDrawable(int width, int height) {
	        	try{
	        		if (customDrawable != null) {
	        			Bitmap bitMap = DrawableUtil.toRoundBitmap(DrawableUtil.drawabletoBitmap(customDrawable), width, height);
	        			if (bitMap != null) {
	        				this.customRoundDrawable = new BitmapDrawable(bitMap);
	        			}
	        		}
	        	}catch(Exception e)
	        	{
	        		Log.e(e.getMessage());
	        	}
			}
	        
	        public String getImagePath() {
	            return this.imageURL;
	        }
	        
	        public Drawable getCustomImage() {
	            return customDrawable;
	        }
	        
	        public Drawable getRoundCustomImage() {
	        	return customRoundDrawable;
			}
	        
	        public void setCustomImageNull() {
	            this.customDrawable = null;
	        }
	        
	        public long getHtmlPageUID(){
	        	return pageUID;
	        }
	    }
	    
	    private class CustomImageRef extends SoftReference<CustomImage> {
	        public CustomImageRef(CustomImage image,
	            ReferenceQueue<CustomImage> q) {
	            super(image, q);
	            this.imageURL = image.getImagePath();
	        }   

	        private String imageURL;
	    }

	
	    /**
	     * Builds the system image map, its queue and the downloader. cacheMode_ and sysDb_ stay at
	     * 0 and null, so an object made only through getInstance() takes the window-level path in
	     * getCustomImage(String, HtmlPage) and has no database for the table methods.
	     */
	    private ImageManager() {
	    	systemImageRefs = new HashMap<Integer, SystemImageRef>();
	    	systemImageRefQueue = new ReferenceQueue<SystemImage>();
	    	imageDownLoader = new ImageDownLoader(GaeaMain.context_);
	    }
	  
	    /**
	     * Maps each ImageMan constant to a drawable resource id, or to -1 for a constant with no
	     * case. SYSTEM_TITLEBAR_BACK and SYSTEM_TITLEBAR_BACK_CLICK fall through to the same arrow
	     * drawable.
	     */
	    private int resourceID(ImageMan imageID) {
	        switch (imageID) {
	        case SYSTEM_IMAGE_FILESET_HEAD:
	                return R.drawable.exmobi_head_fileset;
	        case SYSTEM_IMAGE_FILESET_EXPAND:
	                return R.drawable.exmobi_fileset_expanded;
	        case SYSTEM_IMAGE_FILESET_COLLAPSE:
	                return R.drawable.exmobi_fileset_shrink;
	        case SYSTEM_IMAGE_FILESET_ICON:
	                return R.drawable.exmobi_fileset_icon;
	        case SYSTEM_IMAGE_RADIO_NORMAL:
	                return R.drawable.exmobi_radio_overlay;
	        case SYSTEM_IMAGE_RADIO_NORMAL_DIS:
	                return R.drawable.exmobi_radio_overlay_disabled;
	        case SYSTEM_IMAGE_RADIO_SELECTED:
	                return R.drawable.exmobi_radio_overlay_selected;
	        case SYSTEM_IMAGE_RADIO_SELECTED_DIS:
	                return R.drawable.exmobi_radio_overlay_selected_disabled;
	        case SYSTEM_IMAGE_CHECKBOX_NORMAL:
	                return R.drawable.exmobi_checkbox_overlay;
	        case SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS:
	                return R.drawable.exmobi_checkbox_overlay_disabled;
	        case SYSTEM_IMAGE_CHECKBOX_SELECTED:
	                return R.drawable.exmobi_checkbox_overlay_selected;
	        case SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS:
	                return R.drawable.exmobi_checkbox_overlay_selected_disabled;
	        case SYSTEM_IMAGE_TREE_DEPLOY:
	                return R.drawable.exmobi_tree_deploy;
	        case SYSTEM_IMAGE_TREE_UNDEPLOY:
	                return R.drawable.exmobi_tree_undeploy;
	                
	        case SYSTEM_IMAGE_ERROR:
	            return R.drawable.exmobi_errorimage;
	        case SYSTEM_IMAGE_WAIT:
	          return R.drawable.exmobi_waitimage;
	        case SYSTEM_IMAGE_OPTION_SELECTED:
	                return R.drawable.exmobi_popmenu_selected;
	        case SYSTEM_IMAGE_MENU_ARROW_RIGHT:
	                return R.drawable.exmobi_menu_arrow_right;

	        case SYSTEM_IMAGE_PREVIEW_PREV:
	                return R.drawable.exmobi_prev_preview;
	        case SYSTEM_IMAGE_PREVIEW_PREV_S:
	                return R.drawable.exmobi_prev_s_preview; 
	        case SYSTEM_IMAGE_PREVIEW_PREV_D:
	                return R.drawable.exmobi_prev_d_preview;   
	        case SYSTEM_IMAGE_PREVIEW_NEXT:
	                return R.drawable.exmobi_next_preview;
	        case SYSTEM_IMAGE_PREVIEW_NEXT_S:
	                return R.drawable.exmobi_next_s_preview; 
	        case SYSTEM_IMAGE_PREVIEW_NEXT_D:
	                return R.drawable.exmobi_next_d_preview;   
	        case SYSTEM_IMAGE_PREVIEW_UP:
	                return R.drawable.exmobi_up_preview;
	        case SYSTEM_IMAGE_PREVIEW_UP_S:
	                return R.drawable.exmobi_up_s_preview; 
	        case SYSTEM_IMAGE_PREVIEW_UP_D:
	                return R.drawable.exmobi_up_d_preview; 
	        case SYSTEM_IMAGE_PREVIEW_DOWNSIZING:
	                return R.drawable.exmobi_downsizing_preview;
	        case SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S:
	                return R.drawable.exmobi_downsizing_s_preview; 
	        case SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D:
	                return R.drawable.exmobi_downsizing_d_preview; 
	        case SYSTEM_IMAGE_PREVIEW_FULL:
	                return R.drawable.exmobi_full_preview;
	        case SYSTEM_IMAGE_PREVIEW_FULL_S:
	                return R.drawable.exmobi_full_s_preview; 
	        case SYSTEM_IMAGE_PREVIEW_FULL_D:
	                return R.drawable.exmobi_full_d_preview;   
	        case SYSTEM_IMAGE_PREVIEW_NORMAL:
	                return R.drawable.exmobi_normal_preview;
	        case SYSTEM_IMAGE_PREVIEW_NORMAL_S:
	                return R.drawable.exmobi_normal_s_preview; 
	        case SYSTEM_IMAGE_PREVIEW_NORMAL_D:
	                return R.drawable.exmobi_normal_d_preview;     
	        case SYSTEM_IMAGE_PREVIEW_MENUBARBG:
	        	return R.drawable.exmobi_menubarbg_preview;

	        case SYSTEM_ICON_DECODE:
	                return R.drawable.exmobi_decode_icon;
	        case SYSTEM_ICON_HSWSCANDECODE:
	        	return  R.drawable.exmobi_printer;
	        case SYSTEM_ICON_PRINTER:
                return R.drawable.exmobi_printer;
	        case SYSTEM_ICON_DATE:
	                return R.drawable.exmobi_date_icon;
	                
	        case SYSTEM_MSGBOX_INFO:
	        	return R.drawable.exmobi_alert_info;
	        case SYSTEM_MSGBOX_ALARM:
	        	return R.drawable.exmobi_alert_alarm;
	        case SYSTEM_MSGBOX_ASK:
	        	return R.drawable.exmobi_alert_aks;
	        case SYSTEM_MSGBOX_ERROR:
	        	return R.drawable.exmobi_alert_error;
	        case SYSTEM_ICON_TIME:
	        	return R.drawable.exmobi_time_icon;
	        case SYSTEM_SELECT_ICON:
	        	return R.drawable.exmobi_select_icon;
	        case SYSTEM_CAMERA_ICON:
	        	return R.drawable.exmobi_camera_icon;
	        case SYSTEM_RECORD_ICON:
	        	return R.drawable.exmobi_mic_icon;

	        case SYSTEM_RECORD_MIDDLE_ICON:
	        	return R.drawable.exmobi_record_middle;
	        	
	        case SYSTEM_FILE_ICON_VIEW:
	        	return R.drawable.exmobi_common_directory;
	        case SYSTEM_FILE_ICON:
	        	return R.drawable.exmobi_common_dir;
	        case SYSTEM_FILE_DOC:
	        	return R.drawable.exmobi_common_doc;
	        case SYSTEM_FILE_PDF:
	        	return R.drawable.exmobi_common_pdf;
	        case SYSTEM_FILE_ZIP:
	        	return R.drawable.exmobi_common_zip;
	        case SYSTEM_FILE_REGULAR:
	        	return R.drawable.exmobi_common_txt;
	        case SYSTEM_FILE_PLAY:
	        	return R.drawable.exmobi_common_video;
	        case SYSTEM_FILE_PIC:
	        	return R.drawable.exmobi_common_pic;
	        case SYSTEM_FILE_EXCEL:
	        	return R.drawable.exmobi_common_excel;
	        case SYSTEM_FILE_MUSIC:
	        	return R.drawable.exmobi_common_audio;
	        case SYSTEM_FILE_PPT:
	        	return R.drawable.exmobi_common_ppt;
	        case SYSTEM_FILE_UNKOWN:
	        	return R.drawable.exmobi_common_unkown;
	        	
	        case SYSTEM_HANDSIGN_DELETE:
	        	return R.drawable.exmobi_handsign_delete;
	        case SYSTEM_COMMON_OVERLAY:
	        	return R.drawable.exmobi_common_overlay;
	        case SYSTEM_COMMON_OVERLAY_CLICK:
	        	return R.drawable.exmobi_common_overlay_click;
	        case SYSTEM_IMAGE_FILEBROWER_UP_ICON:
	        	return R.drawable.exmobi_filebrowser_up;
	        case SYSTEM_HANDSIGN_OK:	
	        	return R.drawable.exmobi_handsign_ok;

	        case SYSTEM_POPMENU_ICON:	
	        	return R.drawable.exmobi_popmenu_icon;
	        case SYSTEM_TITLEBAR_BACK:	
	        case SYSTEM_TITLEBAR_BACK_CLICK:	
	        	return R.drawable.exmobi_file_back_arrow;
	        case SYSTEM_TITLEBAR_OK:
	        	return R.drawable.exmobi_titlebar_ok;
	        case SYSTEM_TITLEBAR_OK_CLICK:
	        	return R.drawable.exmobi_titlebar_ok_click;
	        case SYSTEM_TITLEBAR_OVERLAY:
	        	return R.drawable.exmobi_titlebar_overlay;
	        	
	        case SYSTEM_IMAGE_ATTACHBROWSER_FIRST:
	        	return R.drawable.exmobi_attachbrowser_start;
	        case SYSTEM_IMAGE_ATTACHBROWSER_LAST:
	        	return R.drawable.exmobi_attachbrowser_end;
	        case SYSTEM_IMAGE_ATTACHBROWSER_PREV:
	        	return R.drawable.exmobi_attachbrowser_prev;
	        case SYSTEM_IMAGE_ATTACHBROWSER_NEXT:
	        	return R.drawable.exmobi_attachbrowser_next;
	        case SYSTEM_IMAGE_ATTACHBROWSER_TOPIC:
	        	return R.drawable.exmobi_attachbrowser_pic;
	        case SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT:
	        	return R.drawable.exmobi_attachbrowser_file;
	        case SYSTEM_IMAGE_ATTACHBROWSER_CLOSE:
	        	return R.drawable.exmobi_attachbrowser_close;
	        case SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND:
	        	return R.drawable.exmobi_attachbrowser_close_bg;
	        case SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND:
	        	return R.drawable.exmobi_attachbrowser_bg;
	        	
	        case SYSTEM_IMAGE_CANERA_DELETE:
	        	return R.drawable.exmobi_camera_delete;
	        case SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE:
	        	return R.drawable.exmobi_photo_big_nopicture;
	        	
	        case SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY:
	        	return R.drawable.exmobi_smallbubbles_overlay;
	        	
	        case SYSTEM_IMAGE_SIGNATURE_EDIT:
	        	return R.drawable.exmobi_signature_edit;
	        case SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED:
	        	return R.drawable.exmobi_signature_edit_click;
	        case SYSTEM_IMAGE_SIGNATURE_PENSIZE:
	        	return R.drawable.exmobi_signature_pensize;
	        case SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED:
	        	return R.drawable.exmobi_signature_pensize_click;
	        case SYSTEM_IMAGE_SIGNATURE_PENCOLOR:
	        	return R.drawable.exmobi_signature_color;
	        case SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED:
	        	return R.drawable.exmobi_signature_color_click;
	        case SYSTEM_IMAGE_SIGNATURE_DELETE:
	        	return R.drawable.exmobi_signature_delete;
	        case SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED:
	        	return R.drawable.exmobi_signature_delete_click;
	        case SYSTEM_IMAGE_SIGNATURE_SUBMIT:
	        	return R.drawable.exmobi_signature_submit;
	        case SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED:
	        	return R.drawable.exmobi_signature_submit_click;
	        case SYSTEM_IMAGE_SIGNATURE_CANCEL:
	        	return R.drawable.exmobi_signature_cancel;
	        case SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED:
	        	return R.drawable.exmobi_signature_cancel_click;
	        case SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR:
	            return R.drawable.exmobi_toolsbar_color_current;
	        case SYSTEM_IMAGE_PREVIEW_PRELOAD: 
	        	return R.drawable.exmobi_preview_preload;
	        case SYSTEM_IMAGE_TABBAR_ARROW_LEFT:
	        	return R.drawable.exmobi_tabbar_arrow_left;
	        case SYSTEM_IMAGE_TABBAR_ARROW_RIGHT:
	        	return R.drawable.exmobi_tabbar_arrow_right;
	        case SYSTEM_IMAGE_SLIDER_EXTURE:
	        	return R.drawable.exmobi_slider_texture;
	        case SYSTEM_IMAGE_SLIDER_SIMPLE:
	        	return R.drawable.exmobi_slider_simple;
	        case SYSTEM_IMAGE_SLIDER_OVERLAY:
	        	return R.drawable.exmobi_slider_overlay;
	        case SYSTEM_IMAGE_SLIDER_EXTURE_SELECTED:
	        	return R.drawable.exmobi_slider_texture_selected;
	        case SYSTEM_IMAGE_SLIDER_SIMPLE_SELECTED:
	        	return R.drawable.exmobi_slider_simple_selected;
	        case SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED:
	        	return R.drawable.exmobi_audioplay_yuan;
	        case SYSTEM_IMAGE_SLIDER_POPBG:
	            return R.drawable.exmobi_sliderbubble;  
	        case SYSTEM_IMAGE_SIGNATURE_PENSIZE_USE:
	        	return R.drawable.exmobi_signature_pensizeuse;
	        case SYSTEM_IMAGE_SIGNATURE_PENSIZE_WRITE:
	        	return R.drawable.exmobi_pensize_write;
	        case SYSTEM_IMAGE_AUDIOPLAY_PLAY:
	        	return R.drawable.exmobi_audioplay_play;
	        case SYSTEM_IMAGE_AUDIOPLAY_PAUSE:
	        	return R.drawable.exmobi_audioplay_pause;
	        case SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD:
	        	return R.drawable.exmobi_audioplay_download;
	        case SYSTEM_IMAGE_AUDIOPLAY_FINISHED:
	        	return R.drawable.exmobi_audioplay_finished;
	        default:
	                return -1;
	        }
	    }

	    /**
	     * Resolves the resource id, then reads its soft reference. A missing entry, or one whose
	     * referent was collected, is reloaded, cached and tagged with htmlPageUID. A live entry
	     * keeps the UID of the page that loaded it, whatever htmlPageUID is passed now.
	     */
	    public Drawable getSystemImage(ImageMan imageID, long htmlPageUID) {
	        int imageResourceID = resourceID(imageID);
	        
	        SystemImage sysImg = null;
	        if (imageResourceID == -1) {
	            Log.w(tag, "getSystemImage():Can not find system image,imageID = " + imageID);
	            return null;
	        } 
	        
	        if (systemImageRefs.containsKey(imageResourceID)) {
	        	sysImg = systemImageRefs.get(imageResourceID).get();
	            
	        }
	        
	        if (null == sysImg) {
	        	SystemImage sysImage = new SystemImage(imageResourceID, htmlPageUID);
	        	cacheSystemImage(sysImage);
	        	// Reading back through the map always succeeds here: sysImage is still strongly
	        	// held by this frame, so its soft reference cannot have been cleared yet.
	        	sysImg = systemImageRefs.get(imageResourceID).get();
	        	Log.i(tag, "getSystemImage():Retrieve image: resourceID = " + imageResourceID + ", htmlpageUID = " + htmlPageUID);
	        }
	        return sysImg.getSystemImage();
	    }
	    
	    /**
	     * Keyed by resource id. An entry can outlive its drawable: a cleared soft reference stays
	     * in the map until it is overwritten or removed by page UID.
	     */
	    private HashMap<Integer, SystemImageRef> systemImageRefs;
	    /**
	     * Every SystemImageRef is registered with this queue, so the collector enqueues references
	     * here as it clears them.
	     */
	    private ReferenceQueue<SystemImage> systemImageRefQueue;
	    
	    /**
	     * Replaces any earlier reference for the same resource id while holding systemLock.
	     */
	    private void cacheSystemImage(SystemImage image) {
	    	synchronized(systemLock) {
		        SystemImageRef ref = new SystemImageRef(image, systemImageRefQueue);
		        this.systemImageRefs.put(ref.resourceID, ref);
	    	}
	    }

	    private void cleanSystemImageCache() {
	    }
	    
	   /**
	    * Returns a round-cropped drawable that uses min(roundWidth, roundHeight) for both sides;
	    * for example, 80 and 60 give a 60 by 60 crop. It shares cache keys with
	    * getCustomImage(String, long), so an entry cached there with only the plain drawable is
	    * rounded in place and reused. A null or empty path gives null.
	    */
	   public Drawable getCustomRoundImage(String imagePath, long htmlPageUID, boolean isRoundCrop, int roundWidth, int roundHeight) {
		   
		   if ((imagePath == null) || (imagePath.length() == 0)) {
	            return null;
	        }
		   CustomImage cImg = null;
		   File file = new File(imagePath);
		   int width = Math.min(roundWidth, roundHeight);

		   if (file.isFile()) {
			   //特殊处理，防止改图后原图片缓存没有变化（例如个人头像）而不需要被删除
			   String lastModified = file.lastModified() + "";
			   // For a local file the key is the path followed by lastModified in milliseconds;
			   // for example, /a.png modified at 12345 becomes /a.png12345. Editing the file
			   // therefore yields a new key, and the stale entry is no longer hit.
			   cImg = imageDownLoader.getBitmapFromMemCache(imagePath + lastModified);
			   if (cImg != null &&  cImg.customRoundDrawable != null) {
	            	return cImg.getRoundCustomImage();
	           }
	           else if (cImg != null && cImg.customDrawable != null) {
	        	   // Rounds the cached plain drawable in place, so the next lookup under the same
	        	   // key returns the round drawable directly.
	        	   cImg.processRoundDrawable(width, width);
	        	   return cImg.getRoundCustomImage();
	           }
	           else {
	        	   // Only a successful round crop is cached. When isRoundCrop is false, the new
	        	   // entry has no round drawable, is not cached, and null is returned.
	        	   CustomImage customImage = new CustomImage(imagePath, imagePath + lastModified, htmlPageUID, isRoundCrop, width, width);
	        	   if (customImage.customRoundDrawable != null) {
		        	   cacheCustomImage(customImage);
	        	   }
		            return customImage.getRoundCustomImage();
	           }
		   } else {
			   // Anything that is not an existing plain file (a URL, a missing path or a
			   // directory) is looked up by the bare path. It is then cached with an empty
			   // imageCacheURL, which makes cacheCustomImage store it under imagePath.
			   cImg = imageDownLoader.getBitmapFromMemCache(imagePath);
			   if (cImg != null &&  cImg.customRoundDrawable != null) {
	            	return cImg.getRoundCustomImage();
	           }
			   else if (cImg != null && cImg.customDrawable != null) {
	        	   cImg.processRoundDrawable(width, width);
	        	   return cImg.getRoundCustomImage();
	           }
			   else {
	        	   CustomImage customImage = new CustomImage(imagePath, "", htmlPageUID, isRoundCrop, width, width);
	        	   if (customImage.customRoundDrawable != null) {
		        	   cacheCustomImage(customImage);
	        	   }
		            return customImage.getRoundCustomImage();
	           } 
		   }
	    }

	    /**
	     * Returns the plain drawable, decoding and caching it on a miss. An entry that holds only
	     * a round drawable counts as a miss, so a fresh CustomImage is decoded for the same key.
	     * Nothing is cached when decoding yields null, so a later call tries again.
	     */
	    public Drawable getCustomImage(String imagePath, long htmlPageUID) {

	        if ((imagePath == null) || (imagePath.length() == 0)) {
	            return null;
	        }
	        CustomImage cImg = null;
	        File file = new File(imagePath);
	        
	        if (file.isFile()) {
	        	//特殊处理，防止改图后原图片缓存没有变化（例如个人头像）而不需要被删除
	        	String lastModified = file.lastModified() + "";
	        	cImg = imageDownLoader.getBitmapFromMemCache(imagePath + lastModified);
	        	if (cImg != null &&  cImg.customDrawable != null) {
		            return cImg.getCustomImage();
		        } else {
		        	CustomImage customImage = new CustomImage(imagePath, imagePath + lastModified, htmlPageUID);
			    	if (customImage.customDrawable != null) {
			    		cacheCustomImage(customImage);
			    	}
		        	return customImage.getCustomImage();
		        }
	        } else {
	        	//判断图片是否还在
	        	cImg = imageDownLoader.getBitmapFromMemCache(imagePath);
	        	if (cImg != null &&  cImg.customDrawable != null) {
		            return cImg.getCustomImage();
		        } else {
		        	CustomImage customImage = new CustomImage(imagePath, "", htmlPageUID);
			    	if (customImage.customDrawable != null) {
			    		cacheCustomImage(customImage);
			    	}
		        	return customImage.getCustomImage();
		        }
	        } 
	    }
	    
	    //需要传imagecacheurl
	    public void cacheCustomImage(CustomImage image) {
	    	// Stores under imageCacheURL when it is set and under imageURL otherwise. The lookups
	    	// in getCustomImage and getCustomRoundImage build their keys in the same two forms, so
	    	// both sides must change together.
	    	synchronized(customLock) {
		        if (image.imageCacheURL.length() > 0) {
		        	imageDownLoader.addBitmapToMemoryCache(image.imageCacheURL, image);
		        } else {
		        	imageDownLoader.addBitmapToMemoryCache(image.imageURL, image);
		        }
	    	}
        }
	    
	    private void cleanCustomImageCache() {
	    }
	  
	   
	    public void clearCache() {
	        cleanSystemImageCache();
	        cleanCustomImageCache();
	    }
	    
	    /**
	     * Drops the downloader's entries for the page under customLock first, then the system
	     * image references tagged with the same UID.
	     */
	    public void clearByPageUID (long pageUID) {
	    	clearCustomImageByPageUID (pageUID);
	    	clearSystemImageByPageUID (pageUID);
	    }
	    
	    private void clearCustomImageByPageUID (long htmlPageUID){
	    	imageDownLoader.clearCachByPageID(htmlPageUID, customLock);
	    }
	    
	    /**
	     * Walks the map and removes each entry whose live SystemImage carries htmlPageUID. Entries
	     * whose referent was cleared are skipped and stay in the map. Removal goes through the
	     * iterator so that the walk over keySet stays valid.
	     */
	    private void clearSystemImageByPageUID (long htmlPageUID){
	    	if (null == systemImageRefs || systemImageRefs.isEmpty()) {
	    		return;
	    	}
	    	
	    	Iterator<Integer> iter = systemImageRefs.keySet().iterator();
	    	
	    	while (iter.hasNext()){
	    		Integer key = iter.next();
	    		SystemImageRef ref = systemImageRefs.get(key);
	    		if (ref == null)
	    			continue;
	    		SystemImage img = ref.get();
	    		if (img == null)
	    			continue;
	    		if (htmlPageUID == img.getHtmlPageUID()){
	    			synchronized(systemLock) {
			    		iter.remove(); 
			    		systemImageRefs.remove(key);
	    				Log.i(tag, "clearSystemImageByPageUID():Clear system image htmlpageUID = " + htmlPageUID);
	    			}
		    		
	    		}
	    	}
	    	
	    	cleanSystemImageCache();
	    }
	    
	    /**
	     * Owns the memory cache for CustomImage entries; it is created once, in the private
	     * constructor, with the application context.
	     */
	    private ImageDownLoader imageDownLoader;	 
	    
	    /**
	     * Chooses per-page or per-window bitmap caching in getCustomImage(String, HtmlPage). Only
	     * the database constructor assigns it.
	     */
	    private int cacheMode_;
	    public final static int IMAGECACHEMODE_WINDOW = 1;
	    public final static int IMAGECACHEMODE_PAGE = 2;
	    
	    /**
	     * Reports whether a getInstance overload has run, whichever object it is called on.
	     */
	    public boolean isInit() {
	        if (gInstance_ == null)
	            return false;

	        return true;
	    }

	    /**
	     * Dispatches on cacheMode_. Any value other than IMAGECACHEMODE_PAGE, including the 0 left
	     * by the no-argument construction, goes to the window-level cache. A null or empty path or
	     * a null page gives null.
	     */
	    public Bitmap getCustomImage(String imagePath, HtmlPage htmlPage) {
	        if ((imagePath == null) || (imagePath.length() == 0) || (htmlPage == null)) {
	        	return null;
	        }
	        if (cacheMode_ == IMAGECACHEMODE_PAGE){
	        	return this.getPageLevelImage(imagePath, htmlPage);
	        }else{
	        	return this.getWindowLevelImage(imagePath, htmlPage);
	        }
	    }
	    
	    /**
	     * Searches every page of every window whose appId_ matches the page's appid_ (ignoring
	     * case), walking both lists from the end backwards, and returns the first cached bitmap
	     * found. On a miss the file is decoded and cached only in the requesting page. Another
	     * page of the same app then finds it on its next search, while a different app never does.
	     */
	    public Bitmap getPageLevelImage(String imagePath, HtmlPage htmlPage){
	    	if (imagePath == null || htmlPage == null)
	    		return null;
	    	Bitmap bmp = null;
	    	
	    	WinManagerModule wmModule = ((WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER));
	    	ArrayList<Window> windows = wmModule.getWindows();
	    	
	        for (int i = windows.size() - 1; i >= 0; i--) {
	        	Window win = windows.get(i);
	        	if (win.appId_.equalsIgnoreCase(htmlPage.appid_) == false)
	                continue;
	        	
	        	ArrayList<HtmlPage> pages = win.getHtmlPages();    	
	            for (int j = pages.size() - 1; j >= 0; j--) {
	                 HtmlPage mPage = pages.get(j);
	                 bmp = mPage.imageCacheList_.get(imagePath);
	                 if (bmp != null) {
		            	 return bmp;
	                 }
	             }
	        }
	        if (bmp == null) {
        		bmp = FileUtils.getBitmap(imagePath, GaeaMain.getContext());
        		if (bmp != null){
        			htmlPage.imageCacheList_.put(imagePath, bmp);
        		}
        	}
	        return bmp;
	    }
	    
	    /**
	     * Checks the imageCacheList_ of each window of the same app, from the end of the window
	     * list backwards, and returns the first hit. After the loop, specifiedWin is the matching
	     * window with the lowest index: with windows A(app1), B(app2), C(app1) it checks C, then
	     * A, and a newly decoded bitmap goes into A. With no matching window, the bitmap is
	     * decoded but not cached.
	     */
	    public Bitmap getWindowLevelImage(String imagePath,HtmlPage htmlPage)
	    {
	    	
	    	if (imagePath == null || htmlPage == null)
	    		return null;
	    	Bitmap bmp = null;
	    	
	    	WinManagerModule wmModule = ((WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER));
	    	ArrayList<Window> windows = wmModule.getWindows();
	    	
	    	Window specifiedWin = null;
	        for (int i = windows.size() - 1; i >= 0; i--) {
	        	Window win = windows.get(i);
	        	if (win.appId_.equalsIgnoreCase(htmlPage.appid_) == false)
	                continue;
	        	
	        	bmp = win.imageCacheList_.get(imagePath);
	        	if (bmp != null) {
	                return bmp;
	            }
	        	specifiedWin = win;
	        }
	     
	        //没有就去获取
	        if (bmp == null) {
        	 	bmp = FileUtils.getBitmap(imagePath, GaeaMain.getContext());
        	}
	        	
	 	    if (specifiedWin != null && bmp != null) {
	 	    	specifiedWin.imageCacheList_.put(imagePath,bmp);
	 	    }
	 	    return bmp;
	     
	    }
	    
	    /**
	     * Creates the singleton with db on the first call. Later calls store db only if the
	     * existing instance has none, so a database already set is never replaced. The cache mode
	     * is read from settings only when this overload creates the instance.
	     */
	    public static ImageManager getInstance(BasicDataBase db) {
	        if (gInstance_ == null)
	            gInstance_ = new ImageManager(db);
	        if (gInstance_!= null&& gInstance_.sysDb_ == null) {
	        	gInstance_.sysDb_ = db;
	        }
	        
	        return gInstance_;
	    }
	    
	    /**
	     * Backs ImgInfoCacheTab, StartUpTab and PhotoUploadInfoTab; every table method
	     * dereferences it without a null check.
	     */
	    private BasicDataBase sysDb_;
	    
	    /**
	     * Describes one image to the layout code, either by file path or URL in imageURL or by
	     * built-in id in systemID. Its pixel size is filled in by creatImageSize or
	     * createImageIconSize. The no-argument constructor marks it as an existing, non-system
	     * image.
	     */
	    static public class ImageInfo
	    {
	    	public ImageInfo() {
	    		isNone = false;
	        	isSystem = false;
	        	systemID = null;
	        	exist = true;
	    	}
	    	
	    	/**
	    	 * Sets both the path and the system id; isSystem and isNone stay false until the
	    	 * caller sets them.
	    	 */
	    	public ImageInfo(String strImage, ImageMan man) {
	    		imageURL = strImage;
	        	systemID = man;
	        	exist = true;
	    	}
	    	
	    	//创建图片大小
	    	public void creatImageSize()
	        {
	            // Takes the size from a full decode of imageURL when that succeeds. For a system
	            // image with imageDrawable set, the drawable's intrinsic size then overrides it.
	            // When neither applies, the previous imageWith and imageHeight remain.
	            if (imageURL != null && imageURL.length() > 0) {
	                Bitmap bmp = FileUtils.getBitmap(imageURL, GaeaMain.getContext());
	                if (bmp != null) {
	                	imageWith = bmp.getWidth();
	                	imageHeight = bmp.getHeight();
	                	if(bmp.isRecycled()){
	                		bmp.recycle();
	                	}
	            	}
	            }

	            
	            if (isSystem) {
	            	if (imageDrawable != null) {
	                	imageWith = imageDrawable.getIntrinsicWidth();
	                	imageHeight = imageDrawable.getIntrinsicHeight();
	                }
	            }
	        }
	    	
	    	/**
	    	 * Uses only the intrinsic size of imageDrawable and leaves both fields unchanged when
	    	 * it is null.
	    	 */
	    	public void createImageIconSize()
	    	{
	    		
	    		if(imageDrawable != null)
	    		{
	    			imageWith = imageDrawable.getIntrinsicWidth();
	            	imageHeight = imageDrawable.getIntrinsicHeight();
	    		}
	    	}
	    	
	     public String getImagePath() {
		 	return this.imageURL;
	     }
	     
	     /**
	      * Decodes the file again on every call, bypassing the manager's caches.
	      */
	     public Drawable getCustomImage() {
	    	 return FileUtils.getDrawable(imageURL, GaeaMain.getContext());        
	     }
	     
	      public Drawable getSystemImage() {
	    	  // Goes through gInstance_, so a getInstance overload must have run before this is
	    	  // called.
	    	  return resourcesMan.getDrawable(gInstance_.resourceID(systemID));
	     }
	      
	      public void dispose(){
	    	  // Drops only the drawable reference; imageURL and the size fields are kept.
	    	  imageDrawable = null;
	      }
	      
	     public Drawable imageDrawable;
	     public boolean isSystem;
	     public boolean exist = true;
	     public ImageMan systemID;
	     public String imageURL;
	     public int imageWith;
	     public int imageHeight;
	     
	     public boolean isNone;
	    }

	    //转义SQL字符串中的单引号
	    private static String escapeSql(String value) {
	    	// Doubling each quote keeps the value inside the surrounding quotes of a SQL string
	    	// literal; for example, it's becomes it''s. Null is returned unchanged, and the
	    	// StringBuffer callers then append the text null.
	    	if (value == null)
	    		return null;
	    	return value.replace("'", "''");
	    }

	    /**
	     * Creates ImgInfoCacheTab from the SQL script in the sys directory, read through ctx, only
	     * when the table is missing; a failed script is logged and not retried here. The startup
	     * and photo upload tables are then checked or created on every call.
	     */
	    public void createTable(Context ctx){    	
	    	if(sysDb_.isTableExist("ImgInfoCacheTab") == false)
	    	{
		    	String filepath = Utils.getSysFilePath("sys",
		                "createimagetable.sql");
		    	String strsql = FileUtils.readFile(filepath, ctx);

		    	if (sysDb_.executeUpdate(strsql) == false) {
		            Log.e("ImageManager ", "createTable():Can NOT create image table! ");
		        } 
	    	}
	    	//初始化创建启动图相关
	    	createStartUpImageTab();
	    	createPhotoUploadImageTab();
	    	
	    }

	    /**
	     * Reads every photo upload row into a PhotoUploadImageInfo using the column positions in
	     * PhotoUploadImageCacheValueIndex. An empty table or a failed query gives an empty list,
	     * never null.
	     */
	    public ArrayList<PhotoUploadImageInfo> getAllPhotoUploadImages() {
			
			String strSql = "select * from PhotoUploadInfoTab";
			ArrayList<PhotoUploadImageInfo> res = new ArrayList<PhotoUploadImageInfo>();
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
			if(strListArrays == null || strListArrays.size() <= 1)
			{
				return res;
			}
			//第一个数据为列属性
			for (int i = 1; i < strListArrays.size(); i++) {
				String[] strsText = strListArrays.get(i);
				PhotoUploadImageInfo imageInfo = new PhotoUploadImageInfo();
				imageInfo.filename = getValueByIndex(strsText, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
				imageInfo.foldername = getValueByIndex(strsText, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
				imageInfo.description = getValueByIndex(strsText, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
				imageInfo.updateTime = getValueByIndex(strsText, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
				res.add(imageInfo);
			}
			return res;
		}
	    
	    /**
	     * Returns true at once when the table exists. Otherwise it creates uid, foldername,
	     * filename, description and updatetime columns, in the order
	     * PhotoUploadImageCacheValueIndex relies on, ignoring the result of the create. It then
	     * deletes every row whose file is missing under data/photoupload.
	     */
	    public boolean createPhotoUploadImageTab() {
			if(sysDb_.isTableExist("PhotoUploadInfoTab"))
			{
				return true;
			}else
			{
				//create
				StringBuffer sb = new StringBuffer();
				sb.append("create table ").append("PhotoUploadInfoTab")
				.append("(").append("uid INTEGER primary key autoincrement");
				sb.append(',').append("foldername").append(" nvarchar(")
				.append(100).append(")");
				sb.append(',').append("filename").append(" nvarchar(")
				.append(100).append(")");
				sb.append(',').append("description").append(" nvarchar(")
				.append(256).append(")");
				sb.append(',').append("updatetime").append(" nvarchar(")
				.append(50).append(")");
				sb.append(")");
				
				sysDb_.executeUpdate(sb.toString());
				//判断数据库记录一致性	
				String rootPath = Utils.getSysDirectory("data/photoupload/");
				ArrayList<PhotoUploadImageInfo> imgList = this.getAllPhotoUploadImages();
				for (int i = 0; i < imgList.size(); i++) {
					PhotoUploadImageInfo imageInfo = imgList.get(i);
					StringBuffer filePath = new StringBuffer();
					// The path is root/folder/filename, with the folder part left out when
					// foldername is empty; for example, root/trip/a.jpg or root/a.jpg.
					filePath.append(rootPath).append('/');
					if((imageInfo.foldername != null) && (imageInfo.foldername.length() > 0))
					{
						filePath.append(imageInfo.foldername).append('/');
					}
					filePath.append(imageInfo.filename);
					File file = new File(filePath.toString());
					if(file.exists() == false)
					{
						// Deletes by filename, so every row with that filename is removed,
						// including rows in other folders.
						this.deletePhotoUploadImage(imageInfo.filename);
					}
				}
				return true;
			}
		}
	    
	    /**
	     * Removes all PhotoUploadInfoTab rows whose filename equals id; the file on disk is left
	     * alone.
	     */
	    public void deletePhotoUploadImage(String id) {
			String strSql = getPhotoUploadImageSQLDeleteScript(id);
			sysDb_.executeUpdate(strSql);
		}
		
		private String getPhotoUploadImageSQLDeleteScript(String filename) {
			StringBuffer sql = new StringBuffer();
			sql.append("delete from PhotoUploadInfoTab where ");
			sql.append("filename").append(" = ").append('\'').append(escapeSql(filename))
					.append("' ").append(';');
			return sql.toString();
		}
	    
	    /**
	     * Returns the cached-download row for an exact url, taking cachefilename from column 2 and
	     * url and updatetime from columns 1 and 3. It returns null for a blank url, no matching
	     * row, or a row too short to hold a path. When the recorded file no longer exists, the row
	     * is deleted and null is returned, so the caller sees the url as not cached.
	     */
	    public OpenFileDataInfo getImageDataInfo(String url) {
	    	if((url == null) || (url.trim().length() == 0))
	    	{
	    		return null;
	    	}
	    	
	        String strScript = "select * from ImgInfoCacheTab where " + "url" + " = '" + escapeSql(url) + "'; ";
	      ArrayList<String[]> strListArrays = sysDb_
	    	                .executeQuery(strScript);
	        if (strListArrays != null && strListArrays.size() > 1) {
	    		// 查询到了
	    		String[] strsText = strListArrays.get(1);
	    		String strValue;
	    		
	    		strValue = getValueByIndex(strsText, 2);
	    		if (strValue != null) {
	    			File cfg = new File(strValue);
	                if (!cfg.exists()) {
	                	//删除无效记录
	                	String delScript = "delete from ImgInfoCacheTab where " + "url" + " = '" + escapeSql(url) + "' ;";
	                	sysDb_.executeUpdate(delScript);
	                    return null;
	                }
	    			OpenFileDataInfo fileInfo = new OpenFileDataInfo();
	    			
	    			fileInfo.path = strValue;
	    			fileInfo.url = getValueByIndex(strsText, 1);
	    			fileInfo.updatetime = getValueByIndex(strsText, 3);
	    			
	    			return fileInfo;
	    					
	    		}

	        }
	        return null;
	    }
	    
	    /**
	     * Records a cache file that has already been written. The table is trimmed to
	     * IMAGECACHE_COUNT rows before the insert, so it can hold 201 rows: with 205 rows, the
	     * first 5 returned are removed and the insert makes 201. updatetime is written as
	     * yyyy-MM-dd HH:mm:ss. A blank url or filename gives false and changes nothing.
	     */
	    public boolean insertDataBase(String url, String filename) {
	    //url是后台返回的uri，filename是本地缓存文件路径
	       //判断ｕｒｌ是否为空
	    	if((url == null) || (url.trim().length() == 0))
	    	{
	    		return false;
	    	}
	    	if((filename == null) || (filename.trim().length() == 0))
	    	{
	    		return false;
	    	}
	    	//判断缓存个数是否超过限制
	    	deleteDataByCount(IMAGECACHE_COUNT);
	    	//格式化得到更新时间
	    	long milliseconds = System.currentTimeMillis();

	 		// convert to a Date object and then to a String
	 		Date date = new Date(milliseconds);
	 		// A new formatter is built on each call because SimpleDateFormat is not thread-safe; a
	 		// shared one would need locking.
	 		String ds = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date);
	 		  	
	 		StringBuffer strAppInsert = new StringBuffer(100);
	 		strAppInsert.append("insert into ImgInfoCacheTab(url,cachefilename,updatetime) values(");
	 		strAppInsert.append('\'').append(escapeSql(url)).append('\'').append(",").append('\'').append(escapeSql(filename)).append('\'').append(",").append('\'').append(ds).
	 		append('\'').append(");");
	 		
			boolean res;
			res = sysDb_.executeUpdate(strAppInsert.toString());
			return res;
	    }
	    
	    /**
	     * Returns true without writing when getImageDataInfo still finds a row whose file exists.
	     * Otherwise it trims the table, writes data to the cache directory as md5(url).data, and
	     * inserts a row whose updatetime is in DateTime seconds, the unit deleteDataByTime
	     * compares against. The result is that of the insert.
	     */
	    public boolean insertDataBase(byte[] data, String url) {
	    	//获取文件信息，如果存在，返回存在
	    	OpenFileDataInfo info = this.getImageDataInfo(url);
	    	if(info != null)
	    	{
	    		return true;
	    	}
	    	deleteDataByCount(IMAGECACHE_COUNT);
	    	//写文件
	    	String filePath = Utils.md5(url);
	    	filePath = getCacheDirPath() + "/" + filePath + ".data";
	    	File file = new File(filePath);
	    	// An earlier file for the same url has the same md5 name, so it is removed before
	    	// writing. A failed delete is only logged and the write goes ahead.
	    	if(file.exists() && !file.delete())
	    	{
	    		Log.e("ImageManager ", "insertDataBase():Can NOT delete file = " + filePath);
	    	}
	    	// A failed write is only logged; the row below is inserted either way.
	    	boolean res = FileUtils.writeFile(filePath, data);
	    	if(res == false)
	    	{
	    		Log.e("ImageManager ", "insertDataBase():Can NOT write file = " + filePath);
	    	}
	    	//写入数据库,注意路径
	    	DateTime date = new DateTime();
	 		StringBuffer sb = new StringBuffer(256);
	 		sb.append("insert into ImgInfoCacheTab(url,cachefilename,updatetime) values(");
	 		sb.append('\'').append(escapeSql(url)).append('\'').append(",").append('\'').append(escapeSql(filePath)).append('\'')
	 		.append(",").append('\'').append(date.getSeconds()).append('\'').append(");");
	 		
			res = sysDb_.executeUpdate(sb.toString());
			return res;
	    }
	    
	    /**
	     * Static so callers can locate the directory without the singleton.
	     */
	    public static String getCacheDirPath() {
			return Utils.getSysFilePath(CACHE_PATH);
		}
	    
	    /**
	     * Returns null instead of throwing for a null row or an index outside it (for example,
	     * index 7 on a five-column row), so readers treat short rows as missing values.
	     */
	    public String getValueByIndex(String[] strVlues, int index) {
	    	if (strVlues == null)
	    		return null;
	    	
	    	if (index< 0 || index >= strVlues.length)
	    		return null;
	    	
	    	return strVlues[index];
	    }
	    
	    /**
	     * Runs age-based expiry for both tables using saveCacheDays_, then reconciles the cache
	     * directory. Any plain file whose path is not a recorded cachefilename is deleted,
	     * subdirectories are left alone, and a missing directory is created. Failures are folded
	     * into res and logged once.
	     */
	    public void checkFiles(){
    		boolean res = true;
    		//确保缓存目录存在
            OaSetInfo oaSetInfo = Global.getOaSetInfo();
            deleteDataByTime(oaSetInfo.saveCacheDays_);
            deletePhotoUploadDataByTime(oaSetInfo.saveCacheDays_);
	    	String filePath = Utils.getSysFilePath(CACHE_PATH);
	    	File file = new File(filePath);
	    	if (file.exists())
	        {
	    		//删除多余文件、、
	    		File[] files = file.listFiles();
	    		ArrayList<OpenFileDataInfo> fileInfos = getAllCacheDatas();

	    		for (int i=0; i<files.length;i++)
	    		{
	    			File cacheFile =files[i];
	    			if (cacheFile.isDirectory())
	    			{
	    				
	    			}
	    			else
	    			{
	    				boolean issame = false;
	    				//在数据库中找
	    				for(int j = 0; j < fileInfos.size(); j++)
	    				{
	    					OpenFileDataInfo info = fileInfos.get(j);
	    					String fullName = cacheFile.getPath();
	    					// An exact string match, so a row that records the same file under a
	    					// differently written path does not protect it from deletion.
	    					if(fullName.equals(info.path) == true )
	    					{
	    						issame = true;
	    						break;
	    					}
	    				}
	    				if (issame == false && cacheFile.exists() == true) {
	    					res &= cacheFile.delete();
	    				}
	    			}
	    		}
	        }
	    	else
	    	{
	    		res &= file.mkdirs();
	    	}
	    	
	    	if(res == false)
	    	{
	    		Log.e("ImageManager ", "checkFiles():delete or make files failed!");
	    	}
	    }
	    
	    /**
	     * timeStr is the configured retention text. The never setting keeps everything; otherwise
	     * the unit text is stripped and the rest is parsed with 3 as the fallback. Zero or a
	     * negative count empties the table through deleteDataByCount(0). Otherwise, rows with
	     * updatetime below now minus day*86400 seconds are removed together with their files; for
	     * example, 7 days cuts back 604800 seconds.
	     */
	    public void deleteDataByTime(String timeStr){
			//取出缓存期限之前的时间戳
	    	Resources res = GaeaMain.getContext().getResources();
	    	//针对never
	    	if((timeStr == null) ||(timeStr.equalsIgnoreCase(res.getString(R.string.exmobi_cache_threshold_day_never))))
	    	{
	    		return;
	    	}
	    	timeStr = timeStr.replace(res.getString(R.string.exmobi_cache_threshold_unit), "");
	    	
	    	int day = Utils.parseToInt(timeStr, 3);
	    	if(day <= 0)
	    	{
	    		this.deleteDataByCount(0);
	    		return;
	    	}
			DateTime newTime = new DateTime();
			//封装字符串
			int seconds = newTime.getSeconds();
			
			// int arithmetic: a day count above 24855 overflows the product.
			seconds = seconds - day * 24 * 3600;
			
			String strSql = "select * from ImgInfoCacheTab where updatetime < " + seconds + "; ";
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
	        if (strListArrays == null) {
	            return;
	        }
	        // A size of 1 means only the header row came back.
	        if (strListArrays.size() <= 1) {
	            return;
	        }
	        //得到数组
	        ArrayList<OpenFileDataInfo> fileInfos = new ArrayList<OpenFileDataInfo>();
	        
	        for (int i = 1; i < strListArrays.size(); i++ ) {
	        	String[] strsText = strListArrays.get(i);
	    		String strValue;
	    		strValue = getValueByIndex(strsText, 2);
	    		if (strValue != null) {
	        			OpenFileDataInfo fileInfo = new OpenFileDataInfo();
	        			fileInfo.path = strValue;
	        			fileInfo.url = getValueByIndex(strsText, 1);
	        			fileInfo.updatetime = getValueByIndex(strsText, 3);
	        			fileInfos.add(fileInfo);
	    		}
	        }
	        //删除文件、数据库记录
	        for (int i = fileInfos.size() - 1; i >= 0; i--) {
	        	OpenFileDataInfo info = fileInfos.get(i);
	        	
	        	//删除数据库中文件记录
            	String delScript = "delete from ImgInfoCacheTab where " + "url" + " = '" + escapeSql(info.url) + "' ;";
            	boolean rowDeleted = sysDb_.executeUpdate(delScript);
            	
            	// A file is removed only after its row is, so a failed row delete never leaves a
            	// row pointing at a deleted file. The delete matches by url, so duplicate rows for
            	// one url all go at once.
            	if (rowDeleted) {
            		//删除物理文件
            		File file = new File(info.path);
                	if (file.exists()) {
                		boolean deleted = file.delete();
                		if(deleted == false)
                		{
                			Log.e("ImageManager ", "deleteDataByTime():Can NOT delete file = " + info.path);
                		}
                		
                	}
            	}
	        }
	    	}
	    
	    /**
	     * Parses retention the same way as deleteDataByTime, but zero or less clears all photo
	     * uploads and their folders, and the cutoff is a yyyyMMddHHmmss string. Fixed-width digit
	     * strings sort in the same order as the times they encode, so comparing them with the
	     * stored updatetime selects rows older than the cutoff.
	     */
	    public void deletePhotoUploadDataByTime(String timeStr) {
			// 取出缓存期限之前的时间戳
	    	Resources res = GaeaMain.getContext().getResources();
			// 针对never
			if ((timeStr == null)
					|| (timeStr
							.equalsIgnoreCase(res
									.getString(R.string.exmobi_cache_threshold_day_never)))) {
				return;
			}
			timeStr = timeStr.replace(res.getString(R.string.exmobi_cache_threshold_unit), "");
			int day = Utils.parseToInt(timeStr, 3);
			if (day <= 0) {
				
				//删除数据库中所有的记录，并且删除相应的文件夹
				this.clearAllPhotoUploadImages();
				return;
			}
			Calendar cutoff = Calendar.getInstance();
			// 封装字符串
			cutoff.add(Calendar.DAY_OF_MONTH, -day);
			// Calendar.add with DAY_OF_MONTH rolls back into earlier months and years as needed,
			// so any positive day count yields a valid cutoff.
			String cutoffTime = new SimpleDateFormat("yyyyMMddHHmmss").format(cutoff.getTime());
			String strSql = "select * from PhotoUploadInfoTab where updatetime < '"
					+ cutoffTime + "'; ";
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
			if (strListArrays == null) {
				return;
			}
			if (strListArrays.size() <= 1) {
				return;
			}
			// 得到数组
			ArrayList<PhotoUploadImageInfo> fileInfos = new ArrayList<PhotoUploadImageInfo>();

			for (int i = 1; i < strListArrays.size(); i++) {
				String[] strsText = strListArrays.get(i);

				PhotoUploadImageInfo imageInfo = new PhotoUploadImageInfo();
				imageInfo.filename = getValueByIndex(strsText,
						PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
				imageInfo.foldername = getValueByIndex(strsText,
						PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
				imageInfo.description = getValueByIndex(strsText,
						PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
				imageInfo.updateTime = getValueByIndex(strsText,
						PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
				fileInfos.add(imageInfo);
			}
			// 删除文件、数据库记录
			for (int i = fileInfos.size() - 1; i >= 0; i--) {
				PhotoUploadImageInfo info = fileInfos.get(i);
				// 删除文件夹
				File file = new File(info.foldername);
				if (file.exists()) {
					file.delete();
				}				
				// 删除数据库中文件记录
				String delScript = "delete from PhotoUploadInfoTab where filename = '" + escapeSql(info.filename) + "' ;";
				sysDb_.executeUpdate(delScript);			
			}
		}

	    /*
	     * 删除相应的文件夹以及数据库记录
	     */
		private void clearAllPhotoUploadImages() {
			// Deletes each recorded root/folder/filename path, then the whole root, recreates the
			// root empty, and finally empties PhotoUploadInfoTab. Files and rows are cleared
			// together, including files the table never listed.
			ArrayList<PhotoUploadImageInfo> imgList = this.getAllPhotoUploadImages();		
			String rootPath = Utils.getSysDirectory("data/photoupload");
			for (int i = 0; i < imgList.size(); i++) {
				PhotoUploadImageInfo imageInfo = imgList.get(i);
				StringBuffer filePath = new StringBuffer();
				filePath.append(rootPath).append('/');
				if((imageInfo.foldername != null) && (imageInfo.foldername.length() > 0))
				{
					filePath.append(imageInfo.foldername).append('/');
				}
				filePath.append(imageInfo.filename);
				
				FileUtils.deleteFolder(new File(filePath.toString()));
			}
			File rootFile = new File(rootPath);
			FileUtils.deleteFolder(rootFile);
			rootFile.mkdirs();
			
			String sql="delete from PhotoUploadInfoTab";
			sysDb_.executeUpdate(sql);
		}
	    
	    /**
	     * Trims ImgInfoCacheTab to counts rows, removing from the front of the query result, whose
	     * order is not specified. The list entry is dropped even when the row delete fails, so the
	     * loop always ends; a file is removed only if its row was. A counts of 0 removes
	     * everything.
	     */
	    private void deleteDataByCount(int counts) {
	    	//先取得所有的数据
	    	ArrayList<OpenFileDataInfo> fileInfos = getAllCacheDatas();
	    	if (fileInfos.size() > counts)
	        {
	            while (fileInfos.size() > counts)
	            {
	            	OpenFileDataInfo info = fileInfos.get(0);
	            	//删除数据库中文件记录
	            	String delScript = "delete from ImgInfoCacheTab where " + "url" + " = '" + escapeSql(info.url) + "' ;";
	            	if(sysDb_.executeUpdate(delScript))
	            	{            		
	            		//删除物理文件
	            		File file = new File(info.path);
	                	if (file.exists()) {
	                		boolean res = file.delete();
	                		if(res == false)
	                		{
	                			Log.e("ImageManager ", "deleteDataByCount():Can NOT delete file = " + info.path);
	                		}
	                	}
	            	}
	            	fileInfos.remove(0);
	            }
	        }
	    }
	    
	    /**
	     * Reads all cached-download rows, skipping any row without column 2. An empty table or a
	     * failed query gives an empty list.
	     */
	    private ArrayList<OpenFileDataInfo> getAllCacheDatas() {
			String strSql = "select * from ImgInfoCacheTab;";
			ArrayList<OpenFileDataInfo> res = new ArrayList<OpenFileDataInfo>();
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
			if(strListArrays == null || strListArrays.size() <= 1)
			{
				return res;
			}
			
			for (int i = 1; i < strListArrays.size(); i++) {
				String[] strsText = strListArrays.get(i);
	    		String strValue;
	    		
	    		strValue = getValueByIndex(strsText,2);
	    		if (strValue != null) {
	        			OpenFileDataInfo fileInfo = new OpenFileDataInfo();
	        			fileInfo.path = strValue;
	        			fileInfo.url = getValueByIndex(strsText,1);
	        			fileInfo.updatetime = getValueByIndex(strsText,3);
	    			
	        			res.add(fileInfo);
	    		}
			}

			return res;
		}
		
		//定义个数
		public final static int IMAGECACHE_COUNT = 200;
		
		//取索引
		public final static int IMAGECACHE_UID = 0;
		/**
		 * Column positions in ImgInfoCacheTab rows; the readers pass the same numbers to
		 * getValueByIndex as literals.
		 */
		public final static int IMAGECACHE_URL = 1;
		public final static int IMAGECACHE_PATH = 2;
		public final static int IMAGECACHE_UPDATETIME = 3;
		
		//照片上传图片缓存对应字段和索引-start
		public static class PhotoUploadImageCacheValueIndex {
			/**
			 * Positions follow the creation order in createPhotoUploadImageTab, with uid first.
			 * They are mutable statics, so changing one changes what every reader picks up.
			 */
			public static int PHOTOUPLOADCACHE_UID = 0;
			public static int PHOTOUPLOADCACHE_FOLDERNAME = 1;
			public static int PHOTOUPLOADCACHE_FILENAME = 2;
			public static int PHOTOUPLOADCACHE_DESCRIPTION = 3;
			public static int PHOTOUPLOADCACHE_UPDATETIME = 4;
		}
		
		/**
		 * Fields start as empty strings rather than null, so a new object is inserted with empty
		 * literals. Values read back from short rows can still be null.
		 */
		public static class PhotoUploadImageInfo {
			public String foldername;
			public String filename;
			public String description;								
			public String updateTime;
			
			public PhotoUploadImageInfo(){
				this.foldername = "";
				this.filename = "";
				this.description = "";
				this.updateTime = "";
			}
		}
		
		
		//启动图对应字段以及索引-start
		public static class StartUpImageCacheValueIndex {
			/**
			 * Declared out of order, but the values match the column order created in
			 * createStartUpImageTab: uid 0, id 1, url 2, msg 3, starttime 4, endtime 5, updatetime
			 * 6, path 7.
			 */
			public static int STARTUPIMAGECACHE_UID = 0;
			public static int STARTUPIMAGECACHE_ID = 1;
			public static int STARTUPIMAGECACHE_MSG = 3;
			public static int STARTUPIMAGECACHE_URL = 2;
			public static int STARTUPIMAGECACHE_PATH = 7;
			public static int STARTUPIMAGECACHE_STARTTIME = 4;
			public static int STARTUPIMAGECACHE_ENDTIME = 5;
			public static int STARTUPIMAGECACHE_UPDATETIME = 6;
			
		}
		
		/**
		 * Row of StartUpTab; the empty-string defaults mean an unset field is inserted as an empty
		 * literal rather than the text null.
		 */
		public static class StartUpImageInfo {
			public String id;								
			public String msg;
			public String startTime;								
			public String endTime;								
			public String url;			   
			public String path;	
			public String updateTime;
			
			public StartUpImageInfo(){
				this.id = "";
				this.msg = "";
				this.startTime = "";
				this.endTime = "";
				this.url = "";
				this.path = "";
				this.updateTime = "";
			}
		}
		/**
		 * Both branches make sure the startup image directory exists and delete rows whose path
		 * file is missing. The existing-table branch returns true; the create branch returns the
		 * result of the create, and the directory and cleanup steps run whatever that result is.
		 */
		public boolean createStartUpImageTab() {
			if(sysDb_.isTableExist("StartUpTab"))
			{
				String rootPath = Utils.getSysFilePath("sys:data/startupimg");
	    		File rootFile = new File(rootPath); 
	    		if (!rootFile.exists()) {
					rootFile.mkdirs();
	    		}
				//判断数据库记录一致性	
				ArrayList<StartUpImageInfo> imgList = this.getAllStartUpImages();
				for (int i = 0; i < imgList.size(); i++) {
					StartUpImageInfo imageInfo = imgList.get(i);
					String filePath = imageInfo.path;
					File file = new File(filePath);
					if(file.exists() == false)
					{
						this.deleteStartUpImage(imageInfo.id);
					}
				}
				return true;
			}else
			{
				//create
				boolean res;
				StringBuffer sb = new StringBuffer();
				sb.append("create table ").append("StartUpTab")
				.append("(").append("uid INTEGER primary key autoincrement");
				sb.append(',').append("id").append(" nvarchar(").append(256).append(")");
				sb.append(',').append("url").append(" nvarchar(").append(256).append(")");
				sb.append(',').append("msg").append(" nvarchar(").append(256).append(")");
				sb.append(',').append("starttime").append(" nvarchar(").append(50).append(")");
				sb.append(',').append("endtime").append(" nvarchar(").append(50).append(")");
				sb.append(',').append("updatetime").append(" nvarchar(").append(50).append(")");
				sb.append(',').append("path").append(" nvarchar(").append(256).append(")");
				sb.append(")");
				
				res = sysDb_.executeUpdate(sb.toString());
				//判断数据库记录一致性	
				String rootPath = Utils.getSysFilePath("sys:data/startupimg");
	    		File rootFile = new File(rootPath); 
	    		if (!rootFile.exists()) {
					rootFile.mkdirs();
	    		}
				ArrayList<StartUpImageInfo> imgList = this.getAllStartUpImages();
				for (int i = 0; i < imgList.size(); i++) {
					StartUpImageInfo imageInfo = imgList.get(i);
					String filePath = imageInfo.path;
					File file = new File(filePath);
					if(file.exists() == false)
					{
						this.deleteStartUpImage(imageInfo.id);
					}
				}
				return res;
			}
		}
		
		/**
		 * Builds a delete for every StartUpTab row with the given id, quoting the id through
		 * escapeSql.
		 */
		public String getStartUpImageSQLDeleteScript(String id) {
			
			StringBuffer sql = new StringBuffer();
			sql.append("delete from StartUpTab where ");
			sql.append("id").append(" = ").append('\'').append(escapeSql(id)).append("' ").append(';');
			return sql.toString();
		}
		
		/**
		 * Same quoting as the delete script; the result may match several rows, and
		 * getStartUpImageInfoById keeps only the first.
		 */
		public String getStartUpImageSQLQueryScript(String id) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from StartUpTab where ");
			sql.append("id").append(" = ").append('\'').append(escapeSql(id)).append("' ").append(';');
			return sql.toString();
		}
		
		/**
		 * Rows lacking column 7, the path, are skipped, so every returned entry has a non-null
		 * path.
		 */
		public ArrayList<StartUpImageInfo> getAllStartUpImages() {
			
			String strSql = "select * from StartUpTab;";
			ArrayList<StartUpImageInfo> res = new ArrayList<StartUpImageInfo>();
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
			if(strListArrays == null || strListArrays.size() <= 1)
			{
				return res;
			}
			//第一个数据为列属性
			for (int i = 1; i < strListArrays.size(); i++) {
				String[] strsText = strListArrays.get(i);
	    		String strValue;
	    		
	    		strValue = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_PATH);
	    		if (strValue != null) {
	    			StartUpImageInfo imageInfo = new StartUpImageInfo();
	    			imageInfo.path = strValue;
	    			imageInfo.url = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_URL);
	    			imageInfo.startTime = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_STARTTIME);
	    			imageInfo.endTime = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ENDTIME);
	    			imageInfo.id = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ID);
	    			imageInfo.msg = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_MSG);
	    			imageInfo.updateTime = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_UPDATETIME);
	    			res.add(imageInfo);
	    		}
			}
			return res;
		}
		
		/**
		 * Does nothing when a row with the same id already exists (compared ignoring case).
		 * Otherwise it stamps imageInfo.updateTime, changing the caller's object, and inserts the
		 * row. The stamp is appended without escapeSql because it is generated here.
		 */
		public void insertStartUpImageToDataBase(StartUpImageInfo imageInfo) {
			//判断数据库中是否存在这个ID的数据，如果存在就不修改了
			ArrayList<StartUpImageInfo> imgList = this.getAllStartUpImages();
			for (int i = 0; i < imgList.size(); i++) {
				StartUpImageInfo info = imgList.get(i);
				if(info.id.equalsIgnoreCase(imageInfo.id) == true)
				{
					return;
				}
			}
			//ID不相同，插入记录
			imageInfo.updateTime = DateTime.getNow().toDateString();
			StringBuffer sb = new StringBuffer();
			sb.append("insert into StartUpTab(").append("id,url,msg,starttime,endtime,updatetime,path").
			append(") values(");
			sb.append('\'').append(escapeSql(imageInfo.id)).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.url)).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.msg)).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.startTime)).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.endTime)).append('\'').append(",").append('\'')
					.append(imageInfo.updateTime).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.path)).append('\'').
					append(");");

			sysDb_.executeUpdate(sb.toString());
		}
		
		/**
		 * Changes only path for every row with imageInfo.id; the other fields, including
		 * updatetime, stay as they were.
		 */
		public void updateStartUpImageToDataBase(StartUpImageInfo imageInfo) {
			StringBuffer sb = new StringBuffer(100);
			sb.append("UPDATE StartUpTab ");
			sb.append("SET ").append("path").append('=').append('\'')
			.append(escapeSql(imageInfo.path)).append("' ");
			sb.append("where ").append("id").append(" = ").append('\'')
					.append(escapeSql(imageInfo.id)).append("' ").append(';');
			sysDb_.executeUpdate(sb.toString());
		}
		
		/**
		 * Returns the first matching row that has a path, or null.
		 */
		public StartUpImageInfo getStartUpImageInfoById(String id) {
			String strSql = this.getStartUpImageSQLQueryScript(id);
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
			if(strListArrays == null || strListArrays.size() <= 1)
			{
				return null;
			}
			for (int i = 1; i < strListArrays.size(); i++) {
				String[] strsText = strListArrays.get(i);
	    		String strValue;
	    		
	    		strValue = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_PATH);
	    		if (strValue != null) {
	    			StartUpImageInfo imageInfo = new StartUpImageInfo();
	    			imageInfo.path = strValue;
	    			imageInfo.url = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_URL);
	    			imageInfo.startTime = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_STARTTIME);
	    			imageInfo.endTime = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ENDTIME);
	    			imageInfo.id = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ID);
	    			imageInfo.msg = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_MSG);
	    			imageInfo.updateTime = getValueByIndex(strsText,StartUpImageCacheValueIndex.STARTUPIMAGECACHE_UPDATETIME);
	    			return imageInfo;
	    		}
			}
			return null;
		}
		
		/**
		 * Removes the row only; the image file at its path is left on disk.
		 */
		public void deleteStartUpImage(String id) {
			
			String strSql = this.getStartUpImageSQLDeleteScript(id);
			sysDb_.executeUpdate(strSql);
		}
		//启动图-end
	    public void insertPhotoUploadImageToDataBase(PhotoUploadImageInfo imageInfo) {
			//判断数据库中是否存在这个ID的数据，如果存在就不修改了
			ArrayList<PhotoUploadImageInfo> imgList = this.getAllPhotoUploadImages();
			// A filename already present (compared ignoring case) makes the insert a no-op,
			// whatever the folder. The updateTime set below uses the same yyyyMMddHHmmss format
			// that deletePhotoUploadDataByTime compares against.
			for (int i = 0; i < imgList.size(); i++) {
				PhotoUploadImageInfo info = imgList.get(i);
				if(info.filename.equalsIgnoreCase(imageInfo.filename) == true)
				{
					return;
				}
			}
			//ID不相同，插入记录
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			imageInfo.updateTime = sdf.format(Calendar.getInstance().getTime());

			StringBuffer sb = new StringBuffer();
			sb.append("insert into PhotoUploadInfoTab(").append("foldername,filename,description,updatetime").
			append(") values(");
			sb.append('\'').append(escapeSql(imageInfo.foldername)).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.filename)).append('\'').append(",").append('\'')
					.append(escapeSql(imageInfo.description)).append('\'').append(",").append('\'')
					.append(imageInfo.updateTime).append('\'').
					append(");");

			sysDb_.executeUpdate(sb.toString());
		}
	   
	    /**
	     * Rewrites description and refreshes updatetime for every row with the filename, so an
	     * edit restarts the age that deletePhotoUploadDataByTime measures.
	     */
	    public void updatePhotoUploadImageToDataBase(PhotoUploadImageInfo imageInfo) {
	    	//修改描述
	    	//修改后更新updatetime
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String updateTime = sdf.format(Calendar.getInstance().getTime());
	    	
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("UPDATE PhotoUploadInfoTab ");
			sb.append("SET ").append("description").append('=').append('\'')
			.append(escapeSql(imageInfo.description)).append("' ");
			sb.append(" ,").append("updatetime").append('=').append('\'')
			.append(updateTime).append("' ");
			sb.append("where ").append("filename").append(" = ").append('\'')
					.append(escapeSql(imageInfo.filename)).append("' ").append(';');
			sysDb_.executeUpdate(sb.toString());
		}
	    
	    /**
	     * Looks up by filename and returns the first row, or null when none matches.
	     */
	    public PhotoUploadImageInfo getPhotoUploadImageInfoById(String filename) {
			String strSql = this.getPhotoUploadImageSQLQueryScript(filename);
			ArrayList<String[]> strListArrays = sysDb_.executeQuery(strSql);
			if(strListArrays == null || strListArrays.size() <= 1)
			{
				return null;
			}
			//获取图片信息
			for (int i = 1; i < strListArrays.size(); i++) {
				String[] strsText = strListArrays.get(i);				
				PhotoUploadImageInfo imageInfo = new PhotoUploadImageInfo();
				imageInfo.filename = getValueByIndex(strsText,PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
				imageInfo.foldername = getValueByIndex(strsText,PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
				imageInfo.description = getValueByIndex(strsText,PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
				imageInfo.updateTime = getValueByIndex(strsText,PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
				return imageInfo;		
			}
			return null;
		}
	    
	    public String getPhotoUploadImageSQLQueryScript(String filename) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from PhotoUploadInfoTab where ");
			sql.append("filename").append(" = ").append('\'').append(escapeSql(filename)).append("' ").append(';');
			return sql.toString();
		}
}
