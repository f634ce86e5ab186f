/*
 * Shows one image across a whole view of an HTML page, with dragging, zoom buttons, pinch zoom,
 * arrow-key panning, a six-button menu bar and requests for a previous or next page. The
 * constructor resolves the image source from the element's attributes: inline bytes the page
 * already holds, a local file, or a request posted to the data manager. setImageBody takes image
 * bytes, stores them in the fixed temporary file and refits the view. Layout waits for the first
 * paint, which sizes everything from the paint rectangle, builds the menu geometry and an
 * offscreen bitmap, and fits the image. After that, the pen, pinch and key handlers change scale,
 * currentPoint_ and the button flags, recompute imgShowRc_ and ask for a repaint, which redraws
 * the offscreen bitmap and copies it to the screen.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Button flags and rectangles use indexes 0 to 5 in this order: last page, zoom in, zoom out, full
 * screen, normal, next page. isMenuClicked, isMenuDisabled, setMenuClicked, onclickedMenu and the
 * left-to-right layout in initRc all depend on that same order.
 */
public class PreView extends View{
	
	/**
	 * getAlignment passes this to the base class in place of any recommended value.
	 */
	private static final int LAYOUT_NEAR = 0;
	/**
	 * Background image of the menu bar. The G, SG and DG drawables below hold each button's
	 * normal, pressed or selected, and disabled images; initRc loads them once and dispose drops
	 * them.
	 */
	private Drawable  menuBarDc_;
	
	private Drawable  lastPageBtnG_;
	private Drawable  lastPageBtnSG_;
	private Drawable  lastPageBtnDG_;
	
	private Drawable  nextPageBtnG_;
	private Drawable  nextPageBtnSG_;
	private Drawable  nextPageBtnDG_;
	
	private Drawable  largeBtnG_;
	private Drawable  largeBtnSG_;
	private Drawable  largeBtnDG_;
	
	private Drawable  smallBtnG_;
	private Drawable  smallBtnSG_;
	private Drawable  smallBtnDG_;
	
	private Drawable  fullScreenBtnG_;
	private Drawable  fullScreenBtnSG_;
	private Drawable  fullScreenBtnDG_;
	
	private Drawable  normalBtnG_;
	private Drawable  normalBtnSG_;
	private Drawable  normalBtnDG_;
	/**
	 * Offscreen bitmap the size of the view. drawImgToScreen paints the image and menu into it
	 * through memCanvas and memGraphic, and onPaint copies it to the screen. initRc creates it, so
	 * it stays null until the first paint.
	 */
	private Bitmap  memDc_;
	public Canvas memCanvas;
	public Graphic memGraphic;
	/**
	 * Drawable of the previewed image; onPaintImg loads it only when both image sizes are
	 * positive.
	 */
	private Drawable imgSrc;
	/**
	 * Midpoint between the two fingers when a pinch starts; setMultiZoomImgRc centres the zoomed
	 * image on it.
	 */
	private PointF mid = new PointF();
	/**
	 * Finger-distance ratio from the last pinch step; doMultiTouchZoom compares the new ratio with
	 * it to tell growth from shrinkage.
	 */
	private  float preScale=1.0f;
	private String alt_;
	private String imgUrl_;
	/**
	 * Together with isLocalFileExist_ and imgContent_, this decides in onPaint whether the
	 * offscreen image or a text message is drawn.
	 */
	private boolean isLocalFile_ = true;
	private boolean isLocalFileExist_ = false;
	
	/**
	 * Natural pixel size of the image. The value -1 means not known yet, and for a missing local
	 * file these hold the size of the alt text instead.
	 */
	private int imgViewWidth_ = 0;
	private int imgViewHeight_ = 0;
	
	/**
	 * Page URLs for the two navigation buttons. They stay null for inline imgdata images, so the
	 * request methods test for null before testing length.
	 */
	private String nextpage_;
	private String prevpage_;
	
	/**
	 * A disabled button draws with its DG image and is skipped by keyboard selection.
	 */
	private boolean isLastPageBtnDisable_;
	private boolean isNextPageBtnDisable_;
	private boolean isNormalBtnDisable_;
	private boolean isFullScreenBtnDisable_;
	private boolean isLargeBtnDisable_;
	private boolean isSmallBtnDisable_;

	/**
	 * Set while a button is pressed by the pen or selected with the keys; handlePenUpEvent clears
	 * them all.
	 */
	private boolean isLastPageBtnClicked_;
	private boolean isNextPageBtnClicked_;
	private boolean isNormalBtnClicked_;
	private boolean isFullScreenBtnClicked_;
	private boolean isLargeBtnClicked_;
	private boolean isSmallBtnClicked_;
	/**
	 * Whether the menu bar is drawn and whether taps go to its buttons.
	 */
	private boolean isShowMenu_;
	
	/**
	 * When true, setRc and setZoomImgRc reset the offset and recompute scale so the whole image
	 * fits the view.
	 */
	private boolean autoMeasure_;

	/**
	 * View-sized rectangle at the origin; all image and menu geometry is computed against it.
	 */
	private Rect_ screenRc_;
	private Rect_ lastPageBtnRc_;
	private Rect_ nextPageBtnRc_;
	private Rect_  largeBtnRc_;
	private Rect_  smallBtnRc_;
	private Rect_  fullScreenBtnRc_;
	private Rect_  normalBtnRc_;
	/**
	 * Screen rectangle the image is drawn into, in view pixels.
	 */
	private Rect_  imgShowRc_;
	/**
	 * Part of the image visible at the current offset and scale, in image pixels.
	 */
	private Rect_ imgDrawRc_;
	private Rect_  menubarRc_;
	public Rect_  imgMovedRc_;
	
	/**
	 * Pen position at the last move that passed the 5-pixel threshold, so smaller moves add up
	 * until they pass it.
	 */
	private final Point lastPenDown_;
	private final Point lastPenMove_;
	
	/**
	 * Top-left corner of the visible window, in image pixels; setRc clamps it to the image.
	 */
	private Point currentPoint_;
	public Point lastMultiTouchMove_;
	// scale
	double scale = 1;
	/**
	 * Inline image bytes taken from the page for imgdata sources; null for file images and
	 * downloaded images.
	 */
	private ByteArrayOutputStream imgContent_;
	/**
	 * Message drawn while no image is available. It is replaced by an error text when received
	 * bytes do not decode to a positive size.
	 */
	private String caption_;
	
	/**
	 * A pen-up counts as a tap only when isPenDown_ is set and isPenMove_ is not.
	 */
	private boolean isPenDown_ ;
	private boolean isPenMove_ ;
	/**
	 * Last pen step, computed as previous position minus current, so dragging right by 10 gives
	 * -10. setMovedImgRc subtracts it so the image follows the finger.
	 */
	private int xmove_;
	private int ymove_;
	private int xmovedL;
	private int ymovedL;
	

	/**
	 * Starts with every button enabled and unpressed, allocates all rectangles and points, and
	 * sets isInitial_ to false so the first paint runs initRc. setPropertiesFromAttributes runs
	 * last because it may change the disable flags and sizes set here.
	 */
	public PreView(Element e) {
		super(e);
		
		style_ = (style_ | 1);

		isLastPageBtnDisable_ = false;
		isNextPageBtnDisable_ = false;
		isNormalBtnDisable_ = false;
		isFullScreenBtnDisable_ = false;
		isLargeBtnDisable_ = false;
		isSmallBtnDisable_ = false;
		
		isInitial_ = false;
		isLastPageBtnClicked_ = false;
		isNextPageBtnClicked_ = false;
		isNormalBtnClicked_ = false;
		isFullScreenBtnClicked_ = false;
		isLargeBtnClicked_ = false;
		isSmallBtnClicked_ = false;
		
		isShowMenu_ = false;
		autoMeasure_ = false;
		
		viewRc = new Rect_();
		screenRc_ = new Rect_();
		lastPageBtnRc_ = new Rect_();
		nextPageBtnRc_ = new Rect_();
		largeBtnRc_ = new Rect_();
		smallBtnRc_ = new Rect_();
		fullScreenBtnRc_ = new Rect_();
		normalBtnRc_ = new Rect_();
		imgShowRc_ = new Rect_();
		imgDrawRc_ = new Rect_();
		menubarRc_ = new Rect_();
		imgMovedRc_ = new Rect_();
		
		lastPenDown_ =new Point();
		lastPenMove_ = new Point();
		
		currentPoint_ = new Point();
		lastPointOne_ = new Point();
		lastPointTwo_ = new Point();
		lastMultiTouchMove_ = new Point();
		
		oldDist = -1;
		// oldDist and preScale stay at -1 until a pinch begins.
		preScale = -1.0f;
		
		setPropertiesFromAttributes();
	}
	/**
	 * Reads the alt text and the image source, then takes one of three paths. An imgdata: URL uses
	 * bytes the page already holds. An http or cache@ URL is pointed at the fixed temporary file
	 * and requested. Any other URL is read as a local file. Outside the imgdata path, each page
	 * button is disabled when its page attribute is empty.
	 */
	private void setPropertiesFromAttributes(){
		AttributeSet attr = getAttributes();
		
		alt_ = attr.getAttribute_Str(227, Utils.getString(R.string.exmobi_res_msg_readpicfail));
		
		imgUrl_ = attr.getAttribute_Str(253, "");
		String encodedUrl = getUrlPath(imgUrl_);
		
		// Inline bytes are written to the fixed temporary file so they can be decoded and sized
		// like a file. Both navigation buttons are disabled because this branch reads no page
		// URLs.
		if (imgUrl_.startsWith("imgdata:")){
			isLocalFile_ = false;
			
			HtmlPage page = getPage();
			if (page.previewImgdata_ != null) {
				imgContent_ = new ByteArrayOutputStream();
				
				imgContent_ = page.previewImgdata_;
			}
			
			String tmpPath = Global.getFileRootPath() + "data/tmp/preview.png";
			// If the page held no bytes, nothing is written, imgContent_ stays null, and the
			// request further down is posted instead.
			if (imgContent_ != null) {
				FileUtils.writeFile(tmpPath, imgContent_.toByteArray());
			}
			// Backslashes become slashes before the path is used for decoding and for later image
			// lookups.
			imgUrl_ = tmpPath.replace('\\', '/');
			
			Bitmap bitmap = FileUtils.getBitmap(imgUrl_, GaeaMain.getContext());
			if (bitmap!= null){
				imgViewWidth_ = bitmap.getWidth();
				imgViewHeight_ = bitmap.getHeight();
			}
			
			isNextPageBtnDisable_ = true;
			isLastPageBtnDisable_ = true;
			// Fits the image now; initRc fits it again on the first paint, once the view size is
			// known.
			onPaintImg();
		}else{
			// 下载图片
			if (encodedUrl.startsWith("http") || encodedUrl.startsWith("cache@")) {
				// A remote image is stored at the temporary path, so imgUrl_ is set to that path
				// before the request is made.
				imgUrl_ = Global.getFileRootPath() + "data/tmp/preview.png";
				isLocalFile_=false;
			}else{
				isLocalFile_ = true;
			}
			
			nextpage_ = attr.getAttribute_Str(256, "");
			prevpage_ = attr.getAttribute_Str(257, "");
			
			if (nextpage_.length() <= 0) {
				isNextPageBtnDisable_ = true;
			}
			if (prevpage_.length() <= 0) {
				isLastPageBtnDisable_ = true;
			}
			
			// The value -1 marks the size as unknown. It is replaced below from the file or the
			// alt text, or later in setImageBody.
			imgViewHeight_ = -1;
			imgViewWidth_ = -1;
			
		}
		if (isLocalFile_) {
			String filePath = getUrlPath(imgUrl_);
			File file = new File(filePath);
			isLocalFileExist_ = file.exists();
			if (isLocalFileExist_) {
				Bitmap bitmap = FileUtils.getBitmap(imgUrl_,
						GaeaMain.getContext());
				if (bitmap != null) {
					imgViewWidth_ = bitmap.getWidth();
					imgViewHeight_ = bitmap.getHeight();
				}
			} else {
				// A missing local file shows the alt text, so the view is sized to one line of it:
				// its measured width and a height of 1em.
				if (imgViewWidth_ < 0) {
					Font font = ResMng
							.gInstance_
							.getFont(
									cssTable_.getFontStyle(),
									cssTable_
											.getFontSize(
													Utils.getFontSizeByEm(
															1.0,
															isNewApp()),
													isNewApp()));
					imgViewWidth_ = GaeaMain.getGraphic().measureTextWidth(
							font, alt_);
				}
				if (imgViewHeight_ < 0) {
					imgViewHeight_ = Utils.getFontSizeByEm(1.0, isNewApp());
				}
			}
		} else {
			// Only remote sources without inline bytes reach this request.
			if (imgContent_ == null) {

				HtmlPage page = getPage();
				// The view registers itself with CallBackManager before posting the event, and
				// dispose removes it again.
				ConnentURLEvent event = new ConnentURLEvent(page.appid_,
						6);
				event.isNewWindow_ = false;
				event.isPreview_ = true;

				event.htmlPage_ = page;
				event.isGetImgReq_ = true;
				event.htmlPageUniqueIdentifier_ = event.htmlPage_.uniqueIdentifier_;
				event.ctrlView_ = this;
				event.srcModule_ = Module.MODULE_WINMANAGER;
				event.postParam_.put("url", encodedUrl);
				event.postParam_.put("appid", event.htmlPage_.appid_);

				// pushidentifier, channelid and charset are added only when the page has non-empty
				// values for them.
				if (event.htmlPage_ != null
						&& event.htmlPage_.pushidentifier_.length() > 0)
					event.postParam_.put("pushidentifier",
							event.htmlPage_.pushidentifier_);

				if (event.htmlPage_ != null
						&& event.htmlPage_.channelid_.length() > 0)
					event.postParam_.put("channelid",
							event.htmlPage_.channelid_);

				if (page.charset_.length() > 0) {
					event.postParam_.put("charset", page.charset_);
				}

				CallBackManager.getInstance().put(this);
				EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
						event, GaeaMain.getContext());
			}
		}
		// onPaint shows this text while a remote image has not arrived.
		caption_ = Utils.getString(R.string.exmobi_res_msg_nowdoalp);

	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// The width axis takes the full screen width and the height axis the body's visible size.
		// Both are cached in viewWidth_ and viewHeight_; any other axis gets 0.
		switch (axis)
		{
		case 0:	// width
			{
				viewWidth_ = Utils.getScreenWidth();
				return viewWidth_;
			}
		case 1:	// height
			{				
				viewHeight_ = getBodyVisibleSize(false);
				return viewHeight_;
			}
		}
		return 0;
	}

	@Override
	public int getAlignment(int axis, int recommendValue){
		return super.getAlignment(axis, LAYOUT_NEAR);
	}
	
	@Override
	public void paint(Graphic g, Rect_ r, Context appContext, EventObj.DrawViewEvent evt) {
		// The geometry depends on the view size, which is first known here. So the first paint
		// copies r into viewRc and builds the rectangles, button images and offscreen bitmap.
		// Later paints reuse them even if r differs, because isInitial_ is never reset.
		if (!isInitial_){
			viewRc = new Rect_(r);
			
			isInitial_ = true;	
			initRc(appContext);
		}
		
		onPaint(g,r);
	}
	
	/**
	 * Clears the view to black. It then draws the composed offscreen bitmap when an image is
	 * available, meaning a local file that exists or inline bytes. Otherwise it draws text in the
	 * CSS colour, white by default: alt_ for a missing local file, caption_ for a remote image not
	 * yet received.
	 */
	private void onPaint(Graphic g ,Rect_ r){
		g.drawRect(r, UIbase.COLOR_Black, 0, -1.0, Paint.Style.FILL);
		
		if (isLocalFile_){
			if (isLocalFileExist_){
				drawImgToScreen();
				g.drawImage(memDc_, r);
			}else{
				Font font = ResMng.gInstance_.getFont(cssTable_.getFontStyle(), cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
				
				g.drawString(
						alt_, 
						cssTable_.getColor(UIbase.COLOR_White, false),
						r, 50, 50, font, -1);
			}
		}
		else{
			if (imgContent_ != null) {
				drawImgToScreen();
				g.drawImage(memDc_, r);
			}else{
				Font font = ResMng.gInstance_.getFont(
						cssTable_.getFontStyle(),
						cssTable_.getFontSize(
								Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
				g.drawString(
						caption_, 
						cssTable_.getColor(UIbase.COLOR_White, false),
						r, 50, 50, font, -1);
			}
		}
	}
	
	private Point lastPointOne_;
	private Point lastPointTwo_;
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event){
		xmove_ = lastPenMove_.x_ - event.x_;
		ymove_ = lastPenMove_.y_ - event.y_;
		xmovedL = xmove_;
		ymovedL = ymove_;

		// A move of 5 pixels or less on both axes is ignored and does not update lastPenMove_, so
		// a slow drag is applied in steps once the total passes the threshold.
		if (Math.abs(xmove_) > 5 || Math.abs(ymove_) > 5) {
			// Marks the gesture as a drag so pen-up does not treat it as a tap.
			isPenMove_ = true;
			currentPoint_.x_ += (event.x_ - lastPenMove_.x_);
			currentPoint_.y_ += (event.y_ - lastPenMove_.y_);
			lastPenMove_.y_ = event.y_;
			lastPenMove_.x_ = event.x_;
			setMovedImgRc();
			Runnable r = new Runnable() {

				@Override
				public void run() {
					invalidate();
				}
			};

			// The repaint is posted through Utils.openPageHander instead of being called here. The
			// method returns false whether or not the image moved.
			Utils.openPageHander.post(r);
		}

		return false;
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event){
		// Records the start of a gesture. Inside the menu bar, it marks the button under the pen
		// as pressed so it draws with its SG image. The flag is set whether or not the menu is
		// showing; the button's action runs on pen up.
		boolean refresh = false;
		isPenDown_ = true;
		isPenMove_ = false;
		
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;

		if (menubarRc_.contains(event.x_, event.y_)) {
			if (lastPageBtnRc_.contains(event.x_, event.y_)) {
				isLastPageBtnClicked_ = true;
				refresh = true;
			} else if (nextPageBtnRc_.contains(event.x_, event.y_)) {
				isNextPageBtnClicked_ = true;
				refresh = true;
			} else if (largeBtnRc_.contains(event.x_, event.y_)) {
				isLargeBtnClicked_ = true;
				refresh = true;
			} else if (smallBtnRc_.contains(event.x_, event.y_)) {
				isSmallBtnClicked_ = true;
				refresh = true;
			} else if (fullScreenBtnRc_.contains(event.x_, event.y_)) {
				isFullScreenBtnClicked_ = true;
				refresh = true;
			} else if (normalBtnRc_.contains(event.x_, event.y_)) {
				isNormalBtnClicked_ = true;
				refresh = true;
			}

			if (refresh) {
				invalidate();
			}
		}
		return true;
	}
	/**
	 * Posts a request for prevpage_ in the same window, with the same page parameters as the image
	 * request. Does nothing when there is no previous page, which includes imgdata images, where
	 * prevpage_ is null.
	 */
	public void doGetLastPage() {
		if (prevpage_ != null && prevpage_.length() > 0) {
			HtmlPage page = getPage();
			ConnentURLEvent event = new ConnentURLEvent(page.appid_,
					6);
			event.isNewWindow_ = false;
			event.isPreview_ = true;
			event.target_ = 0;
			event.htmlPage_ = page;
			event.htmlPageUniqueIdentifier_ = event.htmlPage_.uniqueIdentifier_;
			String encodedUrl = getUrlPath(prevpage_);
			event.ctrlView_ = this;
			event.srcModule_ = Module.MODULE_WINMANAGER;
			event.postParam_.put("url", encodedUrl);
			event.postParam_.put("appid", event.htmlPage_.appid_);

			if (event.htmlPage_ != null
					&& event.htmlPage_.pushidentifier_.length() > 0)
				event.postParam_.put("pushidentifier",
						event.htmlPage_.pushidentifier_);

			if (event.htmlPage_ != null
					&& event.htmlPage_.channelid_.length() > 0)
				event.postParam_.put("channelid", event.htmlPage_.channelid_);

			if (page.charset_.length() > 0) {
				event.postParam_.put("charset", page.charset_);
			}

			CallBackManager.getInstance().put(this);
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
					event, GaeaMain.getContext());
		}
	}
	/**
	 * Same request as doGetLastPage, but for nextpage_.
	 */
	public void doGetNextPage() {
		if (nextpage_ != null && nextpage_.length() > 0) {
			HtmlPage page = getPage();
			ConnentURLEvent event = new ConnentURLEvent(page.appid_,
					6);
			event.isNewWindow_ = false;
			event.isPreview_ = true;

			event.htmlPage_ = page;
			event.target_ = 0;
			event.htmlPageUniqueIdentifier_ = event.htmlPage_.uniqueIdentifier_;
			String encodedUrl = getUrlPath(nextpage_);
			event.ctrlView_ = this;
			event.srcModule_ = Module.MODULE_WINMANAGER;
			event.postParam_.put("url", encodedUrl);
			event.postParam_.put("appid", event.htmlPage_.appid_);

			if (event.htmlPage_ != null
					&& event.htmlPage_.pushidentifier_.length() > 0)
				event.postParam_.put("pushidentifier",
						event.htmlPage_.pushidentifier_);

			if (event.htmlPage_ != null
					&& event.htmlPage_.channelid_.length() > 0)
				event.postParam_.put("channelid", event.htmlPage_.channelid_);

			if (page.charset_.length() > 0) {
				event.postParam_.put("charset", page.charset_);
			}

			CallBackManager.getInstance().put(this);
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
					event, GaeaMain.getContext());
		}
	}
	/**
	 * Shows the image at one image pixel per screen pixel from the current offset. It does not
	 * repaint; the pen-up and key handlers that call it invalidate afterwards.
	 */
	public void dofullScreen() {
		scale = 1;
		autoMeasure_ = false;
		setRc();
	}
	/**
	 * Fits the whole image to the view again; setRc resets the offset.
	 */
	public void doNorMalScreen() {
		autoMeasure_ = true;
		setRc();
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event){
		
		// Only a tap inside the control acts. With the menu hidden, the tap shows it. With the
		// menu shown, a tap on the bar runs the button under it and a tap elsewhere hides the
		// menu. A drag does nothing here.
		if (isPenDown_) {
			if (!isPenMove_) {
				if (!isOutOfControl(event.x_, event.y_)) {
					// a tap toggles the menu or triggers a menu button
					if (isShowMenu_) {

						if (menubarRc_.contains(event.x_, event.y_)) {

							if (lastPageBtnRc_.contains(event.x_, event.y_)) {
								doGetLastPage();
							} else if (nextPageBtnRc_.contains(event.x_,
									event.y_)) {
								doGetNextPage();
							} else if (largeBtnRc_.contains(event.x_, event.y_)) {
								changeLarger();
							} else if (smallBtnRc_.contains(event.x_, event.y_)) {
								changeSmaller();
							} else if (fullScreenBtnRc_.contains(event.x_,
									event.y_)) {
								dofullScreen();
							} else if (normalBtnRc_.contains(event.x_,
									event.y_)) {
								doNorMalScreen();
							}
						} else {
							isShowMenu_ = false;
						}

					} else {
						isShowMenu_ = true;
					}
				}
			}
		}
		// This cleanup and repaint run on every pen-up, tap or drag, so a pressed button image is
		// cleared when the pen lifts.
		isPenDown_ = false;// clear pen event info.
		isPenMove_ = false;

		// clear flag.
		isLastPageBtnClicked_ = false;
		isNextPageBtnClicked_ = false;
		isLargeBtnClicked_ = false;
		isSmallBtnClicked_ = false;
		isFullScreenBtnClicked_ = false;
		isNormalBtnClicked_ = false;

		invalidate();
		return true;
	}
	
	/**
	 * Stores received bytes in the fixed temporary file and decodes them once to read the size.
	 * That bitmap is recycled because only its width and height are kept; onPaintImg loads the
	 * drawable itself.
	 */
	@Override
	public void setImageBody(byte[] bitmap, int width, int height, String srcPath) {
		
		// The previous temporary file is deleted before the new bytes are written to the fixed
		// temporary path.
		if(imgUrl_!= null && imgUrl_.length()>0
				&& getUrlPath(imgUrl_).equals(getUrlPath(Global.getFileRootPath() + "data/tmp/preview.png"))){
			File desfile = new File(imgUrl_);
			if(desfile.exists()){
				desfile.delete();
			}
		}
		imgUrl_ = Global.getFileRootPath() + "data/tmp/preview.png";
		FileUtils.writeFile(imgUrl_, bitmap);
		
		Bitmap btm = FileUtils.getBitmap(imgUrl_, GaeaMain.getContext());
		if (btm!= null){
			isLocalFile_ = true;
			isLocalFileExist_ = true;
			// Sizes are always taken from the newly received image.
			imgViewWidth_ = btm.getWidth();
			imgViewHeight_ = btm.getHeight();
			btm.recycle();
		}
		
		// With a positive size, the image is loaded and fitted, and a width and height change is
		// reported for relayout. Otherwise imgContent_ is cleared and the error caption is shown.
		// If decoding failed for a download, the sizes are still -1 and isLocalFile_ stays false,
		// so onPaint draws that caption.
		if (this.imgViewHeight_ > 0 && this.imgViewWidth_ > 0) {
			onPaintImg();
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		} else {
			imgContent_ = null;
			caption_ = Utils.getString(R.string.exmobi_res_msg_picerr);

			invalidate();
		}
	
	}
	private final static int BTN_COUNT = 6;
	
	/**
	 * Lays the menu bar along the bottom of the view, one bar high, with six equal buttons and
	 * equal gaps. Example: a 480-pixel-wide view with 40-pixel buttons gives gap = (480 - 240) / 7
	 * = 34. Button k (0 to 5) then starts at gap*(k+1) + btnWidth*k: 34, 108, 182, 256, 330 and
	 * 404.
	 */
	private void initRc(Context appContext){
		Rect_ r = new Rect_(0,0,viewRc.width_,viewRc.height_);
		screenRc_ = new Rect_(0,0,viewRc.width_,viewRc.height_);
		
		int nbarHeight = Utils.getScreenHeightNum(24);
		int btnWidth = Utils.getScreenHeightNum(26);
		// even gaps between and around the buttons
		int gap = (r.width_ - BTN_COUNT*btnWidth) /(BTN_COUNT + 1);
		
		menubarRc_.x_ = 0;
		menubarRc_.height_ = nbarHeight;
		menubarRc_.width_ = r.width_;
		menubarRc_.y_ = r.height_ - nbarHeight;
		
		lastPageBtnRc_.width_ = btnWidth;
		lastPageBtnRc_.height_ = nbarHeight;
		lastPageBtnRc_.y_ = menubarRc_.y_;
		lastPageBtnRc_.x_ = gap;
		
		largeBtnRc_.copy(lastPageBtnRc_);
		largeBtnRc_.x_ = gap*2 + btnWidth*(1);
		
		smallBtnRc_.copy(lastPageBtnRc_);
		smallBtnRc_.x_ = gap*3 + btnWidth*(2);

		fullScreenBtnRc_.copy(lastPageBtnRc_);
		fullScreenBtnRc_.x_ = gap*4 + btnWidth*(3);

		normalBtnRc_.copy(lastPageBtnRc_);
		normalBtnRc_.x_ = gap*5 + btnWidth*(4);

		nextPageBtnRc_.copy(lastPageBtnRc_);
		nextPageBtnRc_.x_ = gap*6 + btnWidth*(5);
		
		// Each button image is fetched only if it is not already held, so a repeated call reuses
		// it.
		if(menuBarDc_ == null){
			menuBarDc_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_MENUBARBG, HtmlPage.getHtmlPageUID());
		}
		if(lastPageBtnG_ == null){
			lastPageBtnG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PREV, HtmlPage.getHtmlPageUID());
		}
		if(lastPageBtnSG_ == null){
			lastPageBtnSG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PREV_S, HtmlPage.getHtmlPageUID());
		}
		if(lastPageBtnDG_ == null){
			lastPageBtnDG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PREV_D, HtmlPage.getHtmlPageUID());
		}
		if(nextPageBtnG_ == null){
			nextPageBtnG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NEXT, HtmlPage.getHtmlPageUID());
		}
		if(nextPageBtnSG_ == null){
			nextPageBtnSG_ =ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NEXT_S, HtmlPage.getHtmlPageUID());
		}
		if(nextPageBtnDG_ == null){
			nextPageBtnDG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NEXT_D, HtmlPage.getHtmlPageUID());
		}
		if(largeBtnG_ == null){
			largeBtnG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_UP, HtmlPage.getHtmlPageUID());
		}
		if(largeBtnSG_ == null){
			largeBtnSG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_UP_S, HtmlPage.getHtmlPageUID());
		}
		if(largeBtnDG_ == null){
			largeBtnDG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_UP_D, HtmlPage.getHtmlPageUID());
		}
		if(smallBtnG_ == null){
			smallBtnG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_DOWNSIZING, HtmlPage.getHtmlPageUID());
		}
		if(smallBtnSG_ == null){
			smallBtnSG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S, HtmlPage.getHtmlPageUID());
		}
		if(smallBtnDG_ == null){
			smallBtnDG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D, HtmlPage.getHtmlPageUID());
		}
		if(fullScreenBtnG_ == null){
			fullScreenBtnG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_FULL, HtmlPage.getHtmlPageUID());
		}
		if(fullScreenBtnSG_ == null){
			fullScreenBtnSG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_FULL_S, HtmlPage.getHtmlPageUID());
		}
		if(fullScreenBtnDG_ == null){
			fullScreenBtnDG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_FULL_D, HtmlPage.getHtmlPageUID());
		}
		if(normalBtnG_ == null){
			normalBtnG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NORMAL, HtmlPage.getHtmlPageUID());
		}
		if(normalBtnSG_ == null){
			normalBtnSG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NORMAL_S, HtmlPage.getHtmlPageUID());
		}
		if(normalBtnDG_ == null){
			normalBtnDG_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NORMAL_D, HtmlPage.getHtmlPageUID());
		}
		
		// The offscreen bitmap is ARGB_8888 at full view size; memGraphic wraps its canvas for
		// drawImgToScreen.
		memDc_ = Bitmap.createBitmap(screenRc_.width_, screenRc_.height_, Bitmap.Config.ARGB_8888);
		memCanvas = new Canvas(memDc_);
		memGraphic = new Graphic(appContext,screenRc_.width_, screenRc_.height_,memCanvas);

		// Resets the offset and fits the image to the view size that is now known.
		currentPoint_.x_ = 0;
		currentPoint_.y_ = 0;
		onPaintImg();
	}
	
	/**
	 * Each step multiplies scale by 10/9, and changeSmaller multiplies it by 9/10, so one step
	 * each way restores it. For example, 0.5 becomes 0.5556 and then 0.5 again.
	 */
	public void changeLarger() {
		scale = scale * 10.0 / 9.0;
		autoMeasure_ = false;
		setZoomImgRc();
		invalidate();
	}
	public void changeSmaller() {
		scale = scale * 9.0 / 10.0;
		autoMeasure_ = false;
		setZoomImgRc();
		invalidate();
	}
	
	/**
	 * Computes both rectangles from scale and currentPoint_. The visible window is the view size
	 * divided by scale, cut to the image size and shifted back inside the image, which also
	 * updates currentPoint_. The window size times scale gives the on-screen rectangle, centred on
	 * any axis where it is smaller than the view.
	 */
	private void setRc() {
		if (autoMeasure_){
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;
			
			
			// To fit, the scale comes from the width, or from the height if the scaled height
			// would overflow. Example: a 480x800 view and a 960x600 image give scale 0.5, and the
			// height 300 fits. The window is 960x600 at 0,0, and the shown rectangle is 480x300 at
			// y = (800 - 300) / 2 = 250.
			scale = (double)screenRc_.width_/(double)imgViewWidth_;
			if (imgViewHeight_ * scale > screenRc_.height_){
				scale = (double)screenRc_.height_/(double)imgViewHeight_;
			}
		}
		
		if (currentPoint_.x_ < 0){
			currentPoint_.x_ = 0;
		}
		if (currentPoint_.y_ < 0) {
			currentPoint_.y_ = 0;
		}

		Rect_ rcTmp = new Rect_(currentPoint_.x_, currentPoint_.y_,
				(int) ((double) screenRc_.width_ / scale),
				(int) ((double) screenRc_.height_ / scale));
		if (rcTmp.width_ > imgViewWidth_) {
			rcTmp.width_ = imgViewWidth_;
		}

		if (rcTmp.height_ > imgViewHeight_) {
			rcTmp.height_ = imgViewHeight_;
		}

		// Clamping the right and bottom edges writes back to currentPoint_, so a pan past the
		// image edge stops there instead of accumulating.
		if (rcTmp.GetRight() > imgViewWidth_) {
			rcTmp.x_ = imgViewWidth_ - rcTmp.width_;
			currentPoint_.x_ = rcTmp.x_;
		}

		if (rcTmp.GetBottom() > imgViewHeight_) {
			rcTmp.y_ = imgViewHeight_ - rcTmp.height_;
			currentPoint_.y_ = rcTmp.y_;
		}

		Rect_ rc = new Rect_(screenRc_.x_, screenRc_.y_,
				(int) ((double) rcTmp.width_ * scale),
				(int) ((double) rcTmp.height_ * scale));

		if (rc.width_ < screenRc_.width_) {
			rc.x_ = rc.x_ + (screenRc_.width_ - rc.width_) / 2;
		}

		if (rc.height_ < screenRc_.height_) {
			rc.y_ = rc.y_ + (screenRc_.height_ - rc.height_) / 2;
		}
		imgShowRc_.copy(rc);
		imgDrawRc_.copy(rcTmp);
	}
	/**
	 * Resizes the shown rectangle to the whole image times scale. It leaves currentPoint_ and
	 * imgDrawRc_ alone unless autoMeasure_ is set.
	 */
	public void setZoomImgRc() {
		if (autoMeasure_) {

			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;

			scale = (double) screenRc_.width_ / (double) imgViewWidth_;
			if (imgViewHeight_ * scale > screenRc_.height_) {
				scale = (double) screenRc_.height_ / (double) imgViewHeight_;
			}
		}

		// The position is centred using the shown size from before this resize. For example, in a
		// 480-wide view, an old width of 480 and a new width of 533 keep x at 0.
		Rect_ rc = new Rect_((screenRc_.width_ - imgShowRc_.width_) / 2,
				(screenRc_.height_ - imgShowRc_.height_) / 2,
				(int) ((double) imgViewWidth_ * scale),
				(int) ((double) imgViewHeight_ * scale));

		imgShowRc_.copy(rc);
	}
	
	/**
	 * Shifts the shown rectangle by the last pen step, opposite to xmovedL and ymovedL, and leaves
	 * imgDrawRc_ as it was.
	 */
	public void setMovedImgRc() {
		imgMovedRc_.copy(imgShowRc_);
		imgMovedRc_.x_ -= xmovedL;
		imgMovedRc_.y_ -= ymovedL;
		imgShowRc_.copy(imgMovedRc_);
	}
	/**
	 * Composes the frame in the offscreen bitmap: a black background, the image in imgShowRc_,
	 * then the bar and all six buttons when the menu is showing. For each button, the disabled
	 * image wins first, then the pressed image, then the normal one.
	 */
	private void drawImgToScreen(){
		Rect_ drr = new Rect_(0, 0, screenRc_.width_, screenRc_.height_);
		memGraphic.drawRect(drr, UIbase.COLOR_Black, 0, -1.0, Paint.Style.FILL);
		// view image
		drawImg(memGraphic, imgSrc, imgShowRc_);
		// set menu bar
		if (isShowMenu_) {
			// draw menu bar
			drawImg(memGraphic, menuBarDc_, menubarRc_);
			// draw btn in order
			// 1.lastPage btn
			if (isLastPageBtnDisable_) {

				drawImg(memGraphic, lastPageBtnDG_, lastPageBtnRc_);
			} else if (isLastPageBtnClicked_) {

				drawImg(memGraphic, lastPageBtnSG_, lastPageBtnRc_);
			} else {
				drawImg(memGraphic, lastPageBtnG_, lastPageBtnRc_);

			}

			// 2. nextpage btn
			if (isNextPageBtnDisable_) {
				drawImg(memGraphic, nextPageBtnDG_, nextPageBtnRc_);
			} else if (isNextPageBtnClicked_) {
				drawImg(memGraphic, nextPageBtnSG_, nextPageBtnRc_);
			} else {
				drawImg(memGraphic, nextPageBtnG_, nextPageBtnRc_);
			}

			// 3. zoom-in btn, disabled state uses the _DG image
			if (isLargeBtnDisable_) {
				drawImg(memGraphic, largeBtnDG_, largeBtnRc_);
			} else if (isLargeBtnClicked_) {
				drawImg(memGraphic, largeBtnSG_, largeBtnRc_);
			} else {
				drawImg(memGraphic, largeBtnG_, largeBtnRc_);
			}

			// 4. zoom-out btn
			if (isSmallBtnDisable_) {
				drawImg(memGraphic, smallBtnDG_, smallBtnRc_);
			} else if (isSmallBtnClicked_) {
				drawImg(memGraphic, smallBtnSG_, smallBtnRc_);
			} else {
				drawImg(memGraphic, smallBtnG_, smallBtnRc_);
			}

			// 5.fullscreen btn
			if (isFullScreenBtnDisable_) {
				drawImg(memGraphic, fullScreenBtnDG_, fullScreenBtnRc_);
			} else if (isFullScreenBtnClicked_) {
				drawImg(memGraphic, fullScreenBtnSG_, fullScreenBtnRc_);
			} else {
				drawImg(memGraphic, fullScreenBtnG_, fullScreenBtnRc_);
			}

			// 6.normalScreen btn
			if (isNormalBtnDisable_) {
				drawImg(memGraphic, normalBtnDG_, normalBtnRc_);
			} else if (isNormalBtnClicked_) {
				drawImg(memGraphic, normalBtnSG_, normalBtnRc_);
			} else {
				drawImg(memGraphic, normalBtnG_, normalBtnRc_);
			}

		}
	}
	/**
	 * Skips a missing drawable or rectangle, such as button images not loaded yet or dropped by
	 * dispose.
	 */
	private void drawImg(Graphic g,Drawable d, Rect_ r) {
		if (d != null && r != null) {
			g.drawImageInfo(d, g.getCanvas(), r, this);
		}
	}
	
	/**
	 * Loads the drawable once the size is known, from the local file or from the temporary file
	 * for inline bytes. It then fits the image by running setRc with autoMeasure_ forced to true.
	 * Resetting the flag to false afterwards stops later pans and zooms from being refitted.
	 */
	private void onPaintImg(){
		if(imgViewWidth_>0 && imgViewHeight_>0){
			if(this.isLocalFile_&&this.isLocalFileExist_){
				imgUrl_=getUrlPath(imgUrl_);
				imgSrc = ImageManager.getInstance().getCustomImage(imgUrl_,HtmlPage.getHtmlPageUID());
				
			}else if(imgContent_ != null){
				getUrlPath(Global.getFileRootPath() + "data/tmp/preview.png");
				imgSrc = ImageManager.getInstance().getCustomImage(imgUrl_,HtmlPage.getHtmlPageUID());
			}
		}
		autoMeasure_ = true;
		setRc();
		autoMeasure_ = false ;
	}
	//select menu at index
	public void onclickedMenu(int selectedMenu){
		// Indexes follow the button order on the bar; any other value does nothing.
		switch (selectedMenu) {
		case 0: {
			doGetLastPage();
			break;
		}
		case 1: {
			changeLarger();
			break;
		}

		case 2: {
			changeSmaller();
			break;
		}
		case 3: {
			dofullScreen();
			break;
		}
		case 4: {
			doNorMalScreen();
			break;
		}
		case 5: {
			doGetNextPage();
			break;
		}
		default: {
			break;
		}
		}
	}
	/**
	 * Runs the first selected button that is enabled; a selected but disabled button is passed
	 * over. It always returns true, so the select key is consumed even when the menu is hidden.
	 */
	public boolean handleSelecteKeyEvent(Context appContext) {
		if (isShowMenu_) {
			for (int i = 0; i < BTN_COUNT; i++) {
				if (isMenuClicked(i)) {
					// if menu is clicked and disabled,do nothing;
					if (!isMenuDisabled(i)){
						onclickedMenu(i);
						return true;
					}
				}
			}
			return true;
		} else {
			return true;// swallow the event
		}
	}
	
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context appContext){
		
		isPenMove_ = true;
		isPenDown_ = true;

		// Key codes 19 to 23 are the Android directional pad up, down, left, right and centre; 82,
		// the menu key the page passes on, shows or hides the menu. Pen flags are held true while
		// the key is handled and are cleared afterwards.
		if (event.keyCode_ == 20) {
			handleKeyDownEvent(appContext);
		} else if (event.keyCode_ == 22) {
			handleKeyRightEvent(appContext);

		} else if (event.keyCode_ == 19) {
			handleKeyUpEvent(appContext);

		} else if (event.keyCode_ == 21) {
			handleKeyLeftEvent(appContext);

		} else if (event.keyCode_ == 23) {
			handleSelecteKeyEvent(appContext);
		} else if (event.keyCode_ == 82) {
			isShowMenu_ = !isShowMenu_;
		}
		
		isPenMove_ = false;
		isPenDown_ = false;
		
		invalidate();
		return true;
	}
	
	/**
	 * With the menu showing, down moves the selection right, like the right key. Otherwise it pans
	 * down by getScreenWidthNum(20) image pixels, and setRc stops the pan at the bottom edge.
	 */
	public boolean handleKeyDownEvent(Context appContext) {
		if (isShowMenu_) {
			movetoNextMenu();
		} else {
			currentPoint_.y_ += Utils.getScreenWidthNum(20);
			setRc();
			invalidate();
		}
		return true;
	}
	
	/**
	 * At the top edge, the up key passes focus to the next control with the up key code and keeps
	 * the offset at 0; anywhere else it pans up.
	 */
	public boolean handleKeyUpEvent(Context appContext) {
		if (isShowMenu_) {
			movetoLastMenu();
		} else {
			if (currentPoint_.y_<=0) {
				focusNextCtrl(19, appContext);
				currentPoint_.y_ = 0;
			}else{
				currentPoint_.y_ -= Utils.getScreenWidthNum(20);
				setRc();
				invalidate();
			}
		}
		return true;
	}
	
	public boolean handleKeyLeftEvent(Context appContext) {
		if (isShowMenu_) {
			movetoLastMenu();
		} else {
			// Panning left may drive currentPoint_.x_ below zero; setRc resets it to 0.
			currentPoint_.x_ -= Utils.getScreenWidthNum(20);
			setRc();
			invalidate();
		}
		return true;
	}
	
	public boolean handleKeyRightEvent(Context appContext) {
		if (isShowMenu_) {
			movetoNextMenu();
		} else {
			currentPoint_.x_ += Utils.getScreenWidthNum(20);
			setRc();
			invalidate();
		}
		return true;
	}
	/**
	 * Finds the lowest selected index and selects the next enabled button after it. With nothing
	 * selected, it selects the first enabled button. If no later button is enabled, the selection
	 * stays. Example: with page buttons 0 and 5 disabled, the first call selects 1, and from 4 the
	 * selection stays at 4.
	 */
	public void movetoNextMenu() {

		boolean flagClicked = false;
		int index = 0;
		if (isLastPageBtnClicked_ || isNextPageBtnClicked_
				|| isNormalBtnClicked_ || isFullScreenBtnClicked_
				|| isLargeBtnClicked_ || isSmallBtnClicked_) {
			index = 0;
			for (index = 0; index < BTN_COUNT; index++) {
				if (isMenuClicked(index)) {
					flagClicked = true;
					break;
				}
			}
		}
		if (!flagClicked) {
			// nothing selected yet: select the first enabled menu
			for (index = 0; index < BTN_COUNT; index++) {
				if (isMenuDisabled(index))
					continue;
				setSelectedMenu(index);
				return;
			}
		}
		// if the selected btn is the last one, do nothing
		else {
			int _index = -1;
			for (_index = index + 1; _index < BTN_COUNT; _index++) {
				if (isMenuDisabled(_index))
					continue;

				setSelectedMenu(_index);
				invalidate();
				return;
			}
		}
	}
	
	/**
	 * 设置按钮是否选中
	 * 
	 * @param btnIndex
	 *            按钮的索引
	 * @param isClicked
	 *            按钮是否选中
	 */
	public void setMenuClicked(int btnIndex, boolean isClicked) {
		// Same index order as isMenuClicked; indexes outside 0 to 5 are ignored.
		switch (btnIndex) {
		case 0: {
			isLastPageBtnClicked_ = isClicked;
			break;
		}
		case 1: {
			isLargeBtnClicked_ = isClicked;
			break;
		}
		case 2: {
			isSmallBtnClicked_ = isClicked;
			break;
		}
		case 3: {
			isFullScreenBtnClicked_ = isClicked;
			break;
		}
		case 4: {
			isNormalBtnClicked_ = isClicked;
			break;
		}
		case 5: {
			isNextPageBtnClicked_ = isClicked;
			break;
		}
		}
	}
	/**
	 * 设置当前按钮的状态
	 * 
	 * @param index
	 *            按钮的索引
	 */
	public void setSelectedMenu(int index) {

		// Clears every other enabled button and sets the target. Disabled buttons are left
		// untouched, so selecting a disabled index clears the others and selects nothing.
		for (int menuIndex = 0; menuIndex < BTN_COUNT; menuIndex++) {
			if (menuIndex != index) {
				if (isMenuDisabled(menuIndex))
					continue;
				setMenuClicked(menuIndex, false);
			} else {
				if (isMenuDisabled(menuIndex))
					continue;
				setMenuClicked(menuIndex, true);
			}

		}
	}
	
	public boolean isMenuDisabled(int btnIndex) {
		// Indexes outside 0 to 5 count as enabled.
		switch (btnIndex) {
		case 0: {
			return isLastPageBtnDisable_;
		}
		case 1: {
			return isLargeBtnDisable_;
		}

		case 2: {
			return isSmallBtnDisable_;
		}

		case 3: {
			return isFullScreenBtnDisable_;
		}
		case 4: {
			return isNormalBtnDisable_;
		}
		case 5: {
			return isNextPageBtnDisable_;
		}
		default: {
			return false;
		}
		}
	}
	
	/**
	 * 按钮是否选中
	 * 
	 * @param btnIndex
	 *            按钮的索引
	 * @return 若按钮选中返回true，否则返回false
	 */
	public boolean isMenuClicked(int btnIndex) {
		switch (btnIndex) {
		case 0: {
			return isLastPageBtnClicked_;
		}
		case 1: {
			return isLargeBtnClicked_;
		}
		case 2: {
			return isSmallBtnClicked_;
		}
		case 3: {
			return isFullScreenBtnClicked_;
		}
		case 4: {
			return isNormalBtnClicked_;
		}
		case 5: {
			return isNextPageBtnClicked_;
		}
		}
		return false;
	}
	
	/**
	 * Mirror of movetoNextMenu: moves to the nearest enabled button before the selected one, and
	 * stays put when there is none. With nothing selected, it also picks the first enabled button.
	 */
	public void movetoLastMenu() {
		boolean flagClicked = false;

		int index = 0;
		if (isLastPageBtnClicked_ || isNextPageBtnClicked_
				|| isNormalBtnClicked_ || isFullScreenBtnClicked_
				|| isLargeBtnClicked_ || isSmallBtnClicked_) {
			index = 0;
			for (index = 0; index < BTN_COUNT; index++) {
				if (isMenuClicked(index)) {
					flagClicked = true;
					break;
				}
			}
		}

		if (!flagClicked) {

			for (index = 0; index < BTN_COUNT; index++) {
				if (isMenuDisabled(index))
					continue;
				setSelectedMenu(index);
				return;
			}
		} else {

			int _index = -1;
			for (_index = index - 1; _index >= 0; _index--) {

				if (isMenuDisabled(_index))
					continue;

				setSelectedMenu(_index);
				invalidate();
				return;
			}
		}
	}
	private float oldDist;
	
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event)
	{
		// Mode 0 starts a pinch: it stores the finger distance and points, and the midpoint only
		// when the fingers are more than 10 pixels apart. Mode 2 zooms by the ratio of the new
		// distance to the start distance, for example 120 / 100 = 1.2. Every mode returns true.
		if(event.mode_ == 0){
			oldDist = spacingMultiTouch(event);
			
			lastPointOne_.copy(event.pointOne_);
			lastPointTwo_.copy(event.pointTwo_);
			
			if(oldDist > 10f){
				midPoint(mid, event);
			}
			return true;
		}
		else if(event.mode_ == 2){
			float newDist = spacingMultiTouch(event);
			
			if (newDist > 10f) {
				// This local ratio is separate from the view's scale field.
				float scale = newDist / oldDist;
				doMultiTouchZoom(scale);
				
				
				lastPointOne_.copy(event.pointOne_);
				lastPointTwo_.copy(event.pointTwo_);
			}
			return true;
		}

		return true;
	}
	//The distance between two points
	private int spacingMultiTouch(MultiTouchEvent event) {
		// The distance is truncated to an int, so points 30 and 40 apart on the two axes give 50.
		float x = event.pointOne_.x_ - event.pointTwo_.x_;
		float y = event.pointOne_.y_ - event.pointTwo_.y_;
		return (int) Math.sqrt(x * x + y * y);
	}
	
	//do scale operation
	public void doMultiTouchZoom(float newscale) {
		
		//if same , do nothing;
		if (Math.abs(newscale - preScale) < 0.01) {
			preScale = newscale;
			return;
		}
		
		// The ratio only picks the direction. Each step changes scale by a fixed 0.04, however
		// large the ratio. A ratio within 0.01 of the previous one is ignored but still stored.
		if (newscale > preScale) {
			//zoom larger
			scale += 0.04;
			setMultiZoomImgRc();
			
			preScale = newscale;
			invalidate();
		} else if (newscale < preScale) {
			//zoom smaller
			scale -= 0.04;
			setMultiZoomImgRc();
			preScale = newscale;
			invalidate();
		}
	}
	//Point middle
	private void midPoint(PointF point, MultiTouchEvent event) {
		point.set((event.pointOne_.x_ + event.pointTwo_.x_) / 2.0f,
				(event.pointOne_.y_ + event.pointTwo_.y_) / 2.0f);
	}
	/**
	 * Sizes the shown rectangle as the view size times scale, centred on the pinch midpoint using
	 * the size from before the change. For a 480x800 view at scale 1.04, it becomes 499x832.
	 */
	private void setMultiZoomImgRc() {
		Rect_ rc = new Rect_((int)mid.x-imgShowRc_.width_/2,
				(int)mid.y-imgShowRc_.height_/2,
				(int) ((double) screenRc_.width_ * scale),
				(int) ((double) screenRc_.height_ * scale));
		
		imgShowRc_.copy(rc);
	}
	
	/**
	 * Recycles the offscreen bitmap, drops every drawable, unregisters from CallBackManager and
	 * closes the inline image buffer. A second dispose skips the recycle because memDc_ is then
	 * null.
	 */
	@Override
	public void dispose() {
		if (memDc_ != null && !(memDc_.isRecycled())) {
			memDc_.recycle();// 回收图片所占的内存
			memDc_ = null;
			
			memCanvas = null;
			memGraphic = null;
		}

		if (menuBarDc_ != null) {
			menuBarDc_ = null;
		}
		if (lastPageBtnG_ != null) {
			lastPageBtnG_ = null;
		}
		if (lastPageBtnSG_ != null) {
			lastPageBtnSG_ = null;
		}
		if (lastPageBtnDG_ != null) {
			lastPageBtnDG_ = null;
		}
		if (nextPageBtnG_ != null) {
			nextPageBtnG_ = null;
		}
		if (nextPageBtnSG_ != null) {
			nextPageBtnSG_ = null;
		}
		if (nextPageBtnDG_ != null) {
			nextPageBtnDG_ = null;
		}
		if (largeBtnG_ != null) {
			largeBtnG_ = null;
		}
		if (largeBtnSG_ != null) {
			largeBtnSG_ = null;
		}
		if (largeBtnDG_ != null) {
			largeBtnDG_ = null;
		}
		if (smallBtnG_ != null) {
			smallBtnG_ = null;
		}
		if (smallBtnSG_ != null) {
			smallBtnSG_ = null;
		}
		if (smallBtnDG_ != null) {
			smallBtnDG_ = null;
		}
		if (fullScreenBtnG_ != null) {
			fullScreenBtnG_ = null;
		}
		if (fullScreenBtnSG_ != null) {
			fullScreenBtnSG_ = null;
		}
		if (fullScreenBtnDG_ != null) {
			fullScreenBtnDG_ = null;
		}
		if (normalBtnG_ != null) {
			normalBtnG_ = null;
		}
		if (normalBtnSG_ != null) {
			normalBtnSG_ = null;
		}
		if (normalBtnDG_ != null) {
			normalBtnDG_ = null;
		}
		if (imgSrc != null) {
			imgSrc = null;
		}
		
		CallBackManager.getInstance().remove(this);
		
		try {
			if (imgContent_ != null) {
				imgContent_.close();
				imgContent_ = null;
			}
		} catch (IOException e) {
			// An IOException from closing the buffer is logged and does not stop disposal.
			Log.e(e.getMessage());
		}
	}
}
