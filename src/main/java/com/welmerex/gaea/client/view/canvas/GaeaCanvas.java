/*
 * A custom Android View that draws an HTML page by posting a DrawEvent to the EventManager, and
 * turns touches and key presses into engine events. onDraw sets up GaeaMain with the frame's
 * canvas and forwards any pending GaeaAndroid.openPage. Once updateScreen has stored an
 * InvalidatePageEvent, onDraw hands it to doDraw, which may render into a cache bitmap and then
 * copy it onto the view canvas. onTouchEvent keeps per-gesture state (mode, lastPenDown_,
 * isScreenScroll_, scrollEventDetected, isLongPress), which it shares with handlePenMoveEvent and
 * handleScreenScrollEvent. ACTION_UP schedules a PerformClick that clicks a view only when the pen
 * went down and up on it.
 */
package com.welmerex.gaea.client.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClearViewStatusEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

public class GaeaCanvas extends View implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	public static final String tag = "GaeaCanvas";

	HtmlPage page_;

	public Canvas canvas_ = null;

	/**
	 * Rectangle handed to every DrawEvent and used as the copy origin for the cache bitmap; sized
	 * to the global screen by the layer constructor and replaced by setSize or setCanvasWidth.
	 */
	private Rect_ rc_ = new Rect_();
	private int screenW;
	private int screenH;
	/**
	 * Position of the last accepted ACTION_DOWN, the reference point for every drag, scroll and
	 * swipe distance below.
	 */
	private Point lastPenDown_ = new Point();
	/**
	 * Time of the last accepted down; starting at -1 lets the first down always pass the 300 ms
	 * filter in onTouchEvent.
	 */
	private long currentDownTime = -1;
	private long currentUpTime = -1;

	// touch mode: 1 = single-pointer drag, 2 = two-pointer zoom, -1 = none
	private int mode;
	/**
	 * Set once the current drag has been classified as horizontal or vertical, so the
	 * classification happens only once per gesture.
	 */
	private boolean scrollEventDetected;
	/**
	 * True from an accepted down until an engine handler consumes a move, scroll or screen-scroll
	 * event, or the pen moves far vertically; it decides whether ACTION_UP is tried as a
	 * whole-screen swipe.
	 */
	private boolean isScreenScroll_;
	private Context context_;
	

	private GestureDetector gesture;
	Handler mUIEventHandler;
	/**
	 * Copied into every event this view sends; on layer 1 an unprocessed down sets isTopViewDown,
	 * which suppresses long presses.
	 */
	public int canvasLayer;
	private boolean isTopViewDown = false;

	/**
	 * Set by onLongPress so that the following ACTION_UP skips swipe detection.
	 */
	private boolean isLongPress;
	public Object[] invalidatelock = new Object[0];
	int count = 1;

	public GaeaCanvas(Context context, int canvasLayer) {
		super(context);
		this.canvasLayer = canvasLayer;
		context_ = context;
		rc_.SetRect(0, 0, Global.getGlobal().screenAllWidth_,
				Global.getGlobal().getScreenHeight());
	}

	/**
	 * Leaves canvasLayer at 0 and never sizes rc_ from the screen.
	 */
	public GaeaCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		context_ = context;		
	}

	public int getScreenWidth() {
		return screenW;
	}

	public int getScreenHeight() {
		return screenH;
	}

	/**
	 * Registers this view as its own touch listener and creates the GestureDetector that onTouch
	 * feeds; without this, onTouch and onLongPress never run.
	 */
	public void init(Context context) {
		this.setOnTouchListener(this);
		this.setLongClickable(true);
		gesture = new GestureDetector(context, this);
		gesture.setIsLongpressEnabled(true);
	}

	public void setPage(HtmlPage page) {
		page_ = page;
	}

	/**
	 * With mInitEvent cleared, onDraw draws nothing until updateScreen or setDrawPage supplies a
	 * new event.
	 */
	public void dispose() {
		page_ = null;
		mInitEvent = null;
	}

	
	/**
	 * mInitEvent is not cleared after drawing, so every later redraw reuses the last event. When
	 * screen capture is on, the active window's page callback is posted after the cache bitmap has
	 * been copied.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		GaeaMain.create(canvas,context_);
			
		Graphic graphic_=GaeaMain.getGraphic();
		if (GaeaAndroid.openPage != null) {
			EventManager.getInstance().postEvent(
					0, GaeaAndroid.openPage, context_);
			GaeaAndroid.openPage=null;
		}
		canvas_ = canvas;
		if (mInitEvent != null) {
			// Overwrites the page carried by the event, so the page from setPage is the one drawn;
			// a null page_ makes doDraw return early.
			mInitEvent.page = page_;
			doDraw(canvas, mInitEvent,graphic_);
			if (Global.getOaSetInfo().isSupportScreenCapture) {
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						WinManagerModule winManagerModule = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						if (winManagerModule != null) {
							Window win = winManagerModule.getActiveWindow();
							if (win != null && win.pageCallBack_ != null)
								win.pageCallBack_.callBack();
						}
					}
				});
			}

		}
	}

	/**
	 * With screen capture on, the passed canvas and graphic are swapped for the cache ones, and
	 * the finished bitmap is copied onto canvas_, the canvas from onDraw.
	 */
	public void doDraw(Canvas canvas, EventObj.InvalidatePageEvent event,Graphic graphic) {
		boolean isSupportScreenCapture = Global.getOaSetInfo().isSupportScreenCapture;
		if (isSupportScreenCapture) {
			GaeaMain.getInstance().creatCacheBitmap();
			canvas = GaeaMain.getInstance().getCacheCanvas();
			graphic = GaeaMain.getInstance().getcacheGgraphic();
		}

		if (canvas == null || event.page == null)
			return;

		// A clean-top-view request clears the canvas and draws nothing else.
		if (event.isCleanTopView) {
			canvas.drawColor(Color.TRANSPARENT);
			return;
		}
		canvas.drawColor(Color.TRANSPARENT);

		// A page with canOnDraw false skips exactly one draw and re-arms itself, so the next call
		// draws normally.
		if (page_ != null && !page_.canOnDraw) {
			page_.canOnDraw = true;
			return;
		}


		DrawEvent drawevent = new DrawEvent(rc_);
		drawevent.graphic_ = graphic;
		// Created lazily and reused across draws so that its transition fields persist between
		// frames; only isPageSwitch and isSignature are refreshed here.
		if (switchPageManner == null) {
			switchPageManner = new SwitchPageManner();

		}
		switchPageManner.isPageSwitch = event.pageSwitch;
		switchPageManner.isSignature = event.isSignature_;
		drawevent.switchPageManner = switchPageManner;
		drawevent.canvasLayer = canvasLayer;
		drawevent.isRotate = event.isRotate;
		drawevent.isMove = event.isMove;
		drawevent.page_ = event.page;
		drawevent.initType=event.initType;
		drawevent.isHtmlGroup=event.isHtmlGroup;

		EventManager.getInstance().postEvent(
				0, drawevent, context_);

		if (isSupportScreenCapture) {
			if (GaeaMain.getInstance().getCacheBitmap() != null) {
				// CLEAR mode wipes the view canvas first, so transparent parts of the cache do not
				// blend over the previous frame.
				canvas_.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas_.drawBitmap(
						GaeaMain.getInstance().getCacheBitmap(), rc_.x_, rc_.y_, new Paint());
			}
		}
	}
	

	public Bitmap getBitmap() {
		return GaeaMain.getInstance().getCacheBitmap();
	}

	public void clearBitmap() {
		GaeaMain.getInstance().clearCacheBitmap();

	}

	/**
	 * Feeds the gesture detector for long-press detection; returning false lets Android go on to
	 * call onTouchEvent, where every pen event is produced.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		gesture.onTouchEvent(event);

		return false;
	}
	
	public class DoDrawEvent {
		public boolean isPageSwitch;
		public boolean isMove_;
		public HtmlPage page_ = null;

	}

	/**
	 * onTouch discards the values these detector callbacks return; of them, only onLongPress has
	 * an effect.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	/**
	 * On layer 1, a long press after a down that no handler processed is ignored. Otherwise it
	 * posts a HoldDownEvent at the press point and marks the gesture as a long press.
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		if (isTopViewDown && canvasLayer == 1) {
			return;
		}
		isLongPress = true;
		EventObj.HoldDownEvent click = new EventObj.HoldDownEvent();
		click.x_ = (int) event.getX();
		click.y_ = (int) event.getY();
		click.canvasLayer = canvasLayer;
		click.mPage = page_;
		EventManager.getInstance().postEvent(
				0, click, context_);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Mutable transition state handed to draw handlers through DrawEvent; rect is filled with the
	 * global screen size when the object is created.
	 */
	public static class SwitchPageManner {
		public float opacity = -1.0F;
		public boolean isPageSwitch = false;
		public boolean isSignature = false;
		public boolean isCloseSwitch = false;
		public float switchScal = 1.0F;
		public int moveX = 0;
		public int moveY = 0;
		public Rect_ rect = new Rect_(0, 0, Global.getGlobal().screenAllWidth_,
				Global.getGlobal().getScreenHeight());
		public int switchCount = 0;
		public int target = 1;

	}
	/**
	 * Returns the result of the last event posted in the branch taken; ACTION_UP returns false
	 * early when a screen swipe consumed the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		long currentTime = System.currentTimeMillis();
		boolean processed = false;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isTopViewDown = false;
			// Filters repeated downs: a down at t=1000 after one at t=850 differs by 150 ms, so no
			// PenDownEvent is sent and processed stays false.
			if (Math.abs(currentTime - currentDownTime) > 300) {
				currentDownTime = currentTime;
				ClearViewStatusEvent clear = new ClearViewStatusEvent();
				clear.canvasLayer=canvasLayer;
				EventManager.getInstance().handleEvent((short) 0,
						clear, context_);
				mode = 1;
				isLongPress = false;
				scrollEventDetected = false;
				isScreenScroll_ = true;
				if ((int) event.getX() != -1 && (int) event.getY() != -1) {
					lastPenDown_.x_ = (int) event.getX();
					lastPenDown_.y_ = (int) event.getY();
				}
				// A fresh PerformClick per gesture travels with the PenDownEvent as viewClick, and
				// the same object is reused at ACTION_UP.
				mPerformClick = new PerformClick();
				PenDownEvent click = new PenDownEvent();
				click.canvasLayer = canvasLayer;
				click.viewClick = mPerformClick;
				click.x_ = (int) event.getX();
				click.y_ = (int) event.getY();
				// Called with the down point itself, so the vertical distance is 0 and a
				// ScreenScrollEvent with direction -1 is offered while isScreenScroll_ is still
				// true.
				handlePenMoveEvent((int) event.getX(), (int) event.getY());
				click.mPage = page_;
				processed = EventManager.getInstance().postEvent(
						0, click, context_);
				
			}
			// On layer 1, a filtered or unhandled down marks the touch as falling through the top
			// view.
			if (!processed&& canvasLayer == 1) {
				isTopViewDown = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// In zoom mode, every move posts both pointer positions with mode_ 2.
			if (mode == 2) {
				float px1 = event.getX(0);
				float py1 = event.getY(0);
				float px2 = event.getX(1);
				float py2 = event.getY(1);
				MultiTouchEvent zoom = new MultiTouchEvent();
				zoom.mode_ = 2;
				zoom.pointOne_.x_ = (int) px1;
				zoom.pointOne_.y_ = (int) py1;
				zoom.pointTwo_.x_ = (int) px2;
				zoom.pointTwo_.y_ = (int) py2;
				zoom.canvasLayer = canvasLayer;
				zoom.mPage = page_;
				processed = EventManager.getInstance().postEvent(
						0, zoom, context_);
			} else if (mode == 1) {
				float x = event.getX();
				float y = event.getY();
				float absx = Math.abs(x - lastPenDown_.x_);
				float absy = Math.abs(y - lastPenDown_.y_);
				// Horizontal is tested first, against 20 dp, then vertical against 10 dp. If these
				// convert to 40 and 20 px, a move of dx=45, dy=30 posts a ScrollEvent_X, while
				// dx=30, dy=25 only marks the drag as vertical.
				if (!scrollEventDetected) {
					int coeff = 20;
					int flick_coeff = 10;
					coeff = Utils.changeDipToPx(coeff);
					flick_coeff = Utils.changeDipToPx(flick_coeff);
					if (absx > coeff) {
						ScrollEvent_X scrollEvent_X = new ScrollEvent_X();
						scrollEvent_X.x_ = (int) x;
						scrollEvent_X.y_ = (int) y;
						if (x - lastPenDown_.x_ > 0) {
							scrollEvent_X.moveToRight = true;
						}
						scrollEvent_X.canvasLayer = canvasLayer;
						scrollEvent_X.mPage = page_;
						processed = EventManager.getInstance().postEvent(
								0,
								scrollEvent_X, context_);
						if (processed) {
							isScreenScroll_ = false;
						}
						scrollEventDetected = true;
					}

					else if (absy > flick_coeff) {
						scrollEventDetected = true;
					}
				}
				// Distances are measured from the down point, not from the previous move, so once
				// past 15 dp every later move posts a PenMoveEvent.
				float coeffMove = Utils.changeDipToPx(15);// 避免 Move事件过多，只选取像素差
				if (absx > coeffMove || absy > coeffMove) {
					PenMoveEvent pm = new PenMoveEvent();
					pm.x_ = (int) x;
					pm.y_ = (int) y;
					pm.canvasLayer = canvasLayer;
					pm.mPage = page_;
					processed = EventManager.getInstance().postEvent(
							0, pm, context_);
					if (processed) {
						isScreenScroll_ = false;
					}
				}

			}
			break;
		// A second finger switches the gesture to zoom mode and posts a start event (mode_ 0) with
		// pointers 0 and 1.
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = 2;
			float x1 = event.getX(0);
			float y1 = event.getY(0);
			float x2 = event.getX(1);
			float y2 = event.getY(1);
			MultiTouchEvent e = new MultiTouchEvent();
			e.mode_ = 0;
			e.pointOne_.x_ = (int) x1;
			e.pointOne_.y_ = (int) y1;
			e.pointTwo_.x_ = (int) x2;
			e.pointTwo_.y_ = (int) y2;
			e.canvasLayer = canvasLayer;
			e.mPage = page_;
			processed = EventManager.getInstance().postEvent(
					0, e, context_);
			break;
		case MotionEvent.ACTION_POINTER_UP:

			// Mode -1 stops both zoom and single-drag move handling for the rest of the gesture.
			mode = -1;
			x1 = event.getX(0);
			y1 = event.getY(0);
			x2 = event.getX(1);
			y2 = event.getY(1);
			e = new MultiTouchEvent();
			e.mode_ = 3;
			e.pointOne_.x_ = (int) x1;
			e.pointOne_.y_ = (int) y1;
			e.pointTwo_.x_ = (int) x2;
			e.pointTwo_.y_ = (int) y2;
			e.canvasLayer = canvasLayer;
			e.mPage = page_;
			processed = EventManager.getInstance().postEvent(
					0, e, context_);
			break;
		case MotionEvent.ACTION_UP:

			// Ups within 300 ms of the previous accepted up are ignored entirely, with no
			// PenUpEvent and no click.
			if (Math.abs(currentTime - currentUpTime) > 300) {
				currentUpTime = currentTime;
				mode = -1;
				scrollEventDetected = false;
				// Only a gesture that was not a long press is tried as a screen swipe; a consumed
				// swipe clears view status and ends the gesture without a PenUpEvent or click.
				if (!isLongPress) {

					if (handleScreenScrollEvent((int) event.getX(),
							(int) event.getY()) || isLongPress) {
						ClearViewStatusEvent clear = new ClearViewStatusEvent();
						EventManager.getInstance().handleEvent(
								(short) 0, clear, context_);
						return false;
					}
				}

				// Covers an up arriving without an accepted down, for example when the down was
				// filtered by the 300 ms rule.
				if (mPerformClick == null) {
					mPerformClick = new PerformClick();
				}

				PenUpEvent click = new PenUpEvent();
				// Coordinates are clamped at 0 for a release past the left or top edge, and the
				// same point is stored in GaeaMain.clickPoint_.
				click.x_ = (int) event.getX() < 0 ? 0 : (int) event.getX();
				click.y_ = (int) event.getY() < 0 ? 0 : (int) event.getY();
				click.canvasLayer = canvasLayer;
				click.viewClick = mPerformClick;
				GaeaMain.clickPoint_.x_ = click.x_;
				GaeaMain.clickPoint_.y_ = click.y_;
				click.mPage = page_;
				processed = EventManager.getInstance().postEvent(
						0, click, context_);
				mPerformClick.penUpEvent = click;
				mPerformClick.rememberWindowAttachCount();
				// View.PressedState
				final PerformClick performClick = mPerformClick;
				// After the pressed-state duration, the click is queued on this view and the
				// pressed state is cleared.
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						GaeaCanvas.this.post(performClick);
						setPressed(false);
					}
				}, ViewConfiguration.getPressedStateDuration());
			}
			break;
		// A cancelled gesture restores a menu bar highlighted by the pen-down.
		case MotionEvent.ACTION_CANCEL:
			processPendownAction();
			break;
		}

		return processed;
	}

	/**
	 * Acts when the gesture began on a MenubarView but did not end on one: reselects its saved
	 * selectedIndex and redraws, undoing the pen-down highlight.
	 */
	private void processPendownAction() {
		if (mPerformClick != null
				&& mPerformClick.downClickView != null
				&& mPerformClick.downClickView instanceof MenubarView
				&& (mPerformClick.upClickView == null || !(mPerformClick.upClickView instanceof MenubarView))) {
			MenubarView menubarView = (MenubarView) mPerformClick.downClickView;
			menubarView.setSelectedMenu(menubarView.selectedIndex);// pd不触发事件，执行恢复
			menubarView.invalidate();
		}
	}

	private PerformClick mPerformClick;

	/**
	 * run compares the views recorded for down and up. The same instance gets performViewClick and
	 * downClickView is cleared; different views reset the down view's pen flags and redraw it; if
	 * either is null, nothing happens.
	 */
	public class PerformClick extends WindowRunnnable implements Runnable {

		public PenUpEvent penUpEvent;
		public com.welmerex.gaea.client.html.view.View downClickView;
		public com.welmerex.gaea.client.html.view.View upClickView;

		public PerformClick() {
		}

		@Override
		public void run() {
			if (downClickView != null && upClickView != null
					&& upClickView == downClickView) {
				upClickView.performViewClick();
				downClickView = null;
				return;
			}
			if (downClickView != null && upClickView != null
					&& upClickView != downClickView) {
				if (downClickView.penDown_) {
					downClickView.penDown_ = false;
					downClickView.penMove_ = false;
					downClickView.invalidate();
				}
			}
		}
	}

	/**
	 * Returns false so the key still reaches default handling after the KeyDownEvent is posted.
	 */
	@Override
	public boolean onKeyDown(int keyCode_, KeyEvent event) {
		// 构造一个 key 事件
		KeyDownEvent keyevent = new KeyDownEvent();
		keyevent.keyCode_ = keyCode_;
		keyevent.event = event;
		keyevent.canvasLayer = canvasLayer;

		EventManager.getInstance().postEvent(
				0, keyevent, context_);
		Log.e(tag, "onKeyDown(): keyCode = " + keyCode_);
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Returning true consumes repeated-key events.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}

	@Override
	public void onAnimationEnd() {

	}

	public void onAnimationStart(HtmlPage page) {

	}

	public void onDestroy() {

	}

	/**
	 * Last invalidate request; written by updateScreen and setDrawPage and read, but never
	 * cleared, by onDraw.
	 */
	EventObj.InvalidatePageEvent mInitEvent = null;
	private SwitchPageManner switchPageManner;

	/**
	 * Replaces the pending request with a default InvalidatePageEvent, so the next onDraw draws
	 * page_ with default flags.
	 */
	public void setDrawPage(HtmlPage page, boolean isAnimation) {
		mInitEvent = new EventObj.InvalidatePageEvent();
	}

	/**
	 * invalidate() must be called on the UI thread and redraws there directly; postInvalidate()
	 * can be called from any thread and schedules the redraw.
	 */
	public void updateScreen(EventObj.InvalidatePageEvent event) {

		mInitEvent = event;
		if (event.pageSwitch || event.isPenDown || event.isAnimationSwitch) {
			invalidate();
		} else {
			this.postInvalidate();
		}
	}

	public void setSize(int width, int height) {
		rc_.SetRect(0, 0, width, height);

	}

	public void setCanvasWidth(int width) {
		rc_.SetRect(0, 0, width, Global.getGlobal().getScreenHeight());
	}

	/**
	 * For example, on a 1080 px wide screen, a vertical move of 270 px or more rules out a screen
	 * scroll. The return value is always false; callers see the effect only through
	 * isScreenScroll_.
	 */
	public boolean handlePenMoveEvent(int x, int y) {
		// a vertical move of a quarter screen width or more is no screen scroll
		if (Math.abs(y - lastPenDown_.y_) >= Global.getGlobal().getScreenWidth() / 4) {
			isScreenScroll_ = false;
		}

		if (isScreenScroll_) {
			ScreenScrollEvent e = new ScreenScrollEvent();
			e.direction_ = -1;
			e.lastPenMove_.x_ = x;
			e.lastPenMove_.y_ = y;
			e.mPage = page_;
			boolean processed = false;
			processed = EventManager.getInstance().handleEvent(
					(short) 0, e, context_);
			if (processed)
				isScreenScroll_ = false;
		}
		return false;

	}

	/**
	 * Runs at most once per gesture because it clears isScreenScroll_ first. With width 1080 the
	 * threshold is 360: down (100,500) and up (600,560) give dx=500, dy=60; horizontal wins and x
	 * grew, so direction is 22. Ties go horizontal. A side event is tried first, and a plain
	 * ScreenScrollEvent is sent only if no handler takes it.
	 */
	public boolean handleScreenScrollEvent(int x, int y) {
		if (!isScreenScroll_) {
			return false;
		}
		isScreenScroll_ = false;
		int distanceX = Math.abs(x - lastPenDown_.x_);
		int distanceY = Math.abs(y - lastPenDown_.y_);
		boolean ret = false;
		boolean processed = false;
		int threshold = Global.getGlobal().getScreenWidth() / 3;
		if (distanceX >= threshold || distanceY >= threshold) {
			ScreenScrollEvent e = null;
			// direction codes: 22 right, 21 left, 20 down, 19 up
			int direction_ = 22;

			if (distanceX >= distanceY) {
				if (x >= lastPenDown_.x_) {
					direction_ = 22;
				} else {
					direction_ = 21;
				}
			} else {
				if (y >= lastPenDown_.y_) {
					direction_ = 20;
				} else {
					direction_ = 19;
				}
			}
			SideScreenScrollEvent se = new SideScreenScrollEvent();
			se.direction_ = direction_;
			se.lastPenDown_.x_ = lastPenDown_.x_;
			se.lastPenDown_.y_ = lastPenDown_.y_;
			se.lastPenUp_.x_ = x;
			se.lastPenUp_.y_ = y;
			se.mPage = page_;
			boolean se_ret = false;
			se_ret = EventManager.getInstance().handleEvent(
					(short) 0, se, context_);
			if (se_ret) {
				ret = true;
			} else {
				e = new ScreenScrollEvent();
				e.direction_ = direction_;
				e.lastPenDown_.x_ = lastPenDown_.x_;
				e.lastPenDown_.y_ = lastPenDown_.y_;
				e.lastPenUp_.x_ = x;
				e.lastPenUp_.y_ = y;
				e.mPage = page_;
				processed = EventManager.getInstance().handleEvent(
						(short) 0, e, context_);
				if (processed) {
					// A handled ScreenScrollEvent sets the flag back to true.
					isScreenScroll_ = true;
					ret = true;
				}
			}
		}
		return ret;
	}

	public void playSound() {

		// The click sound is played from the openPageHander queue rather than the caller's thread.
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
		});
	}

	/**
	 * Records the view's window attach count when the pen is released; sameWindow is true only
	 * while the view has window focus and has not been reattached since.
	 */
	private class WindowRunnnable {
		private int mOriginalAttachCount;

		public void rememberWindowAttachCount() {
			mOriginalAttachCount = getWindowAttachCount();
		}

		public boolean sameWindow() {
			return hasWindowFocus()
					&& getWindowAttachCount() == mOriginalAttachCount;
		}
	}
}
