/*
 * Page view that shows a video's first frame under a centred play icon and opens the full-screen
 * player when the icon is tapped. On first paint it resolves the source. A local file gives its
 * frame directly. A remote URL is looked up as a cached file named from its MD5, and if no cached
 * file exists it is downloaded, automatically when auto is set and otherwise on tap. Downloads go
 * through a direct URL request or a posted download event. Their bytes come back through
 * setImageBody into downloadCallback, which extracts the frame. While a download runs, DrawThread
 * cycles six spinner frames and asks for repaints through redrawHandler, and stopDrawThread ends
 * it.
 */
package com.welmerex.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频播放自定义控件视图 
 **/

public class VideoPlayNewView extends View {

	public Drawable defaultImage;//默认图片
	public Drawable videoImage;//视频播放时显示的第一帧图片
	public String videoSrc;//视频路径
	public String defaultSrc; 
	public boolean auto;
	public Button btn_play;
	/**
	 * Folder for cached remote videos; downloadFileFullPath is built inside it.
	 */
	public String recordDir = Global.getFileRootPath() + "data/tmp";
	public boolean isLocalFile;
    /**
     * Only set for remote sources, by setVideoSrc.
     */
    public String downloadFileFullPath;  //下载到本地的路径
    /**
     * Six spinner frames filled by initGif and shown in order by DrawThread.
     */
    public Drawable[] gifImage = new Drawable[6];
    private Drawable currentGifDrawable;
    public int gifImageWidth = Utils.changeDipToPx(60);
    /**
     * Recomputed on every paint and used by handlePenDownEvent as the tap target.
     */
    private Rect_ imageRc;
    Drawable imgagePlay;
    Drawable imgagePlayError;
    /**
     * Stops setVideoSrc from checking the cache or downloading again. While false on a remote
     * source, a tap downloads instead of playing.
     */
    private boolean hasRequest;//是否发起过网络请求
    public boolean isErrorVideo;
	
	public VideoPlayNewView(Element element) {
		super(element);
		penDown_ = false;
		isFillFull_ = false;
		// viewRc must exist before the first paint, which copies the clip rectangle into it.
		viewRc = new Rect_();
		penMove_ = false;
	}

	public void setParent(View parent,Context context){
		super.setParent(parent, context);
		
		//取页面上自定义标签的属性值 
		AttributeSet attr = getAttributes();
		// The source is trimmed and then resolved through getUrlPath, and the local or remote
		// decision is made on the resolved string.
		videoSrc = attr.getAttribute_Str(253, "").trim(); //视频路径
		videoSrc = getUrlPath(videoSrc);
		isLocalFile = Utils.isLocalUlr(videoSrc);
		defaultSrc = attr.getAttribute_Str(407, ""); 
		auto = attr.getAttribute_Bool(830, false);
		defaultSrc = getUrlPath(defaultSrc);
		// The default image is fetched only when a source is given; otherwise defaultImage stays
		// null and paint draws nothing behind the icon.
		if (defaultSrc.length() > 0)
			defaultImage = ImageManager.getInstance().getCustomImage(defaultSrc, HtmlPage.getHtmlPageUID());
	}
	
	/**
	 * Called once, from the first paint. It prepares the play icon and either loads a first frame
	 * or starts a download.
	 */
	public void setVideoSrc(){
		 //如果不存在第一帧缓存 则从远程或拿取第一帧
		if(imgagePlay == null){
			imgagePlay = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_record_playvideo);
		}
	   if(!isLocalFile){
			// The MD5 of the URL gives each URL one fixed cache file, so a video downloaded
			// earlier is found again. processNetVideo uses the same name.
			String md5 = Utils.md5(videoSrc);
			downloadFileFullPath = recordDir + "/" + "record" + md5 + ".mp4";
	   }
	   // A missing local file leaves videoImage null, so paint falls back to the default image and
	   // PlayVideo shows a toast instead of playing.
	   if(isLocalFile){// 本地路径不存在 不显示视频第一帧
		   if (new File(videoSrc).exists()) {
			 MediaMetadataRetriever mmr = new MediaMetadataRetriever();   
				mmr.setDataSource(videoSrc);  
				Bitmap videoBitmap = mmr.getFrameAtTime();  
				if(videoBitmap != null)
					videoImage = new BitmapDrawable(videoBitmap);
			}
	  }else{ //如果是远程网络路径
		 if(hasRequest)
				 return;
			// A cached download counts as a request, and frame extraction errors are swallowed,
			// leaving videoImage null.
			if (new File(downloadFileFullPath).exists()) {
				hasRequest = true;
				try {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();   
		    	mmr.setDataSource(downloadFileFullPath);  
		    	Bitmap videoBitmap = mmr.getFrameAtTime();  
		    	if(videoBitmap != null)
		    		videoImage = new BitmapDrawable(videoBitmap);
				} catch (RuntimeException ex) {
				}
			}else { //不存在 联网请求
				// Without auto, nothing is fetched until the user taps the icon.
				if(auto)
					processNetVideo();
			}
	  }
	}
    /**
     * Decodes all six frames again on every call; processNetVideo calls this before each download.
     */
    public void initGif(){
    	Context context = GaeaMain.getContext();
    	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_60);
    	BitmapDrawable bd = new BitmapDrawable(bitmap);
    	gifImage[0] = bd;
    	
    	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_120);
    	bd = new BitmapDrawable(bitmap);
    	gifImage[1] = bd;
    	
    	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_180);
    	bd = new BitmapDrawable(bitmap);
    	gifImage[2] = bd;
    	
    	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_240);
    	bd = new BitmapDrawable(bitmap);
    	gifImage[3] = bd;
    	
    	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_300);
    	bd = new BitmapDrawable(bitmap);
    	gifImage[4] = bd;
    	
    	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_360);
    	bd = new BitmapDrawable(bitmap);
    	gifImage[5] = bd;
    }
    
    /**
     * A non-null videoImage is taken as the sign that a playable file exists. The toast is
     * suppressed while the spinner runs, during a download.
     */
    public void PlayVideo(){	  
	   if(videoImage == null) {
		   if(!isThreadRun)
		   Toast.makeText(GaeaMain.getContext(), "无法播放此视频", Toast.LENGTH_LONG).show();
		   return;
	   }
	   // The path is handed over through the activity's static field, so it must be set before
	   // startActivity.
	   if(isLocalFile)
		   VideoPlayFullScreenActivity.videoPath = videoSrc;
	   else
	       VideoPlayFullScreenActivity.videoPath = downloadFileFullPath;
	   Intent intent = new Intent(GaeaMain.getContext(), VideoPlayFullScreenActivity.class);
	   GaeaMain.getContext().startActivity(intent);
    }
	
	public void paint(Graphic g, Rect_ clipRect, Context context, EventObj.DrawViewEvent args) {
		viewRc.copy(clipRect);
		// isInitial_ makes the source resolution run only on the first paint.
		if (!this.isInitial_) {
			setVideoSrc();//设置视频播放地址和图标
			isInitial_ = true;
		}	
		//视图绘制
		if(this.videoImage != null){
			onPaint(g,clipRect,context);	
		}else if(this.defaultImage != null){
			g.drawImageInfo(defaultImage, g.getCanvas(), clipRect, this);
		}
		// Centres a square icon in the view. For example, a view 400×300 with gifImageWidth 180
		// gives x += 110 and y += 60.
		imageRc = new Rect_(viewRc);
		imageRc.x_ += (viewRc.width_ - gifImageWidth) / 2;
		imageRc.y_ += (viewRc.height_ - gifImageWidth) / 2;
		imageRc.width_ = gifImageWidth;
		imageRc.height_ = gifImageWidth;
		//绘制循环背景图或播放图标
		if(isThreadRun){
			if(currentGifDrawable!=null)
				g.drawImageInfo(currentGifDrawable, g.getCanvas(), imageRc, this);
		}else{
			if(isErrorVideo){
				Rect_ ncRc = new Rect_(imageRc);
		    	// The retry hint text sits 20 px below the error icon.
		    	ncRc.y_ += ncRc.height_+20;
		    	g.drawString("轻触重试", -1, ncRc, 50, 0,new Font(8,40), -1);
				g.drawImageInfo(imgagePlayError, g.getCanvas(), imageRc,this);
			}else{			
			   g.drawImageInfo(imgagePlay, g.getCanvas(), imageRc, this);
			}
		}
		
		
	}
	
	/**
	 * 视图绘制
	 * @param g
	 * @param clipRect
	 * @param context
	 */
	public void onPaint(Graphic g, Rect_ clipRect, Context context) {
		g.drawImageInfo(videoImage, g.getCanvas(), clipRect, this);
	}
	
	/**
	 * Clears the error state and marks the request before anything else, so a second tap or paint
	 * does not start another download. A spinner thread is only created when none is running.
	 */
	private void processNetVideo(){
		isErrorVideo = false;
	    hasRequest = true;
	    initGif();
		if (drawThread == null) {			
			isThreadRun = true;
			drawThread = new DrawThread();
			drawThread.start();
		}
		if(videoSrc.startsWith("directurl:")){
			CallBackManager.getInstance().put(this);
			// The prefix "directurl:" is 10 characters long, so the substring keeps only the URL
			// after it.
			String url = videoSrc.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(url, this, "",getPage(), EventObj.Command_DirectGetImage);
		} else {
			HtmlPage page = getPage();
			GaeaReqEvent gaeaEvent = new GaeaReqEvent(page.appid_,
					EventObj.Command_DownLoad);
            gaeaEvent.hashMap_.put("appid", page.appid_);
            gaeaEvent.hashMap_.put("url", videoSrc);
            if(page.charset_.length()>0) 
               gaeaEvent.hashMap_.put("charset", page.charset_);
            else    
               gaeaEvent.hashMap_.put("charset", "utf-8");
            // The file name matches the tail of downloadFileFullPath, and dstPath gives the full
            // path, so a later setVideoSrc finds the cached file.
            gaeaEvent.downloadFilename_ = "record" + Utils.md5(videoSrc) + ".mp4";
            gaeaEvent.ctrlView_ = this;                                                   
            gaeaEvent.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
            gaeaEvent.isShowProgress_ = false;
            gaeaEvent.isBlock = false;
            gaeaEvent.downLoadType_ = 5;
            gaeaEvent.page_ = page;
            gaeaEvent.dstPath = downloadFileFullPath;
            gaeaEvent.srcModule_ = Module.MODULE_WINMANAGER;
            EventManager.getInstance().postEvent(
					3, gaeaEvent, GaeaMain
							.getContext());
		}
	}
	/**
	 * Stops the spinner first, so paint falls back to the play or error icon.
	 */
	public void downloadCallback(boolean isSucess){
		stopDrawThread();
		if(isSucess){
			isErrorVideo = false;
		if (new File(downloadFileFullPath).exists()) {
			try {
			 MediaMetadataRetriever mmr = new MediaMetadataRetriever();   
			 mmr.setDataSource(downloadFileFullPath);  
			 Bitmap videoBitmap = mmr.getFrameAtTime();  
			 if(videoBitmap != null){
				 videoImage = new BitmapDrawable(videoBitmap);
				invalidate();
			 }	
			 // Downloads without auto are started by a tap, so playback follows at once.
			 if(!auto)//非自动播放
				PlayVideo();
			} catch (RuntimeException ex) {
				
			}			
			
		}else{
			// A reported success with no file on disk is shown as an error so the user can retry.
			isErrorVideo = true;
		  invalidate();
		}
	    }else{
	    	// The error icon is loaded lazily, on the first failed download.
	    	if(imgagePlayError == null){
	    		imgagePlayError = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_videoplay_error);
	    	}
	    	isErrorVideo = true;
	        invalidate();
	    }
	}
	@Override
	public void setImageBody(byte[] imageData, int width, int height,String path) {
		if (imageData != null && imageData.length > 0) {

			File op;
			op = new File(downloadFileFullPath);
			if (op.exists()) {
				op.delete();
			}
			
			try {
				op.createNewFile();
			} catch (IOException e1) {
				downloadCallback(false);
				return;
			}

			try {
				FileOutputStream fs = new FileOutputStream(op);
				fs.write(imageData);
				fs.close();
			} catch (Exception e) {
				downloadCallback(false);
				return;
			}
			downloadCallback(true);
		}else
        downloadCallback(false);
	}

	/**当前控件尺寸*/
	public void setSize(int w, int width, int height, int rootPaginationMode,
			Context context) {
		this.viewWidth_ = w;
		// Height is always three quarters of the given width, for example 400 → 300; the other
		// size arguments are ignored.
		this.viewHeight_ = this.viewWidth_ * 3 / 4;
	}

	/**
	 * Axis 0 returns the width and axis 1 the height; any other axis returns 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}
	
    public void clearStatus(){
    	stopDrawThread();
    }
    
	/**
	 * Runs on the thread that created the view. It repaints the page only while the page is active
	 * and not animating, and skips the repaint while an alert page is active. Once the page is
	 * inactive it stops the spinner instead.
	 */
	private final Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			HtmlPage page = getPage();
			if(page != null && page.isPageactive == true) {
				page = getPage();
				if (page == null || (page.isPageactive == true && !page.isStartAnimation))
				{
					invalidTime = System.currentTimeMillis();
					EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
					invalidateEvent.rc = null;
					invalidateEvent.page = page;
					WinManagerModule winMangerModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if(winMangerModule!=null&&winMangerModule.getActiveWindow()!=null&&winMangerModule.getActiveWindow().getActivePage()!=null&&winMangerModule.getActiveWindow().getActivePage().isAlertPage_){
						return;
					}
					GaeaMain.getInstance().invalidate(invalidateEvent);
				}	
			}
			else{
				stopDrawThread();
			}
		}

	};

	/**
	 * Lets DrawThread ask for a repaint without touching the page from its own thread.
	 */
	private void reDraw() {
		if (redrawHandler != null) {
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}
	private DrawThread drawThread = null;
	/**
	 * Gif图片循环显示
	 */
	private class DrawThread extends Thread {

		public void stopThread() {
			isThreadRun = false;
		}
		@Override
		public void run() {
			synchronized (this) {
				while (isThreadRun) {
					for (int i = 0; i < 6; i++) {
						try {
							currentGifDrawable = gifImage[i];
							if (currentGifDrawable != null)
								reDraw();
							sleep(150);
						} catch (InterruptedException e) {
							break;
						}
					}
					
				}
			}
		}

	};
	/**
	 * Shared between DrawThread, paint and PlayVideo; true while a download spinner is running.
	 */
	private boolean isThreadRun = false;

    /**
     * Interrupting cuts short the sleep, and clearing the flag ends the loop. Setting drawThread
     * to null lets the next processNetVideo start a new thread.
     */
    public void stopDrawThread(){
    	synchronized (this) {
			
			if (drawThread != null){
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
    }
    
    public void processDisplay() {
    	stopDrawThread();
    }
    
    public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;
		// Event coordinates are relative to the view, so the viewRc origin is added before testing
		// against imageRc.
		int px = viewRc.x_ + event.x_;
		int py = viewRc.y_ + event.y_;
		if(imageRc.width_ > 0){
			// A tap on the icon retries after an error, starts the first download of a remote
			// source, or otherwise plays.
			if(imageRc.contains(px, py)){
			if(isErrorVideo)
				processNetVideo();
			else if(!isLocalFile && !hasRequest)
				processNetVideo();
			else
				PlayVideo();
			}
		}
		return true;
    }
    /**
     * Pen-up is always consumed; it only clears the pen-down flag.
     */
    public boolean handlePenUpEvent(PenUpEvent event) {
		if (!penDown_) {
			return true;
		}
		penDown_ = false;
		return true;
    }
    
    /**
     * Stops the spinner and drops the drawables the view holds.
     */
    public void dispose() {
    	stopDrawThread();
    	videoImage = null;
    	defaultImage = null;
    	gifImage = null;
    	imgagePlay = null;
    }
}
