/*
 * Animates a single line of marquee text inside an HTML page and opens the element's link when the
 * view is tapped or its bound key is pressed. setParent reads the element's attributes and CSS
 * once into behaviour, direction, loop count, delay and link target. The first paint places the
 * caption rectangle and arms a page timer. On each onTimer tick that passes the page and
 * visibility checks, captionRc_ moves by moveDis_ (left/right scroll and all alternate moves), a
 * redraw message is queued, and DrawThread drains the queue by asking GaeaMain to invalidate the
 * page. Later paints go through onPaint, which renders into an off-screen bitmap via drawScroll
 * (which also moves up/down scrolls) or drawAlternate and then copies it out; a finite loop count
 * ends in stopTimer plus isEndLoop, after which the caption is drawn frozen.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 *         <p>
 *         说明：滚动类
 *         </p>
 */
public class MarqueeView extends View {
	public static final int FONT_NORMAL = 14;
	private String sID_;
	private String caption_;
	/**
	 * setParent normalises this to "scroll" or "alternate"; any other attribute value becomes
	 * "scroll".
	 */
	public String behav_;
	/**
	 * setParent normalises this to one of "left", "right", "up" or "down", falling back to "left"
	 * for empty or unknown values.
	 */
	public String direction_;
	public String href_;
	/**
	 * Link target code built in setParent: 0 for _self, 1 for _blank, 2 for _parent, 3 for _top,
	 * and 1 for anything else.
	 */
	public short target_;

	/**
	 * -1 means repeat forever; setParent maps an attribute value of 0 to -1, and onPaint maps any
	 * value of 0 or below to -1.
	 */
	public int loop_ = -1;
	/**
	 * Interval copied into the SetTimerEvent when the timer is armed; setParent raises values
	 * below 50 to 50.
	 */
	public int scrollDelay_ = 100;

	/**
	 * A value of 0 is treated as "no background colour" by onPaint and by the end-of-loop redraws.
	 */
	private int bgcolor_;
	private int fontdefcolor_;

	/**
	 * Selects the drawing path: true sends onPaint to drawScroll, false to drawAlternate.
	 */
	public boolean isScroll_ = false;
	private String backgroundImage_;
	/**
	 * Filled lazily by the first onPaint that finds a background image path, and drawn from the
	 * following paint on.
	 */
	private Drawable backgroundImageDC_ = null;
	/**
	 * Off-screen ARGB_4444 buffer created on the first paint at that paint's size; dcGcanvas and
	 * dcGgraphic wrap it and all caption drawing goes into it before onPaint copies it out.
	 */
	private Bitmap jMemDc_;
	private Canvas dcGcanvas;
	private Graphic dcGgraphic;
	/**
	 * Set once the loop count is used up; onPaint then draws the caption at its final position
	 * instead of animating it.
	 */
	private boolean isEndLoop = false;
	/**
	 * Current caption position, moved by onTimer and, for up/down scrolling, by drawScroll;
	 * drawScroll and drawAlternate also clamp and wrap it.
	 */
	private Rect_ captionRc_;
	/**
	 * While false, the next paint of an enabled view arms the timer instead of drawing; stopTimer
	 * sets it to true so paint does not re-arm until clearStatus clears it.
	 */
	public boolean isSetTimer_;
	public int timerId_;

	/**
	 * Pixel width of caption_ from loadCaptionWidth; paint copies it into captionRc_.width_ for
	 * left and right directions.
	 */
	private int captionWidth_;

	private DrawThread drawThread = null;

	/**
	 * Monitor shared by onTimer, when it adds to quenedrawList_, and by DrawThread.run, which
	 * peeks and polls under it.
	 */
	public Object[] lock = new Object[] {};
	
	private int viewHeight_ = 25;

	/**
	 * Redraw requests produced by onTimer; DrawThread acts only on messages whose arg1 is 1001.
	 */
	public LinkedBlockingQueue<Message> quenedrawList_;
	
	/**
	 * Number of completed passes or bounces; compared against loop_ to decide when to stop, and
	 * reset to 0 by clearStatus.
	 */
	private int loopCount_;

	/**
	 * Sets defaults before any attributes are read: scroll behaviour, endless looping, a 25 dip
	 * height and a 4 dip step per tick.
	 */
	public MarqueeView(Element pParent) {
		super(pParent);

		isScroll_ = true;
		isSetTimer_ = false;
		isScroll_ = true;
		defaultHeight_ = Utils.changeDipToPx(25);
		viewHeight_ = Utils.changeDipToPx(25);
		isInitial_ = false;
		loop_ = -1;
		timerId_ = 0;
		moveDis_ = Utils.changeDipToPx(4);
		captionRc_ = new Rect_();
		loopCount_ = 0;
		isEndLoop = false;
		style_ |= 1;

		backgroundImage_ = "";

		quenedrawList_ = new LinkedBlockingQueue<Message>();

	}

	/**
	 * Reads the element's attributes and CSS into the marquee settings; it must run before the
	 * first paint, because paint and onTimer rely on direction_, caption_ and captionWidth_.
	 */
	@Override
	public void setParent(View pParent, Context pCanvasView) {
		super.setParent(pParent, pCanvasView);
		AttributeSet attrs_ = this.getAttributes();

		// id_ and sID_ are both taken from attribute key 228.
		id_ = attrs_.getAttribute_Str(228, "");
		behav_ = attrs_.getAttribute_Str(300, "scroll");
		name_ = attrs_.getAttribute_Str(200, "");
		sID_ = attrs_.getAttribute_Str(228, "");
		isDisabled_ = attrs_.getAttribute_Bool(222, false);
		isReadOnly_ = attrs_.getAttribute_Bool(215, false);
		if (isDisabled_) {
			fontdefcolor_ = ResMng.FONT_DISABLED_COLOR;
		} else {
			fontdefcolor_ = ResMng.DEFAULT_FONT_COLOR;
		}
		// Only "alternate" turns scrolling off; every other value, including an empty one, ends up
		// as "scroll".
		if (behav_.equalsIgnoreCase("scroll")) {
			isScroll_ = true;
		} else if (behav_.equalsIgnoreCase("alternate")) {
			isScroll_ = false;
		} else {
			behav_ = "scroll";
			isScroll_ = true;
		}

		// A CSS height of 0 or below falls back to the 25 dip default set in the constructor.
		viewHeight_=cssTable_.getStyleHeight(0, -1);
		if(viewHeight_<=0){
			viewHeight_=defaultHeight_;
		}

		href_ = attrs_.getAttribute_Str(216, "");
		direction_ = attrs_.getAttribute_Str(303, "left");
		if (direction_.length() <= 0) {
			direction_ = "left";
		}
		// The comparisons ignore case, so a value such as "UP" is kept with its original casing
		// and still matches the direction checks later on.
		if (!direction_.equalsIgnoreCase("right") && !direction_.equalsIgnoreCase("up") && !direction_.equalsIgnoreCase("down") && !direction_.equalsIgnoreCase("left")) {
			direction_ = "left";
		}
		// The caption text is attribute 201 of the first child element; a marquee with no child
		// shows an empty string.
		Element captionElement_ = pElement_.getElement(0);
		if (null != captionElement_) {
			caption_ = captionElement_.attributes_.getAttribute_Str(201, "");
		} else {
			caption_ = "";
		}

		loop_ = attrs_.getAttribute_Int(302, -1);
		if (loop_ == 0) {
			loop_ = -1;
		}
		// Example: a delay attribute of 20 is raised to 50, while 100 is kept.
		scrollDelay_ = attrs_.getAttribute_Int(301, 100);
		if (scrollDelay_ < 50) {
			scrollDelay_ = 50;
		}
		bgcolor_ = cssTable_.getBackgroundColor(0, true);
		// In alternate mode, the starting travel direction follows the direction attribute; for
		// "up" the caption starts at the bottom, e.g. a height of 50 with a 14 px font gives y 36.
		if (behav_.equalsIgnoreCase("alternate")) {
			if (direction_.equalsIgnoreCase("right")) {
				alternateDir = RIGHT;
			} else if (direction_.equalsIgnoreCase("up")) {
				alternateDir = UP;
				captionRc_.y_ = viewHeight_ - cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			} else if (direction_.equalsIgnoreCase("down")) {
				alternateDir = DOWN;
				captionRc_.y_ = 0;
			} else {
				alternateDir = LEFT;
			}
		}

		String sTarget_ = attrs_.getAttribute_Str(234, "_blank");
		if (sTarget_.equalsIgnoreCase("_self")) {
			target_ = 0;
		} else if (sTarget_.equalsIgnoreCase("_blank")) {
			target_ = 1;
		} else if (sTarget_.equalsIgnoreCase("_parent")) {
			target_ = 2;
		} else if (sTarget_.equalsIgnoreCase("_top")) {
			target_ = 3;
		} else {
			target_ = 1;
		}
		// Must follow the reads of caption_ and the CSS table, since it measures caption_ with the
		// CSS font.
		loadCaptionWidth();
		
		checkBindKey();

	}

	/**
	 * Axis 0 returns the CSS width resolved against the screen width, or the full screen width.
	 * Axis 1 returns the CSS height and caches it in viewHeight_, or else the font size plus
	 * Utils.getScreenHeightNum(10), or else viewHeight_. Any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context cs) {
		switch (axis) {
		case 0:
			int w = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
			if(w>0){
				return w;
			}else{
				return Global.getGlobal().getScreenWidth();
			}

		case 1:
			int h = cssTable_.getStyleHeight(0, -1);
			if(h>0){
				viewHeight_=h;
				return h;
			}else{
				int fontSize_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
				if(fontSize_>0){
					return fontSize_+Utils.getScreenHeightNum(10);
				}else{
					return viewHeight_;
				}
			}

		default:
			break;
		}

		return 0;
	}
	
	/**
	 * Uses the same font as drawAlternate, with the style bits ORed with getFontWeight(8).
	 */
	private void loadCaptionWidth(){
		captionWidth_ = GaeaMain.getGraphic().measureTextWidth(
				new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp())),
				caption_);
	}
	

	/**
	 * The first call resolves the background, sizes viewRc to the paint rectangle and places the
	 * caption for its direction. The first paint of an enabled view then only arms the timer;
	 * every later paint draws through onPaint.
	 */
	@Override
	public void paint(Graphic pG, Rect_ pRc, Context pCanvasView, EventObj.DrawViewEvent pEvent) {
		if (!isInitial_) {
			bgcolor_ = cssTable_.getBackgroundColor(0, true);
			backgroundImage_ = cssTable_.getBackgroundImage("");
			if (null != backgroundImage_ && backgroundImage_.length() > 0) {
				// Paths starting with "sys" (after trimming, in any case) go through
				// Utils.getUrlImgPath; others are resolved with getUrlPath.
				if (backgroundImage_.trim().toLowerCase().startsWith("sys")) {
					backgroundImage_ = Utils.getUrlImgPath(backgroundImage_);
				} else {
					backgroundImage_ = getUrlPath(backgroundImage_);
				}
			} else {
				backgroundImage_ = "";
			}

			viewRc.SetRect(0, 0, pRc.width_, pRc.height_);
			isInitial_ = true;
			// For "right", a caption that fits starts at x 0, while a wider one starts
			// right-aligned: view 300 and caption 500 give x -200.
			if (direction_.equalsIgnoreCase("right")) {
				if (captionWidth_ <= viewRc.width_) {
					captionRc_.x_ = 0;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				} else {
					captionRc_.x_ = viewRc.width_ - captionWidth_;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				}
			} else if (direction_.equalsIgnoreCase("up")) {
				captionRc_.y_ = viewRc.height_ - cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
				captionRc_.width_ = viewRc.width_;
				captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			} else if (direction_.equalsIgnoreCase("down")) {
				captionRc_.y_ = 0;
				captionRc_.width_ = viewRc.width_;
				captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			} else {
				// For "left", a caption that fits starts right-aligned (view 300, caption 120
				// gives x 180); a wider caption starts at x 0.
				if (captionWidth_ <= viewRc.width_) {
					captionRc_.x_ = viewRc.width_ - captionWidth_;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				} else {
					captionRc_.x_ = 0;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				}
			}

			// run() is called directly, so the queue is drained on this thread and the call
			// returns once the queue is empty.
			if(drawThread ==null){
				drawThread = new DrawThread();
				drawThread.isRun=true;
			    drawThread.run();
			}
		}

		// The buffer is created only when it is null, so it keeps the size of the first paint
		// until clearStatus or dispose recycles it.
		if (jMemDc_ == null) {
			jMemDc_ = Bitmap
					.createBitmap(pRc.width_, pRc.height_, Bitmap.Config.ARGB_4444);
			dcGcanvas = new Canvas(jMemDc_);
			dcGgraphic = new Graphic(pCanvasView,
					pRc.width_, pRc.height_, dcGcanvas);
		}

		// Disabled views never arm a timer, so they fall through to onPaint on every paint, and
		// onTimer does not move them.
		if (!isSetTimer_ && !isDisabled_) {
			isSetTimer_ = true;
			if (timerId_ == 0) {
				timerId_ = this.getTimerID();
			}
			setTimer(timerId_, pCanvasView);
		}else{
			onPaint(pG,pRc,pCanvasView);
		}

	}
	
	/**
	 * Clears the off-screen buffer, paints the background onto pG, draws the caption into the
	 * buffer (frozen, scrolling or alternating), adds a focus frame and copies the buffer onto pG
	 * at pRc.
	 */
	private void onPaint(Graphic pG, Rect_ pRc, Context pCanvasView){
		if (loop_ <= 0) {
			loop_ = -1;
		}

		// With no loaded image and a non-zero colour, the buffer is filled with the colour;
		// otherwise it is cleared to transparent so the background drawn on pG shows through.
		if (null==backgroundImageDC_ && bgcolor_ != 0) {
			jMemDc_.eraseColor(bgcolor_);
		} else {
			dcGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		if (bgcolor_ != 0) {
			pG.drawRect(pRc, bgcolor_, 0, -1.0, Paint.Style.FILL);
		}
		// The first paint with an image path only requests the image; it is drawn from the next
		// paint on, once backgroundImageDC_ is set.
		if (backgroundImage_.length() > 0) {
			if (null == backgroundImageDC_) {
				backgroundImageDC_ = ImageManager.getInstance().getCustomImage(backgroundImage_, HtmlPage.getHtmlPageUID());
			} else {
				pG.drawImageInfo(backgroundImageDC_, pG.getCanvas(), pRc, MarqueeView.this);
			}
		}

		// After the loop ends, the caption is drawn at the final position set by drawScroll or
		// drawAlternate, with alignment values 50, 50 and black as the default colour.
		if(isEndLoop){
			int fontSize_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			Font font_ = new Font(cssTable_.getFontWeight(0) | cssTable_.getFontStyle(), fontSize_);
			if(direction_.equalsIgnoreCase("left") || direction_.equalsIgnoreCase("right")){
				dcGgraphic.drawString(caption_, cssTable_.getColor(Color.BLACK, false), captionRc_, 50, 50, font_, -1);
			}else{
				dcGgraphic.drawString(caption_, cssTable_.getColor(Color.BLACK, false), captionRc_, 50, 50, font_, -1);
			}
		}else{
			if (isScroll_) {
				drawScroll(pG, pRc, pCanvasView);
			} else {
				drawAlternate(pG, pRc);
			}
		}

		// The focus frame is inset by one scaled pixel so its stroke stays inside the buffer.
		if (isFocus_) {
			Rect_ rc_ = new Rect_(0, 0, viewRc.width_
					- Utils.getScreenWidthNum(1), viewRc.height_
					- Utils.getScreenWidthNum(1));
			dcGgraphic.drawRoundRect(rc_, CSSUtil.parseColor("#ff6e02", UIbase.COLOR_CTRLFOUCS, false),
					Utils.getScreenWidthNum(1), 0, Paint.Style.STROKE);
		}

		pG.drawImage(jMemDc_, pRc);
	}

	public String getBehav() {
		return behav_;
	}

	/**
	 * Posts a SetTimerEvent carrying scrollDelay_ and timerId_; the interval is copied at this
	 * point, so changing scrollDelay_ afterwards only matters when the timer is armed again.
	 */
	private void setTimer(int id, Context pCanvas_) {
		SetTimerEvent setTimerEvent_ = new SetTimerEvent();
		setTimerEvent_.timeinterval_ = scrollDelay_;
		setTimerEvent_.timerID_ = timerId_;
		setTimerEvent_.pView_ = this;
		EventManager.getInstance().handleEvent((short) 0, setTimerEvent_, pCanvas_); 

	}
	
	/**
	 * Kills the page timer only when an id has been assigned, then stops the draw thread. Setting
	 * isSetTimer_ to true keeps paint from re-arming the timer, so the view stays still until
	 * clearStatus.
	 */
	public void stopTimer(){
		if(timerId_ >0){
			KillTimerEvent killTimerEvent_ = new KillTimerEvent(
					timerId_, EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY);

			EventManager.getInstance().handleEvent((short) 0,
					killTimerEvent_, GaeaMain.getContext());
		}
		isSetTimer_ = true;

		if (null != drawThread) {
			drawThread.isRun = false;
		}
		stopDrawThread();
	}

	/**
	 * Unlike stopTimer(), this stops only the draw thread and leaves the page timer and
	 * isSetTimer_ unchanged.
	 */
	@Override
	public void stopTimer(int pClock_) {
		if (null != drawThread) {
			drawThread.isRun = false;
		}
		stopDrawThread();
	}

	/**
	 * Runs only while the page is active and not animating. The movement step applies when the
	 * view is enabled and either (visible and the body is not being dragged) or the parent reports
	 * pen up, because && binds tighter than ||.
	 */
	@Override
	public void onTimer(int pClock_) {
		if (getPage().isPageactive && !getPage().isStartAnimation) {
			if ((isVisible_ && !bodyPenMove() || getParent().penisup) && !isDisabled_) {
				if (isScroll_) {
					// Left scroll, short caption: a loop is counted when x lands in the band
					// [-moveDis_, -1], so with a step of 4 a move from 2 to -2 counts once.
					// Wrapping back to the right is done in drawScroll.
					if (direction_.equalsIgnoreCase("left")) {
						if (captionRc_.width_ < viewRc.width_) {
							captionRc_.x_ -= moveDis_;
							if (captionRc_.x_ < viewRc.x_ && loop_ != -1) {
								if (captionRc_.x_ >= viewRc.x_ - moveDis_ && captionRc_.x_ <= viewRc.x_ + moveDis_) {
									loopCount_++;
								}
							}
						} else {
							// A wider caption is counted on the tick its right edge passes x 0;
							// drawScroll then resets x to 0.
							captionRc_.x_ -= moveDis_;
							if (captionRc_.x_ + captionRc_.width_ <= viewRc.x_ && loop_ != -1) {
								loopCount_++;
							}
						}
					} else if (direction_.equalsIgnoreCase("right")) {
						// Right scroll, short caption: a loop is counted when x lands in [view -
						// width - moveDis_, view - width]; view 300, caption 120 and step 4 count
						// at x 176 to 180. Once fully past the right edge, x returns to the left
						// edge.
						if (captionRc_.width_ < viewRc.width_) {
							captionRc_.x_ += moveDis_;
							if (captionRc_.x_ <= viewRc.width_ - captionRc_.width_ && captionRc_.x_ + moveDis_ >= viewRc.width_ - captionRc_.width_ && loop_ != -1) {
								loopCount_++;
							}
							if (captionRc_.x_ >= viewRc.width_) {
								captionRc_.x_ = viewRc.x_;
							}
						} else {
							// Wider caption: overshoot past the right edge is carried over, so
							// view 300, caption 500 and x 302 become x -198. A loop is counted
							// when x lands within one step below 0.
							captionRc_.x_ += moveDis_;
							if (captionRc_.x_ > viewRc.width_) {
								captionRc_.x_ = viewRc.width_ - captionRc_.width_ + (captionRc_.x_ - viewRc.width_);
							}
							if(loop_!=-1){
								if (captionRc_.x_ <= viewRc.x_ && captionRc_.x_ + moveDis_ >= viewRc.x_) {
									loopCount_++;
								}
							}
						}
					}
				} else {
					// Alternate vertical: the caption bounces between the bottom and top edges,
					// reversing alternateDir at each one. The bottom bounce counts for "up" and
					// the top bounce counts for "down".
					if (direction_.equalsIgnoreCase("up") || direction_.equalsIgnoreCase("down")) {
						if (captionRc_.y_ + captionRc_.height_ >= viewRc.height_) {
							captionRc_.y_ = viewRc.height_ - captionRc_.height_;
							alternateDir = UP;
							captionRc_.y_ -= moveDis_;
							if (loop_ != -1 && direction_.equalsIgnoreCase("up")) {
								loopCount_++;
							}
						} else if (captionRc_.y_ <= viewRc.y_) {
							captionRc_.y_ = viewRc.y_;
							alternateDir = DOWN;
							captionRc_.y_ += moveDis_;
							if (loop_ != -1 && direction_.equalsIgnoreCase("down")) {
								loopCount_++;
							}
						} else if (captionRc_.y_ > viewRc.y_ && captionRc_.y_ + captionRc_.height_ < viewRc.height_ && alternateDir == DOWN) {
							captionRc_.y_ += moveDis_;
						} else if (captionRc_.y_ > viewRc.y_ && captionRc_.y_ + captionRc_.height_ < viewRc.height_ && alternateDir == UP) {
							captionRc_.y_ -= moveDis_;
						}
					} else if (direction_.equalsIgnoreCase("left") || direction_.equalsIgnoreCase("right")) {
						// Alternate horizontal with a short caption: the caption bounces between x
						// 0 and the right-aligned position. Loops for this case are counted in
						// drawAlternate, not here.
						if (captionRc_.width_ < viewRc.width_) {
							if (captionRc_.x_ + captionRc_.width_ <= viewRc.width_ && alternateDir == RIGHT) {
								captionRc_.x_ += moveDis_;

							} else if (captionRc_.x_ + captionRc_.width_ > viewRc.width_) {
								captionRc_.x_ = viewRc.width_ - captionRc_.width_;

								captionRc_.x_ -= moveDis_;
								alternateDir = LEFT;
							} else if (captionRc_.x_ > viewRc.x_ && captionRc_.x_ + captionRc_.width_ <= viewRc.width_ && alternateDir == LEFT) {
								captionRc_.x_ -= moveDis_;

							} else if (captionRc_.x_ <= viewRc.x_ && alternateDir == LEFT) {
								captionRc_.x_ = viewRc.x_;
								captionRc_.x_ += moveDis_;
								alternateDir = RIGHT;
							}
						} else {
							// A caption wider than the view bounces between x 0 and the
							// right-aligned position view - width, which is negative, so each end
							// of the text is revealed in turn.
							if (captionRc_.x_ >= viewRc.x_) {
								captionRc_.x_ = viewRc.x_;
								captionRc_.x_ -= moveDis_;
								alternateDir = LEFT;
							} else if (captionRc_.x_ + captionRc_.width_ > viewRc.width_ && alternateDir == LEFT) {
								captionRc_.x_ -= moveDis_;

							} else if (captionRc_.x_ + captionRc_.width_ > viewRc.width_ && alternateDir == RIGHT) {
								captionRc_.x_ += moveDis_;

							} else if (captionRc_.x_ + captionRc_.width_ <= viewRc.width_) {
								captionRc_.x_ = viewRc.width_ - captionRc_.width_;
								captionRc_.x_ += moveDis_;
								alternateDir = RIGHT;
							}

						}
					}
				}

				// Each tick that moves the caption queues one redraw request under the shared
				// lock.
				Message message = new Message();
				message.arg1 = 1001;

				synchronized (lock) {
					try {
						quenedrawList_.add(message);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}

			}

			// isStarted reports true only for a TERMINATED thread; this class calls run() rather
			// than start(), so the state stays NEW and each tick drains the queue on the timer's
			// thread.
			if (null == drawThread) {
				drawThread = new DrawThread();
			}

			
			drawThread.isRun = true;

			if (!drawThread.isStarted()) {
				drawThread.run();
			}
		}
	}

	/**
	 * Only the string and attribute 300 change here; isScroll_, which picks the drawing path, is
	 * derived from behav_ in setParent.
	 */
	public void setBehav(String pBehav_) {
		behav_ = pBehav_;
		getAttributes().setAttribute(300, pBehav_);
	}

	public int getScrollDelay() {
		return scrollDelay_;
	}

	public void setScrollDelay(int pScrollDelay_) {
		scrollDelay_ = pScrollDelay_;
		getAttributes().setAttribute(301, "" + (pScrollDelay_ + 400));
	}

	public int getLoop() {
		return loop_;
	}

	/**
	 * -1 means endless; 0 or a negative value becomes -1 at the next onPaint.
	 */
	public void setLoop(int pLoop_) {
		loop_ = pLoop_;
		getAttributes().setAttribute(302, "" + pLoop_);
	}

	public String getDirection() {
		return direction_;
	}

	/**
	 * The value is stored as given; the fallback to one of the four names happens only in
	 * setParent.
	 */
	public void setDirection(String pDirection_) {
		direction_ = pDirection_;
		getAttributes().setAttribute(303, pDirection_);
	}

	public String getHref() {
		return href_;
	}

	public void setHref(String pHref_) {
		href_ = pHref_;
	}

	public short getTarget() {
		return target_;
	}

	public void setTarget(short pTarget_) {
		this.target_ = pTarget_;
	}

	/**
	 * Recycles the buffer and stops timer and thread. captionRc_ and viewRc are nulled, and
	 * onTimer and paint dereference them, so the view must not be ticked or painted after this.
	 */
	@Override
	public void dispose() {
		backgroundImageDC_ = null;
		if (jMemDc_ != null && !jMemDc_.isRecycled()) {
			jMemDc_.recycle();
			jMemDc_ =null;
		}
		stopTimer();
		dcGcanvas = null;
		dcGgraphic = null;
		captionRc_ = null;

		timerId_ = 0;
		viewRc=null;

	}

	/**
	 * Always consumes the event; a disabled view just ignores it.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent pEvent_) {
		if (!isDisabled_) {
			this.playSoundEffect();
			penDown_ = true;
			setFocus(true);
		}
		return true;
	}

	/**
	 * Returns the view to its state before the first paint, so the next paint places the caption
	 * again and re-arms the timer. stopTimer runs first because it sets isSetTimer_ to true, which
	 * the later assignment then clears.
	 */
	@Override
	public void clearStatus() {
		stopTimer();
		isInitial_ = false;
		isSetTimer_ = false;
		captionRc_ = new Rect_(0, 0, 0, 0);
		loopCount_ = 0;
		isEndLoop = false;
		backgroundImageDC_ = null;
		if (jMemDc_ != null && !jMemDc_.isRecycled()) {
			jMemDc_.recycle();
			jMemDc_ =null;
		}
		dcGcanvas = null;
		dcGgraphic = null;
		loadCaptionWidth();
	}

	@Override
	public String getID() {

		return id_;
	}
	

	/**
	 * Returns true, consuming the event with no action, when the body was dragged, the release
	 * falls outside the view, or the view is disabled; otherwise it opens the link and returns
	 * false.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent pEvent_) {
		if (bodyPenMove() || isOutOfControl(pEvent_.x_, pEvent_.y_)) {
			return true;
		}
		if (isDisabled_) {
			return true;
		}

		execAction();

		return false;

	}

	/**
	 * 处理相应的事件. 返回值：是否要把这个事件吃掉。
	 */
	@Override
	public boolean handleBindKeyEvent(int keycode, Context pCanvasView) {

		// Opens the link and consumes the key whether or not the view is disabled.
		execAction();

		return true;
	}
	
	/**
	 * Does nothing without an href. The href is resolved with getUrlPath and handed to
	 * popContextmenu first; only when that returns false is a link built with target_ and the page
	 * charset and opened on the page.
	 */
	private void execAction() {

		if (href_.length() > 0) {
			HtmlPage htmlPage_ = getPage();
			String url_ = getUrlPath(href_);
			if (popContextmenu(url_)) {
				return;
			}
			AttributeLink onclick = getOnClickLink(url_, "", "", target_);
			onclick.directcharset_ = charset_;
			htmlPage_.handleLinkOpen(onclick, this, false,
					GaeaMain.getContext());
		}
	}

	/**
	 * Values for alternateDir; the public DIRECTION_* constants below use the same numbers.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int UP = 3;
	private static final int DOWN = 4;

	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = 2;
	public static final int DIRECTION_UP = 3;
	public static final int DIRECTION_DOWN = 4;
	
	private int defaultHeight_;
	/**
	 * Pixels moved per tick, 4 dip converted by the constructor.
	 */
	private int moveDis_;
	/**
	 * Current travel direction in alternate mode, one of LEFT, RIGHT, UP or DOWN.
	 */
	public int alternateDir;

	/**
	 * Draws the caption at the position onTimer just produced. At either edge it clamps the
	 * caption, flips alternateDir and checks whether the loop limit is reached, in which case it
	 * stops the timer, sets isEndLoop and redraws a clean frame.
	 */
	private void drawAlternate(Graphic pG2, Rect_ pRc) {
		Rect_ modRc = new Rect_(0, 0, viewRc.width_, viewRc.height_);

		Font captionFont_ = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));

		if (direction_.equalsIgnoreCase("up") || direction_.equalsIgnoreCase("down")) {

			// Bottom edge: the caption is pinned to the bottom. For "up", loopCount_ was already
			// incremented by onTimer, so only the limit is checked here.
			if (captionRc_.y_ + captionRc_.height_ >= modRc.height_) {
				captionRc_.y_ = modRc.height_ - captionRc_.height_;
				alternateDir = UP;
				dcGgraphic.drawString(caption_,
						cssTable_.getColor(fontdefcolor_, false),
						captionRc_, cssTable_
								.getTextAlign(50),
						cssTable_
								.getVerticalAlign(50),
						captionFont_, -1);
				if (loop_ != -1 && direction_.equalsIgnoreCase("up")) {
					if (loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.y_ = modRc.height_ - captionRc_.height_;
						if (null == backgroundImageDC_ && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
						}
						dcGgraphic.drawString(caption_,
								cssTable_.getColor(fontdefcolor_,false), captionRc_, 
								cssTable_.getTextAlign(50), 
								cssTable_.getVerticalAlign(50),
								captionFont_,-1);						
						return;
					}
				}
			} else if (captionRc_.y_ <= modRc.y_) {
				captionRc_.y_ = modRc.y_;
				alternateDir = DOWN;
				dcGgraphic.drawString(caption_,
						cssTable_.getColor(fontdefcolor_, false),
						captionRc_, cssTable_
								.getTextAlign(50),
						cssTable_
								.getVerticalAlign(50),
						captionFont_, -1);
				if (loop_ != -1 && direction_.equalsIgnoreCase("down")) {
					if (loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.y_ = modRc.y_;
						if (null == backgroundImageDC_ && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
						}
						dcGgraphic.drawString(caption_,
								cssTable_.getColor(fontdefcolor_,false), captionRc_, 
								cssTable_.getTextAlign(50), 
								cssTable_.getVerticalAlign(50),
								captionFont_,-1);
						return;
					}
				}
			} else if (captionRc_.y_ > modRc.y_
					&& captionRc_.y_ + captionRc_.height_ < modRc.height_
					&& alternateDir == DOWN) {
				dcGgraphic.drawString(caption_,
						cssTable_.getColor(fontdefcolor_, false),
						captionRc_, cssTable_
								.getTextAlign(50),
						cssTable_
								.getVerticalAlign(50),
						captionFont_, -1);
			} else if (captionRc_.y_ > modRc.y_
					&& captionRc_.y_ + captionRc_.height_ < modRc.height_
					&& alternateDir == UP) {
				dcGgraphic.drawString(caption_,
						cssTable_.getColor(fontdefcolor_, false),
						captionRc_, cssTable_
								.getTextAlign(50),
						cssTable_
								.getVerticalAlign(50),
						captionFont_, -1);
			}

		} else if (direction_.equalsIgnoreCase("left") || direction_.equalsIgnoreCase("right")) {

			// Short horizontal caption: overshoot past the right edge is clamped (view 300,
			// caption 120 and x 182 become 180) and the direction flips to LEFT.
			if (captionRc_.width_ < modRc.width_) {
				if (captionRc_.x_ + captionRc_.width_ <= modRc.width_
						&& alternateDir == RIGHT) {
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);
				} else if (captionRc_.x_ + captionRc_.width_ > modRc.width_) {
					captionRc_.x_ = modRc.width_ - captionRc_.width_;
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);

					alternateDir = LEFT;
					// Counted here and then checked, so loop_ 2 stops on the second right-edge
					// bounce.
					if (loop_ != -1 && direction_.equalsIgnoreCase("left")) {
						loopCount_++;
						if (loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = modRc.width_ - captionRc_.width_;
							if (null == backgroundImageDC_ && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
							}

							dcGgraphic
									.drawString(
											caption_,
											cssTable_
													.getColor(fontdefcolor_,
															false),
											captionRc_,
											cssTable_
													.getTextAlign(50),
											cssTable_
													.getVerticalAlign(50),
											captionFont_, -1);

							return;

						}
					}

				} else if (captionRc_.x_ > modRc.x_
						&& captionRc_.x_ + captionRc_.width_ <= modRc.width_
						&& alternateDir == LEFT) {
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);
				} else if (captionRc_.x_ <= modRc.x_ && alternateDir == LEFT) {
					captionRc_.x_ = modRc.x_;
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);
					alternateDir = RIGHT;
					if (loop_ != -1 && direction_.equalsIgnoreCase("right")) {
						loopCount_++;
						if (loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = modRc.x_;
							if (null == backgroundImageDC_ && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
							}

							dcGgraphic
									.drawString(
											caption_,
											cssTable_
													.getColor(fontdefcolor_,
															false),
											captionRc_,
											cssTable_
													.getTextAlign(50),
											cssTable_
													.getVerticalAlign(50),
											captionFont_, -1);

							return;

						}
					}

				}
			} else {
				if (captionRc_.x_ >= modRc.x_) {
					captionRc_.x_ = modRc.x_;
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);

					alternateDir = LEFT;
					if (loop_ != -1 && direction_.equalsIgnoreCase("left")) {
						if (loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = modRc.x_;
							if (null == backgroundImageDC_ && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
							}
							dcGgraphic
									.drawString(
											caption_,
											cssTable_
													.getColor(fontdefcolor_,
															false),
											captionRc_,
											cssTable_
													.getTextAlign(50),
											cssTable_
													.getVerticalAlign(50),
											captionFont_, -1);

							return;
						}
						loopCount_++;
					}

				} else if (captionRc_.x_ + captionRc_.width_ > modRc.width_
						&& alternateDir == LEFT) {
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);
				} else if (captionRc_.x_ + captionRc_.width_ > modRc.width_
						&& alternateDir == RIGHT) {
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);
				} else if (captionRc_.x_ + captionRc_.width_ <= modRc.width_) {
					captionRc_.x_ = modRc.width_ - captionRc_.width_;
					dcGgraphic
							.drawString(
									caption_,
									cssTable_
											.getColor(fontdefcolor_, false),
									captionRc_,
									cssTable_
											.getTextAlign(50),
									cssTable_
											.getVerticalAlign(50),
									captionFont_, -1);

					alternateDir = RIGHT;
					if (loop_ != -1 && direction_.equalsIgnoreCase("right")) {
						if (loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = modRc.width_ - captionWidth_;
							if (null == backgroundImageDC_ && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
							}
							dcGgraphic
									.drawString(
											caption_,
											cssTable_
													.getColor(fontdefcolor_,
															false),
											captionRc_,
											cssTable_
													.getTextAlign(50),
											cssTable_
													.getVerticalAlign(50),
											captionFont_, -1);

							return;

						}
						loopCount_++;
					}

				}

			}

		}
	}

	/**
	 * Draws the caption plus a wrapped second copy so text leaving one edge re-enters at the
	 * other. Left and right positions are moved by onTimer; up and down positions are moved here,
	 * after the loop check. The frame that exhausts the loop is redrawn cleanly at the final
	 * position.
	 */
	private void drawScroll(Graphic pG2, Rect_ pRc, Context pCanvasView) {
		int fontSize_ = Utils.getFontSizeByEm(1.0, isNewApp());
		Rect_ modRc = new Rect_(0, 0, pRc.width_, pRc.height_);

		Font captionFont_ = new Font(cssTable_.getFontWeight(0) | cssTable_.getFontStyle(), cssTable_.getFontSize(fontSize_, isNewApp()));

		if (direction_.equalsIgnoreCase("left")) {
			Rect_ newRc_ = new Rect_(captionRc_);
		
			dcGgraphic.drawString(caption_, cssTable_.getColor(
					fontdefcolor_, false), newRc_,
					50, 50,
					captionFont_, -1);

			// A short caption that has crossed x 0 gets a copy at view width minus the overshoot:
			// view 300 and x -10 put the copy at 290.
			if (captionRc_.width_ < modRc.width_) {
				
				if (captionRc_.x_ < modRc.x_) {
					newRc_.x_ = modRc.width_ - (modRc.x_ - captionRc_.x_);
					
					dcGgraphic
							.drawString(
									caption_,
									cssTable_.getColor(
											fontdefcolor_, false),
									newRc_,
									50, 50,
									captionFont_, -1);
					// Uses the same one-step window around x 0 in which onTimer counts, so the
					// check runs on the tick the count changes.
					if (loop_ != -1) {
						if (captionRc_.x_ >= modRc.x_ - moveDis_
								&& captionRc_.x_ <= modRc.x_ + moveDis_) {
							if (loopCount_ >= loop_) {
								stopTimer();
								isEndLoop = true;
								captionRc_.x_ = modRc.x_;
								if (null == backgroundImageDC_ && bgcolor_ != 0) {
									jMemDc_.eraseColor(bgcolor_);
								} else {
									dcGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
								}

								dcGgraphic.drawString(caption_,cssTable_.getColor(fontdefcolor_, false),
										captionRc_, 50, 50,
										captionFont_,-1);
							}
						}
					}

				}
				// Fully off the left edge, the caption jumps to the right-aligned position, where
				// its copy already was: view 300, caption 120 and x -120 give 180.
				if (captionRc_.x_ + captionRc_.width_ <= modRc.x_) {
					
					captionRc_.x_ = modRc.width_ - captionRc_.width_;
				}

			} else {
				// For a wider caption, the copy follows directly after its right edge: caption 500
				// and x -300 put the copy at 200.
				if (captionRc_.x_ + captionRc_.width_ <= modRc.x_
						+ modRc.width_) {
					newRc_.x_ = modRc.x_ + (captionRc_.x_ + captionRc_.width_);
					dcGgraphic
							.drawString(
									caption_,
									cssTable_.getColor(
											fontdefcolor_, false),
									newRc_,
									50, 50,
									captionFont_, -1);

				}
				// Once the wide caption is fully off the left, x returns to 0, and the loop ends
				// there if the count is reached.
				if (captionRc_.x_ + captionRc_.width_ <= modRc.x_) {
					captionRc_.x_ = 0;
					if (loop_ != -1) {
						if (loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.x_ = modRc.x_;
						if (null == backgroundImageDC_ && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
						}

						dcGgraphic
								.drawString(
										caption_,
										cssTable_.getColor(
												fontdefcolor_, false),
										captionRc_,
										50, 50,
										captionFont_, -1);

						return;
					}}
				}

			}

		}
		else if (direction_.equalsIgnoreCase("right")) {

			Rect_ newRc_ = new Rect_(captionRc_);
			newRc_.y_ = pRc.y_;
			dcGgraphic.drawString(caption_, cssTable_.getColor(
					fontdefcolor_, false), captionRc_,
					50, 50,
					captionFont_, -1);
			if (captionRc_.width_ < modRc.width_) {
				// A short caption crossing the right edge gets a copy shifted one view width left:
				// view 300 and x 250 put the copy at -50.
				if (captionRc_.x_ + captionRc_.width_ >= modRc.width_) {
					// wrapped part that has scrolled past the right edge
					newRc_.x_ = captionRc_.x_ - modRc.width_;
					dcGgraphic.drawString(caption_, cssTable_
							.getColor(fontdefcolor_, false), newRc_,
							50, 50,
							captionFont_, -1);

				}
				// Same band just before the right-aligned position in which onTimer counts loops.
				if (captionRc_.x_ <= modRc.width_ - captionRc_.width_
						&& captionRc_.x_ + moveDis_ >= modRc.width_
								- captionRc_.width_) {
					if (loop_ != -1) {
						if (loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.x_ = modRc.width_ - captionRc_.width_;
						if (null == backgroundImageDC_ && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
						}

						dcGgraphic
								.drawString(
										caption_,
										cssTable_.getColor(
												fontdefcolor_, false),
										captionRc_,
										50, 50,
										captionFont_, -1);
						return;
					}
					}
				}

				if (captionRc_.x_ >= modRc.width_) {
					captionRc_.x_ = modRc.x_;
				}

			} else {
				// For a wider caption, the copy trails one caption width to the left: caption 500
				// and x 100 put the copy at -400.
				if (captionRc_.x_ <= modRc.width_
						&& captionRc_.x_ > modRc.x_) {
					newRc_.x_ = captionRc_.x_ - captionRc_.width_;
					dcGgraphic
							.drawString(
									caption_,
									cssTable_.getColor(
											fontdefcolor_, false),
									newRc_,
									50, 50,
									captionFont_, -1);

				}
				if (captionRc_.x_ > modRc.width_) {
					captionRc_.x_ = (modRc.width_ - captionRc_.width_)
							+ (captionRc_.x_ - modRc.width_);
				}

				// The loop ends when x lands within one step below 0, the same band onTimer
				// counts.
				if (loop_!=-1) {
					if(captionRc_.x_ <= modRc.x_&& captionRc_.x_ + moveDis_ >= modRc.x_)  {
						if (loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.x_ = modRc.x_;
						if (null == backgroundImageDC_ && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(
									Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
						}

						dcGgraphic
								.drawString(
										caption_,
										cssTable_.getColor(
												fontdefcolor_, false),
										captionRc_,
										50, 50,
										captionFont_, -1);

						return;

					}

				}
				}

			}

		}
		else if (direction_.equalsIgnoreCase("up")) {
			// The caption box is one line high (the font size) and spans the full view width.
			captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			captionRc_.width_ = modRc.width_;
			Rect_ newRc_ = new Rect_(captionRc_);
			dcGgraphic.drawString(caption_, cssTable_.getColor(
					fontdefcolor_, false), newRc_,
					50, 50,
					captionFont_, -1);

			// Counted before moving, when the next step reaches the top: step 4 and y 3 count
			// once.
			if (loop_ != -1) {
				if (captionRc_.y_ > modRc.y_
						&& captionRc_.y_ - moveDis_ <= modRc.y_) {
					loopCount_++;
					if (loopCount_ >= loop_) {
					stopTimer();
					isEndLoop = true;
					captionRc_.y_ = modRc.y_;
					if (null == backgroundImageDC_ && bgcolor_ != 0) {
						jMemDc_.eraseColor(bgcolor_);
					} else {
						dcGcanvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
					}

					dcGgraphic
							.drawString(
									caption_,
									cssTable_.getColor(fontdefcolor_,
											false),
									captionRc_,
									50, 50,
									captionFont_, -1);

					return;

				}}
			}
			// After the caption moves above the top, a copy enters from the bottom: height 50 and
			// y -6 put the copy at 44.
			captionRc_.y_ -= moveDis_;
			if (captionRc_.y_ < modRc.y_) {
				newRc_.y_ = modRc.height_ + captionRc_.y_;
				dcGgraphic
						.drawString(
								caption_,
								cssTable_.getColor(fontdefcolor_,
										false),
								newRc_,
								50, 50,
								captionFont_, -1);

			}
			// Once the caption is fully above the top, it continues from the bottom: height 50,
			// font 14 and y -14 give 36.
			if (captionRc_.y_ + captionRc_.height_ <= modRc.y_) {
				captionRc_.y_ = modRc.height_ + captionRc_.y_;

			}

		}
		else if (direction_.equalsIgnoreCase("down")) {
			
			captionRc_.height_ = cssTable_.getFontSize(
					Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			captionRc_.width_ = modRc.width_;
			Rect_ newRc_ = new Rect_(captionRc_);
			dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), newRc_,
					50, 50, captionFont_, -1);

			// Counted before moving, when the next step reaches the bottom-aligned position height
			// - font size.
			if (loop_ != -1) {
				if (captionRc_.y_ < modRc.height_ - captionRc_.height_
						&& captionRc_.y_ + moveDis_ >= modRc.height_ - captionRc_.height_) {
					loopCount_++;
					if (loopCount_ >= loop_) {
					stopTimer();
					isEndLoop = true;
					captionRc_.y_ = modRc.height_ - captionRc_.height_;
					if (null == backgroundImageDC_ && bgcolor_ != 0) {
						jMemDc_.eraseColor(bgcolor_);
					} else {
						dcGcanvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
					}

					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false),
							captionRc_,	50, 50, captionFont_, -1);
					return;
				}
				}
			}
			captionRc_.y_ += moveDis_;
			if (captionRc_.y_ + captionRc_.height_ > modRc.height_) {

				// Below the bottom, a copy re-enters from the top one view height up: height 50
				// and y 45 put the copy at -5.
				newRc_.y_ = captionRc_.y_ - modRc.height_;
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), newRc_,
						50, 50, captionFont_, -1);

			}
			// A caption that has fully left the bottom wraps to the top: y 50 with height 50
			// becomes 0.
			if (captionRc_.y_ >= modRc.height_) {
				captionRc_.y_ = captionRc_.y_ - modRc.height_;
			}
		}

	}
	
	/**
	 * Interrupts the thread, clears its run flag and drops the reference so the next onTimer
	 * creates a new DrawThread.
	 */
	public void stopDrawThread(){
		if(null!=drawThread){
			drawThread.interrupt();
			drawThread.stopThread();
			drawThread = null;
		}
	}

	/**
	 * Drains quenedrawList_ and turns each 1001 message into a page invalidation; the loop ends as
	 * soon as the queue is empty, on an exception, or when the page cannot be redrawn.
	 */
	private class DrawThread extends Thread {

		private boolean isRun = true;

		public void stopThread() {
			isRun = false;
			
		}

		/**
		 * True only for a thread in the TERMINATED state.
		 */
		public boolean isStarted() {
			if (State.TERMINATED == this.getState()) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void run() {
			while (isRun) {
				synchronized (lock) {
					Message message;
					try {
						// Peek and poll happen under the same lock that onTimer adds under, so
						// those additions cannot slip in between the two calls.
						if (quenedrawList_.peek()==null) {
							isRun = false;
							return;
						}
						
						message = quenedrawList_.poll();
						if (message == null) {
							continue;
						}
						if (message.arg1 == 1001) {
							HtmlPage htmlPage_ = getPage();
							
							// While the page is inactive, animating or flagged as preference, the
							// run returns and leaves any remaining messages for the next drain.
							if (htmlPage_ != null && (!htmlPage_.isPageactive || htmlPage_.isStartAnimation || htmlPage_.ispreference)) {
								return ;
							}
							
							invalidTime = System.currentTimeMillis();
							EventObj.InvalidatePageEvent pageEvent_ = new EventObj.InvalidatePageEvent();
							pageEvent_.rc = null;
							pageEvent_.page = htmlPage_;

							GaeaMain.getInstance().invalidate(pageEvent_);
						}

					} catch (Exception e) {
						// Any exception ends the loop, and the message is logged.
						isRun = false;
						Log.e(e.getMessage());
					}
				}
			}
		}
	}

}
