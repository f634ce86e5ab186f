/*
 * Shows a horizontally swipeable picture carousel inside an HTML page, with an optional
 * description strip and one index mark per picture. Picture data arrives either from child
 * elements in setParent or from a JSON array in loadData, and is kept in parallel string lists.
 * Each paint copies those lists into per-index arrays, then draws the current picture shifted by
 * scrollPosX_ with its neighbours one view-width to either side. Pen handlers drag scrollPosX_,
 * and pen up starts onSlidingThread steps that repeat through paint and handler_ until the offset
 * returns to zero, possibly changing selectedIndex_ and calling the onScroll script. Remote images
 * are requested in the background and written to a disk cache in setImageBody, and an optional
 * Timer starts automatic slides.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * A carousel view whose paint, pen handlers, sliding steps and timer all coordinate through the
 * mutable fields below rather than through parameters.
 */
public class ScrollpictureView extends View {
	public static final String tag = "ScrollpictureView";
	public String text;
	public String picture;
	public String href;
	public Drawable pictureDrawable;
	public boolean isMove = false;
	
	/**
	 * Number of steps a full-width slide is split into; onSlidingThread moves viewWidth_/Frames
	 * pixels per step, so a 300 px view moves 20 px per step at 15 frames and 30 px per step at
	 * 10.
	 */
	public static int FramesInterval = 15;
	public static int FramesOrdinary = 10;
	
	/**
	 * Mark shapes: paint draws MARKCIRCLE with corner radius markSize_, which gives round marks,
	 * and MARKRECT with radius 0; setPropertiesFromAttributes picks MARKRECT only when the
	 * attribute text equals "rect", ignoring case.
	 */
	public int MARKCIRCLE = 3;
	public int MARKRECT = 4;
	public int markType_;
	private boolean isMark_;  //defaultValue:true, true : there is picture mark
	
	/**
	 * Starts at 8 dip; paint lays out n marks over markSize_*n + markDis_*(n-1) pixels.
	 */
	public int markDis_;  //gap between each picture mark
	boolean isHasDescribeText_ = true;
	Boolean isRequest = false;
	
	/**
	 * Horizontal offset in pixels of the current picture from rest. A negative value means it was
	 * dragged left toward the next picture, a positive value toward the previous one, and 0 means
	 * at rest.
	 */
	public int scrollPosX_ = 0; 
	public int scrollPosy_ = 0;
	/**
	 * Slide direction flags. handlePenMoveEvent sets moveRight when scrollPosX_ is negative, which
	 * advances to the next index, and moveLeft when scrollPosX_ is zero or positive, which goes
	 * back.
	 */
	boolean moveRight = false;
	boolean moveLeft = false;

	private Drawable defaultImage;

	/**
	 * Current step count for slides: FramesOrdinary after a pen down and FramesInterval for
	 * timer-driven slides.
	 */
	public int Frames = FramesOrdinary;
	private int imgWidth;
	private int imgHeight;
	/**
	 * Set true for remote URLs in setPictureViewSrc; setImageBody then records the downloaded file
	 * in the image database before writing it.
	 */
	public boolean cached = false;
	/**
	 * Index of the source-list entry whose src equals the downloaded src; setImageBody keeps the
	 * last match, and -1 means no entry has matched.
	 */
	int urlIndex = -1;
	Boolean isInterval_;
	/**
	 * Period of automatic slides in seconds; startTimer schedules the task every
	 * intervaltime_*1000 ms, so the default 3 gives 3000 ms.
	 */
	public int intervaltime_;  //seconds
    /**
     * Set once startTimer passes its isInterval_ check; loadData only starts a timer while this is
     * still false.
     */
    boolean timerIsStart = false;

	public boolean isLocalFile = false;

	public int scrolViewWidth;
	public int scrolViewHeight;

	/**
	 * Each message spawns a new thread that runs one onSlidingThread step. paint sends a message
	 * after drawing while a slide is in progress, so steps and repaints alternate until the offset
	 * returns to 0.
	 */
	Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new Thread(new Runnable() {
				@Override
				public void run() {
					onSlidingThread();
				}
			}).start();
		}
	};

    /**
     * In loop mode this can temporarily leave the range 0..length-1; getRealSelectIndex and
     * getxAbsolute fold it back by modulo.
     */
    public int selectedIndex_;				//selected page index
	public int background_color = Color.parseColor("#ffffff");
	
	public double mark_current_opacity;		//current picture's mark opacity
	
	public double mark_opacity;				//other mark opacity
	
	public int mark_current_color = Color.parseColor("#ffffff");	//current mark color
	public int mark_color = Color.parseColor("#ffffff");			//picture mark color

	//default true
	Boolean isLoop;				//is there loop action
	
	public int description_background_color;//picture description background color
	
	//default 0.5
	public float description_background_opacity;//picture description background color opacity
	
	public int description_font_size = ResMng.gInstance_.getFontSize(20);	//picture description content font size
	
	//default #FFFFFFFF
	public int description_color = Color.parseColor("#ffffff");	//picture description content font color
	private Font describeFont_;
	
	/**
	 * Pixels still to travel after pen up, set by caculateMoveDistance; the return-to-rest
	 * branches of onSlidingThread move distance/3 per step.
	 */
	int distance = 0;
	
	int finalDistance;
	
	/**
	 * Absolute drag length at pen up; onSlidingThread compares it with viewWidth_/3 to choose
	 * between completing the slide and springing back.
	 */
	int scrollPos;
	
	/**
	 * stopScroll true keeps paint from posting further animation steps, for example while the
	 * finger is dragging or when an end has been reached; isSliding true makes pen down and pen
	 * move ignore input during a slide.
	 */
	boolean stopScroll = true;				
	boolean isSliding = false; 			
	Timer  patternTimer;
    TimerTask patternTask;

	/**
	 * Outcome of the last pen up, read by performViewClick: ONCLICK opens the selected picture's
	 * link, and BODYMOVE means the gesture was a drag, so nothing is opened.
	 */
	ImgView.ClickRec clickRec = ImgView.ClickRec.NOCLICK;
	
	public boolean isMovePicture;	
	protected Point lastPenMoveStart_;	
	protected Point lastPenMoveEnd_;	
	protected long penDownTime_;		
	protected long penUpTime_;			
	protected long penMoveStartTime_;	
	public boolean penMoveInit_;		
	protected boolean isQuickMove_;		

    public Function onCallback_ = null;	
	
	public Point lastPenDown_;		
	public Point lastPenMove_;
	public int backgroundColor; 		
	/**
	 * Per-index arrays that paint draws from, rebuilt from the lists by the process* methods; each
	 * must be at least as long as the lists, and they are sized from the child element count here
	 * or from the JSON length in loadData.
	 */
	private Drawable[] drawableSrc;	
	private String[] drawableDes;
	private String[] drawableHref;
	private short[] drawableTarget;
	/**
	 * Parallel lists filled per picture by setParent or loadData; position i in each list
	 * describes the same picture.
	 */
	private ArrayList<ScrollPictureOption> optionsList;
	private ArrayList<String> picturedescriptionList;
	private ArrayList<String> pictureHrefList;
	private ArrayList<String> pictureSrcList;
	private ArrayList<String> pictureId;
	private ArrayList<String> pictureTargetList;

	private int markSize_;
	public String onScrollStr; 
	public String defaultSrc;
	public String scaleType;

	boolean penUp;

	public boolean isThreadRun_;

	public ScrollpictureView(Element element) {
		super(element);

		// With no child elements the arrays stay null until loadData allocates them.
		if(pElement_.getElementCount() != 0){
			drawableSrc = new Drawable[pElement_.getElementCount()]; 
			drawableDes = new String[pElement_.getElementCount()];
			drawableHref = new String[pElement_.getElementCount()];
			drawableTarget = new short[pElement_.getElementCount()];
		}
		
		backgroundColor = Color.parseColor("#00ff00ff");
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		
		optionsList = new ArrayList<ScrollPictureOption>();
		picturedescriptionList = new ArrayList<String>();
		pictureHrefList = new ArrayList<String>();
		pictureSrcList = new ArrayList<String>();
		pictureId = new ArrayList<String>();
		pictureTargetList = new ArrayList<String>();
		// Defaults of 6 dip per mark and an 8 dip gap; skin and CSS may later replace markSize_.
		markSize_ = Utils.changeDipToPx(6);
		markType_ = MARKCIRCLE;
		markDis_ = Utils.changeDipToPx(8);
		isHasDescribeText_ = true;
		onScrollStr = "";
		defaultSrc = "";
		scaleType = "";
		isQuickMove_ = false;
		penUp = false;
		selectedIndex_=0;

		isThreadRun_ = true;
		// Attributes are read before the skin is applied, so the skin's mark size overrides the
		// default; initViewCSS, on first paint, can override both.
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	/**
	 * Copies each href by position into drawableHref, which paint and performViewClick read
	 * through selectedIndex_.
	 */
	public void processHref(){
		for(int i = 0; i < pictureHrefList.size(); i++){
			if(pictureHrefList == null){
				return;
			}
			String href = pictureHrefList.get(i);
			drawableHref[i] = href;
		}
	}
	
	/**
	 * Converts each target string with setTarget, which also writes the resolved target attribute
	 * onto this view, so the attribute ends up holding the last entry's value.
	 */
	public void processTarget(){
		for(int i = 0; i< pictureTargetList.size(); i++){
			if(pictureTargetList == null){
				return;
			}
			String target = pictureTargetList.get(i);

			Short shortTarget = setTarget(target);
			drawableTarget[i] = shortTarget;
		}
	}
	
	/**
	 * Copies descriptions by position so drawString in paint can read drawableDes[index].
	 */
	public void processDescription(){
		for(int i = 0; i < this.picturedescriptionList.size(); i++){

			if(picturedescriptionList == null){
				return;
			}

			String description = picturedescriptionList.get(i); 
			drawableDes[i] = description;
			
			}
		}
	
	/**
	 * Runs on every paint. For each src, setPictureViewSrc leaves pictureDrawable set only when
	 * the image is available from a local file or the disk cache; otherwise the entry falls back
	 * to defaultImage. For remote entries with no default, the blank resource is used as a
	 * placeholder until setImageBody delivers the download. pictureDrawable is cleared after each
	 * entry so the next entry cannot reuse it.
	 */
	public void processImageDrawable(){

		for(int i = 0; i < pictureSrcList.size(); i++){
			String src = pictureSrcList.get(i);
			if(src != null){
				setPictureViewSrc(src);
			}
			if(isLocalFile){
				if(pictureDrawable != null){
					drawableSrc[i] = pictureDrawable;
				}else if(defaultImage != null){
					drawableSrc[i] = defaultImage;
				}
				pictureDrawable = null;
			}else{
				if(pictureDrawable != null){
					drawableSrc[i] = pictureDrawable;
				}else if(defaultImage != null){
					drawableSrc[i] = defaultImage;
				}else{
					defaultImage = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_blank);

					drawableSrc[i] = defaultImage;
				}
				pictureDrawable = null;
			}
		}
	}
	
	public void setPictureViewSrc(String src){
        // Resolves src against the page's app id, location, push identifier and window before
        // deciding between local and remote.
        String imageUrl = Utils.getUrlPath(getPage().appid_, src, getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);

		isLocalFile = Utils.isLocalUlr(imageUrl);
		
		if(isLocalFile){
			cached = false;
			adjustLocalBounds(imageUrl, true);
		}else{
			// Remote path: a file already in the image cache directory is loaded as a local file.
			// If loading it yields no drawable, the cached file and its ImgInfoCacheTab row are
			// removed so the image is requested again, and isLocalFile returns to false.
			cached = true;
			if(FileUtils.isFileCached(imageUrl, EventObj.IMG_CACHEDIR) && cached){
                // Cache file names are the MD5 of the URL with its type prefix removed, the same
                // scheme setImageBody uses when writing.
                String fileName = Utils.md5(FileUtils.removeUrlType(imageUrl));
                String filePath = EventObj.IMG_CACHEDIR + fileName;
                isLocalFile = true;
                adjustLocalBounds(filePath, true);
                if(pictureDrawable==null){
                    try{
                        File file=new File(filePath);
                        file.delete();
                        String sql = "delete " + "from ImgInfoCacheTab where url = '" + fileName +"' ;";
                        DataBaseManager.getInstance(null).getSysDb().executeQuery(sql);
                        isLocalFile = false;
                    }catch(Exception e){
                    }
                }
			}else{		
				// Not cached yet: start a download, and clear isInitial_ so the next paint runs
				// initViewCSS again.
				processNetImage(imageUrl);
				isRequest = false;
				isInitial_ = false;
			}	
		}
	}
	
	/**
	 * Crops the bitmap to the target aspect ratio around its centre without scaling. For a 400x300
	 * source and a 200x200 target, 1.0 - 0.75 > 0, so desiredWidth = 200*300/200 = 300 and the
	 * crop starts at x = (400-300)/2 = 50, giving 300x300. It returns null for a missing bitmap or
	 * a zero target size, and the drawable must be a BitmapDrawable for the cast to succeed.
	 */
	public Drawable resizeBitmapByCenterCrop(Drawable drawable,
			int dstWidth, int dstHeight) {
		
		Bitmap drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
		
		if(drawableBitmap == null || dstWidth == 0 || dstHeight == 0) {
			return null;
		} else {
			int sourceWidth =  drawableBitmap.getWidth();
			int sourceHeight =  drawableBitmap.getHeight();

			float sourceProportion = (float) sourceHeight / (float) sourceWidth;

			float targetProportion = (float) dstHeight / (float) dstWidth;

			//target is relatively taller than the source: crop the width, otherwise crop the height
			if ((targetProportion - sourceProportion) > 0) {

				int desiredWidth = (dstWidth * sourceHeight) / dstHeight;
				Bitmap resizedBitmap = Bitmap.createBitmap(drawableBitmap, (sourceWidth - desiredWidth) / 2, 0, desiredWidth, sourceHeight);

				return new BitmapDrawable(resizedBitmap);
			} else {

				// Target relatively wider: keep the full width and cut rows. A 300x400 source with
				// a 200x100 target gives desiredHeight = 100*300/200 = 150, starting at y =
				// (400-150)/2 = 125.
				int desiredHeight = (dstHeight * sourceWidth) / dstWidth;

				Bitmap resizedBitmap = Bitmap.createBitmap(drawableBitmap, 0, (sourceHeight -  desiredHeight) / 2, sourceWidth, desiredHeight);

				return new BitmapDrawable(resizedBitmap);
			}
		}
	}
	
	@Override
	public void setImageBody(byte[] img, int offset, int length, String src) {
		if (img != null && img.length > 0) {
			for(int i=0;i<pictureSrcList.size();i++){
				if(src.equals(pictureSrcList.get(i))){
					urlIndex = i;
				}
			}
			String fileName = Utils.md5(FileUtils.removeUrlType(src));
			String filePath = EventObj.IMG_CACHEDIR + fileName;
			File prent = new File(EventObj.IMG_CACHEDIR);
			// The cache directory is created on demand; a failure is only logged, and the
			// following file write then goes to the catch below.
			if (!prent.exists()) {
				if (!prent.mkdirs()) {
					Log.e(tag, "Can not create file, filepath = " + EventObj.IMG_CACHEDIR);
				}
			}

			if(cached){
								
				ImageManager.getInstance().insertDataBase(fileName, filePath);
			}
			
			File cacheFile = new File(filePath);
			
			try {
				FileOutputStream fos = new FileOutputStream(cacheFile);
				fos.write(img);
				fos.close();
			} catch (Exception e) {
				Log.e(tag, "setImageBody(): write byte[] to file error, " + e.getMessage());
				return;
			}
			adjustLocalBounds(filePath, false);
			if(urlIndex != -1){
				drawableSrc[urlIndex] = pictureDrawable;
			}

			invalidate();
			pictureDrawable = null;
		}
	}

	/**
	 * Loads an image through ImageManager into defaultImage and records its intrinsic size; on
	 * OutOfMemoryError it requests a GC, and defaultImage keeps its previous value.
	 */
	public void adjustNetBounds(String imgFileName) {
		try {

			defaultImage = ImageManager.getInstance().getCustomImage(imgFileName, HtmlPage.getHtmlPageUID());
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		if (defaultImage != null) {
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}

	/**
	 * Loads imgFileName into pictureDrawable, through ImageManager when fromImageMng is true and
	 * straight from the file otherwise. If nothing loads and a default source is configured,
	 * defaultImage is loaded from that URL instead. imgWidth and imgHeight follow whichever
	 * drawable is present.
	 */
	public void adjustLocalBounds(String imgFileName, boolean fromImageMng){		
		try {
            if(fromImageMng){
            	pictureDrawable = ImageManager.getInstance().getCustomImage(
                        imgFileName, HtmlPage.getHtmlPageUID());			
            }else{
            	pictureDrawable = FileUtils.getDrawable(imgFileName,GaeaMain.getContext());
            }
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		if (pictureDrawable == null && defaultSrc != null && defaultSrc.length() > 0) {

            String imageUrl = Utils.getUrlPath(getPage().appid_, defaultSrc, getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
			defaultImage = ImageManager.getInstance().getCustomImage(
					imageUrl, HtmlPage.getHtmlPageUID());			
		}
		
		if (pictureDrawable != null) {
			imgWidth = pictureDrawable.getIntrinsicWidth();
			imgHeight = pictureDrawable.getIntrinsicHeight();
		} else if (defaultImage != null) {
			imgWidth = defaultImage.getIntrinsicWidth();	
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	
	@Override
	public void setParent(View v, Context context){
		super.setParent(v, context);

		int count = pElement_.getElementCount();
		if (count <= 0){
			return;
		}
		Element e;
		ScrollPictureOption option;
		for (int i = 0; i < count; i++) {
			option = new ScrollPictureOption();
			e = pElement_.getElement(i);
			option.scrollPictureId = e.attributes_.getAttribute_Str(228, "");
			option.scrollPictureSrc = e.attributes_.getAttribute_Str(253, "");
			option.scrollPictureDescprition = e.attributes_.getAttribute_Str(737, "");
			option.scrollPictureHref = e.attributes_.getAttribute_Str(216, "");
			option.scrollPictureTarget = e.attributes_.getAttribute_Str(234, "");
			option.index = i;
			optionsList.add(option);
			picturedescriptionList.add(option.scrollPictureDescprition);
			pictureSrcList.add(option.scrollPictureSrc);
			pictureHrefList.add(option.scrollPictureHref);
			pictureId.add(option.scrollPictureId);
			pictureTargetList.add(option.scrollPictureTarget);
		}
	}
	
	/**
	 * Returns the numeric target for value and stores it as this view's target attribute; an
	 * invalid string yields 1 and stores "_blank".
	 */
	public short setTarget (String value){
		short target;
		AttributeSet attrSet = this.getAttributes();
		if (Utils.isValidTargetString(value)) {
			target = Utils.getTargetTypebyString(value);
			attrSet.setAttribute(234, value);
		} else {
			target = 1;
			attrSet.setAttribute(234, "_blank");
		}

		return target;
	}
	
	public void setHref(String href){
		// A null href is stored as an empty string, so the attribute is always set.
		if(href == null){
			href = "";
		}
		AttributeSet attrSet = this.getAttributes();
		attrSet.setAttribute(216, href);
	}

	/**
	 * get user's set.
	 */
	private void setPropertiesFromAttributes() {
		// Reads page attributes with defaults: loop on, scale "fit", marks on with circle shape,
		// no auto-advance, a 3 second interval and an empty default image source.
		AttributeSet attrSet = this.getAttributes();
		this.id_ = attrSet.getAttribute_Str(228, "");
		this.onScrollStr = attrSet.getAttribute_Str(528, "");
		isLoop = attrSet.getAttribute_Bool(302, true);
		scaleType = attrSet.getAttribute_Str(832, "fit");
		isMark_ = attrSet.getAttribute_Bool(671, true);
		text = attrSet.getAttribute_Str(672, "circle");
		
		if (text.equalsIgnoreCase("rect")) {
			markType_ = MARKRECT;
		} else {
			markType_ = MARKCIRCLE;
		}
		isInterval_ = attrSet.getAttribute_Bool(815, false);
		intervaltime_ = attrSet.getAttribute_Int(816, 3); 
		this.defaultSrc = attrSet.getAttribute_Str(407, "");	

		// Auto-advance is turned off only when both the child element count and the source list
		// report exactly one picture; paint repeats the same check.
		if(pElement_.getElementCount() == 1 && pictureSrcList.size() == 1){
			isInterval_ = false;
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();

		stopTimer();
	}
	public void startTimer(){
		// Does nothing unless auto-advance is enabled. Any earlier timer and task are cancelled
		// before new ones are made, so only one timer drives the view. The first run comes one
		// interval after the call, then every interval.
		try{
			if(!isInterval_){
				return;
			}
			
			timerIsStart = true;
			Frames = FramesInterval;
			scrollPosX_ = 0;
			if(patternTimer!=null){
				patternTimer.purge();
				patternTimer.cancel();
			}
			if(patternTask!=null){
				patternTask.cancel();
			}
			patternTimer = new Timer();
			patternTask = new TimerTask(){
				// Runs on the Timer thread. A tick only starts a slide when the carousel is at
				// rest, pre-shifting it by a tenth of the width and marking it a quick move so
				// onSlidingThread takes its advance branch regardless of the drag threshold.
				public void run(){
					Frames = FramesInterval;
					if(scrollPosX_ == 0){
						moveRight = true;
						scrollPosX_ = -viewWidth_/10;
						distance = viewRc.width_ - Math.abs(scrollPosX_);
						isQuickMove_ = true;
						onSlidingThread();
					}
				}
			}; 
		    long interval = Long.valueOf(intervaltime_)*1000;
			patternTimer.schedule(patternTask, interval, interval);
		}catch(Exception e){
			Log.e(e.getMessage());
		}
	}

	/**
	 * Cancels and drops the timer and task; it is safe to call repeatedly because both are
	 * null-checked and then set to null.
	 */
	public void stopTimer(){
		try{
			if(patternTimer!=null){
				patternTimer.purge();
				patternTimer.cancel();
			}
			if(patternTask!=null){
				patternTask.cancel();
			}
			patternTimer = null;
			patternTask = null;
			
		}catch(Exception e){
			Log.e(e.getMessage());
		}
	}
	
	public void setSelectedPageIndex(int index) {
		selectedIndex_ = index;
	}
	
	@Override
	public void setSize(int dw, int dh, int sw, int sh, Context context) {
		if (sw == -1) {
			viewWidth_ = dw;
		} else {
			viewWidth_ = sw;
		}
		if (sh == -1) {
			viewHeight_ = dh;
		} else {
			viewHeight_ = sh;
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		default:
			return 0;
		}
	}
	
	public Boolean setCurrentIndex(int index){
		// Rejects negatives and indexes beyond both the element count and the list size; only the
		// field changes, and no repaint is requested here.
		if(index < 0 || (index >= pElement_.getElementCount() && index >= pictureSrcList.size())){ 
			return false;
		}
		selectedIndex_ = index;
		return true;
	}

	/**
	 * Replaces every list and array with fresh ones sized to the JSON array, keeping the current
	 * index only if it is still in range. A missing key is logged and stored as null. The arrays
	 * are filled from the lists on the next paint.
	 */
	public void loadData(JSONArray array) {

		int length = array.length();
		
		optionsList = new ArrayList<ScrollPictureOption>();
		pictureSrcList = new ArrayList<String>();
		picturedescriptionList = new ArrayList<String>();
		pictureHrefList = new ArrayList<String>();
		pictureId = new ArrayList<String>();
		pictureTargetList = new ArrayList<String>();

		drawableSrc = new Drawable[length];
		drawableDes = new String[length];
		drawableHref = new String[length];
		drawableTarget = new short[length];
		if(selectedIndex_ >= length){
			selectedIndex_ = 0;
		}
		
		for(int i = 0; i < length; i++){
			JSONObject obj = null;
			String src = null;
			String href = null;
			String description = null;
			String id = null;
			String target = null;
			
			try {
				obj = array.getJSONObject(i);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				src = obj.getString("src");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				href = obj.getString("href");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				description = obj.getString("description");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				id = obj.getString("id");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				target = obj.getString("target");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

			pictureSrcList.add(src);
			picturedescriptionList.add(description);
			pictureHrefList.add(href);
			pictureId.add(id);
			pictureTargetList.add(target);
		}

		invalidate();
		// With more than one picture and no timer started yet, auto-advance is forced on even if
		// the attribute disabled it.
		if(!timerIsStart&&pictureSrcList.size()>1){
			isInterval_ = true;
			startTimer();
		}
	}
	
	/**
	 * Maps selectedIndex_ into 0..length-1, for example -1 with 4 pictures gives -1 + 4*(1/4 + 1)
	 * = 3, and -5 gives -5 + 4*(5/4 + 1) = 3; drawableSrc must be non-empty.
	 */
	public int getxAbsolute(){
		int index = (selectedIndex_%drawableSrc.length);
		if(index < 0){
			index = selectedIndex_ + drawableSrc.length*((Math.abs(selectedIndex_)/drawableSrc.length)+1);
		}
		return index;
	}
	
	/**
	 * True if any description differs from the empty string; a null description counts as text
	 * because "".equals(null) is false.
	 */
	public void checkIsHasDescribeText(){		
		isHasDescribeText_ = false;
		for(int i = 0; i < this.drawableDes.length; i++){			
			if(!"".equals(this.drawableDes[i])){							
				isHasDescribeText_ = true;
				break;
			}
		}
	}

	@Override
	public void paint(Graphic g, Rect_ dirty, Context context, EventObj.DrawViewEvent evtDrawView) {
		// CSS colours, font and mark size are read once, on the first paint after construction or
		// after a download was started.
		if(!isInitial_){
			initViewCSS();
			isInitial_ = true;
		}

		// viewRc tracks the latest dirty rectangle; the pen handlers hit-test and size slides
		// against it.
		viewRc.copy(dirty);
		int descriptionLayoutHeight=0;

		if(viewRc.width_ > 0 && viewRc.height_ > 0){
			g.drawRect(viewRc, background_color, 0, 1.0, Paint.Style.FILL);
		}

		if(pElement_.getElementCount() == 0 && pictureSrcList.size() == 0){
			return;
		}
		if(pElement_.getElementCount() == 1 && pictureSrcList.size()==1){
			isInterval_ = false;
			this.stopScroll = true;
		}

		
		// The description strip is the font size plus two changeDipToPx(10) paddings, or the mark
		// size plus the same padding if marks are taller. For example, font 30 with
		// changeDipToPx(10) returning 20 gives 70.
		descriptionLayoutHeight = this.describeFont_.size_+ Utils.changeDipToPx(10) * 2;
		if(markSize_>this.describeFont_.size_){
			descriptionLayoutHeight = markSize_+ Utils.changeDipToPx(10) * 2;
		}
		
		// Non-looping mode: the first picture has no previous neighbour and the last has no next,
		// and slides stop at both ends.
		if (!isLoop){
			//set drawableSrc[]
				processImageDrawable();				
				processDescription();
				processHref();
				processTarget();
				
				checkIsHasDescribeText();

			if(defaultImage == null){
				defaultImage = context.getResources().getDrawable(R.drawable.exmobi_blank);
			}

			for(int i = 0; i < drawableSrc.length; i++){
				if (drawableSrc[i] == null){
					drawableSrc[i] = defaultImage;
				}
			}

			// Cropping works on the drawables reloaded by processImageDrawable above, so each
			// paint crops a fresh copy.
			if(("center_crop").equals(this.scaleType)){
				for(int i = 0; i < drawableSrc.length; i++){
					drawableSrc[i] = resizeBitmapByCenterCrop(drawableSrc[i], viewWidth_, viewHeight_);
				}
			}
			
			Rect_ saveRc = g.getClipBounds();
			Rect_ newClipRc = Rect_.Intersect(saveRc, dirty);

			// The canvas state is saved so that restoreToCount below undoes the clip, even though
			// drawing happens in between.
			int sc = g.getCanvas().save();
			
			g.setClip(newClipRc, getPage());
			Drawable drawableSelectedIndex = drawableSrc[selectedIndex_];
			Drawable drawableSelectedIndex_1 = null;  
			Drawable drawableSelectedIndex1 = null;
			if(selectedIndex_ > 0){
				drawableSelectedIndex_1 = drawableSrc[selectedIndex_ - 1];		
			}
			if(selectedIndex_ < drawableSrc.length -1){
				drawableSelectedIndex1 = drawableSrc[selectedIndex_ + 1];
			}

			// A slide toward a missing neighbour is cancelled here: the offset snaps back to 0 and
			// the flags clear, so scrolling cannot pass either end.
			if(selectedIndex_ == 0 && this.moveLeft){
				this.scrollPosX_ = 0;
				this.stopScroll = true;
				this.moveLeft = false;
				this.isQuickMove_ = false;
			}else if(selectedIndex_ == drawableSrc.length -1  && this.moveRight){
				this.scrollPosX_ = 0;
				this.stopScroll = true;
				this.moveRight = false;
				this.isQuickMove_ = false;
			}else{
				this.stopScroll = false;
			}
			Rect_ selectedPicRc = new Rect_(dirty);
			selectedPicRc.x_ += scrollPosX_;
			g.drawImageInfo(drawableSelectedIndex, g.getCanvas(), selectedPicRc, this);
			
			Rect_ selectedPicTextRc = new Rect_();
			Rect_ displacedPicTextRc1 = new Rect_();
			Rect_ displacedPicTextRc2 = new Rect_();
			
			selectedPicTextRc.width_ = selectedPicRc.width_;
			selectedPicTextRc.height_ = descriptionLayoutHeight;
			selectedPicTextRc.x_ = selectedPicRc.x_;
			selectedPicTextRc.y_ = selectedPicRc.y_ + selectedPicRc.height_ - descriptionLayoutHeight;
			g.drawOpacityRoundRect(selectedPicTextRc, description_background_color, 0, 0, description_background_opacity, Paint.Style.FILL);
			
			
			Rect_ textRc = new Rect_();
			textRc.width_= selectedPicRc.width_;
			textRc.height_ = descriptionLayoutHeight;
			textRc.x_ += scrollPosX_ + Utils.changeDipToPx(4) + this.marginLeft_;
			textRc.y_ = selectedPicRc.y_ + selectedPicRc.height_ - descriptionLayoutHeight;
			g.drawString(drawableDes[selectedIndex_], this.description_color, textRc, 0, 50, this.describeFont_, -1);

			//previous picture
			if(drawableSelectedIndex_1 != null && selectedIndex_ != 0){	
				// The previous picture sits one width to the left of the current one, so both move
				// together with scrollPosX_.
				Rect_ displacedPicRc1 = new Rect_(selectedPicRc);
				displacedPicRc1.x_ -= selectedPicRc.width_;
				
				g.drawImageInfo(drawableSelectedIndex_1, g.getCanvas(), displacedPicRc1, this);
				
				displacedPicTextRc1.width_ = displacedPicRc1.width_;
				displacedPicTextRc1.height_ = descriptionLayoutHeight;
				displacedPicTextRc1.x_ = displacedPicRc1.x_;
				displacedPicTextRc1.y_ = displacedPicRc1.y_+ displacedPicRc1.height_ - descriptionLayoutHeight;
				g.drawOpacityRoundRect(displacedPicTextRc1, description_background_color, 0, 0, description_background_opacity, Paint.Style.FILL);
			}
			if(drawableSelectedIndex1 != null && selectedIndex_ != drawableSrc.length -1){
				
				Rect_ displacedPicRc2= new Rect_(selectedPicRc);
				displacedPicRc2.x_ += selectedPicRc.width_;
				
				g.drawImageInfo(drawableSelectedIndex1, g.getCanvas(), displacedPicRc2, this);
				
				displacedPicTextRc2.width_ = displacedPicRc2.width_;
				displacedPicTextRc2.height_ = descriptionLayoutHeight;
				displacedPicTextRc2.x_ = displacedPicRc2.x_;
				displacedPicTextRc2.y_ = displacedPicRc2.y_+ displacedPicRc2.height_ - descriptionLayoutHeight;
				
				g.drawOpacityRoundRect(displacedPicTextRc2, description_background_color, 0, 0, description_background_opacity, Paint.Style.FILL);
			}
			
			if(isMark_ && this.drawableSrc.length > 0){

				int markLayoutHeight = this.describeFont_.size_ + Utils.changeDipToPx(4) * 2;
				// Example: 4 marks of 12 px with 16 px gaps take 48 + 48 = 96 px, centred at x +
				// (width - 96)/2, or right-aligned 10 dip from the edge when any description
				// exists.
				int totalSize = this.markSize_*this.drawableSrc.length + this.markDis_*(this.drawableSrc.length-1);
				int layoutX = dirty.x_ + (dirty.width_ - totalSize) / 2;
				int layoutY = dirty.y_ + dirty.height_ - Utils.changeDipToPx(10) - (this.markSize_);
				
				if(this.isHasDescribeText_){ 
					layoutX  = dirty.x_ + dirty.width_ - totalSize - Utils.changeDipToPx(10);
					if(this.describeFont_.size_ > this.markSize_){ 
						layoutY = dirty.y_ + dirty.height_ - (markLayoutHeight - markSize_)/2 - (this.markSize_) ;
					}
				}

				for(int i = 0; i<this.drawableSrc.length; i++){
					Rect_ markRc = new Rect_();
					markRc.width_ = markSize_;
					markRc.height_ = markSize_;
					markRc.x_ = layoutX;
					markRc.y_ = layoutY;
					if(markType_ == MARKCIRCLE){				
						if(this.getxAbsolute() == i){
							g.drawOpacityRoundRect(markRc, mark_current_color, markSize_, 1, mark_current_opacity, Paint.Style.FILL);
						}else{
							g.drawOpacityRoundRect(markRc, mark_color, markSize_, 1, mark_opacity, Paint.Style.FILL);
						}
					}else{
						if(this.getxAbsolute() == i){
							g.drawOpacityRoundRect(markRc, mark_current_color, 0, 1, mark_current_opacity, Paint.Style.FILL);
						}else{
							g.drawOpacityRoundRect(markRc, mark_color, 0, 1, mark_opacity, Paint.Style.FILL);
						}
					}
					layoutX += markDis_ +markSize_; 
				}
				
			}
			
			g.restoreClip(saveRc, getPage()); 
			g.getCanvas().restoreToCount(sc);
			
			// Once the finger is off and the offset is non-zero, posting a message runs another
			// onSlidingThread step, whose invalidate brings paint back here; the loop ends when a
			// step sets scrollPosX_ to 0 or stopScroll is set.
			if(this.scrollPosX_ != 0 && !this.penDown_ && !this.penMove_){
				this.stopScroll = false;
			}
			if(!this.stopScroll && this.scrollPosX_ != 0&& handler_ != null && !this.penDown_ && !this.penMove_){
				Message msg = new Message();
				handler_.sendMessage(msg);
			}
		}else{			
			// Looping mode: both neighbours are always drawn, using indexes taken modulo the
			// picture count.
			processImageDrawable();
			processDescription();
			processHref();
			processTarget();
			
			checkIsHasDescribeText();

			if(defaultImage == null){
				defaultImage = context.getResources().getDrawable(R.drawable.exmobi_blank);
			}

			for(int i = 0; i < drawableSrc.length; i++){		
				if (drawableSrc[i] == null){
					drawableSrc[i] = defaultImage;
				}
			}

			if(("center_crop").equals(this.scaleType)){
				for(int i = 0; i < drawableSrc.length; i++){
					drawableSrc[i] = resizeBitmapByCenterCrop(drawableSrc[i], viewWidth_, viewHeight_);
				}
			}

			Rect_ saveRc = g.getClipBounds();
			Rect_ newClipRc = Rect_.Intersect(saveRc, dirty);

			int sc = g.getCanvas().save();
			g.setClip(newClipRc, getPage());

			int index = (selectedIndex_%drawableSrc.length);
			if(index < 0){
				index = selectedIndex_ + drawableSrc.length*((Math.abs(selectedIndex_)/drawableSrc.length)+1);
			}

			Drawable drawableSelectedIndex = drawableSrc[index];//current picture
			String des = drawableDes[index];//current picture description

			// With 3 pictures and selectedIndex_ 0, (0-1)%3 is -1 in Java, so index_1 = -1 +
			// 3*(1/3 + 1) = 2, while index1 = 1.
			int index_1 = (((selectedIndex_-1)% drawableSrc.length));//the front picture's index
			if(index_1 < 0){
				index_1 = selectedIndex_-1 + drawableSrc.length*((Math.abs(selectedIndex_-1)/drawableSrc.length)+1);
			}
			Drawable drawableSelectedIndex_1 = drawableSrc[index_1];	

			int index1 = (selectedIndex_+1) % drawableSrc.length;
			if(index1 < 0){
				index1 = selectedIndex_+1  + drawableSrc.length*((Math.abs(selectedIndex_+1)/drawableSrc.length)+1);
			}
			Drawable drawableSelectedIndex1 = drawableSrc[index1];//the next picture

			Rect_ selectedPicRc = new Rect_(dirty);
			selectedPicRc.x_ += scrollPosX_;
			
			int dd= Utils.changeDipToPx(4);
			g.drawImageInfo(drawableSelectedIndex, g.getCanvas(), selectedPicRc, this);

			Rect_ selectedPicTextRc = new Rect_();
			Rect_ displacedPicTextRc1 = new Rect_();
			Rect_ displacedPicTextRc2 = new Rect_();
			
			selectedPicTextRc.width_ = selectedPicRc.width_;
			selectedPicTextRc.height_ = descriptionLayoutHeight;
			selectedPicTextRc.x_ = selectedPicRc.x_;
			selectedPicTextRc.y_ = selectedPicRc.y_ + selectedPicRc.height_ - descriptionLayoutHeight;
			g.drawOpacityRoundRect(selectedPicTextRc, description_background_color, 0, 0, description_background_opacity, Paint.Style.FILL);
			
			Rect_ textRc = new Rect_();
			textRc.width_= selectedPicRc.width_;
			textRc.height_ = descriptionLayoutHeight;
			textRc.x_ += scrollPosX_ + dd + this.marginLeft_;
			textRc.y_ = selectedPicRc.y_ + selectedPicRc.height_ - descriptionLayoutHeight;
			g.drawString(des, this.description_color, textRc, 0, 50, this.describeFont_, -1);

			Rect_ displacedPicRc1 = new Rect_(selectedPicRc);
			displacedPicRc1.x_ -= selectedPicRc.width_ ;
			g.drawImageInfo(drawableSelectedIndex_1, g.getCanvas(), displacedPicRc1, this);
			
			displacedPicTextRc1.width_ = displacedPicRc1.width_;
			displacedPicTextRc1.height_ = descriptionLayoutHeight;
			displacedPicTextRc1.x_ = displacedPicRc1.x_;
			displacedPicTextRc1.y_ = displacedPicRc1.y_+ displacedPicRc1.height_ - descriptionLayoutHeight;
			g.drawOpacityRoundRect(displacedPicTextRc1, description_background_color, 0, 0, description_background_opacity, Paint.Style.FILL);
			
			Rect_ displacedPicRc2= new Rect_(selectedPicRc);
			displacedPicRc2.x_ += selectedPicRc.width_;
			g.drawImageInfo(drawableSelectedIndex1, g.getCanvas(), displacedPicRc2, this);
			
			displacedPicTextRc2.width_ = displacedPicRc2.width_;
			displacedPicTextRc2.height_ = descriptionLayoutHeight;
			displacedPicTextRc2.x_ = displacedPicRc2.x_;
			displacedPicTextRc2.y_ = displacedPicRc2.y_+ displacedPicRc2.height_ - descriptionLayoutHeight;
			g.drawOpacityRoundRect(displacedPicTextRc2, description_background_color, 0, 0, description_background_opacity, Paint.Style.FILL);
			
			if(isMark_ && this.drawableSrc.length > 0){

				int totalSize = this.markSize_*this.drawableSrc.length + this.markDis_*(this.drawableSrc.length-1);
				// Marks are vertically centred in the description strip: with a 70 px strip and 12
				// px marks, markDY = 29.
				int  markDY = (descriptionLayoutHeight - markSize_)/2;
				int layoutX = dirty.x_ + (dirty.width_ - totalSize) / 2;	
				int layoutY = dirty.y_ + dirty.height_ - descriptionLayoutHeight + markDY;

				if(this.isHasDescribeText_){ // with a description, marks are right-aligned
					layoutX = dirty.x_+ dirty.width_-totalSize-Utils.changeDipToPx(10);
				}
			
				for(int i = 0; i<this.drawableSrc.length; i++){
					Rect_ markRc = new Rect_();
					markRc.width_ = markSize_;
					markRc.height_ = markSize_;
					markRc.x_ = layoutX;
					markRc.y_ = layoutY;
					if(markType_ == MARKCIRCLE){
						if(this.getxAbsolute() == i){
							g.drawOpacityRoundRect(markRc, mark_current_color, markSize_, 1, mark_current_opacity, Paint.Style.FILL);
						}else{
							g.drawOpacityRoundRect(markRc, mark_color, markSize_, 1, mark_opacity, Paint.Style.FILL);
						}
					}else{
						if(this.getxAbsolute() == i){
							g.drawOpacityRoundRect(markRc, mark_current_color, 0, 1, mark_current_opacity, Paint.Style.FILL);
						}else{
							g.drawOpacityRoundRect(markRc, mark_color, 0, 1, mark_opacity, Paint.Style.FILL);
						}
					}
					layoutX += markDis_ +markSize_; 
				}
			}
			g.restoreClip(saveRc, getPage()); 
			g.getCanvas().restoreToCount(sc);

			
			if(this.scrollPosX_ != 0 && !this.penDown_ && !this.penMove_){
				this.stopScroll = false;
			}
			// This check does not test penMove_, unlike the non-looping branch.
			if(!this.stopScroll && this.scrollPosX_ != 0&& handler_ != null && !this.penDown_){
				Message msg = new Message();
				handler_.sendMessage(msg);
			}
	   }		   
	}		
	/**
	 * Callers pass selectedIndex_; the result is selectedIndex_ folded into range with the same
	 * formula as getxAbsolute.
	 */
	public int getRealSelectIndex(int index){
		int realIndex = (selectedIndex_%drawableSrc.length);
		if(realIndex < 0){
			realIndex = selectedIndex_ + drawableSrc.length*((Math.abs(selectedIndex_)/drawableSrc.length)+1);
		}
		return realIndex;
	}
	
	/**
	 * Steps the index by one when the drag since pen down reaches a third of the width or was a
	 * quick flick, clamped to the array. For example, with width 300, a pen down at 250 and x =
	 * 120 gives 130 >= 100, so the index advances; -1 is returned unchanged.
	 */
	public int getSelectedItemIndex(int x, int y) {

		if(selectedIndex_ == -1){ 
			return selectedIndex_;
		}else{
			int scrollPosX = this.lastPenDown_.x_ - x;
			int scrollX = Math.abs(scrollPosX);
			if(scrollPosX >= 0){
				if(scrollX >= this.viewRc.width_/3 || isQuickMove_){
					if((selectedIndex_+1) < drawableSrc.length){
						selectedIndex_ += 1;
					}
				}
			}else{
				if(scrollX >= this.viewRc.width_/3 || isQuickMove_){
					if((selectedIndex_-1) >=0){
						selectedIndex_ -= 1;
					}
				}
			}
			return selectedIndex_; 
		}
	}
	

	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X evt){	
		boolean moveRight = (evt.x_ -  this.lastPenDown_.x_) > 0 ? true : false;
		boolean moveLeft = (evt.x_ -  this.lastPenDown_.x_) < 0 ? true : false;

		if(moveRight && this.selectedIndex_ == 0){
			return false;
		}
		
		if(moveLeft && this.selectedIndex_ == (this.drawableSrc.length -1)){
			return false;
		}

		return this.penDown_;
	}	
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent evt){
		// Pen up always clears penDown_, then bails out for taps without movement, during an
		// ongoing slide (unless auto-advance is on), and at the ends in non-looping mode.
		penDown_ = false;
		if(!this.isMove){
			return false;
		}

		if(this.isSliding && !this.isInterval_){
			return false;
		}

		if(!isLoop&& this.moveRight && selectedIndex_ == drawableSrc.length -1){
			return false;
		}else if(!isLoop && this.moveLeft && selectedIndex_ == 0){
			return false;				
		}

		scrollPosX_ = evt.x_ -  this.lastPenDown_.x_;
		scrollPosy_ = evt.y_ -  this.lastPenDown_.y_;
		// A mostly vertical gesture is treated as page scrolling: the picture snaps back and no
		// slide starts.
		if(Math.abs(scrollPosy_) > Math.abs(scrollPosX_)){
			this.scrollPosX_ = 0;
			invalidate();
			isQuickMove_ = false;
			return false;
		}

		this.isMove = false;
		this.penDown_ = false;
		evt.viewClick.upClickView = this;
		penUpTime_ = System.currentTimeMillis();
		penUp = true;

		penMove_ = false;
		
		// Movement under 10 dip on both axes is a tap; it becomes ONCLICK only if the selected
		// picture's href resolves to a URL.
		if(Math.abs(this.scrollPosX_) < Utils.changeDipToPx(10) && Math.abs(this.scrollPosy_) < Utils.changeDipToPx(10)){
			this.scrollPosX_ = 0;
			invalidate();
			selectedIndex_ = getRealSelectIndex(this.selectedIndex_);
			String href = drawableHref[selectedIndex_];

			if(href == null || href.length() <= 0){
				href = null;
			}
			if(href != null){
                String url = getUrlPath(href);
				if(url != null){
					clickRec = ImgView.ClickRec.ONCLICK;					
				}
			}
		}else{
			clickRec = ImgView.ClickRec.BODYMOVE;
		}
		// A flick is more than 10 dip of horizontal travel within 250 ms of pen down; it completes
		// the slide even below the one-third threshold.
		long midTime = this.penUpTime_ - this.penDownTime_;
		
		if(Math.abs(evt.x_ - this.lastPenDown_.x_) > Utils.changeDipToPx(10) && midTime < 250){
			this.isQuickMove_ = true;	
		}
		this.stopScroll = false;

		// distance must be computed before movepage starts the sliding steps that read it.
		caculateMoveDistance();
		movepage();
		return true; 
	}

	public void initViewCSS() {

		//background-color
		background_color = cssTable_.getBackgroundColor(0x00, false);

		//mark-current-opacity
		mark_current_opacity = cssTable_.getMarkCurrentOpacity(1.0);

		//mark-opacity
		mark_opacity = cssTable_.getMarkOpacity(0.4f);

		//mark-current-color
		mark_current_color = cssTable_.getMarkCurrentColor(UIbase.COLOR_White);

		//mark-color
		mark_color = cssTable_.getMarkColor(UIbase.COLOR_White);

		//description-background-color
		description_background_color = cssTable_.getDescriptionBackGroundColor(UIbase.COLOR_Black);

		//description-background-opacity
		description_background_opacity = cssTable_.getDescriptionBackGroundOpacity(0.5f);

		//description-font-size
        description_font_size = cssTable_.getDescriptionFontSize(description_font_size,isNewApp());

		//description-color
		description_color = cssTable_.getDescriptionColor(UIbase.COLOR_White);
		// Rebuilt here because the description font size may just have changed from CSS.
		describeFont_ = new Font(8, description_font_size);

		//scale-type
		scaleType = cssTable_.getScaleType("fit");

		//mark-size
		markSize_ = cssTable_.getMarkSize(markSize_);
	}
	
	private void loadSkinStyle(){
		// Looks up the skin by this view's tag id, the page's app id and the name attribute; only
		// the mark size is taken from it.
		HtmlPage page = getPage();
		int viewtag = SkinManager.getInstance().getTagid(this);
		String name = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo dSkinInfo = SkinManager.getInstance().getControlSkinInfo(viewtag,page.appid_,name);
		if(dSkinInfo != null){
			markSize_ = dSkinInfo.cssTable.getMarkSize(markSize_);
		}
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent evt){
		// Ignored with no pictures, without a preceding pen down, or while a slide is running
		// (unless auto-advance is on).
		if(pElement_.getElementCount() == 0 && pictureSrcList.size() == 0){
			return false;
		}

		if(!penDown_){
			return false;
		}
		if(this.isSliding && !this.isInterval_){
			return false;
		}
		
		lastPenMove_.x_ = evt.x_;
		lastPenMove_.y_ = evt.y_;
		scrollPosX_ = lastPenMove_.x_ -  lastPenDown_.x_;
		scrollPosy_ = lastPenMove_.y_ - lastPenDown_.y_;
		
		// A vertical-dominant move releases the gesture by returning false, with the picture reset
		// to rest.
		if(Math.abs(scrollPosy_) > Math.abs(scrollPosX_)){
			this.scrollPosX_ = 0;
			invalidate();
			this.stopScroll = false;
			this.isQuickMove_ = false;
			return false;
		}
		
		Log.i("scrollPosX_", String.valueOf(scrollPosX_));

		this.isMove = true;
		moveLeft = scrollPosX_ >=0 ? true : false;
		moveRight = scrollPosX_ < 0 ? true : false;

		penMove_ = true;

		// At the first or last picture in non-looping mode the drag is refused; otherwise
		// stopScroll holds back the animation loop while the picture follows the finger.
		if(this.moveRight && selectedIndex_ == drawableSrc.length -1 && !isLoop){
			return false;
		}else if(this.moveLeft && selectedIndex_ == 0 && !isLoop){
			return false;
		}else{
			this.stopScroll = true;
			invalidate();
			return true;
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent evt){

		// Touches are ignored with zero or one picture, and during a slide, so a gesture cannot
		// interrupt a step sequence.
		if(pElement_.getElementCount() == 0 && pictureSrcList.size() == 0){
			return false;
		}

		if(pElement_.getElementCount() == 1 && pictureSrcList.size()==1){
			return false;
		}

		if(this.isSliding){
			return false;
		}
		// A finger-driven slide uses the faster step count; the timer sets FramesInterval again
		// when it fires.
		Frames = FramesOrdinary;	
		evt.viewClick.downClickView = this;

		lastPenDown_.x_ = evt.x_;
		lastPenDown_.y_ = evt.y_;
		// handlePendown only runs for touches inside the last painted rectangle, but the pen-down
		// state is set below either way.
		if(viewRc.contains(lastPenDown_.x_, lastPenDown_.y_)) {
			penDown_ = true;
			handlePendown();
		}

		this.isMove = true;
		this.isQuickMove_ = false;
		this.stopScroll = true;
		this.moveLeft = false;
		this.moveRight = false;
		penDown_ = true;
		penDownTime_ = System.currentTimeMillis();
		lastPenMove_.x_ = evt.x_;
		lastPenMove_.y_ = evt.y_;
		return true;
	}

	/**
	 * Calls the script function named by onScrollStr with an object {"index": selectedIndex_};
	 * nothing runs when no handler name is set or the page has no script engine.
	 */
	public void onCallBack(){
		HtmlPage page = this.getPage();

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("index", selectedIndex_);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		JScript js = null;
		if(onScrollStr != null && onScrollStr.length() > 0){
			js = page.getJS();
			if(js != null){
				NativeJson obj = null;
				obj = new NativeJson(jsonObj.toString());
				js.callJSFunction(onScrollStr, new Object[]{obj});
			}
			
		}else{
			if (onScrollStr != null && onScrollStr.length() > 0) {
				page.js_.parseScript(String.valueOf(onScrollStr), false);
			}
		}
	}

	private void processNetImage(String imageUrl) {

		// Resource, system and file URLs are never fetched here.
		if (imageUrl.startsWith("res:")) return;
		if (imageUrl.startsWith("sys:")) return;

		if (imageUrl.startsWith("file:")) return;

		// Direct URLs drop the 10-character "directurl:" prefix and go through
		// DirectConnectManager; this view is registered with CallBackManager first.
		if (imageUrl.startsWith("directurl:")) {
			CallBackManager.getInstance().put(this);

			String url = imageUrl.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(url, this, imageUrl, this.getPage(), 107);
		} else {
			HtmlPage htmlPage = getPage();
			// Other URLs become a background image request carrying the page, this view, the URL
			// as mark, and the app id plus any push id, channel or charset. The event is posted
			// through openPageHander rather than sent from the calling thread.
			final ConnentURLEvent request = new ConnentURLEvent(htmlPage.appid_, 6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;
			request.isNewWindow_ = false;
			request.htmlPage_ = htmlPage;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			request.ctrlView_ = this;
			request.mark = imageUrl;
			request.isGetImgReq_ = true;
			request.srcModule_ = Module.MODULE_WINMANAGER;
			request.postParam_.put("url", imageUrl);
			request.postParam_.put("appid", request.htmlPage_.appid_);
			if (request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0) {
				request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
			}
			if (request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0) {
				request.postParam_.put("channelid", request.htmlPage_.channelid_);
			}
			if (htmlPage.charset_.length() > 0) {
				request.postParam_.put("charset", htmlPage.charset_);
			}
			CallBackManager.getInstance().put(this);
			Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					EventManager.getInstance().postEvent(
							1, request,
							GaeaMain.getContext());
				}			
			});
		}
	}
	
	// runs one sliding step on a background thread
	private void sendAnimationMsg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				onSlidingThread();
			}
		}).start();
	}
	
	/**
	 * A drag of at least a third of viewWidth_ leaves the rest of the width to travel, while a
	 * shorter one must travel back the dragged amount. With width 300, a drag of 120 gives 180 and
	 * a drag of 60 gives 60.
	 */
	public void caculateMoveDistance(){
		scrollPos = Math.abs(scrollPosX_);
		if (scrollPos >= viewWidth_/3){  
			distance = viewRc.width_ - scrollPos;
		}else{
			distance = scrollPos;			
		}
	}

	/**
	 * Performs one animation step and requests a repaint; it is called from new threads and the
	 * timer thread. Because && binds tighter than ||, the first branch runs for a long enough drag
	 * after release or for any quick move.
	 */
	public void onSlidingThread(){
		if(this.drawableSrc == null || this.drawableSrc.length <= 0 )
		{
			return;
		}
		finalDistance = this.viewWidth_;
		if(this.moveRight && scrollPos >= this.viewWidth_/3 && !this.penDown_ || this.moveRight && this.isQuickMove_){

			// Advancing: with width 300 and 10 frames, an offset of -120 reaches -300 after six 30
			// px steps, and the index then moves forward by one.
			scrollPosX_ -= finalDistance/Frames;
			
			if(scrollPosX_ > -(this.viewRc.width_)){
				this.stopScroll = false;
				this.isSliding = true;
				invalidate();
			}else{
				this.stopScroll = true;
				this.isSliding = false;
				int index = selectedIndex_+1;
				if (index >= drawableSrc.length && !isLoop ){
					selectedIndex_ = drawableSrc.length - 1;
				}else{
					selectedIndex_ = index;

				}
				scrollPosX_ = 0;
				
				// Folding keeps a looping index in range after passing the last picture; for
				// example 3 with 3 pictures becomes 0.
				selectedIndex_ = getRealSelectIndex(selectedIndex_);
				onCallBack();
				invalidate();
			}
			
		}else if(this.moveLeft  && scrollPos >= this.viewWidth_/3 && !this.penDown_ || this.moveLeft && this.isQuickMove_){
			scrollPosX_ += finalDistance/Frames;			
			if(scrollPosX_ < this.viewRc.width_){
				this.stopScroll = false;
				this.isSliding = true;
				invalidate();
			}else{
				this.stopScroll = true;
				this.isSliding = false;
				int index = selectedIndex_-1;
				if (index < 0 && !isLoop){
					selectedIndex_ = 0;
				}else{
					selectedIndex_ = index;					
				}
				scrollPosX_ = 0;
				selectedIndex_ = getRealSelectIndex(selectedIndex_);
				onCallBack();
				invalidate();	
			}	
		}else if(this.moveRight && scrollPosX_ <0 && scrollPos <this.viewWidth_/3){
			// Springing back: a drag of -60 gives distance 60 and steps of 20, so the offset goes
			// -40, -20, 0 and then stops at rest; the onScroll callback still fires with the same
			// index.
			scrollPosX_ += distance/3;
			if(scrollPosX_ < 0){
				this.stopScroll = false;
				this.isSliding = true;
				invalidate();
			}else{
				this.stopScroll = true;
				this.isSliding = false;
				onCallBack();
				scrollPosX_ = 0;
				invalidate();
			}
		}else if(this.moveLeft && scrollPosX_ > 0 && scrollPos <this.viewWidth_/3){
			scrollPosX_ -= distance/3;
			if(scrollPosX_ > 0){
				this.stopScroll = false;
				this.isSliding = true;
				invalidate();
			}else{
				this.stopScroll = true;
				this.isSliding = false;
				onCallBack();
				scrollPosX_ = 0;
				invalidate();
			}	
		}else{
			this.isSliding = false;
			this.scrollPosX_ = 0;
			invalidate();
		}
	}
	
	/**
	 * Starts the slide steps after pen up, unless the page is inactive, no index is selected, or a
	 * non-looping carousel is already at the end it is moving toward.
	 */
	public void movepage() {	
		if(!getPage().isPageactive){
			return;
		}
		if(selectedIndex_ == -1){
			return;
		}
		if(!isLoop && this.moveRight && selectedIndex_ == drawableSrc.length -1){
			return;
		}else if(!isLoop && this.moveLeft && selectedIndex_ == 0){
			return;
		}

		if(selectedIndex_ < drawableSrc.length){
			sendAnimationMsg();
		}
	}

	@Override
	public boolean performViewClick() { 
		handlePenup();
		penDown_ = false;
		invalidate();
		if(clickRec == ImgView.ClickRec.BODYMOVE){
			return false;
		}

		if(clickRec == ImgView.ClickRec.ONCLICK){
			String href = this.drawableHref[selectedIndex_];
			short target = this.drawableTarget[selectedIndex_];
			if(href == null || href.length() <= 0){
				href = null;
			}
			HtmlPage page = getPage();
			href = getUrlPath(href);
			if(href != null) {
				AttributeLink al = this.getOnClickLink(href, "", "",  target);
				al.directcharset_ = this.charset_;
				page.handleLinkOpen(al, this, false, page.context_);
			}
		}
		if(clickRec == ImgView.ClickRec.EXECACTION){
			execAction();
		}

		return false;
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent evt) {
		return false;
	}

	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent evt) {
		return false;
	}

	public void execAction(){
	}

}
