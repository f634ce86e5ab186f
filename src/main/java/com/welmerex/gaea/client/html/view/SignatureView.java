/*
 * Shows a document page image with a handwriting layer the user can sign on, then saves that layer
 * as a PNG and posts it as a form submission. In preview mode it defers to ImgPreview and only
 * paints the page, the menu bar and the current ink bitmap on top. In signature mode, pen events
 * drive a six-button bottom menu, pen-size and pen-colour pop-ups, and drawing into memDcW_
 * through memCanvasW. The pen events feed mode_, isEditing_, the pop-up flags, the raw point and
 * speed lists and the oldX/oldY cursor. Button actions need a pen-down and pen-up on the same
 * button, and creatMemDc must run before any ink is drawn.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SignatureSubmitEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.NewDocActivity;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SignatureView extends ImgPreview {
	/**
	 * Canvas over memDcW_; drawing methods check it for null, since creatMemDc can fail and leave
	 * it unset.
	 */
	public Canvas memCanvasW; 
	/**
	 * Transparent ink layer sized to imgShowRc_, drawn over the page in paint; null until
	 * creatMemDc or setSignBmp runs.
	 */
	public Bitmap memDcW_; 
	public Graphic memGraphicW; 
	boolean isPainting_;
	boolean isMoveInit;
	/**
	 * Path of the PNG last written or submitted; overwritten by saveToPng and submitSignatureImg.
	 */
	public String dcPath = "";

	private Drawable pensizeDrawable, pensizeWriteDrawable;
	
	float mFudeSize;
	
	/**
	 * Knob centre offset from the start of the size bar, in pixels, set while dragging; zero until
	 * the knob is first dragged, and the pop-up button only recomputes sizes when it is positive.
	 */
	int x_;
	
	/**
	 * Time of the previous stroke sample, so each new sample's speed is distance over the elapsed
	 * milliseconds.
	 */
	long mBaseTime;
	
    /**
     * Index into both colors_ and color_s_list; the two lists share their order, so one index
     * picks the swatch colour and the brush bitmap.
     */
    private int selectColorIndex_ = -1;
    Paint paintForWord = new Paint();
	
	/**
	 * Set once the ink has been saved or handed over for submission; while set, the delete action
	 * leaves the ink layer alone, and a new lineTo or the edit button clears it.
	 */
	private boolean isSubmit = false;
	
	private int stylePenColor = Color.parseColor("#FE0000");
	private boolean styleColorFix = false;
	
	/**
	 * While true, paint draws a dashed frame round the image; set when the external writing
	 * activity opens and cleared by setOnKey and setSignBmp.
	 */
	boolean isWriting = false;
	/**
	 * Brush stamp bitmap for the selected colour, drawn scaled at each step of a variable-width
	 * stroke.
	 */
	Bitmap localBitmap2 = null;
	
	int left = 0;
	int right = 0;
	int top = 0;
	int bottom = 0;
	Rect finalRect = new Rect();
	
	Rect_ currRect = new Rect_();
	boolean isLand;
	/**
	 * True selects variable-width strokes built from stamped brush bitmaps; false selects
	 * fixed-radius circles drawn by lineTo.
	 */
	boolean isWrite_ = true;
	
	/**
	 * Raw stroke samples relative to imgShowRc_, with one speed per point in mSpeedList at the
	 * same index.
	 */
	ArrayList<PointF> mPointList = new ArrayList<PointF>();
	ArrayList<Float> mSpeedList = new ArrayList<Float>();
	
	/**
	 * Scratch lists that drawKaku fills with the last three samples and empties after each draw.
	 */
	ArrayList<PointF> pointList = new ArrayList<PointF>();
	ArrayList<Float> speedList = new ArrayList<Float>();
	
	InfoConstants infoConstants = new InfoConstants();
	
	//手写板各颜色对应的图片
	Integer[] color_s_list = {
			//粉色
			R.drawable.exmobi_pen_pink,
			//红色
			R.drawable.exmobi_pen_red,
			//橙色
			R.drawable.exmobi_pen_orange,
			//黄色
			R.drawable.exmobi_pen_yellow,
			//绿色
			R.drawable.exmobi_pen_green,
			//青色
			R.drawable.exmobi_pen_cyan,
			//天蓝
			R.drawable.exmobi_pen_azure,
			//紫色
			R.drawable.exmobi_pen_purple,
			//灰色
			R.drawable.exmobi_pen_gray,
			//黑色
			R.drawable.exmobi_pen_black,};

    /**
     * Starts in preview mode with no pop-up open, pen size 2 on a scale of 15, and a knob position
     * of -1, which showSelectPenSizeMenu reads as "derive the knob from penSize_".
     */
    public SignatureView(Element element){
		super(element,SIGNATUREMODE.SIGNATUREMODE_PREVIEW);
		mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
		
		isEditing_ = false;
		isShowSignMenu = true;
		popMenuBackGroundRect_ = new Rect_();
		popMenuButtonRect_ = new Rect_();
		brushProgressBarRect_ = new Rect_();
		popMenuBrashSignRect_ = new Rect_();
		selectPenSizeBtnRect_ = new Rect_();
		brushPosRect_ = new Rect_();
		signatureMenus_ = new ArrayList<FilePreview.MenuObject>();
		testPenSizePoint_ = new Rect_();
		lastPoint_ = new Point(0, 0);
		selectedSignatureIndex_ = -1;
		penSize_ = 2;
		isEdited = false;
		isShowSelectPenSizeMenu_ = false;
		isShowSelectPenColorMenu_ = false;
		brushPos_ = 0;
		isDrag_ = false;
		brushPos_ = -1;
		maxPenSize_ = 15;
		isPreview_ = false;
    	selectedColorImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR, 
				HtmlPage.getHtmlPageUID());
		
		AttributeSet attributes = getAttributes();
		
		// The "signpreview" value makes the view read-only: no ink bitmap is allocated, and the
		// writing activity and cancel action are skipped.
		String fileProvider = attributes.getAttribute_Str(204, "");
		if(fileProvider.equalsIgnoreCase("signpreview"))
			isPreview_ = true;
		// The style attribute is parsed into a property map so pen-color and pen-color-fix can be
		// read; an empty style leaves the map empty and the defaults stand.
		String stypeStr = attributes.getAttribute_Str(238, "");
		HashMap<String, String> styleProperty = new HashMap<String, String>();
		if(stypeStr != null && stypeStr.length() > 0)
			MyStyle.parserProperty(stypeStr, styleProperty, isNewApp());
		stylePenColor = CSSUtil.parseColor(styleProperty.get("pen-color"), stylePenColor, false);
		String styleColorFixStr = styleProperty.get("pen-color-fix");
		if(styleColorFixStr !=null && styleColorFixStr.equals("true"))
			styleColorFix = true;
		
		// Ten palette colours, inserted at indexes 0 to 9 in the same order as color_s_list.
		HandWritingColorInfo colorInfo =  new HandWritingColorInfo();
		colors_ = new ArrayList<HandWritingColorInfo>();
		colorInfo.col_ = Color.parseColor("#FF1177");
		colors_.add(0, colorInfo);

		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#FE0000");
		colors_.add(1, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#FF9700");
		colors_.add(2, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#FFFF01");
		colors_.add(3, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#23DD22");
		colors_.add(4, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#10DDCC");
		colors_.add(5, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#65A9FE");
		colors_.add(6, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#6766CC");
		colors_.add(7, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#888888");
		colors_.add(8, colorInfo);
		
		colorInfo = new HandWritingColorInfo();
		colorInfo.col_ = Color.parseColor("#000000");
		colors_.add(9, colorInfo);
		
		// A style colour counts only if it exactly equals a palette entry; any other value falls
		// back below to red at index 1, so selectColorIndex_ is always a valid index before
		// setBrushStyle runs.
		for(int i=0;i<colors_.size();i++)
		{
			if(colors_.get(i).col_ == stylePenColor)
			{
				penColor_ = stylePenColor;
				selectColorIndex_ = i;
				break;
			}
		}
		if(selectColorIndex_==-1)
		{
			penColor_ = Color.parseColor("#FE0000");
			selectColorIndex_ = 1;
		}
		// Loads the brush bitmap for the chosen index; it must come after the index is settled.
		setBrushStyle();
		
		addViewById(this.viewId, this);
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context,EventObj.DrawViewEvent drawViewEvent) {
		 
		// viewRc keeps the latest absolute bounds; the pop-ups are laid out and hit-tested in
		// these coordinates.
		viewRc.copy(rc);
		// Nothing is drawn when mode_ is not preview.
		if(mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW)
		{
			setFoucsView();
			
			// One-time setup on the first paint, because the menu layout needs menuBarRc_ and the
			// view bounds that init establishes.
			if(!isInitial_)
			{
				init(g, rc,context);
				imgShowRcP_.copy(rc);
				initSignMenu();
				doNorMalScreen();
				initPensizeChange();
				isInitial_ = true;
			}
			// The image is loaded on the first paint that has a non-empty imgPath, and only once.
			if(!isInitImage_ && imgPath != null && imgPath.length() > 0)
			{
				isInitImage_ = true;
				initImage(rc,context);
			}
			 
			g.getCanvas().drawColor(UIbase.COLOR_White);
			
			if(imgPath == null || imgPath.length() <= 0)
			{
				Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
				g.drawString(Utils.getString(R.string.exmobi_res_msg_nowdoalp), fontColor_, screenRc_, 50, 50, font, -1);
			}else {
				// After an edit, the page is drawn at its natural image size from the display
				// origin instead of the zoomed imgShowRc_.
				if(isEdited)
					onPaintImage(g,new Rect_(imgShowRc_.x_, imgShowRc_.y_, imageSize_.width_, imageSize_.height_));
				else
					onPaintImage(g,imgShowRc_);
				if(isWriting){
					drawPathEffect(g.getCanvas());
				}
				onPaintPreload(g);
				onPaintOperateMenuBar(g);
			}
			
			onPaintMenuBar(g);
			
			// The ink layer is drawn last and stretched to imgShowRc_, so it stays over the page
			// and menus.
			if(memDcW_ != null)
				g.drawImage(memDcW_, imgShowRc_);
		}
	}
	
	/**
	 * Draws a dashed grey frame, 5 pixels on and 5 off, round imgShowRc_; the right edge is drawn
	 * 2 pixels inside the rectangle.
	 */
	private void drawPathEffect(Canvas canvas) {
		int h = imgShowRc_.height_;
		int x = imgShowRc_.x_;
		int w = imgShowRc_.GetRight()-2;
		int y = imgShowRc_.y_;
		int h1 = imgShowRc_.GetBottom();
		
		Paint myPaint = new Paint ();
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setColor(Color.DKGRAY);
		DashPathEffect effect = new DashPathEffect(new float[]{5,5,5,5},1);
		
		Path p1 = new Path();
		myPaint.setPathEffect(effect);
		
		//画边线
		p1.moveTo(x, y);
		p1.lineTo(x,h+y);
		
		p1.moveTo(w, y);
		p1.lineTo(w,h+y);
		
		p1.moveTo(x, y);
		p1.lineTo(w,y);
		
		p1.moveTo(x,h1);
		p1.lineTo(w,h1);
		
		canvas.drawPath(p1, myPaint);
		
	}
	
	public void onPaintMenuBar(Graphic graphic)
    {
		// The page counter shows as "current/total", for example "3/10", and only when both values
		// are known (not -1).
		if(isShowMenu_){
			drawImg(graphic, menubarImage_, menuBarRc_);
	        for(int i=0; i<menuList_.size(); i++){
	        	FilePreview.MenuObject mo = menuList_.get(i);
	        	if(mo.imageInfo_ != null)
	        	{
	        		drawImg(graphic, mo.imageInfo_, mo.rect_);
	        	}
	        	if(mo.isPageBar_)
	        	{
	        		if(currentPage_ != -1 && totalPage_ != -1)
	        		{
	        			StringBuffer strPage = new StringBuffer().append(currentPage_).append('/').append(totalPage_);
	        			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
	        			fontColor_ = Color.parseColor("#8ebbf7");
	        			graphic.drawString(strPage.toString(), fontColor_, mo.rect_, 50, 50, font, -1);
	        		}
	        	}
	        }
		}
    }
    
    private void onPaintBackgroundColor(Graphic g, Rect_ rect)
	{
    	g.drawRoundRect(menuBarRc_, UIbase.COLOR_White, 
				0, 0, Paint.Style.FILL);
	}
    
    /**
     * Resetting isEdited makes paint draw the page through imgShowRc_ again after the zoom
     * rectangle changes.
     */
    public void setMultiZoomImgRc()
	{
		if(mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW)
			super.setMultiZoomImgRc();
		isEdited = false;
	}
	
	private void onPaintPenColorMenu(Graphic g, Rect_ rect)
	{
		if(isShowSelectPenColorMenu_)
		{
			// Translucent dark grey (alpha 178 of 255) behind the swatches.
			int color = Color.argb(178, 64, 64, 64);
			g.drawRoundRect(popMenuBackGroundRect_, color, 
					4, 0, Paint.Style.FILL);
			for(int i=0; i<colors_.size(); i++)
			{
			
				HandWritingColorInfo colorInfo = colors_.get(i);
				
				g.drawRoundRect(colorInfo.rect_, colorInfo.col_, 
						4, 0, Paint.Style.FILL);
				
				// The selected swatch gets a 16dp check image in its bottom-right corner.
				if(selectColorIndex_ == i)
				{
					Rect_ rect_ = new Rect_();
					rect_.width_ = Utils.changeDipToPx(16);
					rect_.height_ = rect_.width_;
					rect_.x_ = colorInfo.rect_.x_ 
										+ colorInfo.rect_.width_ - rect_.width_;
					rect_.y_ = colorInfo.rect_.y_
										+ colorInfo.rect_.height_ - rect_.height_;
					g.drawImageInfo(selectedColorImage_, 
							g.getCanvas(), rect_, this);
				}
			
			}
		}
	}
	
	private void onPaintPenSizeMenu(Graphic g, Rect_ rect)
	{
		if(isShowSelectPenSizeMenu_)
		{
			
			int color = Color.argb(178, 64, 64, 64);
			g.drawRoundRect(popMenuBackGroundRect_, color, 
					4, 0, Paint.Style.FILL);
			int color2 = UIbase.COLOR_White;
			g.drawRoundRect(brushProgressBarRect_, color2, 
					4, 0, Paint.Style.FILL);
			g.fillEllipes(-1, brushPosRect_.x_, brushPosRect_.y_, 
					brushPosRect_.GetRight(), brushPosRect_.GetBottom());
			String sText = Utils.getString(R.string.exmobi_signature_writing_brash);
			// The preview dot shows the current stroke size: half the sign pen size for brush
			// strokes, or penSize_ for circle strokes. It is centred in the gap between the bar's
			// right end and the button, less the button width and a 16dp margin.
			if(isWrite_)
			{
				sText = Utils.getString(R.string.exmobi_signature_writing_cancel_brash);
				testPenSizePoint_.width_ = infoConstants.getSignPenSize()/2;
				testPenSizePoint_.height_ = testPenSizePoint_.width_;
				testPenSizePoint_.x_ = brushProgressBarRect_.GetRight() 
				+ (popMenuBackGroundRect_.GetRight() - brushProgressBarRect_.GetRight() 
						- (infoConstants.getSignPenSize()/2) - popMenuButtonRect_.width_ - Utils.changeDipToPx(16))/2;
				testPenSizePoint_.y_ = brushPosRect_.y_ - (testPenSizePoint_.height_-brushPosRect_.height_)/2;
				
			}else{
				testPenSizePoint_.width_ = penSize_;
				testPenSizePoint_.height_ = testPenSizePoint_.width_;
				testPenSizePoint_.x_ = brushProgressBarRect_.GetRight() 
						+ (popMenuBackGroundRect_.GetRight() - brushProgressBarRect_.GetRight() 
								- penSize_ - popMenuButtonRect_.width_-Utils.changeDipToPx(16))/2;
				testPenSizePoint_.y_ = brushPosRect_.y_ - (testPenSizePoint_.height_-brushPosRect_.height_)/2;
			}
			g.drawRoundFillCircle(testPenSizePoint_,-1, 
					0, -1);
			
			// The button label toggles between the two stroke modes and is drawn only when the
			// pen-size image has loaded.
			if(this.pensizeDrawable != null)
			{
				Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(0.8, isNewApp()));
				g.drawString(sText, UIbase.COLOR_White, 
						popMenuButtonRect_, 50, 50, font, -1);
				drawImg(g, pensizeDrawable, 
						popMenuButtonRect_);
			}
			// The triangle points at the pen-size button; its corners are set in
			// showSelectPenSizeMenu.
			g.drawTriangle(topPoint, leftPoint, rightPoint, color, Paint.Style.FILL);
		}
	}
	
	private Point topPoint = new Point();
	private Point leftPoint = new Point();
	private Point rightPoint = new Point();
	
	private void onPaintEditMenu(Graphic g, Rect_ rect)
	{
		for(int i=0; i<signatureMenus_.size(); i++)
		{
			FilePreview.MenuObject mo = signatureMenus_.get(i);
			// The button at selectedSignatureIndex_ is drawn with its selected image, the others
			// with their normal one.
			if(i == selectedSignatureIndex_)
			{
				drawImg(g, mo.imageSInfo_, mo.rect_);
			}else
			{
				drawImg(g, mo.imageInfo_, mo.rect_);
			}
		}
	}
	
	private void initPensizeChange() {
		pensizeDrawable = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_USE, 
				HtmlPage.getHtmlPageUID());
		pensizeWriteDrawable = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_WRITE, 
				HtmlPage.getHtmlPageUID());
	}
	
	/**
	 * Lays out six 40dp square buttons in the menu bar with equal gaps. Example: a 480px bar at
	 * density 1 gives gaps of (480 - 240) / 7 = 34px, with buttons at x 34, 108, 182 and so on. A
	 * negative gap is clamped to 0 so the buttons still line up from x 0. Button order must match
	 * execSignatureMenuAction: edit, pen size, pen colour, delete, submit, cancel.
	 */
	private void initSignMenu()
	{
		if(signatureMenus_ != null)
			signatureMenus_.clear();
		
		int buttonWidth = Utils.changeDipToPx(40);
		int menuCount = 6;
		int distance = (menuBarRc_.width_-(buttonWidth*menuCount))/(menuCount+1);
		if(distance <= 0)
			distance = 0;
		int startX = distance;
		int y = menuBarRc_.y_+(menuBarRc_.height_ - buttonWidth)/2;
		for(int i=0; i<menuCount; i++)
		{
			FilePreview.MenuObject mo = new FilePreview.MenuObject();
			mo.rect_.x_ = startX;
			mo.rect_.y_ = y;
			mo.rect_.width_ = buttonWidth;
			mo.rect_.height_ = buttonWidth;
			
			startX += buttonWidth+distance;
		    switch(i)
		    {
		    	case 0:
		    	{
		    		mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_EDIT, 
		    				HtmlPage.getHtmlPageUID());
		    		mo.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED, 
		    				HtmlPage.getHtmlPageUID());
		    	}
		    	break;
		    	case 1:
		    	{
		    		mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE, 
		    				HtmlPage.getHtmlPageUID());
		    		mo.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED, 
		    				HtmlPage.getHtmlPageUID());
		    	
		    		// The pen-size button's rectangle is kept so the size pop-up and its triangle
		    		// can be placed against it.
		    		selectPenSizeBtnRect_.copy(mo.rect_);
		    		
		    	}
		    	break;
		    	case 2:
		    	{
		    		mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENCOLOR, 
		    				HtmlPage.getHtmlPageUID());
		    		mo.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED, 
		    				HtmlPage.getHtmlPageUID());
		    	}
		    	break;
		    	case 3:
		    	{
		    		mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_DELETE, 
		    				HtmlPage.getHtmlPageUID());
		    		mo.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED, 
		    				HtmlPage.getHtmlPageUID());
		    		
		    	}
		    	break;
		    	case 4:
		    	{
		    		mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_SUBMIT, 
		    				HtmlPage.getHtmlPageUID());
		    		mo.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED, 
		    				HtmlPage.getHtmlPageUID());
		    	}
		    	break;
		    	case 5:
		    	{
		    		mo.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_CANCEL, 
		    				HtmlPage.getHtmlPageUID());
		    		mo.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED, 
		    				HtmlPage.getHtmlPageUID());
		    	}
		    	break;
		    }
			
			signatureMenus_.add(mo);
		}
		
	}
	
	/**
	 * In signature mode, marks the menu button under the pen as pressed, starts a knob drag or
	 * toggles the stroke mode when the size pop-up is open, or begins a stroke while editing. Menu
	 * buttons use view-local coordinates; the pop-up rectangles are hit-tested after adding
	 * viewRc's origin.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) 
	{
		if(mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW)
			return super.handlePenDownEvent(event);
		
		penDown_ = true;
		penMove_ = false;
		
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		
		// Records which way the zoomed image may scroll: 2 when it has been scrolled right of its
		// origin and is zoomed in, 1 when the visible part still fits inside the image width.
		if(imgDrawRc_.x_ <= 0 && scale > defalutScale_)
		{
			scrollDirectionx_ = 2;
			scrollPoint_.x_ = event.x_;
			scrollPoint_.y_ = event.y_;
			

		}else if(imgDrawRc_.x_ + imgDrawRc_.width_ <= imageSize_.width_)
		{
			scrollDirectionx_ = 1;
			scrollPoint_.x_ = event.x_;
			scrollPoint_.y_ = event.y_;
		}
		
		for(int i=0; i<signatureMenus_.size(); i++)
		{
			FilePreview.MenuObject mo = signatureMenus_.get(i);
			if(mo.rect_.contains(event.x_, event.y_))
			{
				// 4 marks the button as pressed, so onMouseUp only fires buttons pressed and
				// released on the same spot.
				mo.clickedStatus_ = 4;
				// The delete button clears the ink on pen-down already, unless the ink has just
				// been submitted.
				if(i==3)
				{
					if(memCanvasW!=null && !isSubmit){
						memCanvasW.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					}
					isEdited = false;
					selectedSignatureIndex_ = i;
					isEditing_ = false;
					invalidate();
				}
			}

		}
		if(isShowSelectPenSizeMenu_)
		{
			if(brushPosRect_.contains(viewRc.x_ + event.x_, viewRc.y_ + event.y_))
			{
				isDrag_ = true;
				lastPoint_.x_ = event.x_;
				lastPoint_.y_ = event.y_;
			}else if(popMenuButtonRect_.contains(viewRc.x_ + event.x_, viewRc.y_ + event.y_))
			{
				isWrite_ = !isWrite_;
				
				// Converts the knob offset to sizes. Example: a 300px bar with x_ = 150 gives
				// penSize_ = (int)(0.5 * 15) + 1 = 8; in brush mode the sign pen size becomes the
				// minimum brush size plus the same fraction of the maximum plus 1.
				if(x_>0)
				{
					penSize_ = (int)(((double)x_/(double)brushProgressBarRect_.width_) * maxPenSize_) +1;
					if(isWrite_){
						infoConstants.setSignPenSize(InfoConstants.minSignBrushSize+(int)(((double)x_/(double)brushProgressBarRect_.width_) * InfoConstants.maxSignBrushSize) +1);
					}
				}
			}
		}else if(isShowSelectPenColorMenu_)
		{
			if(popMenuBackGroundRect_.contains(event.x_+viewRc.x_, event.y_+viewRc.y_))
			{
				
			}
		}else if(isEditing_)
		{
			for(int i=0; i<signatureMenus_.size(); i++)
			{
				FilePreview.MenuObject mo = signatureMenus_.get(i);
				// A pen-down on a pressed menu button starts no stroke.
				if(mo.rect_.contains(event.x_, event.y_)
						&& mo.clickedStatus_ == 4)
				{
					return true;
				}
			}
			
			// The stroke cursor is kept relative to imgShowRc_ because memDcW_ has that
			// rectangle's size and origin.
			oldX = event.x_ - imgShowRc_.x_;
			oldY = event.y_ - imgShowRc_.y_;
			if(!isWrite_){
				if(memCanvasW!=null)
				{
					// oldX and oldY were just set to this point, so lineTo sees a zero delta and
					// draws a single dot.
					lineTo(oldX,oldY,memCanvasW);
				}
			}else{
				penDown_ = true;
				lastPoint_.x_ = event.x_ - imgShowRc_.x_;
				lastPoint_.y_ = event.y_ - imgShowRc_.y_;

				// A new brush stroke starts with fresh samples; the first point has speed 0.
				mPointList.clear();
				mSpeedList.clear();
				pointList.clear();
				speedList.clear();

				mPointList.add(new PointF(event.x_ - imgShowRc_.x_, event.y_ - imgShowRc_.y_));
				mSpeedList.add(0f);
				
				mBaseTime = System.currentTimeMillis();
				
				if(!currRect.contains(lastPoint_.x_,lastPoint_.y_)
						&& isLand){
					return true;
				}
				// With one sample, drawKaku draws nothing yet; it needs three points.
				drawKaku(0,memCanvasW);
			}
			invalidate(true);
		}
		
		return true;
	}
	
	
	public boolean handlePenUpEvent(PenUpEvent event)
	{
		
		// Pen-ups judged out of control by the base class are consumed before any mode handling.
		if(isOutOfControl(event.x_, event.y_))
			return true;
		
		if(mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW)
			return super.handlePenUpEvent(event);
		
		
		// Menu actions and the end of the stroke are handled before the pen and drag flags are
		// cleared.
		onMouseUp(event.x_, event.y_);
		
		penDown_ = false;
		penMove_ = false;
		isDrag_ = false;
		scrollDirectionx_ = -1;
		return true;
	}
	
	private void onMouseUp(int x, int y) 
	{
		boolean foo = false;
		// A tap on a swatch selects its colour and brush bitmap and returns at once, leaving the
		// pressed state of the menu buttons as it was.
		if(isShowSelectPenColorMenu_)
		{
			for(int i=0; i<colors_.size(); i++)
			{
				HandWritingColorInfo ci = colors_.get(i);
				if(ci.rect_.contains(viewRc.x_ + x, viewRc.y_ + y))
				{
					selectColorIndex_ = i;
					penColor_ = ci.col_;
					setBrushStyle();
					invalidate();
					return;
				}
			}
			
		}
		
		for(int i=0; i<signatureMenus_.size(); i++)
		{
			FilePreview.MenuObject mo = signatureMenus_.get(i);
			// Only a button that was pressed on pen-down and still contains the pen-up point runs
			// its action.
			if(mo.rect_.contains(x, y)
					&& mo.clickedStatus_ == 4)
			{
				foo = true;
				execSignatureMenuAction(i);
			}
		}
		
		// A release that ran no action while a pop-up is open closes the colour pop-up, closes the
		// size pop-up only when the release is outside it, and returns to editing with the edit
		// button selected.
		if(!foo && (isShowSelectPenColorMenu_ || isShowSelectPenSizeMenu_)){
			isShowSelectPenColorMenu_ = false;
			if(!popMenuBackGroundRect_.contains(x, y))
			{
				if(isShowSelectPenSizeMenu_)
					isShowSelectPenSizeMenu_ = false;
			}
			selectedSignatureIndex_ = 0;
			isEditing_ = true;
		}else{
			// In brush mode the release point is added as the last sample, and drawKaku(1) draws
			// it and then empties the raw lists.
			if(isWrite_ && mPointList.size()>0){
				PointF point = new PointF(x - imgShowRc_.x_, y - imgShowRc_.y_);
				float speed = getSpeed(mPointList.get(mPointList.size()-1),
						point,System.currentTimeMillis()-mBaseTime);
				mPointList.add(point);
				mSpeedList.add(speed);

				mBaseTime = System.currentTimeMillis();
				
				if(!currRect.contains(x - imgShowRc_.x_, y - imgShowRc_.y_)
						&& isLand){
					return;
				}
				//用于在手势在手写区域内结束时画出最后一个点
				drawKaku(1, memCanvasW);
			}
		}
		
		// Every pen-up resets all menu buttons to unpressed.
		clearSignMenuStatus();
		if(isEditing_)
			invalidate(true);
		else
			invalidate();
	}
	/**
	 * Previous point of a circle stroke relative to imgShowRc_; handlePenDownEvent sets it, and
	 * lineTo reads and advances it.
	 */
	private float oldX;
	private float oldY;
	
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		
		if(mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW)
			return super.handlePenMoveEvent(event);
		
			onMouseMove(event.x_, event.y_);
		return true;
	}
	public void sendSignRequest()
	{
		int currentPage = currentPage_;
		// Asks for the current page with request type "1".
		sendHttpRequest(currentPage, "1");
	}
	
	public void submitSignatureImg(String imgPath)
	{
		isSubmit = true;
		dcPath = imgPath;
		SignatureSubmitEvent evt = new SignatureSubmitEvent();
		evt.url_ = url_;
		evt.pageNum_ = "" + currentPage_;
		evt.appid_  = this.getAppId();
		evt.htmlPageUniqueIdentifier_ = this.getPage().uniqueIdentifier_;
		evt.fileName_ = "signature.png";
		SubmitFormEvent event = new SubmitFormEvent();
		
		File f = new File(dcPath);
		StringBuffer buf = new StringBuffer();
		buf.append("@").append("signature").append(".filename");
		event.specialFormData_.put(buf.toString(), "signature.png");
		buf.delete(0, buf.length());
		buf.append("@").append("signature").append(".data=").append(f.length());
		event.specialFormData_.put(buf.toString(), dcPath);
		evt.subMitFormEvent_ = event;
		
		evt.isShowNCView_ = true;
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, evt, GaeaMain.getContext());
	}
	
	public void doChangeToText()
	{
		 
		// The menu is hidden and the view returns to normal size even for a read-only view, which
		// then stops.
		isShowMenu_ = false;
		doNorMalScreen();
		
		if(isPreview_){
			return;
		}
		if(mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW)
		{
			// Marks the page as being written on so paint draws the dashed frame, then opens the
			// writing activity. The bundle carries the image path, the image and display geometry,
			// the pen colour and its index, the colour lock and the page numbers.
			isWriting = true;
			invalidate();
	    	Intent intent = new Intent(getPage().getContext(), NewDocActivity.class);
			String imgPath = getUrlPath(this.imgPath);
			Bundle bd = new Bundle();
			bd.putString("imgpath", imgPath);
			bd.putInt("imagewidth", imageSize_.width_);
			bd.putInt("imageheight", imageSize_.height_);
			bd.putInt("imgshowwidth", imgShowRc_.width_);
			bd.putInt("imgshowheight", imgShowRc_.height_);
			bd.putInt("imgshowx", imgShowRc_.x_);
			bd.putInt("imgshowy", imgShowRc_.y_);
			bd.putInt("viewid", viewId);
			bd.putInt("pencolor", penColor_);
			bd.putInt("selectcolorindex", selectColorIndex_);
			bd.putBoolean("pen-color-fix", styleColorFix);
			bd.putInt("currentpage", currentPage_);
			bd.putInt("totalpage",totalPage_);
			intent.putExtras(bd);
			getPage().getContext().startActivity(intent);
		}
	}
	
	private void showSignatureMode()
	{
		// Switches to drawing mode and enlarges the view to full screen.
		mode_ = SIGNATUREMODE.SIGNATUREMODE_SIGNATURE;
		dofullScreen();
	}
	/**
	 * Allocates the ink layer once, at imgShowRc_'s size, and never for a read-only view. An
	 * out-of-memory error gets one retry; if that also fails, the fields stay as they were and a
	 * garbage collection is requested, so drawing code must check memCanvasW for null.
	 */
	public void creatMemDc(){
		try{
			if(!isPreview_ && memDcW_ == null){
				memDcW_ = Bitmap.createBitmap(imgShowRc_.width_,imgShowRc_.height_,Bitmap.Config.ARGB_8888);
				memCanvasW = new Canvas(memDcW_);
				
				memGraphicW = new Graphic(GaeaMain.getContext(), imgShowRc_.width_, imgShowRc_.height_, memCanvasW);
			}
		}catch (OutOfMemoryError e) {
			
			try{
				memDcW_ = Bitmap.createBitmap(imgShowRc_.width_,imgShowRc_.height_,Bitmap.Config.ARGB_8888);
				memCanvasW = new Canvas(memDcW_);
				memGraphicW = new Graphic(GaeaMain.getContext(), imgShowRc_.width_, imgShowRc_.height_, memCanvasW);
	        }catch (OutOfMemoryError e2) {
				System.gc();
	        }
		}
	}
	
	private void execSignatureMenuAction(int index)
	{
		switch(index)
		{
			case 0:
			{
				// The edit button toggles editing and always creates the ink layer if it is
				// missing; it deselects itself only when it was the selected button and editing
				// was just turned off.
				isEditing_ = !isEditing_;
				if(!isEditing_ && selectedSignatureIndex_ ==0){
					selectedSignatureIndex_ = -1;
				}else{
					selectedSignatureIndex_ = index;
				}
				isSubmit = false;
				isShowSelectPenColorMenu_ = false;
				isShowSelectPenSizeMenu_ = false;
				creatMemDc();
			}
			break;
			case 1:
			{
				if(isShowSelectPenSizeMenu_)
				{
					selectedSignatureIndex_ = -1;
					hideSelectPenSizeMenu();
				}else{
					showSelectPenSizeMenu();
					selectedSignatureIndex_ = index;
				}
			}
			break;
			case 2:
			{
				if(isShowSelectPenColorMenu_)
				{
					selectedSignatureIndex_ = -1;
					hideSelectPenColorMenu();
				}else{
					// When pen-color-fix is set, the colour pop-up never opens.
					if(!styleColorFix){
						selectedSignatureIndex_ = index;
						showSelectPenColorMenu();
					}
				}
			}
			break;
			case 3:
			{
				
				// Delete clears the ink to transparent, unless it was just submitted, and goes
				// back to editing with the edit button selected.
				if(memCanvasW!=null && !isSubmit){
					memCanvasW.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}
				isEdited = true;
				selectedSignatureIndex_ = 0;
				isEditing_ = true;
			}
			break;
			case 4:
			{
				// Submit saves and posts the ink, then returns to preview with every pop-up closed
				// and no button selected.
				isShowSelectPenColorMenu_ = false;
				isShowSelectPenSizeMenu_ = false;
				selectedSignatureIndex_ = index;
				saveToPng();
				isEditing_ = false;
				selectedSignatureIndex_ = -1;
				mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
				isShowSelectPenColorMenu_ = false;
				isShowSelectPenSizeMenu_ = false;
				isEditing_ = false;
			}
			break;
			case 5:
			{
				// Cancel does nothing for a read-only view; otherwise it discards the ink and
				// returns to preview.
				if(isPreview_)
					return;
				if(memCanvasW!=null){
					memCanvasW.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}
				isEditing_ = false;
				isEdited = false;
				selectedSignatureIndex_ = -1;
				mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
				isShowSelectPenColorMenu_ = false;
				isShowSelectPenSizeMenu_ = false;
				
			}
			break;
			default:
			break;
	    }
	
	 
	}
	
	public void setOnKey(){
		isWriting = false;
		invalidate();
	}
	
	/**
	 * Installs a bitmap from the writing activity as the ink layer: it is scaled to imgShowRc_ and
	 * copied as a mutable ARGB_8888 bitmap so memCanvasW can draw on it. Exceptions are logged and
	 * leave the previous layer in place.
	 */
	public void setSignBmp(Bitmap bitmap)
	{
		try {
			isWriting = false;
			memDcW_ = Bitmap.createScaledBitmap(bitmap, imgShowRc_.width_, imgShowRc_.height_, true).copy(Bitmap.Config.ARGB_8888, true);
			memCanvasW = new Canvas(memDcW_);
			memGraphicW = new Graphic(GaeaMain.getContext(), imgShowRc_.width_, imgShowRc_.height_, memCanvasW);
			invalidate();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Lays out the size pop-up above the menu bar with a 7dp gap for the pointer triangle. It is
	 * 222 + 3×20 + 16 = 298dp wide and 2×20 + 16 = 56dp tall, centred in the view but moved left
	 * so it never starts right of the pen-size button. The bar starts 20dp in and is 222 - 60 - 16
	 * = 146dp wide.
	 */
	private void showSelectPenSizeMenu()
	{
		isShowSelectPenSizeMenu_ = true;
		isShowSelectPenColorMenu_ = false;
		int menuWidth = Utils.changeDipToPx(222) + Utils.changeDipToPx(20)*3 + Utils.changeDipToPx(16);
		int menuHeight = Utils.changeDipToPx(20)*2 + Utils.changeDipToPx(16);
		int triangleEdge = Utils.changeDipToPx(7);
		popMenuBackGroundRect_.width_ = menuWidth;
		popMenuBackGroundRect_.height_ = menuHeight;
		popMenuBackGroundRect_.x_ = viewRc.x_+(viewRc.width_ - menuWidth)/2;
		
		if(popMenuBackGroundRect_.x_ > selectPenSizeBtnRect_.x_)
			popMenuBackGroundRect_.x_ = selectPenSizeBtnRect_.x_;
		
		popMenuBackGroundRect_.y_ = viewRc.y_+ menuBarRc_.y_ - popMenuBackGroundRect_.height_ 
				- triangleEdge;
		popMenuButtonRect_.width_ = Utils.changeDipToPx(60);
		popMenuButtonRect_.height_ = Utils.changeDipToPx(30);
		
		popMenuButtonRect_.y_ = popMenuBackGroundRect_.y_ + (menuHeight - popMenuButtonRect_.height_)/2;
		
		popMenuBrashSignRect_.width_ = Utils.changeDipToPx(30);
		popMenuBrashSignRect_.height_ = Utils.changeDipToPx(30);
		popMenuBrashSignRect_.y_ = popMenuBackGroundRect_.y_ + (menuHeight - popMenuBrashSignRect_.height_)/2;
		
		brushProgressBarRect_.x_ = popMenuBackGroundRect_.x_ + Utils.changeDipToPx(20) ;
		brushProgressBarRect_.height_ = Utils.changeDipToPx(8);
		brushProgressBarRect_.y_ = popMenuBackGroundRect_.y_ + (menuHeight - brushProgressBarRect_.height_)/2;
		brushProgressBarRect_.width_ = Utils.changeDipToPx(222) - popMenuButtonRect_.width_ - Utils.changeDipToPx(16);
		brushPosRect_.width_ = Utils.changeDipToPx(16);
		brushPosRect_.height_ = brushPosRect_.width_;
		brushPosRect_.y_ = brushProgressBarRect_.y_ + brushProgressBarRect_.height_ /2 - brushPosRect_.height_ / 2; 
		// With no stored drag position, the knob is placed from penSize_ / maxPenSize_ measured
		// from the pop-up's left edge. Example: 2/15 of a 146px bar is about 19px; then half the
		// knob width is subtracted.
		if(brushPos_ == -1){
			brushPosRect_.x_ = 
				(int)(((double)penSize_/(double)maxPenSize_)
						*(double)brushProgressBarRect_.width_ + (double)popMenuBackGroundRect_.x_) - brushPosRect_.width_/2;
		}else{
			brushPosRect_.x_ = brushPos_;
		}
		// The knob's centre may not pass the right end of the bar.
		if(brushPosRect_.x_ > brushProgressBarRect_.x_ + brushProgressBarRect_.width_ - brushPosRect_.width_/2){
			brushPosRect_.x_ = brushProgressBarRect_.x_ + brushProgressBarRect_.width_ - brushPosRect_.width_/2;
		}
		testPenSizePoint_.x_ = popMenuBackGroundRect_.x_ + popMenuBackGroundRect_.width_ - Utils.changeDipToPx(34);
		testPenSizePoint_.y_ = popMenuBackGroundRect_.y_ + menuHeight/2;
		
		// The triangle's two base corners sit on the pop-up's bottom edge, (7dp/2 + 3dp) either
		// side of the button centre, and its tip lies 7dp lower, under the centre.
		topPoint.x_ = selectPenSizeBtnRect_.x_+selectPenSizeBtnRect_.width_/2 
				- (triangleEdge/2) -Utils.changeDipToPx(3);
		topPoint.y_ = popMenuBackGroundRect_.GetBottom();
		leftPoint.x_ = selectPenSizeBtnRect_.x_+selectPenSizeBtnRect_.width_/2 
				+ (triangleEdge/2) +Utils.changeDipToPx(3);
		leftPoint.y_ = popMenuBackGroundRect_.GetBottom();
		rightPoint.x_ = selectPenSizeBtnRect_.x_+selectPenSizeBtnRect_.width_/2;
		rightPoint.y_ = popMenuBackGroundRect_.GetBottom()+triangleEdge;

		// The toggle button is right-aligned with a 16dp margin; this must come after
		// popMenuBackGroundRect_.x_ is final.
		popMenuButtonRect_.x_ = popMenuBackGroundRect_.GetRight() - Utils.changeDipToPx(16) - popMenuButtonRect_.width_; 
		
	}
	
	/**
	 * Lays out the swatches five to a row: 5×32 + 6×26 = 316dp wide, with the gaps shrunk to fit a
	 * narrower view. Ten colours give (10 - 1) / 5 + 1 = 2 rows and a height of 2×32 + 3×26 + 7 =
	 * 149dp, placed directly above the menu bar.
	 */
	private void showSelectPenColorMenu()
	{
		isShowSelectPenColorMenu_ = true;
		
		isShowSelectPenSizeMenu_ = false;
		Size colorSize = new Size();
		colorSize.width_ = Utils.changeDipToPx(32);
		colorSize.height_ = colorSize.width_;
		
		int spaceX = Utils.changeDipToPx(26);
		int spaceY = Utils.changeDipToPx(26);
		int penColorMenuViewWidth = 0;
		penColorMenuViewWidth = colorSize.width_*5+spaceX*6;
		if(penColorMenuViewWidth > viewRc.width_){
			spaceX = (viewRc.width_ - colorSize.width_ * 5)/6;
			penColorMenuViewWidth = viewRc.width_;
		}

		int rows = (colors_.size()-1)/5+1;
		int pensizeMenuViewHeight = rows*colorSize.height_+(rows+1)*spaceY + Utils.changeDipToPx(7);
		popMenuBackGroundRect_.width_ = penColorMenuViewWidth;
		popMenuBackGroundRect_.height_ = pensizeMenuViewHeight ;
		popMenuBackGroundRect_.x_ = viewRc.x_+(viewRc.width_ - penColorMenuViewWidth)/2;
		popMenuBackGroundRect_.y_ = viewRc.y_+ menuBarRc_.y_ - popMenuBackGroundRect_.height_;
		
		int startX = popMenuBackGroundRect_.x_ + spaceX;
		int startY = popMenuBackGroundRect_.y_ + spaceY;
		
		for(int i=0; i<colors_.size(); i++)
		{
			HandWritingColorInfo colorInfo = colors_.get(i);
			colorInfo.rect_.x_ = startX;
			colorInfo.rect_.y_ = startY;
			colorInfo.rect_.width_ = colorSize.width_;
			colorInfo.rect_.height_ = colorSize.height_;
			
			startX +=colorSize.width_ + spaceX;
			// Wraps when the next swatch would reach the right edge. After the fifth swatch,
			// startX is 26 + 5×58 = 316dp from the edge, and 316 + 32 is not less than 316, so the
			// sixth starts a new row.
			if(startX+colorSize.width_ >= popMenuBackGroundRect_.x_ + popMenuBackGroundRect_.width_)
			{
				startX = popMenuBackGroundRect_.x_ + spaceX;
				startY +=colorSize.height_ + spaceY;
			}
		}
		
	}
	
	

	private void onMouseMove(int x, int y) 
	{
		// A drag begun on the size knob moves the knob along the bar, its centre kept on the bar,
		// and x_ becomes that centre's offset from the bar start, which the popup button turns
		// into the pen and brush size. Other pen moves fall back to the base class (panning or
		// zooming) unless the pen is down in editing mode.
		if(isDrag_)
		{
			brushPosRect_.x_ += x - lastPoint_.x_;
			lastPoint_.x_ = x;
			brushPosRect_.x_ = Math.max(brushProgressBarRect_.x_ - brushPosRect_.width_/2,
					Math.min(brushPosRect_.x_, brushProgressBarRect_.GetRight() - brushPosRect_.width_/2));
			brushPos_ = brushPosRect_.x_;
			x_ = brushPosRect_.x_ + brushPosRect_.width_/2 - brushProgressBarRect_.x_;
			invalidate();
		}
		else if(!isEditing_ || !penDown_)
		{
			PenMoveEvent evt = new PenMoveEvent();
			evt.x_ = x;
			evt.y_  = y;
			
			super.handlePenMoveEvent(evt);
		}
		else if(!isShowSelectPenSizeMenu_ && !isShowSelectPenColorMenu_)
		{
			// Stroke points are kept relative to imgShowRc_, matching the ink layer's origin.
			float nx = x - imgShowRc_.x_;
			float ny = y - imgShowRc_.y_;
			if(!isWrite_){
				if(memCanvasW!=null)
					lineTo(nx, ny, memCanvasW);
			}else if(mPointList.size()>0){
				PointF point = new PointF(nx, ny);
				float speed = getSpeed(mPointList.get(mPointList.size()-1),
						point,System.currentTimeMillis()-mBaseTime);
				// The sample is recorded before the bounds check, so the next speed is measured
				// from it even when this point is not drawn.
				mPointList.add(point);
				mSpeedList.add(speed);
				mBaseTime = System.currentTimeMillis();
				if(!currRect.contains((int)nx,(int)ny) && isLand){
					return;
				}
				drawKaku(0, memCanvasW);
			}
			invalidate(true);
		}
	}
	
	/**
	 * Draws a fixed-width segment from (oldX, oldY) by stamping circles of radius penSize_ one
	 * pixel apart along the longer axis. Example: from (0,0) to (4,2) the slope is 0.5, so circles
	 * go at (0,0), (1,0.5), (2,1), (3,1.5); the end point itself is left for the next segment or
	 * dot. A zero-length move draws one circle. Any call marks the ink as edited and not yet
	 * submitted.
	 */
	public void lineTo(float newPointX,float newPointY,Canvas canvas) {
		isSubmit = false;
		isEdited = true;
		paintForWord.setColor(penColor_); 
		float lbDeltaX = newPointX - oldX; 
		float lbDeltaY = newPointY - oldY; 
		float x; 
		float y; 
		float wx = 0; 
		float wy = 0;
		if(lbDeltaX==0 && lbDeltaY==0){
			canvas.drawCircle(newPointX,newPointY,penSize_,paintForWord);
		}else
		if(lbDeltaX != 0 && lbDeltaY/lbDeltaX >= -1 && lbDeltaY/lbDeltaX <= 1){
			for (x=0;x<lbDeltaX;x++){ 
				wx = (x) ; 
				wy = (lbDeltaY/lbDeltaX*x); 
				canvas.drawCircle(oldX+wx,oldY+wy,penSize_,paintForWord);
			} 
			for (x=lbDeltaX;x<0;x++){ 
				wx = (x) ; 
				wy = (lbDeltaY/lbDeltaX*x); 
				canvas.drawCircle(oldX+wx,oldY+wy,penSize_,paintForWord);
			}
		}else
		if(lbDeltaY != 0 && lbDeltaX/lbDeltaY >= -1 && lbDeltaX/lbDeltaY <= 1 ){ 
			for (y=0;y<lbDeltaY;y++){ 
				wx = (lbDeltaX/lbDeltaY*y); 
				wy = y; 
				canvas.drawCircle(oldX+wx,oldY+wy,penSize_,paintForWord);
			} 
			for (y=lbDeltaY;y<0;y++){ 
				wx = (lbDeltaX/lbDeltaY*y); 
				wy = y; 
				canvas.drawCircle(oldX+wx,oldY+wy,penSize_,paintForWord);
			}
		}
		
		// The end point becomes the start of the next segment.
		oldX = newPointX;
		oldY = newPointY;
	} 
	
	/**
	 * Stamps the brush bitmap along the line from the first to the second point, about one stamp
	 * every two pixels, with the stamp size interpolated between the sizes at the two speeds. Only
	 * the first two entries of the lists are used, and nothing is drawn without both the ink layer
	 * and a brush bitmap.
	 */
	private void drawBitmapCanvas(ArrayList<PointF> pointList, ArrayList<Float> speedList,Canvas memCanvasW) {
		Rect rect = new Rect();
		if(memDcW_ == null || localBitmap2 == null){
		}else{
			int iWidth = localBitmap2.getWidth();// 原图的宽度
			int iHeight = localBitmap2.getHeight();// 原图的高度
			
			rect.set(0,0,iWidth,iHeight);
			if(pointList.size() == 0){
				pointList.clear();
				speedList.clear();
			}
			PointF p1 = pointList.get(0);
			float d1 = getFudeSize(speedList.get(0), 0 / pointList.size());
			int m = pointList.size()-1;

			int steps = 0;
			float stepX = 0;
			float stepY = 0;
			float stepSize = 0;
			if(m > 0){
				PointF p2 = pointList.get(1);
				float d2 = getFudeSize(speedList.get(1), 1 / pointList.size());

				// 每一步的间隔约为两个像素
				steps = (int) Math.sqrt(Math.pow((p2.x - p1.x), 2.0D)
						+ Math.pow((p2.y - p1.y), 2.0D)) / 2;
				stepX = (p2.x - p1.x) / steps;
				stepY = (p2.y - p1.y) / steps;
				stepSize = (d2 - d1) / steps;
			}

			for (int j = 0; j < steps; j++) {
				float halfSize = d1 / 2f;
				float halfStepSize = stepSize / 2f;
				
				// Each stamp is a square of side d1 plus j steps of size change, centred on the
				// interpolated point. The four fields are passed in Rect.set's order (left, top,
				// right, bottom), so `right` holds the top edge and `top` the right edge.
				left = (int) (p1.x - halfSize + (stepX - halfStepSize) * j);
				right = (int) (p1.y - halfSize + (stepY - halfStepSize) * j);
				top = (int) (p1.x + halfSize + (stepX + halfStepSize) * j);
				bottom = (int) (p1.y + halfSize + (halfStepSize + stepY) * j);
				finalRect.set(left, right, top, bottom);

				Paint p = new Paint(); 
				p.setAntiAlias(true); 
				// In landscape, stamping stops at the first square whose corner leaves currRect.
				if(!currRect.contains(finalRect.left,finalRect.top)
						&& isLand){
					return;
				}
				memCanvasW.drawBitmap(localBitmap2, rect, finalRect, p);
			}
		}
	}
	
	
	
	private void setBrushStyle(){
		localBitmap2 = BitmapFactory.decodeResource(GaeaMain.getContext()
				.getResources(), color_s_list[selectColorIndex_]);
	}
	
	/**
	 * Draws the brush stroke from the latest three samples once at least three exist. The middle
	 * speed is capped at the average of its neighbours when it exceeds their sum, to damp spikes.
	 * Example: speeds 1, 4, 2 give 4 > 3, so the middle becomes 1.5. The scratch lists are filled,
	 * drawn and emptied. With arg 1 (pen-up) the raw samples are then discarded; otherwise the raw
	 * list's first two points are stamped as well.
	 */
	private void drawKaku(int arg, Canvas canvas) {
		int listCount = mPointList.size(); // 原笔触点的数量
		if(listCount>=3){
			PointF p1 = mPointList.get(listCount-3); 
			PointF p2 = mPointList.get(listCount-2);
			PointF p3 = mPointList.get(listCount-1);

			Float s1 = mSpeedList.get(listCount-3);
			Float s2 = mSpeedList.get(listCount-2);
			Float s3 = mSpeedList.get(listCount-1);
			if(pointList.size() == 0){
				pointList.add(p1);
				speedList.add(s1);
			}
			pointList.add(p2);
			if(s2>(s1+s3)){
				s2 = (s3+s1)/2;
			}
			speedList.add(s2);
			pointList.add(p3);
			speedList.add(s3);

			drawBitmapCanvas(pointList, speedList,canvas);

			pointList.clear();
			speedList.clear();

			if(arg == 1){
				mPointList.clear();
				mSpeedList.clear();
			}else{
				drawBitmapCanvas(mPointList, mSpeedList,canvas);
			}
		}
	}
	
	/**
	 * Speed in pixels per millisecond. Example: 10 pixels in 4 ms gives 2.5.
	 */
	private float getSpeed(PointF p1, PointF p2, long s) {
		float speed = 0;
		double length = Math.sqrt(Math.pow((p1.x-p2.x), 2.0D)+Math.pow((p1.y-p2.y), 2.0D));
		speed = (float) (length/(double)s);
		return speed;
	}
	
	/**
	 * Maps speed to stamp size: speed is capped at 5, and the size is mFudeSize × (5 - speed) / 10
	 * with the sign pen size as a floor. Example: mFudeSize 40 at speed 1 gives 16; at speed 5 or
	 * more the floor applies. The second parameter is not read.
	 */
	private float getFudeSize(float speed, float f) {
		float fudeSize = 0;
		float a = 5;
		if(speed>a){
			speed = a;
		}
		fudeSize = mFudeSize * (a - speed) / 10;
		
		if (fudeSize < infoConstants.getSignPenSize()) {
			fudeSize = infoConstants.getSignPenSize();
		}
		return fudeSize;
	}
	
	private void clearSignMenuStatus()
	{
		for(int i=0; i<signatureMenus_.size(); i++)
		{
			FilePreview.MenuObject mo = signatureMenus_.get(i);
			// 6 clears the pressed mark (4) set on pen-down.
			mo.clickedStatus_ = 6;
		}
	}
	
	public void sendHttpRequest(int page, String type)
	{
		// Without a URL no request is made.
		if(url_ == null || url_.length() <= 0)
			return;
		

		HtmlPage pg = this.getPage();
		SignatureFileEvent evt = new SignatureFileEvent();
		evt.url_ = this.url_;
		evt.fileName_ = fileName_;
		evt.appid_ = pg.appid_;
		evt.htmlPageUniqueIdentifier_ = pg.uniqueIdentifier_;
		evt.pageNum_ = this.getPageString(page);
		evt.type_ = type;
		evt.isShowNCView_ = true;
		evt.isNeedOpenNewPage_ = false;
		if(pg.charset_ != null && pg.charset_.length() > 0){
			evt.charset_ = pg.charset_;
		}
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, evt, GaeaMain.getContext());
		
		// Makes this view the preview manager's focus view after posting.
		PreviewManager.getInstance().foucsView_ = this;
		
	}
	
	/**
	 * Writes the ink layer, scaled to the page image's size at quality 100, to a fixed temporary
	 * signature.png and posts it as a form upload. A failed or skipped write is only logged, and
	 * the event is still posted with the file's current length. Unlike submitSignatureImg, the
	 * page identifier is sent empty.
	 */
	private void saveToPng(){

		isSubmit = true;
		
		dcPath = Utils.getSysFilePath("sys:data/tmp/" + "signature.png");
		try {
			if(memDcW_ != null)
				DrawableUtil.scaleAndSaveBitmap(memDcW_, dcPath, imageSize_.width_, imageSize_.height_, 
						100);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		SignatureSubmitEvent evt = new SignatureSubmitEvent();
		evt.url_ = url_;
		evt.pageNum_ = "" + currentPage_;
		evt.appid_  = this.getAppId();
		evt.htmlPageUniqueIdentifier_ = "";
		evt.fileName_ = "signature.png";
		evt.isShowNCView_ = true;
		
		SubmitFormEvent event = new SubmitFormEvent();
		File f = new File(dcPath);
		StringBuffer buf = new StringBuffer();
		buf.append("@").append("signature").append(".filename");
		event.specialFormData_.put(buf.toString(), "signature.png");
		buf.delete(0, buf.length());
		buf.append("@").append("signature").append(".data=").append(f.length());
		event.specialFormData_.put(buf.toString(), dcPath);
		evt.subMitFormEvent_ = event;
		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, evt, GaeaMain.getContext());
	}

	private void hideSelectPenColorMenu() 
	{
		isShowSelectPenColorMenu_ = false;
	}
	
	/**
	 * Drops the ink layer so paint no longer overlays it; the next creatMemDc allocates a fresh
	 * one.
	 */
	public void clearSign(){
		memDcW_ = null;
	}
	
	private void hideSelectPenSizeMenu()
	{
		isShowSelectPenSizeMenu_ = false;
	}
	
	/**
	 * Pop-up geometry in absolute coordinates, laid out by the show methods and hit-tested against
	 * pen points with viewRc's origin added.
	 */
	private Rect_ popMenuBackGroundRect_;
	private Rect_ popMenuButtonRect_;
	private Rect_ brushProgressBarRect_;
	private Rect_ popMenuBrashSignRect_;
	private Rect_ selectPenSizeBtnRect_;
	private Rect_ brushPosRect_;
	private Point lastPoint_;
	private Rect_ testPenSizePoint_;
	private Drawable selectedColorImage_;
	
	/**
	 * Index of the highlighted menu button, or -1 for none.
	 */
	private int selectedSignatureIndex_;
	private ArrayList<FilePreview.MenuObject> signatureMenus_;
	private ArrayList<HandWritingColorInfo> colors_;
	private int penColor_;
	
	public class SignatureImageInfo
	{
		public int pageIndex_ = -1;
		public byte[] data_ = null;
	}
	
	public class SignaturePenPoint
	{
		public int x_ = 0;
		public int y_ = 0;
		public int penSize_ = -1;
		public int penColor_ = UIbase.COLOR_Black;
	}
	
	private int penSize_ ;
	private boolean isEditing_;
	private boolean isShowSelectPenSizeMenu_;
	private boolean isShowSelectPenColorMenu_;
	/**
	 * Last dragged knob x, or -1 to derive the knob position from penSize_.
	 */
	private int brushPos_ ;
	private boolean isDrag_;
	private int maxPenSize_;
	/**
	 * A palette entry: its colour and the swatch rectangle laid out by showSelectPenColorMenu and
	 * hit-tested in onMouseUp.
	 */
	public class HandWritingColorInfo
	{
		public int col_;
		public Rect_ rect_ = new Rect_();
	}
	
	
	
	/**
	 * Releases the ink bitmap if it is not already recycled, disposes the menu buttons and drops
	 * the pop-up geometry, so the view must not be painted or touched afterwards.
	 */
	public void dispose() {
		super.dispose();
		if(memDcW_!=null && !memDcW_.isRecycled()){
			memDcW_.recycle();
			memDcW_ = null;
		}
		memCanvasW = null;
		memGraphicW = null;
		popMenuBackGroundRect_ = null;
		brushProgressBarRect_ = null;
		selectPenSizeBtnRect_ = null;
		lastPoint_ = null;
		testPenSizePoint_ = null;
		selectedColorImage_ = null;
		brushPosRect_ = null;
		if(signatureMenus_!=null && signatureMenus_.size()>0){
			for(FilePreview.MenuObject menu:signatureMenus_){
				if(menu!=null){
					menu.dispose();
				}
			}
			signatureMenus_.clear();
			signatureMenus_ = null;
		}
		if(colors_!=null && colors_.size()>0){
			colors_.clear();
		}
		colors_ = null;
	 
	}
	
}
