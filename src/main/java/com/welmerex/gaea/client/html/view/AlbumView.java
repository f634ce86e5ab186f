/*
 * Lays out the element's child elements as a grid of thumbnails with optional captions, downloads
 * their network images and opens PhotoActivity for the chosen photo. The constructor reads
 * attributes, setParent builds one PhotoInfo per child and queues icon requests, setSize fixes
 * cell geometry and total height, and the first paint runs init to pull CSS colors, fonts and
 * background into the shared AlbumViewInfo. Each paint then queues downloads for entries flagged
 * by setIcon or setSrc and lays out every PhotoInfo cell row by row. Downloaded bytes come back
 * through setImageBody, matched by photoId, and are written to the album cache directory before a
 * repaint or a broadcast of the updated photo list. D-pad keys and taps move selectedIndex, which
 * sendIntent uses as the starting index.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.PhotoActivity;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.ImageInnerLoadTask;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.ParamStack;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumView extends View
{
	public static final String tag = "AlbumView";
	/**
	 * Counter handed out by getPhotoId; each PhotoInfo gets the next value, and setImageBody finds
	 * the target photo by comparing against it.
	 */
	private int photoId;
	/**
	 * Column count, always forced to 2, 3 or 4. It drives cell width in getRectInfo, row wrapping
	 * in onPaint and the up/down key step.
	 */
	public int colsize;
	/**
	 * ishideCaption
	 */
	public boolean ishidecaption; 
	/**
	 * List order is grid order: index i sits in row i / colsize and column i % colsize, and the
	 * same index is used by selectedIndex and the "index" bundle value.
	 */
	public ArrayList<PhotoInfo> photoList;
	/**
	 * Filled by fillAlbumViewInfo during init and passed to every PhotoInfo for layout and
	 * painting. Its parent_ gives PhotoInfo access to the cell sizes, so init must run before any
	 * cell is laid out.
	 */
	public AlbumViewInfo albumViewInfo;
	public ImageInnerLoadTask mImageInnerLoadTask;
	/**选中图片的下标*/
	public int selectedIndex;
	private Context albumContext;
	public Size cellTotalSize;
	public Size cellFontSize;
	public Size cellTotalImageSize;
	public Font captionFont;
	public int captionColor;
	/**
	 * previewfont-size 
	 */
	public String previewFont;
	/**
	 * preview font color
	 */
	public String previewFontColor;
	/**
	 * preview background color
	 */
	public String previewBGColor;
	/**
	 * preview bgimage src
	 */
	public String previewBGImage;
	/**
	 * 默认图片地址
	 */
	public String defaultIconUrl;
	/**
	 * 传给PhotoActivity的图片数据
	 */
	public ArrayList<PhotoActivity.Photo> photoArrayList;
	/** 背景图片 */
	private Drawable backgroundImage_ = null;
	/**
	 * Requests queued by setImage. loadPhotos sends the whole list at once, while
	 * isNeedRefreshImage moves out any entries appended during a refresh so the list keeps only
	 * the initial batch.
	 */
	private ArrayList<ConnentURLEvent> mReqList;
	public ImageInnerLoadTask mImageReLoadTask;
	/**
	 * Holds only the requests built during the latest isNeedRefreshImage call; it is cleared at
	 * the start of each call.
	 */
	private ArrayList<ConnentURLEvent> mrefreshReqList;
	
	public AlbumView(Element pElement)
	{
		super(pElement);
		this.style_ |= 1;
		// Left false so the first paint calls init, which needs the paint rect's width.
		isInitial_ = false;
		photoId=0;
		colsize=3;
		ishidecaption=false;
		previewBGColor="";
		previewBGImage="";
		previewFontColor="";
		previewFont="";
		captionColor=UIbase.COLOR_Black;
		// -1 means nothing selected. The first down key selects index 0, and sendIntent ignores
		// -1.
		selectedIndex=-1;
		
		photoList = new ArrayList<AlbumView.PhotoInfo>();
		photoArrayList = new ArrayList<PhotoActivity.Photo>();
		
		mReqList = new ArrayList<ConnentURLEvent>();
		mrefreshReqList = new ArrayList<ConnentURLEvent>();
		
		albumViewInfo=new AlbumViewInfo();
		
		viewRc=new Rect_();
		
		cellTotalSize=new Size();
		cellFontSize=new Size();
		cellTotalImageSize=new Size();
		setPropertiesFromAttributes();
	}
	
	public void setParent(View parent,Context context){
			
		super.setParent(parent, context);

		// Runs after super.setParent because setImage reads the page for the request's appid and
		// charset.
		this.loadPhotos();
		
		captionFont=this.getFont();
		this.albumContext=context;
	}
	
	private void setPropertiesFromAttributes()
	{
		parseBaseAttribute();
		// Values outside 2..4 fall back to 3, so 5 or 1 both give 3 columns.
		colsize=set.getAttribute_Int(630, 3);
		if(colsize!=2&&colsize!=3&&colsize!=4){
			colsize=3;
		}
		// Only the attribute's presence matters; any value, even an empty one, hides captions.
		ishidecaption=set.getAttribute(631)!=null;
		String defalut_icon=set.getAttribute_Str(632, "");
		// defaultIconUrl is set only when the resolved path names an existing non-empty file.
		// Otherwise it stays null, and PhotoInfo.paint falls through to the wait or error image.
		if(defalut_icon.trim().length()>0){
			String defalutIcon = getUrlPath(defalut_icon, "");
			File defalut = new File(defalutIcon);
			if (defalut.exists() && defalut.length() > 0) {
				defaultIconUrl=defalutIcon;
			}
		}
		
	}
	
	/**
	 * Width is the parent's full width. Height is rows times cell height, e.g. 7 photos with
	 * colsize 3 give ((7-1)/3)+1 = 3 rows.
	 */
	public void setSize(int parentWidth,int parentHeight,int type,int span,Context context){
		this.viewWidth_=parentWidth;
		
		// With no photos the height stays 0.
		this.viewHeight_=0;
		
		this.getRectInfo(this.viewWidth_);
			
		if(photoList.size()>0){
			
			this.viewHeight_=(((photoList.size()-1)/colsize)+1)*this.cellTotalSize.height_;
		}
		
		
	}
	
	/**
	 * Splits the width into colsize cells, with the image box at 96% of cell width and 4:3 in
	 * shape. For example, width 320 and colsize 4 give cellWidth 80, image 76x57 (76.8 and 57.0
	 * truncated), caption width 78, and cell height 57 plus the caption font size.
	 */
	private void getRectInfo(int width){
		captionFont=this.getFont();
		int cellWidth=width/colsize;
		int imageWidth=(int) (cellWidth*96/100d);
		int imageHeight=(int) (imageWidth*3/4d);
		
		int fontHeight=0,fontWidth=0;
		// With captions hidden both font sizes stay 0, so the cell height is the image height
		// alone and setTotalRc centers the image vertically.
		if(!ishidecaption){
			
			fontHeight=captionFont.size_;
			
			fontWidth=(int) (cellWidth*98/100d);
		}
		
		this.cellTotalSize.width_=cellWidth;
		
			this.cellTotalSize.height_=imageHeight+fontHeight;
			this.cellFontSize.width_=fontWidth;	
			this.cellFontSize.height_=fontHeight;
					
			cellTotalImageSize.width_=imageWidth;
			
			cellTotalImageSize.height_=imageHeight;
		
		
	}
	
	/**
	 * Returns the sizes computed in setSize and 0 for any other axis.
	 */
	public int getPreferredSpan(int axis,Context context){
		switch (axis)
        {
        case Base.Y_AXIS:
            return this.viewHeight_;
        case Base.X_AXIS:
            return this.viewWidth_;
        default:
            break;
        }
        return 0;
	}
	
	public  void paint(Graphic g,Rect_ r,Context context, EventObj.DrawViewEvent drawViewEvent)
	{ 
		// viewRc keeps this paint's rect; handlePenUpEvent adds its origin to touch coordinates so
		// they match the cell rects built from the same rect.
		this.viewRc.copy(r);
		/*相册图片下载*/
		isNeedRefreshImage();
		
		Rect_ subRc = g.getClipBounds();
		Rect_ rc=r;
			
		// Drawing is clipped to the overlap of the current clip and this view's rect. The canvas
		// is saved so that both the clip and the canvas state can be restored after onPaint.
		Rect_ clipRc = Rect_.Intersect(subRc, rc);
		int mCount = g.getCanvas().save();
		g.setClip(clipRc, getPage());
		
		if (isInitial_ == false)
		{
			init(g,rc);
			isInitial_ = true;
		}
		
		this.onPaintBackGournd(g,rc);
		
		this.onPaint(g, rc,drawViewEvent);
		g.restoreClip(subRc, getPage());
		g.getCanvas().restoreToCount(mCount);
		
	}
	
	/**
	 * 处理PEN UP 事件
	 * 
	 * @param event
	 *            事件源
	 * @return 如果事件被处理，则返回true 否则返回false。
	 */
	public boolean handlePenUpEvent(PenUpEvent event)
	{ 
		// When bodyPenMove reports true, the release is consumed without changing the selection.
		if(this.bodyPenMove())
			return true;	
			
			if(this.isOutOfControl(event.x_, event.y_)){
				return true;
			}
			
			// Example: a touch at (10, 20) in a view painted at (0, 300) is tested as (10, 320)
			// against each cell's totalRc.
			int x = event.x_ + this.viewRc.x_;
			int y = event.y_ + this.viewRc.y_;
			// The first cell containing the point wins. A touch between cells selects nothing but
			// is still consumed.
			for (int i=0; i<this.photoList.size(); ++i){
				PhotoInfo photoInfo = this.photoList.get(i);
				
					
				if (photoInfo.totalRc.contains(x, y)){
					this.selectedIndex=i;
					
					this.sendIntent(this.selectedIndex);
					break;
				}
			}
		
		return true;
	}

	
	
	public void handleLeftKeyEvent(Context context){
		// At index 0, or with nothing selected (-1), left moves focus to the neighbouring control
		// instead.
		if(this.selectedIndex>0){
			this.selectedIndex--;
			this.invalidate();
		}
		else {
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_LEFT, context);
		}
	}
	
	public void handleRightKeyEvent(Context context){
		// From -1 this selects index 0. On an empty list (-1 < -1 fails), focus leaves the view.
		if(this.selectedIndex<this.photoList.size()-1){
			this.selectedIndex++;
			this.invalidate();
		}
		else {
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_RIGHT, context);
		}
	}
	
	public void handleUpKeyEvent(Context context){
		// One row up is colsize back. With colsize 3, index 4 goes to 1, while index 2 gives -1
		// and focus leaves.
		int index=this.selectedIndex-this.colsize;
		if(index>=0){
			this.selectedIndex=index;
			this.invalidate();
		}
		else {
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_UP, context);
		}
	}
	
	public void handleDownKeyEvent(Context context){
		// The first down press only selects the first photo and does not move a row.
		if(selectedIndex<0&&this.photoList.size()>0){
			this.selectedIndex=0;
			this.invalidate();
			return;
		}
		// With 7 photos and colsize 3, index 5 would become 8, which is not below 7, so focus
		// leaves the view.
		int index=this.selectedIndex+this.colsize;
		if(index<this.photoList.size()){
			this.selectedIndex=index;
			this.invalidate();
		}
		else {
			this.focusNextCtrl(KeyEvent.KEYCODE_DPAD_DOWN, context);
		}
	}
	
	public void handleSelectedKeyEvent(Context context){
		// sendIntent does nothing when selectedIndex is -1 or out of range.
		this.sendIntent(this.selectedIndex);
	}
	
	public boolean handleKeyUpEvent(KeyUpEvent event,Context context)
	{
		if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			this.handleLeftKeyEvent(context);
		}else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT )
		{
			this.handleRightKeyEvent(context);
		}
		else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP)
		{
				this.handleUpKeyEvent(context);
		}
		else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN)
		{
				this.handleDownKeyEvent(context);
		}
		else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_CENTER)
		{
				this.handleSelectedKeyEvent(context);
				
		}
		
		
		// Keys other than the D-pad ones are ignored but still reported as handled.
		return true;
	}
		
	
	public int getColSize(){
		return this.colsize;
	}
	
	/**
	 * Unparsable or out-of-range text falls back to 3, and the result is written back to attribute
	 * 630. A layout change is raised only when refresh is false.
	 */
	public void setColsize(String colsize,boolean refresh){
		this.colsize=Utils.parseToInt(colsize, 3);
		if(2!=this.colsize&&3!=this.colsize&&4!=this.colsize){
			this.colsize=3;
		}
		this.getAttributes().setAttribute(630, this.colsize);
		if(!refresh){
			EventObj.PreferenceChangedEvent changedEvent=new EventObj.PreferenceChangedEvent();
			changedEvent.changWidth=true;
			changedEvent.changHeight=true;
			this.preferenceChanged(changedEvent);
		}
	}
	
	//----------------------下面是相片相关的操作-------------------------------------------
	
	public PhotoInfo getPhotoInfoByIndex(int index){
		// Out-of-range indexes return null rather than throwing.
		if(index>=0&&index<this.photoList.size()){
			return this.photoList.get(index);
		}
		return null;
	}
	
	public PhotoInfo getPhotoInfoByID(String id){
		for (int i=0; i<this.photoList.size(); ++i){
			PhotoInfo photoInfo = this.photoList.get(i);
			// Matching ignores case and returns the first match; photos whose element had no id
			// hold "".
			if (photoInfo.id.equalsIgnoreCase(id)){
				return photoInfo;
			}
		}
		return null;
	}
	
	/**
	 * An index inside the list inserts before that position; any other index, such as -1 or
	 * size(), appends. No download is queued here, and the new PhotoInfo keeps whatever photoId it
	 * was given.
	 */
	public boolean addPhoto(PhotoInfo photoInfo,int index){
		boolean add=true;
		if(index>=0&&index<photoList.size()){
			if(index>=0&&index<photoList.size()){
				this.photoList.add(index, photoInfo);
				// Both width and height are flagged because the row count, and with it
				// viewHeight_, depends on the list size.
				EventObj.PreferenceChangedEvent changedEvent=new EventObj.PreferenceChangedEvent();
				changedEvent.changWidth=true;
				changedEvent.changHeight=true;
				this.preferenceChanged(changedEvent);
			}
			else {
				add=false;
			}
		}
		else {
			this.photoList.add(photoInfo);
			EventObj.PreferenceChangedEvent changedEvent=new EventObj.PreferenceChangedEvent();
			changedEvent.changWidth=true;
			changedEvent.changHeight=true;
			this.preferenceChanged(changedEvent);
		}
		
		return add;
	}
	
	public boolean removePhotoAt(int index){
		
		// Later photos shift down one index, and the grid reflows on the next layout.
		if (index >= 0 && index < this.photoList.size()){
			this.photoList.remove(index);
			EventObj.PreferenceChangedEvent changedEvent=new EventObj.PreferenceChangedEvent();
			changedEvent.changWidth=true;
			changedEvent.changHeight=true;
			this.preferenceChanged(changedEvent);
			return true;
		}
		return false;
	}
	
	public boolean removePhotoById(String id)
	{
		for (int i=0; i<this.photoList.size(); ++i)
		{
			PhotoInfo photoInfo = this.photoList.get(i);
		
			if (photoInfo.id.equalsIgnoreCase(id))
			{
				this.photoList.remove(i);
				EventObj.PreferenceChangedEvent changedEvent=new EventObj.PreferenceChangedEvent();
				changedEvent.changWidth=true;
				changedEvent.changHeight=true;
				this.preferenceChanged(changedEvent);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds the list from scratch, one PhotoInfo per child element, with caption, src, icon and
	 * id from attributes 233, 253, 258 and 228. Both URLs are resolved with getUrlPath. Only icons
	 * are requested here; src requests come from setSrc flags handled in isNeedRefreshImage.
	 */
	public void loadPhotos(){
		if(this.photoList==null||mReqList==null){
			return;
		}
		this.photoList.clear();
		mReqList.clear();
		int photoCount=pElement_.getElementCount();
		for(int i=0;i<photoCount;i++){
			PhotoInfo photo=new PhotoInfo();
			Element photoElement=pElement_.getElement(i);
			photo.caption=photoElement.attributes_.getAttribute_Str(233, "");
			
			photo.srcOriginal=photoElement.attributes_.getAttribute_Str(253, "");
			photo.srcUrl=this.getUrlPath(photo.srcOriginal, "");
			
			photo.iconOriginal=photoElement.attributes_.getAttribute_Str(258, "");
			photo.iconUrl=this.getUrlPath(photo.iconOriginal, "");
			photo.id=photoElement.attributes_.getAttribute_Str(228, "");
			//set photoId
			photo.photoId = this.getPhotoId();
			
			setImage(photo,true,false);
			
			this.photoList.add(photo);
		}
		/*增加预加载*/
		if(mReqList.size()>0&&(mImageInnerLoadTask==null || mImageInnerLoadTask.getStatus() == AsyncTask.Status.FINISHED)){
			mImageInnerLoadTask=(ImageInnerLoadTask) new ImageInnerLoadTask().execute(mReqList);
		}
		
	}
	
	/**
	 * Snapshot of view settings shared by all cells; captionFont_ and defaultIcon_ stay null until
	 * init runs fillAlbumViewInfo.
	 */
	public static class AlbumViewInfo
	{
		public int captionColor_ = UIbase.COLOR_Black;
		public Font captionFont_ =null;
		public String defaultIcon_=null;
		public AlbumView parent_=null;
		public boolean ishidecaption_ =false;
	}

	/**
	 * One grid cell. It holds the icon and src URLs, which later become local cache paths, the
	 * refresh flags, and four rects that setTotalRc recomputes on every paint.
	 */
	public static class PhotoInfo
	{
		public String caption = "";
		public String srcUrl = "";
		public String iconUrl = "";
		public String iconOriginal = "";
		public String srcOriginal = "";
		public String id = "";
		public int photoId = -1;
		/**
		 * Set true by setImage when an icon download is queued. paint then shows the wait image
		 * instead of the error image while the URL is still http(s).
		 */
		public boolean isNetImage = false;
		public boolean isInitImage =false;
		/**icon是否需要刷新*/
		public boolean isNeedRefreshIcon=false;
		/**大图片是否需要刷新*/
		public boolean isNeedRefreshSrc=false;
		public Rect_ totalRc =  new Rect_();
		public Rect_ totalImageRc =  new Rect_();
		public Rect_ imageRc = new Rect_();
		public Rect_ captionRc=new Rect_();
		
		/**
		 * Centers the image box in the cell; with captions, it is centered in the space above the
		 * caption, and the caption sits right below it. For example, a cell 100x87 with image
		 * 96x72 and font 15 gives image offset (2, 0) and a caption 98 wide at x+1.
		 */
		public void setTotalRc( Rect_ rc,AlbumViewInfo albumViewInfo)
	    {
	        totalRc.copy(rc);
	        if (albumViewInfo.ishidecaption_)
	        {
	            //隐藏文字的时候只考虑图片的rect
	        	totalImageRc.width_=albumViewInfo.parent_.cellTotalImageSize.width_;
	        	totalImageRc.height_=albumViewInfo.parent_.cellTotalImageSize.height_;
	        	
	        	totalImageRc.y_=totalRc.y_+(totalRc.height_-totalImageRc.height_)/2;
	        	totalImageRc.x_=totalRc.x_+(totalRc.width_-totalImageRc.width_)/2;

	        	
	            captionRc.x_ = 0;
	            captionRc.y_ = 0;
	            captionRc.width_ = 0;
	            captionRc.height_ = 0;
	        }
	        else
	        { 
	        	totalImageRc.width_=albumViewInfo.parent_.cellTotalImageSize.width_;
	        	
	        	totalImageRc.height_=albumViewInfo.parent_.cellTotalImageSize.height_;
	        	
	        	totalImageRc.y_=totalRc.y_+(totalRc.height_-albumViewInfo.parent_.cellFontSize.height_-totalImageRc.height_)/2;
	        	totalImageRc.x_=totalRc.x_+(totalRc.width_-totalImageRc.width_)/2;

	        	captionRc.x_ = totalRc.x_+(totalRc.width_-albumViewInfo.parent_.cellFontSize.width_)/2;
	        	captionRc.y_ = totalImageRc.y_+totalImageRc.height_;
	        	captionRc.width_ = albumViewInfo.parent_.cellFontSize.width_;
	        	captionRc.height_ = albumViewInfo.parent_.cellFontSize.height_;
	        }
	         
            imageRc.x_ = 0;
            imageRc.y_ = 0;
            imageRc.width_ = 0;
            imageRc.height_ = 0;
            Drawable image = null;
            
            // A landscape or square icon is first fitted to the box width and a portrait one to
            // the box height. If the other side then overflows, that side is capped and the first
            // is recomputed from it. A missing icon leaves imageRc at zero size.
            image = ImageManager.getInstance().getCustomImage(iconUrl,
    				HtmlPage.getHtmlPageUID());
    				
            if (image != null)
            {
            	int iwidth = image.getIntrinsicWidth();
            	int iheight = image.getIntrinsicHeight();

            	if(	iwidth>=iheight){	
            	
            		imageRc.width_=totalImageRc.width_;
            		
            		imageRc.height_=Utils.getProportionalHegiht(iwidth, iheight, imageRc.width_);
	        		
	        		if(imageRc.height_>totalImageRc.height_){
	        			imageRc.height_=totalImageRc.height_;
	        			imageRc.width_=Utils.getProportionalWidth(iwidth, iheight, imageRc.height_);
	        			
	        		}
	        	
        		}else {
        			imageRc.height_=totalImageRc.height_;
        			
        			imageRc.width_=Utils.getProportionalWidth(iwidth, iheight, imageRc.height_);
        			
        			if(imageRc.width_>totalImageRc.width_){
        				imageRc.width_=totalImageRc.width_;
        				
        				imageRc.height_=Utils.getProportionalHegiht(iwidth, iheight, imageRc.width_);
        			}
        			
        		}
            	
            	// The fitted image is centered inside the image box, so a narrow icon gets equal
            	// margins left and right.
            	imageRc.x_=totalImageRc.x_+(totalImageRc.width_-imageRc.width_)/2;
            	
            	imageRc.y_=totalImageRc.y_+(totalImageRc.height_-imageRc.height_)/2;
            	
            }
	 
	        
	    }
		
		/**
		 * Drawing falls back in order: the cached icon in imageRc, then the default icon stretched
		 * over totalImageRc, then a wait image for pending http(s) downloads, otherwise an error
		 * image.
		 */
		public void paint(Graphic g,AlbumViewInfo albumViewInfo,
				EventObj.DrawViewEvent drawViewEvent)
	    {
			Drawable drawable=ImageManager.getInstance().getCustomImage(this.iconUrl, HtmlPage.getHtmlPageUID());
        	
			if(drawable!=null&&imageRc!=null){
				drawable.setBounds(this.imageRc.x_, this.imageRc.y_, this.imageRc.GetRight(), this.imageRc.GetBottom());
				
				drawable.draw(g.canvas_);
				
			
        	
        }else {
        	drawable=ImageManager.getInstance().getCustomImage(albumViewInfo.defaultIcon_,HtmlPage.getHtmlPageUID());
        	
        	if(drawable!=null){
        		drawable.setBounds(this.totalImageRc.x_, this.totalImageRc.y_, this.totalImageRc.GetRight(), this.totalImageRc.GetBottom());	
        		
        		drawable.draw(g.canvas_);
        		
        		
        	
            	
            }else {
            	// Once a download is stored, iconUrl becomes a local cache path, so this test no
            	// longer matches.
            	if(this.isNetImage&&iconUrl!=null&&(iconUrl.startsWith("http://")||iconUrl.startsWith("https://"))){
            		g.drawWaitImage(totalImageRc);
            	}else {
            		g.drawErrorImage(totalImageRc);	
            	}
            }
        }
        
        // The caption is drawn even when the image falls back to the wait or error image.
        if (albumViewInfo.ishidecaption_==false){
        	g.drawString(caption, albumViewInfo.captionColor_, captionRc, 50, 50, albumViewInfo.captionFont_, -1);
        	
        }

	    }
		
		
	    public void setIcon(String icon)
	    {
	    	// The flag makes the next paint's isNeedRefreshImage call setImage for this icon; null
	    	// is stored as "".
	    	isNeedRefreshIcon=true;
	        
	        this.iconUrl =  (icon!=null)?icon:"";
	        
	    }
	    
	    public void setSrc(String src){
	    	// Same as setIcon but for the large image, which is requested with lParam_ 1.
	    	isNeedRefreshSrc=true;
	    	this.srcUrl = (src!=null)?src:"";
	    }
	    
	    public String getIcon(){
	    	return iconUrl;
	    }
	    
	    public String getSrc(){
	    	
	    	return srcUrl;
	    }
		
	}
	
	//----------------------------相片相关操作-------------------------
	public int getPhotoId() {
		// Post-increment: the current value is returned. After returning 1000001 the counter
		// resets to 0, so the values run 0..1000001.
		int photoId = this.photoId;
		this.photoId ++;
		if (photoId > 1000000) {
			this.photoId = 0;
		}
		return photoId;
	}

	/* 设置图片
	 * btype:0-为小图，1-为大图 */
	public void setImageBody(byte[] body, int lParam, int btype, String retFileNme) {
		
		for (int i=0; i<this.photoList.size(); ++i)
		{
			PhotoInfo photoInfo = this.photoList.get(i);
			if (photoInfo.photoId == lParam){
				
				//将数据写到文件中
				String srcUrl=null;
				if(btype == 1){
					srcUrl = FileUtils.removeUrlType(photoInfo.srcUrl);
					srcUrl=Utils.md5(srcUrl);
				}else if(btype == 0){
					srcUrl = FileUtils.removeUrlType(photoInfo.iconUrl);
					srcUrl=Utils.md5(srcUrl);
				}else {
					srcUrl=Utils.md5("");
				}
				
				String file=EventObj.ALUBIMG_CACHEDIR + srcUrl;
				File file2=new File(file);
				if (file2.exists()){
					if (btype == 1){
						photoInfo.srcUrl = file;
						getPhotoList();
					
						Intent intent = new Intent();
						// 设置Intent的Action属性
						intent.setAction("com.welmerex.gaea.client.html.activity.PhotoActivity");
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("photoList", this.photoArrayList);
						bundle.putInt("index", i);
						intent.putExtra("bundle", bundle);
						// 发送广播
						LocalBroadcastManager.getInstance(this.albumContext).sendBroadcast(intent);
					}else if(btype==0){
						photoInfo.iconUrl=file;
						this.invalidate();
					}
				}else {
					
					// The cache entry is recorded only after a successful write. A failed write
					// logs an error and leaves the URLs unchanged.
					boolean writeSuccess=FileUtils.writeFile(file, body);
					if(writeSuccess){
						ImageManager.getInstance().insertDataBase(srcUrl, file);	
					}
					if (btype == 1 && writeSuccess){
						photoInfo.srcUrl = file;
						getPhotoList();
					
						Intent intent = new Intent();
						// 设置Intent的Action属性
						intent.setAction("com.welmerex.gaea.client.html.activity.PhotoActivity");
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("photoList", this.photoArrayList);
						bundle.putInt("index", i);
						intent.putExtra("bundle", bundle);
						// 发送广播
						LocalBroadcastManager.getInstance(this.albumContext).sendBroadcast(intent);
					}else {
						if(btype==0&&writeSuccess){
							photoInfo.iconUrl=file;
							this.invalidate();
						}else {
							Log.e(tag,"setImageBody():Error! lParam = "+btype+", file = "+file);
						}
					}
				}
				// The loop does not stop at a match, so every photo sharing this photoId gets the
				// same body.
				body = null;
			}
		}
	}

	/* 解析成PhotoActivity需要的数据 */
	private void getPhotoList() {
		int backColor = cssTable_.getPrieviewBackgroundColor(-1, false);
		this.photoArrayList.clear();
		for (int i=0; i<this.photoList.size(); ++i)
		{
			PhotoActivity.Photo photo = new PhotoActivity.Photo();
			PhotoInfo photoInfo = this.photoList.get(i);
			photo.isIconNetImage=(photoInfo.iconUrl!=null&&photoInfo.iconUrl.startsWith("http://"));
			photo.isSrcNetImage = photoInfo.isNetImage;
			
			photo.photoCaption = photoInfo.caption;
			photo.photoBackColor = backColor;

			photo.photoIcon = photoInfo.iconUrl;
			photo.photoId = String.valueOf(photoInfo.photoId);
			photo.photoSrc = photoInfo.srcUrl;
			photoArrayList.add(photo);
		}
	}
	/**
	 * @param index 触发事件的图片指针
	 */
	private void sendIntent(int index) {
		HtmlPage page = getPage();
		if(page != null && index>=0 && index<this.photoList.size()){
			getPhotoList();
			// The view is pushed onto ParamStack before the activity starts.
			ParamStack.pushObj(this);

			int backColor = cssTable_.getPrieviewBackgroundColor(-1, false);
			int fontSize = CSSUtil.getFontSize(previewFont, Utils.getFontSizeByEm(1d, isNewApp()), isNewApp());
			int fontColor = CSSUtil.parseColor(previewFontColor, -16777216);

			Intent intent = new Intent(this.albumContext, PhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("photoList", photoArrayList);
			bundle.putInt("index", index);
			bundle.putBoolean("ishideCaption", ishidecaption);
			bundle.putInt("preFontColor", fontColor);
			bundle.putInt("preBgColor", backColor);
			bundle.putInt("preFontSize", fontSize);
			bundle.putString("defaultIcon", defaultIconUrl);
			if (this.previewBGImage != null && this.previewBGImage.trim().length()>0) {
				bundle.putString("preBgImg", this.previewBGImage);
			}
			intent.putExtra("bundle", bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			albumContext.startActivity(intent);
		}
	}

	/**
	 * Clears every list and cancels both download tasks with interruption allowed; albumViewInfo
	 * and the background image are dropped afterwards.
	 */
	public void dispose() {
		super.dispose();
		if(this.photoList!=null){
			this.photoList.clear();	
		}
		if(this.photoArrayList!=null){
			this.photoArrayList.clear();	
		}
		if(this.mReqList!=null){
			this.mReqList.clear();
		}
		if(this.mrefreshReqList!=null){
			this.mrefreshReqList.clear();
		}
		if (mImageReLoadTask != null){
			mImageReLoadTask.cancel(true);
		}
		
		if (mImageInnerLoadTask != null){
			mImageInnerLoadTask.cancel(true);
		}
		
		albumViewInfo = null;
		backgroundImage_ = null;
	}
	
	/**
	 * 重新加载被标记为需要刷新的icon和大图。
	 */
	public void isNeedRefreshImage(){
		if(this.mrefreshReqList!=null){
			this.mrefreshReqList.clear();
		}else {
			return;
		}
		int start=this.mReqList.size();
		for (int i=0; i<this.photoList.size(); ++i)
		{
			PhotoInfo photoInfo = this.photoList.get(i);
			
			if(photoInfo.isNeedRefreshIcon){
				photoInfo.isNeedRefreshIcon=false;
				setImage(photoInfo, true, false);	
			}
			
			if(photoInfo.isNeedRefreshSrc){
				photoInfo.isNeedRefreshSrc=false;
				setImage(photoInfo, false, true);	
			}
		}
		
		this.mrefreshReqList.addAll(this.mReqList.subList(start, this.mReqList.size()));
		this.mReqList.subList(start, this.mReqList.size()).clear();
		
		if(this.mrefreshReqList.size()>0&&(mImageReLoadTask==null || mImageReLoadTask.getStatus() == AsyncTask.Status.FINISHED)){
			mImageReLoadTask=(ImageInnerLoadTask) new ImageInnerLoadTask().execute(mrefreshReqList);
		}
	}
	
	/**
	 * Requests built here go to mReqList; isNeedRefreshImage moves those made on refresh to
	 * mrefreshReqList. When a cached icon is found, the method returns early, so loadSrc
	 * is skipped in that call.
	 */
	public void setImage(AlbumView.PhotoInfo photoInfo,boolean loadIcon,boolean loadSrc){
		HtmlPage page=this.getPage();
		if(loadIcon){
			// startsWith("http") also covers https. Other URLs are treated as local, and
			// isNetImage is cleared.
			if(photoInfo.iconUrl!=null&&(photoInfo.iconUrl.startsWith("http"))){
				//如果网络图片资源在缓存中存在，则直接使用缓存图片
				boolean isIconCache = FileUtils.isFileCached(photoInfo.iconUrl, EventObj.ALUBIMG_CACHEDIR);
				if(isIconCache){
					String url = FileUtils.removeUrlType(photoInfo.iconUrl);
					// The URL is rewritten to the cache path, using the same naming as
					// setImageBody.
					photoInfo.iconUrl = EventObj.ALUBIMG_CACHEDIR + Utils.md5(url);
					return;
				}else {
					photoInfo.isNetImage=true;
					ConnentURLEvent urlEvent = new ConnentURLEvent(page.appid_,
							6);
					urlEvent.isPreview_ = false;
					urlEvent.isGetImgReq_ = true;
					urlEvent.isNewWindow_ = false;
					urlEvent.htmlPage_ = page;
					
					if (urlEvent.htmlPage_.uniqueIdentifier_ != null) {
						urlEvent.htmlPageUniqueIdentifier_ = urlEvent.htmlPage_.uniqueIdentifier_;
					}
					// /推送相关
					if (urlEvent.htmlPage_.pushidentifier_ != null
							&& urlEvent.htmlPage_.pushidentifier_.length() > 0) {
						urlEvent.postParam_.put("pushidentifier",
								urlEvent.htmlPage_.pushidentifier_);
					}
					if (urlEvent.htmlPage_.channelid_ != null
							&& urlEvent.htmlPage_.channelid_.length() > 0) {
						urlEvent.postParam_.put("channelid",
								urlEvent.htmlPage_.channelid_);
					}
					urlEvent.ctrlView_ = this;
					urlEvent.srcModule_ = Module.MODULE_WINMANAGER;
					urlEvent.postParam_.put("url", photoInfo.iconUrl);		
					urlEvent.postParam_.put("appid", urlEvent.htmlPage_.appid_);
					
					if (page.charset_.length() > 0) {
						urlEvent.postParam_.put("charset",
								page.charset_);						
					}
					
					urlEvent.wParam_ = photoInfo.photoId;
					// lParam_ 0 here and 1 for src are the same values setImageBody receives as
					// btype; wParam_ carries the photoId.
					urlEvent.lParam_ = 0;
					mReqList.add(urlEvent);
				}
			}else {
				photoInfo.isNetImage=false;
			}
		}
		
		if(loadSrc){
			if(photoInfo.srcUrl!=null&&(photoInfo.srcUrl.startsWith("http"))){
				//如果网络图片资源在缓存中存在，则直接使用缓存图片
				boolean isIconCache = FileUtils.isFileCached(photoInfo.srcUrl, EventObj.ALUBIMG_CACHEDIR);
				if(isIconCache){
					String url = FileUtils.removeUrlType(photoInfo.srcUrl);
					photoInfo.srcUrl = EventObj.ALUBIMG_CACHEDIR + Utils.md5(url);
					return;
				}else {
					photoInfo.isInitImage=false;
					ConnentURLEvent urlEvent = new ConnentURLEvent(page.appid_,
							6);
					urlEvent.isPreview_ = false;
					urlEvent.isGetImgReq_ = true;
					urlEvent.isNewWindow_ = false;
					urlEvent.htmlPage_ = page;
					urlEvent.htmlPageUniqueIdentifier_ = urlEvent.htmlPage_.uniqueIdentifier_;
					// /推送相关
					if (urlEvent.htmlPage_.pushidentifier_ != null
							&& urlEvent.htmlPage_.pushidentifier_.length() > 0) {
						urlEvent.postParam_.put("pushidentifier",
								urlEvent.htmlPage_.pushidentifier_);
					}
					if (urlEvent.htmlPage_.channelid_ != null
							&& urlEvent.htmlPage_.channelid_.length() > 0) {
						urlEvent.postParam_.put("channelid",
								urlEvent.htmlPage_.channelid_);
					}
					urlEvent.ctrlView_ = this;
					urlEvent.srcModule_ = Module.MODULE_WINMANAGER;
					urlEvent.postParam_.put("url", photoInfo.srcUrl);
					urlEvent.postParam_.put("appid", urlEvent.htmlPage_.appid_);
					if (page.charset_.length() > 0) {
						urlEvent.postParam_.put("charset",
								page.charset_);						
					}
					
					urlEvent.wParam_ = photoInfo.photoId;
					urlEvent.lParam_ = 1;
					mReqList.add(urlEvent);
				}
			}
		}
	}
	
	//---------------------------私有方法-------------------------
    private void init(Graphic g,Rect_ rc) {
    	// The background image is used only when the resolved path is an existing non-empty file;
    	// otherwise bgColor_ alone is painted.
    	backgroundImage_ = null;
		String bImg = cssTable_.getBackgroundImage("");
		if (bImg != null && bImg.length() > 0) {
			String url = getUrlPath(bImg, "");
			File dir = new File(url);
			if (dir.exists() && dir.length() > 0) {
				//从管理类中获取背景图
				backgroundImage_ = ImageManager.getInstance().getCustomImage(
						url, HtmlPage.getHtmlPageUID());				
			}
		}
		bgColor_ = cssTable_.getBackgroundColor(0, true);
		
		captionColor=this.getFontColor();
		
		HashMap<String, String> cssMap=cssTable_.getCSSTab();
		// Each assignment happens inside the condition, so a missing CSS key leaves "" instead of
		// null.
		previewFont=(previewFont=cssMap.get("previewfont-size"))!=null?previewFont:"";
		previewFontColor=(previewFontColor=cssMap.get("previewcolor"))!=null?previewFontColor:"";
				
		previewBGColor=(previewBGColor=cssMap.get("previewbackground-color"))!=null?previewBGColor:"";
		 bImg =cssTable_.getPreviewBackgroundImage();
		if (bImg != null && bImg.length() > 0) {
			previewBGImage=this.getUrlPath(bImg, "");
		}else{
			previewBGImage="";
		}
		
		
        // Cell sizes are recomputed from the paint rect, and fillAlbumViewInfo runs last so the
        // cells see the final font, color and default icon.
        getRectInfo(rc.width_);
		
		fillAlbumViewInfo(albumViewInfo);
		
    }
    
    /**
     * Walks up the ancestors to the first one with a nonzero CSS color, falling back to black.
     * That value is then used as the default for this view's own CSS color.
     */
    private int getFontColor(){
    	int color=0;
    	View parent=this.getParent();
    	while(parent!=null){
    		if((color=parent.cssTable_.getColor(0,false))!=0){
    			break;
    		}
    		parent=parent.getParent();
    	}
    	if(color==0){
    		color=UIbase.COLOR_Black;
    	}
    	color=cssTable_.getColor(color,false);
    	
    	return color;
    }
    
    /**
     * Weight defaults to 8 and is combined with the font style by bitwise OR. Size falls back to
     * 1em.
     */
    private Font getFont(){
    	int fontStyle=cssTable_.getFontWeight(8)|cssTable_.getFontStyle();
    	
    	int fontSize=cssTable_.getFontSize(Utils.getFontSizeByEm(1d,isNewApp()),isNewApp());
    	
    	   return ResMng.gInstance_.getFont(
    	            fontStyle,
    	            fontSize); //字体大小
    	
    }
    
	
	private void onPaint(Graphic g, Rect_ rc,EventObj.DrawViewEvent drawViewEvent) {
		// Cells are placed row-major from rc's origin. With colsize 3, i = 2 gives (2+1) % 3 == 0,
		// so the next cell starts a new row.
		Rect_ rect_ = new Rect_(rc.x_, rc.y_, this.cellTotalSize.width_, this.cellTotalSize.height_);
		
		for (int i=0; i<this.photoList.size(); ++i)
		{
			AlbumView.PhotoInfo photoInfo = this.photoList.get(i);
			
			photoInfo.setTotalRc(rect_,this.albumViewInfo);
			photoInfo.paint(g,this.albumViewInfo,drawViewEvent);
			if ((i+1) % this.colsize == 0)
			{
				rect_.x_ = rc.x_;
				rect_.y_ += rect_.height_;
			}else{
				rect_.x_ += rect_.width_;
			}
			// The highlight is filled over the selected cell after its photo is drawn, so it
			// covers it, and only while the view has focus.
			if(isFocus_&&selectedIndex==i){
				g.drawRect(photoInfo.totalRc, UIbase.COLOR_OrangeYellow, 0, -1d, Paint.Style.FILL);
			}
		}

	}
	
	/**
	 * 绘制背景
	 */
	private void onPaintBackGournd(Graphic g,Rect_ rc){
		//绘制背景图
		if(backgroundImage_!=null&&rc!=null){
			// A background image takes priority over the color, and a color of 0 paints nothing.
			g.drawImageInfo(backgroundImage_,g.getCanvas(), rc,this);
		}else if(bgColor_!=0 && rc!=null){
			g.drawRect(rc, bgColor_ , 0 , -1.0, Paint.Style.FILL);			
		}
	}

	private void fillAlbumViewInfo(AlbumViewInfo albumViewInfo){
		
		albumViewInfo.captionColor_=captionColor;
		albumViewInfo.captionFont_=captionFont;
		albumViewInfo.parent_=this;
		albumViewInfo.defaultIcon_=this.defaultIconUrl;
		albumViewInfo.ishidecaption_=ishidecaption;
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		// Pen-down is always consumed, and selection happens on pen-up.
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return false;
	}
}
